/*
 * Binds cart items into a RecyclerView, working out each row's offer price, total and stock state
 * on every bind and writing the total and availability flags back into the CartItemBean. Quantity
 * changes go through QuantityDialog, while deletions and special-request removal go through
 * CartViewModel, each observed against the CartActivity's lifecycle. The Callback is told through
 * onAddClick after every bind, quantity update and deletion, and through reload after a special
 * request is removed. The bind path calls it directly, so setListener has to run before rows are
 * bound.
 */
package com.alsavio.gtct.views.adapter;

import android.app.Application;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.ui.CartActivity;
import com.alsavio.gtct.views.ui.QuantityDialog;

import java.util.List;

/**
 * Adapter for Cart Items
 */
public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemViewHolder> {

    private static final String TAG = CartItemsAdapter.class.getSimpleName();
    private List<CartItemBean> cartItemList;
    private Application application;
    private CartActivity activity;
    private CartViewModel cartViewModel;
    private String currencySymbol;
    private Callback listener;

    public CartItemsAdapter(CartViewModel cartViewModel, CartActivity activity, List<CartItemBean> cartItemList) {
        this.cartViewModel = cartViewModel;
        this.activity = activity;
        this.application = activity.getApplication();
        this.cartItemList = cartItemList;
        // The currency symbol is read once here from SessionManager and put in front of every
        // price on the row.
        currencySymbol = SessionManager.getInstance(application).getCurrencySymbol();
    }

    @NonNull
    @Override
    public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart_items, parent, false);
        return new CartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CartItemViewHolder holder, final int position) {

        /*
         * get item
         */
        final CartItemBean item = cartItemList.get(position);
        // The image address is a fixed host followed by the item's image path.
        String imageUrl = "https://shop.example" + item.getImagePath();

        /*
         * We have to replace the old image with new one, if item has a change in image
         * To avoid using old image from cached we are using ObjectKey signature
         */
        Glide.with(application.getApplicationContext())
                .load(imageUrl)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.itemImage);

        holder.itemBrand.setText(item.getItemBrand());
        holder.itemName.setText(item.getItemName());

        // The regional name row is hidden when the value is null or empty.
        if (TextUtils.isEmpty(item.getRegionalItemName())) {
            holder.regionalItemName.setVisibility(View.GONE);
        } else {
            holder.regionalItemName.setText(item.getRegionalItemName());
            holder.regionalItemName.setVisibility(View.VISIBLE);
        }

        holder.itemStock.setText(item.getStock() + " left in stock");
        // The struck-through MRP shows the sales rate for offer items and the dummy rate
        // otherwise.
        holder.itemMrp.setText("MRP: " + currencySymbol + (item.isOffer() ? item.getSalesRate() : item.getDummyRate()));

        // Offer items are priced at the sales rate less the discount percentage, rounded to two
        // decimals. For example, a sales rate of 200 with 15 percent off gives a discount of 30
        // and a price of 170. Other items show the sales rate unchanged.
        if (item.isOffer()) {
            double discountValue = item.getSalesRate() * item.getDiscountPercentage() / 100.0;
            holder.itemAmount.setText(currencySymbol + ConvertUtils.formatTwoDecimal(item.getSalesRate() - discountValue));
        } else {
            holder.itemAmount.setText(currencySymbol + item.getSalesRate());
        }

        /*
         * get the list of quantity in selected quantity
         */
        final List<String> qtyList = ConvertUtils.createQtyList(item.getMinReportingQty(), item.getStock());

        /*
         * open quantity dialog
         */
        holder.qtySelectorCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "    ==> qty : " + item.getMinReportingQty() + " , stock : " + item.getStock());

                QuantityDialog dialog = QuantityDialog.getInstance(item.getMinReportingQty(),
                        item.getStock(), item.getQuantity(), item.isCustomQty());

                dialog.setOnQtyFRClickListener(new QuantityDialog.OnQtyFRClickListener() {

                    @Override
                    public void quantityChanged(final String selectedQty, final boolean isCustomQty) {

                        // A selection whose parsed quantity exceeds the stock is refused: the
                        // out-of-stock error shows for 2000 ms, and the item, the database and the
                        // shown quantity stay as they were.
                        if (item.getStock() < ConvertUtils.getQtyFromSelectedQty(selectedQty)) {
                            holder.cartError.setText(application.getResources().getString(R.string.out_of_stock_error));
                            holder.cartError.setVisibility(View.VISIBLE);

                            // hide the error after two seconds
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.cartError.setVisibility(View.GONE);
                                }
                            }, 2000);

                        } else {
                            holder.cartError.setText("");
                            holder.cartError.setVisibility(View.GONE);
                            // A valid choice clears the unavailable flag and computes the new
                            // total from the same unit price the bind uses, so the row updates
                            // before the database answers.
                            item.setNotAvailable(false);

                            /*<-- show the total price of quantity -->*/
                            double amount = item.isOffer()
                                    ? ConvertUtils.formatTwoDecimal(item.getSalesRate() - item.getSalesRate() * item.getDiscountPercentage() / 100.0)
                                    : item.getSalesRate();
                            double totalAmount = ConvertUtils.processQtyAmount(selectedQty, amount);
                            item.setTotalAmount(totalAmount);

                            /*
                             * set selected quantity
                             */
                            holder.qtyTxt.setText(selectedQty);
                            holder.itemTotal.setText(currencySymbol + item.getTotalAmount());

                            /*
                             * update the database
                             */
                            cartViewModel.updateQuantity(item.getItemId(), selectedQty, isCustomQty, item.isOffer()).observe(activity, new Observer<String>() {
                                @Override
                                public void onChanged(String response) {
                                    // The bean takes the new quantity and custom flag only once a
                                    // response arrives, whatever its value; until then, a rebind
                                    // would show the old quantity.
                                    item.setQuantity(selectedQty);
                                    item.setCustomQty(isCustomQty);

                                    /*
                                     * refresh function
                                     */
                                    listener.onAddClick();
                                }
                            });
                        }
                    }
                });

                // The dialog is shown through the CartActivity's fragment manager under the tag
                // Quantity.
                dialog.show(activity.getSupportFragmentManager(), "Quantity");
            }
        });

        /*
         * update the total amount
         */
        if (qtyList.size() > 0 && ConvertUtils.crossCheckQtyAndStock(qtyList.get(0), item.getStock())) {

            /*<-- show the total price of quantity -->*/
            double amount = item.isOffer()
                    ? ConvertUtils.formatTwoDecimal(item.getSalesRate() - item.getSalesRate() * item.getDiscountPercentage() / 100.0)
                    : item.getSalesRate();

            // The row total is recomputed from the stored quantity on every bind and stored in the
            // bean before onAddClick is called.
            double totalAmount = ConvertUtils.processQtyAmount(item.getQuantity(), amount);
            item.setTotalAmount(totalAmount);
            holder.itemTotal.setText(currencySymbol + item.getTotalAmount());

            holder.qtySelectorCont.setEnabled(true);
            holder.qtyTxt.setText(item.getQuantity());

            // A saved quantity larger than the current stock keeps the selector enabled but flags
            // the item unavailable with status More Quantity, asking the user to reduce it.
            if (item.getStock() < ConvertUtils.getQtyFromSelectedQty(item.getQuantity())) {
                holder.cartError.setText("Requested quantity not available! reduce quantity");
                holder.cartError.setVisibility(View.VISIBLE);
                item.setNotAvailable(true);
                item.setNotAvailableStatus("More Quantity");
            } else {
                item.setNotAvailable(false);
                holder.cartError.setVisibility(View.GONE);
            }

            /*
             * refresh function
             */
            listener.onAddClick();

        } else {
            holder.qtySelectorCont.setEnabled(false);
            holder.cartError.setText(application.getResources().getString(R.string.not_for_sale_error));
            holder.cartError.setVisibility(View.VISIBLE);
            holder.itemTotal.setText(null);

            item.setNotAvailable(true);
            item.setNotAvailableStatus("Not for sale");

            /*
             * refresh function
             */
            listener.onAddClick();
        }

        /*
         * delete from cart and database
         */
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete control is disabled and dimmed to 40 percent opacity while the
                // request is pending, which stops repeat taps, and is restored when the response
                // arrives.
                holder.delete.setEnabled(false);
                holder.delete.setAlpha(0.4f);

                cartViewModel.deleteCartItem(item.getItemId(), item.isOffer()).observe(activity, new Observer<String>() {
                    @Override
                    public void onChanged(String response) {
                        holder.delete.setEnabled(true);
                        holder.delete.setAlpha(1.0f);

                        // The item is removed on any response, by object rather than by index, at
                        // the place it has now: an earlier removal may have moved it up, and a
                        // reload meanwhile leaves it out of the list.
                        int at = cartItemList.indexOf(item);
                        if (cartItemList.remove(item)) {
                            notifyItemRemoved(at);
                            // Rows after the removed one have moved up one place, so they are
                            // rebound to pick up their new positions.
                            notifyItemRangeChanged(at, cartItemList.size());
                        }

                        /*
                         * refresh function
                         */
                        listener.onAddClick();
                    }
                });

            }
        });

        /*
         * add or change a special request
         */
        if (TextUtils.isEmpty(item.getSpecialRequest())) {
            // With no special request, only the add button is offered.
            holder.removeSpecialReqBtn.setVisibility(View.GONE);
            holder.specialReqTxt.setVisibility(View.GONE);
            holder.addSpecialReqBtn.setVisibility(View.VISIBLE);
        } else {
            // An existing request is shown as text that can be tapped for editing, together with a
            // remove button.
            holder.specialReqTxt.setText(item.getSpecialRequest());
            holder.addSpecialReqBtn.setVisibility(View.GONE);
            holder.removeSpecialReqBtn.setVisibility(View.VISIBLE);
            holder.specialReqTxt.setVisibility(View.VISIBLE);
        }

        /*
         * add special request
         */
        holder.addSpecialReqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the special-request screen for this item with the flag false; a tap on the
                // request text opens it with true.
                NavigationUtils.specialRequestActivity(activity, item, false);
            }
        });

        /*
         * remove special request
         */
        holder.removeSpecialReqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSpecialRequest(item);
            }
        });

        /*
         * update the special request
         */
        holder.specialReqTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.specialRequestActivity(activity, item, true);
            }
        });
    }

    /**
     * Removes special request from cart item bean and database
     *
     * @param bean cart item
     */
    private void removeSpecialRequest(CartItemBean bean) {

        // The request is cleared on the bean before the update is sent, so the bean already holds
        // the empty value when updateSpecialRequest receives it.
        bean.setSpecialRequest("");

        cartViewModel.updateSpecialRequest(bean).observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                // Only a SUCCESS response, ignoring case, triggers reload; on any other response
                // nothing is reloaded and the bean keeps the empty request.
                if (response != null && response.equalsIgnoreCase("SUCCESS")) {
                    if (listener != null) {
                        listener.reload();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the beans' own ids, with NO_ID for positions past the end.
        if (position < cartItemList.size()) {
            return cartItemList.get(position).getId();
        }
        return RecyclerView.NO_ID;
    }

    /**
     * sets listener
     *
     * @param listener listener
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Interface for call back from activity
     */
    public interface Callback {
        void onAddClick();

        void reload();
    }

    public class CartItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemBrand, itemName, regionalItemName, itemStock, itemMrp,
                itemAmount, qtyTxt, itemTotal, specialReqTxt, addSpecialReqBtn, removeSpecialReqBtn, cartError;
        LinearLayout delete, qtySelectorCont;
        ImageView itemImage;

        public CartItemViewHolder(View itemView) {
            super(itemView);

            itemBrand = itemView.findViewById(R.id.tvCartItemBrand);
            itemImage = itemView.findViewById(R.id.cartImage);
            itemName = itemView.findViewById(R.id.tvCartItemName);
            regionalItemName = itemView.findViewById(R.id.tvCartItemRegionalName);
            itemStock = itemView.findViewById(R.id.tvCartItemStock);
            itemMrp = itemView.findViewById(R.id.tvCartItemMrp);
            // The MRP text is struck through once, when the holder is created, and the flag stays
            // for every item later bound to it.
            itemMrp.setPaintFlags(itemMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemAmount = itemView.findViewById(R.id.tvCartItemAmount);
            qtySelectorCont = itemView.findViewById(R.id.cartItemQtyCont);
            qtyTxt = itemView.findViewById(R.id.cartItemQtyTxt);
            addSpecialReqBtn = itemView.findViewById(R.id.cartSpecialRequestAddBtn);
            removeSpecialReqBtn = itemView.findViewById(R.id.cartSpecialRequestRemoveBtn);
            specialReqTxt = itemView.findViewById(R.id.cartSpecialRequestTxt);
            cartError = itemView.findViewById(R.id.cartItemError);
            itemTotal = itemView.findViewById(R.id.cartItemTotal);
            delete = itemView.findViewById(R.id.removeItem);
        }
    }
}
