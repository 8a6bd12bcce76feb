/*
 * Binds a list of customer orders into RecyclerView cards and handles the actions taken on them.
 * onBindViewHolder fills one of two layouts held in the same inflated view and hides the other: a
 * summary card with up to four item thumbnails, or a detailed single-item card. The view holder
 * routes taps. The card opens the details screen for its order, and the more button opens a popup
 * whose selection goes to the registered OnClickListener. On single-item cards the cancel button
 * asks for confirmation, then cancelOrder sends the request through the shared view model and, on
 * success, has the hosting activity reload its orders.
 */
package com.alsavio.gtct.views.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.beans.MyOrderDetailBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.ui.MyOrderDetailsActivity;
import com.alsavio.gtct.views.ui.MyOrdersActivity;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {

    private static final String TAG = MyOrderAdapter.class.getCanonicalName();

    /**
     * Prefix joined directly to each detail's image path to build the URL that Glide loads.
     */
    private static final String BASE_IMAGE_URL = "https://store.example";

    /**
     * Backing list. The same object is handed to every view holder, so positions read at click
     * time index into the same data the adapter binds from.
     */
    private List<MyOrderBean> orderList;
    /**
     * Kept as the concrete activity rather than a plain Context, because cancelOrder uses it as
     * the LiveData lifecycle owner and calls its getOrderDetails after a successful cancel. It
     * also serves Glide, dialogs and toasts.
     */
    private MyOrdersActivity context;
    /**
     * Optional receiver for the popup menu's selection. It stays null until setOnClickListener is
     * called, and until then selections reach no one.
     */
    private OnClickListener onClickListener;
    /**
     * Supplies the LiveData that reports the result of a cancel request.
     */
    private CommonViewModel commonViewModel;

    public MyOrderAdapter(List<MyOrderBean> orderList, MyOrdersActivity context, CommonViewModel commonViewModel) {
        this.orderList = orderList;
        this.context = context;
        this.commonViewModel = commonViewModel;
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. Every holder
        // carries both the single and the multi layouts, and binding decides which one shows.
        View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_order, parent, false);
        return new MyOrderViewHolder(inflated, orderList, context);
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, int position) {

        final MyOrderBean order = orderList.get(position);
        // Builds the currency prefix. INR, in any case, becomes the rupee symbol from resources;
        // any other code is shown as given. The separator is then appended, e.g. "usd" with
        // separator " " and a net amount of 250 renders as "usd 250".
        String currency = "INR".equalsIgnoreCase(order.getCurrency()) ? context.getResources().getString(R.string.rupee_symbol) : order.getCurrency();
        currency = currency + order.getCurrencySeparator();
        // A null status becomes the empty string so the String switch cannot throw. The empty
        // string then falls to the default and reads Pending.
        String status = "";
        if (order.getStatus() != null) {
            status = order.getStatus();
        }
        // Maps server status strings to display labels. Matching is case-sensitive, so a
        // lower-case "open" also reads Pending, as do CREATED and every unlisted value.
        switch (status) {
            case "OPEN":
                status = "Ordered";
                break;
            case "CANCELLED":
                status = "Cancelled";
                break;
            case "Order Confirmed":
                status = "Order received by Seller";
                break;
            case "Order Out For Delivery":
                status = "Packed";
                break;
            case "DELIVERED":
                status = "Delivered";
                break;
            case "CREATED":
            default:
                status = "Pending";
                break;
        }

        // First detail line, used by the single-item card. Each order needs at least one detail
        // line, since get(0) on an empty list throws IndexOutOfBoundsException before either
        // layout is chosen.
        final MyOrderDetailBean myOrderDetailBean = order.getOrderDetails().get(0);
        String orderedDate = "Ordered on " + ConvertUtils.dateToDTString(order.getOrderDate());
        // The layout is chosen by getOrderCount(), the order's number of lines. More than one gives
        // the summary card; a single line gives the single-item card.
        if (order.getOrderCount() > 1) {
            // multi order: show up to four item images
            int count = order.getOrderDetails().size();
            // With one detail line, only the standalone slot 1 is used. With two or more, slot 1
            // is hidden and slots 2 to 5 fill in order. Every slot's visibility is set on each
            // bind because recycled holders keep the state of the last order they showed.
            if (count == 1) {
                holder.itemImage1.setVisibility(View.VISIBLE);
                holder.itemImage2.setVisibility(View.GONE);
                holder.itemImage3.setVisibility(View.GONE);
                holder.itemImage4.setVisibility(View.GONE);
                holder.itemImage5.setVisibility(View.GONE);
                MyOrderDetailBean orderDetail = order.getOrderDetails().get(0);
                // The signature keys Glide's cache by the image's creation time, so a replaced
                // image is fetched again. When that time is null, the current millis give a fresh
                // key on every bind, and earlier cached copies are not reused. The logo shows
                // while loading and on failure.
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail.getImageCreatedAt() != null ? orderDetail.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage1);
            } else if (count == 2) {
                holder.itemImage1.setVisibility(View.GONE);
                holder.itemImage2.setVisibility(View.VISIBLE);
                holder.itemImage3.setVisibility(View.VISIBLE);
                holder.itemImage4.setVisibility(View.GONE);
                holder.itemImage5.setVisibility(View.GONE);
                MyOrderDetailBean orderDetail1 = order.getOrderDetails().get(0);
                MyOrderDetailBean orderDetail2 = order.getOrderDetails().get(1);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail1.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail1.getImageCreatedAt() != null ? orderDetail1.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage2);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail2.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail2.getImageCreatedAt() != null ? orderDetail2.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage3);
            } else if (count == 3) {
                // Three lines fill slots 2, 3 and 4, in detail order, and hide the other two.
                holder.itemImage1.setVisibility(View.GONE);
                holder.itemImage2.setVisibility(View.VISIBLE);
                holder.itemImage3.setVisibility(View.VISIBLE);
                holder.itemImage4.setVisibility(View.VISIBLE);
                holder.itemImage5.setVisibility(View.GONE);
                MyOrderDetailBean orderDetail1 = order.getOrderDetails().get(0);
                MyOrderDetailBean orderDetail2 = order.getOrderDetails().get(1);
                MyOrderDetailBean orderDetail3 = order.getOrderDetails().get(2);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail1.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail1.getImageCreatedAt() != null ? orderDetail1.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage2);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail2.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail2.getImageCreatedAt() != null ? orderDetail2.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage3);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail3.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail3.getImageCreatedAt() != null ? orderDetail3.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage4);
            } else {
                // Four or more lines draw only the first four. For example, six lines show details
                // 0 to 3 in slots 2 to 5, and the rest do not appear on the card.
                holder.itemImage1.setVisibility(View.GONE);
                holder.itemImage2.setVisibility(View.VISIBLE);
                holder.itemImage3.setVisibility(View.VISIBLE);
                holder.itemImage4.setVisibility(View.VISIBLE);
                holder.itemImage5.setVisibility(View.VISIBLE);
                MyOrderDetailBean orderDetail1 = order.getOrderDetails().get(0);
                MyOrderDetailBean orderDetail2 = order.getOrderDetails().get(1);
                MyOrderDetailBean orderDetail3 = order.getOrderDetails().get(2);
                MyOrderDetailBean orderDetail4 = order.getOrderDetails().get(3);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail1.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail1.getImageCreatedAt() != null ? orderDetail1.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage2);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail2.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail2.getImageCreatedAt() != null ? orderDetail2.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage3);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail3.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail3.getImageCreatedAt() != null ? orderDetail3.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage4);
                Glide.with(context)
                        .load(BASE_IMAGE_URL + orderDetail4.getImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(orderDetail4.getImageCreatedAt() != null ? orderDetail4.getImageCreatedAt() : System.currentTimeMillis()))
                        .placeholder(R.drawable.gtct_logo)
                        .error(R.drawable.gtct_logo)
                        .into(holder.itemImage5);
            }

            // Switches to the summary card. The single card's views keep whatever an earlier bind
            // left in them but stay hidden.
            holder.orderMulti.setVisibility(View.VISIBLE);
            holder.orderSingle.setVisibility(View.GONE);
            holder.multiItemStatus.setText(status);

            holder.multiItemOrderDate.setText(orderedDate);
            holder.multiItemShopName.setText(order.getShopName());
            // The count comes from getOrderCount, not the size of the details list, e.g. "( 3
            // Orders )".
            holder.multiItemCount.setText("( " + order.getOrderCount() + " Orders )");
            holder.multiOrderNet.setText(currency + order.getNetAmount());
        } else {
            // single order
            holder.orderMulti.setVisibility(View.GONE);
            holder.orderSingle.setVisibility(View.VISIBLE);
            // A missing path is written back into the bean as "/img". The change persists in the
            // shared list, so later binds and the details screen see it too.
            if (myOrderDetailBean.getImagePath() == null) {
                myOrderDetailBean.setImagePath("/img");
            }
            Glide.with(context)
                    .load(BASE_IMAGE_URL + myOrderDetailBean.getImagePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(myOrderDetailBean.getImageCreatedAt() != null ? myOrderDetailBean.getImageCreatedAt() : System.currentTimeMillis()))
                    .placeholder(R.drawable.gtct_logo)
                    .error(R.drawable.gtct_logo)
                    .into(holder.itemImage);
            holder.itemStatus.setText(status);
            // Shows the numeric order id behind an ORD prefix, e.g. 42 gives "Order ID - ORD42".
            final String orderId = "Order ID - ORD" + order.getOrderId();
            holder.itemOrderId.setText(orderId);
            holder.itemDate.setText(orderedDate);
            holder.itemBrand.setText(myOrderDetailBean.getItemBrand());
            String itemName = myOrderDetailBean.getItemName();
            // A regional name, when present, goes on a second line under the item name. Null and
            // empty both count as absent.
            if (TextUtils.isEmpty(myOrderDetailBean.getRegionalItemName())) {
                itemName = myOrderDetailBean.getItemName();
            } else {
                itemName = myOrderDetailBean.getItemName() + "\n" + myOrderDetailBean.getRegionalItemName();
            }
            holder.itemName.setText(itemName);
            // Unlike the other amounts, the line price has an extra space after the currency
            // prefix.
            holder.itemGross.setText(currency + " " + myOrderDetailBean.getNetPrice());
            holder.itemDiscount.setText("Discount " + currency + order.getDiscountAmount());
            holder.shippingCharge.setText("Delivery " + currency + order.getShippingCharge());
            String salesmanName = order.getSalesmanName();
            // The delivery person's name and the more button show only when both name and contact
            // number are non-null. An empty contact still shows them; the popup listener rejects
            // it later.
            if (null != salesmanName && null != order.getSalesmanContactNo()) {
                salesmanName = "Delivery boy - " + salesmanName;
                holder.salesmanName.setText(salesmanName);
                holder.salesmanName.setVisibility(View.VISIBLE);
                holder.moreBtn.setVisibility(View.VISIBLE);
            } else {
                holder.salesmanName.setVisibility(View.GONE);
                holder.moreBtn.setVisibility(View.GONE);
            }
            double itemQty;
            // For ml and g units, the stored quantity is multiplied by 1000 before
            // formatTwoDecimal, e.g. 0.25 with unit g becomes 250 and displays as "( 250.0 g )".
            // Other units show the raw value.
            if (myOrderDetailBean.getUnit().equalsIgnoreCase("ml") || myOrderDetailBean.getUnit().equalsIgnoreCase("g")) {
                itemQty = ConvertUtils.formatTwoDecimal(myOrderDetailBean.getItemQty() * 1000.0);
            } else {
                itemQty = myOrderDetailBean.getItemQty();
            }
            holder.itemQty.setText("( " + itemQty + " " + myOrderDetailBean.getUnit() + " )");
            holder.itemNet.setText(currency + order.getNetAmount());
            // Cancel is offered only while the raw status equals OPEN, ignoring case. Both
            // branches set visibility because the holder may have shown the button for another
            // order.
            if ("OPEN".equalsIgnoreCase(order.getStatus())) {
                holder.cancelOrder.setVisibility(View.VISIBLE);
            } else {
                holder.cancelOrder.setVisibility(View.GONE);
            }
            holder.shopName.setText(order.getShopName());
            // NET_BANKING, CARD and CASH map to readable labels, ignoring case. Any other payment
            // type reads Not available.
            String paymentMethod = "Payment method - " + (order.getPaymentType().equalsIgnoreCase("NET_BANKING") ? "Net banking" :
                    (order.getPaymentType().equalsIgnoreCase("CARD") ? "Card" :
                            (order.getPaymentType().equalsIgnoreCase("CASH") ? "Cash on delivery" : "Not available")));
            holder.paymentMethod.setText(paymentMethod);
            // The special request row is hidden when the text is null or empty; otherwise it is
            // filled in and shown.
            if (TextUtils.isEmpty(myOrderDetailBean.getSpecialRequest())) {
                holder.specialRequestCont.setVisibility(View.GONE);
            } else {
                holder.specialRequest.setText(myOrderDetailBean.getSpecialRequest());
                holder.specialRequestCont.setVisibility(View.VISIBLE);
            }

            // A fresh listener is set on each bind so that it captures this bind's order and
            // holder rather than those of an earlier bind.
            holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cash orders get a plain confirmation; other payment types also mention the
                    // refund window.
                    String msg = order.getPaymentType().equalsIgnoreCase("CASH") ? "Do you want to cancel order " :
                            "Do you want to cancel order, Amount will be refunded in 1 - 3 business days";
                    Log.i(TAG, "            === > order Id : " + order.getOrderId());
                    // The dialog is not cancelable, so it closes only through its yes or no
                    // button, and each button dismisses it explicitly.
                    new AlertDialog.Builder(context)
                            .setTitle("Cancel order")
                            .setCancelable(false)
                            .setMessage(msg)
                            .setIcon(R.drawable.ic_delete_sweep_black_24dp)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connectivity is checked at confirmation time. When offline,
                                    // no request is sent and a long toast asks the user to turn on
                                    // the internet.
                                    if (CommonUtil.isOnline(context.getApplication())) {
                                        // Passes the cancel button itself so cancelOrder can
                                        // disable it while the request is pending.
                                        cancelOrder(order.getPaymentType(), order.getOrderId(), holder.cancelOrder);
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.turn_on_internet),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One card per order in the backing list.
        return orderList.size();
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the order id, or NO_ID for an out-of-range position. RecyclerView uses
        // it only when stable ids are enabled on the adapter.
        return position < orderList.size() ? orderList.get(position).getOrderId() : RecyclerView.NO_ID;
    }

    /**
     * Holds the views of both card layouts and handles taps on the card and on its more button
     * through one onClick.
     */
    public class MyOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        LinearLayout orderSingle;
        ImageButton moreBtn;
        ImageView itemImage;
        TextView itemStatus, itemOrderId, itemDate, itemBrand, itemName, itemGross, itemDiscount, shippingCharge, itemQty,
                itemNet, shopName, paymentMethod, salesmanName;
        Button cancelOrder;
        LinearLayout specialRequestCont;
        TextView specialRequest;
        /**
         * Context and list are the activity and the adapter's own list, both passed in by
         * onCreateViewHolder.
         */
        Context context;
        List<MyOrderBean> orderList;
        LinearLayout orderMulti;
        ImageView itemImage1, itemImage2, itemImage3, itemImage4, itemImage5;
        TextView multiItemStatus, multiItemOrderDate, multiItemShopName, multiItemCount, multiOrderNet;

        public MyOrderViewHolder(View view, List<MyOrderBean> orders, Context context) {
            super(view);
            // The card and the more button share this onClick, which tells them apart by view id.
            view.setOnClickListener(this);
            this.orderList = orders;
            this.context = context;

            orderSingle = view.findViewById(R.id.orderSingle);
            moreBtn = view.findViewById(R.id.myOrderMoreBtn);
            itemImage = view.findViewById(R.id.myOrderImage);
            itemStatus = view.findViewById(R.id.myOrderStatus);
            itemOrderId = view.findViewById(R.id.myOrderOrderId);
            itemDate = view.findViewById(R.id.myOrderDate);
            itemBrand = view.findViewById(R.id.myOrderBrand);
            itemName = view.findViewById(R.id.myOrderItem);
            itemGross = view.findViewById(R.id.myOrderPrice);
            itemDiscount = view.findViewById(R.id.myOrderDiscount);
            shippingCharge = view.findViewById(R.id.myOrderShippingCharge);
            itemQty = view.findViewById(R.id.myOrderQty);
            itemNet = view.findViewById(R.id.myOrderNetAmount);
            shopName = view.findViewById(R.id.myOrderShopName);
            paymentMethod = view.findViewById(R.id.myOrderPaymentMethod);
            salesmanName = view.findViewById(R.id.myOrderSalesmanName);
            cancelOrder = view.findViewById(R.id.myOrderCancel);
            specialRequestCont = view.findViewById(R.id.myOrderSpecialRequestCont);
            specialRequest = view.findViewById(R.id.myOrderSpecialRequest);

            orderMulti = view.findViewById(R.id.orderMulti);
            itemImage1 = view.findViewById(R.id.myOrderImg);
            itemImage2 = view.findViewById(R.id.myOrderImg1);
            itemImage3 = view.findViewById(R.id.myOrderImg2);
            itemImage4 = view.findViewById(R.id.myOrderImg3);
            itemImage5 = view.findViewById(R.id.myOrderImg4);
            multiItemStatus = view.findViewById(R.id.myOrderMultiStatus);
            multiItemOrderDate = view.findViewById(R.id.myOrderMultiDate);
            multiItemShopName = view.findViewById(R.id.myOrderMultiShopName);
            multiItemCount = view.findViewById(R.id.myOrderMultiCount);
            multiOrderNet = view.findViewById(R.id.myOrderMultiNetAmount);
            moreBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The order is looked up at click time, not bind time, so the position reflects any
            // changes to the list since binding. A card on its way out has no position.
            if (this.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
            final MyOrderBean order = orderList.get(this.getAbsoluteAdapterPosition());
            if (view.getId() == R.id.myOrderMoreBtn) {
                Log.i(TAG, "==> more btn");
                // The popup is anchored to the more button. Any item chosen in it runs the same
                // check: a null or empty contact number shows a toast; otherwise name and number
                // go to the adapter's listener, if one is set. True is returned in every case,
                // marking the selection handled.
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.my_order_more_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (TextUtils.isEmpty(order.getSalesmanContactNo())) {
                            Toast.makeText(context, context.getResources().getString(R.string.invalid_contact_number), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        if (null != onClickListener) {
                            onClickListener.call(order.getSalesmanName(), order.getSalesmanContactNo());
                        }
                        return true;
                    }
                });
                popup.show();

            } else {
                Log.i(TAG, "    ==> order count : " + orderList.get(getAdapterPosition()).getOrderCount());
                Intent intent = new Intent(context, MyOrderDetailsActivity.class);
                // The whole order bean travels in the intent under the MYORDERMODEL key, so the
                // details screen reads the order from there, not from this list.
                intent.putExtra("MYORDERMODEL", orderList.get(getAdapterPosition()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.actionCallToDeliveryBoy) {
                Toast.makeText(context, "Message copied", Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        }
    }

    /**
     * May be set before or after binding, because the popup reads the field only when a menu item
     * is chosen.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the delivery person's name and contact number when a card's popup item is chosen
     * and the contact is non-empty.
     */
    public interface OnClickListener {
        void call(String name, String contact);
    }

    /**
     * Runs after the user confirms online. Orientation is locked and the button is disabled and
     * dimmed to 10% opacity, so it cannot be pressed again while the request is pending.
     */
    private void cancelOrder(String paymentType, int orderId, View view) {

        CommonUtil.lockActivityOrientation(context);
        view.setEnabled(false);
        view.setAlpha(0.10f);
        // The activity is the lifecycle owner, so the observer receives results only while the
        // activity is active and is removed when it is destroyed. A new observer is attached on
        // every call.
        commonViewModel.cancelOrder(orderId).observe(context, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // SUCCESS, in any case, hides the button and has the activity reload its orders.
                // REFUND_FAILED and any other value, null included, only show a toast and leave
                // the button in place.
                if (null != status && status.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(context.getApplicationContext(), "Order canceled successfully", Toast.LENGTH_SHORT)
                            .show();
                    view.setVisibility(View.GONE);
                    context.getOrderDetails();
                } else if (null != status && status.equalsIgnoreCase("REFUND_FAILED")) {
                    Toast.makeText(context.getApplicationContext(), "Some issue with refund! Order cancellation failed!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(context.getApplicationContext(), "Order cancellation failed!", Toast.LENGTH_SHORT)
                            .show();
                }
                // Reached after every branch, so the button is re-enabled, its opacity restored
                // and orientation unlocked whatever the result was.
                view.setEnabled(true);
                view.setAlpha(1.0f);
                CommonUtil.unlockActivityOrientation(context);
            }
        });
    }
}
