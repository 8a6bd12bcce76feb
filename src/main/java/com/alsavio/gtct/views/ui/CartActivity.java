/*
 * Shows the signed-in user's cart. It refreshes prices and stock through CartViewModel, lists the
 * items in a RecyclerView, and works out subtotal, card discount, net amount and savings. onCreate
 * wires the click handlers and then calls updateItems. updateItems requests price and stock before
 * loadItems fills cartItemList and showItems binds it, and the adapter's callbacks lead back into
 * updateTotalValues and loadItems. cartItemList and the money fields are shared by all of these
 * steps. enableCheckoutBtn keeps checkout disabled while either of the view model's updating flags
 * is set, and checkout stores netAmount in the session before opening the delivery address screen.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.ItemIdBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.adapter.CartItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NetworkChangeListener so the receiver, registered only between onStart and onStop,
 * can report connectivity changes to onNetworkChanged.
 */
public class CartActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "CartActivity";

    private CartViewModel cartViewModel;

    private RecyclerView cartItemsRecycler;

    private TextView cardDiscountTxt, cardChangeBtn;

    private TextView subTotalTxt, shippingChargeTxt, discountTxt, savedAmountTxt, grandTotalTxt;
    private LinearLayout priceDetailCont, priceDetailBottomCont;

    private Button btnCheckOut;

    private ImageView backBtn, clearCart;
    private TextView cartCount, cartTotal;

    private LoadingDialog loadingDialog;

    private List<CartItemBean> cartItemList;

    /**
     * Money values are in currency units and are rounded to two decimals with
     * ConvertUtils.formatTwoDecimal when computed. This class only ever sets shippingCharge to
     * 0.0, so netAmount works out as subTotal minus discountPrice.
     */
    private double subTotal = 0.0, shippingCharge = 0.0, netAmount = 0.0, saving = 0.0, cardDiscountPercentage = 0.0, discountPrice = 0.0;

    private SessionManager session;

    private int userId;

    /**
     * noAmount is the text shown in the price fields after the cart has been cleared.
     */
    private String currencySymbol, noAmount = "0.00";

    private EditText promoCodeEdt;
    private TextView promoCodeApplyBtn, promoCodeMessageTxt;

    private ConnectivityReceiver receiver;

    private CartItemsAdapter cartAdapter;

    public CartActivity() {
        // The receiver is built in the constructor with this activity as its listener, so it
        // already exists when onStart registers it.
        receiver = new ConnectivityReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        initComponents();

        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout is refused while cartItemList is empty, which includes the time before
                // the first load finishes.
                if (cartItemList.size() <= 0) {
                    showToast("Empty cart!", Toast.LENGTH_LONG);
                    return;
                }

                // Both flags start from the all-available case; the loop below changes them only
                // when it finds an unavailable item.
                boolean isStockLeft = true;
                boolean isMoreQuantity = false;

                // Stop at the first unavailable item and remember why it is unavailable
                for (CartItemBean cart : cartItemList) {
                    if (cart.isNotAvailable()) {
                        isStockLeft = false;
                        // The status is compared without regard to case. Any other status,
                        // including null, leads to the out-of-sale message.
                        isMoreQuantity = "More Quantity".equalsIgnoreCase(cart.getNotAvailableStatus());
                        break;
                    }
                }

                if (isStockLeft) {
                    // The delivery flow reads the netAmount computed by the last updateTotalValues
                    // run, so that value must be current before navigating.
                    session.setTotalPayment(netAmount);
                    NavigationUtils.deliveryAddressActivity(getApplication());

                } else if (isMoreQuantity) {
                    showToast("Please reduce quantity! which not available as requested",
                            Toast.LENGTH_LONG);
                } else {
                    showToast("Please remove item which is out of sale or coming soon product",
                            Toast.LENGTH_LONG);
                }
            }
        });

        clearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(CartActivity.this)
                        .setTitle("Clear All")
                        .setCancelable(false)
                        .setMessage("Do you want to clear cart")
                        .setIcon(R.drawable.ic_delete_sweep_black_24dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The clear icon stays hidden while the request runs, which blocks
                                // repeat taps; it is shown again for any result.
                                clearCart.setVisibility(View.GONE);
                                cartViewModel.clearCart().observe(CartActivity.this, new Observer<String>() {
                                    @Override
                                    public void onChanged(String status) {
                                        clearCart.setVisibility(View.VISIBLE);
                                        // Only a status equal to SUCCESS, in any case, counts as
                                        // cleared. clearCartList then resets local state without
                                        // reloading from the view model.
                                        if (status != null && status.equalsIgnoreCase("SUCCESS")) {
                                            showToast("Cart cleared...", Toast.LENGTH_SHORT);

                                            clearCartList();
                                        } else {
                                            showToast("Failed to clear Cart!", Toast.LENGTH_SHORT);
                                        }
                                    }
                                });
                                // The dialog closes as soon as the request starts, without waiting
                                // for its result.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

        findViewById(R.id.cartToHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.dashboardActivity(getApplication());
                // Both navigation calls run in this order on every tap.
                NavigationUtils.homeFromDashboardActivity(getApplication());
            }
        });

        priceDetailBottomCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls cartScrollView so that the top of the price detail block comes into
                // view.
                findViewById(R.id.cartScrollView).scrollTo(0, priceDetailCont.getTop());
            }
        });

        cardChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile screen, where the card can change; onResume recomputes totals
                // if the card percentage differs on return.
                NavigationUtils.profileActivity(getApplication(), true);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        promoCodeApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = promoCodeEdt.getText().toString().trim();

                // Any earlier message is hidden before the new input is checked.
                promoCodeMessageTxt.setVisibility(View.GONE);

                if (TextUtils.isEmpty(code)) {
                    promoCodeEdt.requestFocus();
                    promoCodeMessageTxt.setText("Enter promo code");
                    promoCodeMessageTxt.setVisibility(View.VISIBLE);
                    return;
                }

                // The controls are disabled and dimmed for 2000 ms. The code is not sent anywhere:
                // when the delay ends, the controls come back and the message always reads Promo
                // code expired.
                promoCodeApplyBtn.setEnabled(false);
                promoCodeEdt.setEnabled(false);

                promoCodeEdt.setAlpha(0.4f);
                promoCodeApplyBtn.setAlpha(0.4f);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promoCodeEdt.setEnabled(true);
                        promoCodeApplyBtn.setEnabled(true);

                        promoCodeEdt.setAlpha(1.0f);
                        promoCodeApplyBtn.setAlpha(1.0f);

                        promoCodeMessageTxt.setText("Promo code expired");
                        promoCodeMessageTxt.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        });

        // Starts the refresh chain: price and stock update first, then the local item list loads.
        updateItems();
    }

    public void initComponents() {

        // The view model is fetched only when the field is not yet set, so calling initComponents
        // again keeps the same instance.
        if (cartViewModel == null) {
            cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        }

        cartItemsRecycler = findViewById(R.id.cartRecyclerView);
        cartItemsRecycler.setNestedScrollingEnabled(false);
        cartItemsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));

        cardDiscountTxt = findViewById(R.id.cartCardDiscountTxt);
        cardChangeBtn = findViewById(R.id.cartCardChangeBtn);
        priceDetailCont = findViewById(R.id.cartPriceDetailCont);

        promoCodeEdt = findViewById(R.id.cartPromoCodeEdt);
        promoCodeApplyBtn = findViewById(R.id.cartPromoCodeApplyBtn);
        promoCodeMessageTxt = findViewById(R.id.cartPromoCodeMessageTxt);

        subTotalTxt = findViewById(R.id.tvSubtotal);
        shippingChargeTxt = findViewById(R.id.tvShippingCharge);
        discountTxt = findViewById(R.id.cartDiscountTxt);
        savedAmountTxt = findViewById(R.id.cartSavedAmount);
        grandTotalTxt = findViewById(R.id.tvGrandtotal);
        priceDetailBottomCont = findViewById(R.id.cartPriceDetailBottomCont);

        btnCheckOut = findViewById(R.id.cartCheckOutBtn);
        cartCount = findViewById(R.id.cartItemCount);
        cartTotal = findViewById(R.id.cartTotal);

        backBtn = findViewById(R.id.cartBackBtn);
        clearCart = findViewById(R.id.clearCart);

        // This list instance is handed to the adapter in showItems. loadItems therefore clears and
        // refills it in place rather than replacing it.
        cartItemList = new ArrayList<>();

        session = SessionManager.getInstance(getApplication());
        // The delivery type in the session is reset each time this screen is created.
        session.setDeliveryType(null);

        userId = session.getUserInfo().getId();
        currencySymbol = session.getCurrencySymbol();

        // This runs before any items load, so the first totals show zero and 0 Item.
        showCardDiscount();
    }

    private void loadItems() {

        cartViewModel.getAllItems().observe(this, new Observer<List<CartItemBean>>() {
            @Override
            public void onChanged(List<CartItemBean> cartItemBeans) {
                // The list is emptied first, so a null or empty result leaves an empty cart.
                // showItems still runs and resets the totals.
                cartItemList.clear();

                if (cartItemBeans != null && cartItemBeans.size() > 0) {
                    cartItemList.addAll(cartItemBeans);
                }
                showItems();
            }
        });
    }

    private void updateItems() {

        // The updating flag is set before enableCheckoutBtn, so the button stays disabled until
        // showItems clears the flag.
        cartViewModel.setUpdating(true);

        enableCheckoutBtn(false);

        // Update Cart if any price changes made
        cartViewModel.getAllItems().observe(this, new Observer<List<CartItemBean>>() {
            @Override
            public void onChanged(List<CartItemBean> cartItemBeans) {
                if (cartItemBeans != null && cartItemBeans.size() > 0) {
                    List<ItemIdBean> reqList = new ArrayList<>();
                    for (CartItemBean item : cartItemBeans) {
                        ItemIdBean bean = new ItemIdBean();
                        // Offer items go into the request under the offer id field and other items
                        // under the item id field, one ItemIdBean per cart item.
                        if (item.isOffer()) {
                            bean.setOfferItemId(item.getItemId());
                        } else {
                            bean.setItemId(item.getItemId());
                        }
                        reqList.add(bean);
                    }

                    cartViewModel.getPriceAndStock(reqList).observe(CartActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String status) {
                            // The status is ignored, so the items load from the view model whether
                            // or not the price refresh succeeded.
                            loadItems();
                        }
                    });
                } else {
                    // An empty or null cart skips the price request and loads directly.
                    loadItems();
                }
            }
        });
    }

    private void showItems() {

        for (CartItemBean item : cartItemList) {
            Log.i(TAG, "    ==> user id        : " + item.getUserId() + " , location id" + item.getLocationId());
            Log.i(TAG, "    ==> id             : " + item.getId() + " , item id : " + item.getItemId());
            Log.i(TAG, "    ==> brand          : " + item.getItemBrand());
            Log.i(TAG, "    ==> name           : " + item.getItemName());
            Log.i(TAG, "    ==> regional name  : " + item.getRegionalItemName());
            Log.i(TAG, "    ==> image          : " + item.getImagePath());
            Log.i(TAG, "    ==> stock          : " + item.getStock());
            Log.i(TAG, "    ==> min report qty : " + item.getMinReportingQty());
            Log.i(TAG, "    ==> quantity       : " + item.getQuantity());
            Log.i(TAG, "    ==> dummy rate     : " + item.getDummyRate());
            Log.i(TAG, "    ==> sales rate     : " + item.getSalesRate());
            Log.i(TAG, "    ==> total amount   : " + item.getTotalAmount());
            Log.i(TAG, "    ==> is offer       : " + item.isOffer());
            Log.i(TAG, "    ==> is custom qty  : " + item.isCustomQty());
            Log.i(TAG, "    ");
        }

        // The adapter is built once around the shared list; later calls only notify it. Its
        // onAddClick callback recomputes totals and its reload callback reloads items.
        if (cartAdapter == null) {
            cartAdapter = new CartItemsAdapter(cartViewModel, CartActivity.this, cartItemList);
            cartAdapter.setHasStableIds(true);

            cartItemsRecycler.setAdapter(cartAdapter);

            cartAdapter.setListener(new CartItemsAdapter.Callback() {
                @Override
                public void onAddClick() {
                    updateTotalValues();
                }

                @Override
                public void reload() {
                    loadItems();
                }
            });
        }

        cartAdapter.notifyDataSetChanged();

        // showCardDiscount re-reads the card from the session and then recomputes all totals for
        // the new list.
        showCardDiscount();

        // The flag must be cleared before enableCheckoutBtn(true), or the button would stay
        // disabled.
        cartViewModel.setUpdating(false);

        enableCheckoutBtn(true);
    }

    private void showCardDiscount() {

        // Checkout is disabled during the recompute; updateTotalValues re-enables it at the end,
        // subject to the view model flags.
        enableCheckoutBtn(false);

        final CardBean bean = session.getCardInfo();

        // A card counts only with a positive id and a non-null number; otherwise there is no
        // card discount.
        if (bean.getCardId() > 0 && bean.getCardNumber() != null) {
            cardDiscountPercentage = bean.getCardPercentage();
            // The raw card percentage is used both for display and, through
            // cardDiscountPercentage, in the discount calculation.
            cardDiscountTxt.setText(bean.getCardPercentage() + "% discount on purchase");
        } else {
            cardDiscountPercentage = 0;
            cardDiscountTxt.setText("Cannot find GTC Smart card");
        }

        updateTotalValues();
    }

    public void updateTotalValues() {

        // The count includes unavailable items, although the loop below leaves them out of every
        // amount.
        cartCount.setText(cartItemList.size() + " Item");

        double dummyAmount = 0.0;

        subTotal = 0.0;
        netAmount = 0.0;

        for (CartItemBean bean : cartItemList) {
            if (!bean.isNotAvailable()) {

                // The savings reference price is salesRate for offer items and dummyRate for other
                // items, multiplied by quantity through processQtyAmount.
                double subValue = bean.isOffer() ? bean.getSalesRate() : bean.getDummyRate();
                dummyAmount = ConvertUtils.formatTwoDecimal(dummyAmount + ConvertUtils.processQtyAmount(bean.getQuantity(), subValue));

                double salesRate = bean.getSalesRate();

                if (bean.isOffer()) {
                    // For offer items, the item discount is taken off salesRate. For example, a
                    // salesRate of 100 with a discountPercentage of 20 gives 100 - 20 = 80.0.
                    salesRate = ConvertUtils.formatTwoDecimal(bean.getSalesRate() - ((bean.getSalesRate() * bean.getDiscountPercentage()) / 100));
                }

                // Each item's totalAmount is written back into the bean, so anything reading the
                // list afterwards sees the recomputed line total.
                bean.setTotalAmount(ConvertUtils.processQtyAmount(bean.getQuantity(), salesRate));

                Log.i(TAG, "    ==> dummyAmount : " + dummyAmount + " dummyRate : " + bean.getDummyRate());
                Log.i(TAG, "    ==> srate : " + bean.getSalesRate() + " total : " + bean.getTotalAmount());

                subTotal += bean.getTotalAmount();

                // The subtotal is rounded after each item is added, so small rounding steps build
                // up per item.
                subTotal = ConvertUtils.formatTwoDecimal(subTotal);
            }
        }

        // The card discount applies to the whole subtotal. A subTotal of 200 with a 5 percent card
        // gives a discountPrice of 10.0 and a netAmount of 190.0.
        discountPrice = ConvertUtils.formatTwoDecimal((subTotal * cardDiscountPercentage) / 100);

        netAmount = ConvertUtils.formatTwoDecimal(subTotal + shippingCharge - discountPrice);

        subTotalTxt.setText(currencySymbol + subTotal);

        shippingChargeTxt.setText(currencySymbol + shippingCharge);
        discountTxt.setText(currencySymbol + discountPrice);

        grandTotalTxt.setText(currencySymbol + netAmount);
        cartTotal.setText(currencySymbol + netAmount);

        Log.i(TAG, "    ==> dummy amount : " + dummyAmount);

        // Saving counts both the price mark-down and the card discount. With a dummyAmount of 250,
        // a subTotal of 200 and a discountPrice of 10, it is 250 - 200 + 10 = 60.0.
        saving = ConvertUtils.formatTwoDecimal(dummyAmount - subTotal + discountPrice);

        savedAmountTxt.setText("You saved " + currencySymbol + saving);

        enableCheckoutBtn(true);
    }

    private void showToast(String str, int subject) {
        Toast.makeText(getApplicationContext(), str, subject).show();
    }

    private void clearCartList() {
        subTotal = 0.0;
        shippingCharge = 0.0;
        netAmount = 0.0;

        discountPrice = 0.0;
        saving = 0.0;

        cartItemList.clear();
        // The adapter is null if the cart is cleared before the first showItems call.
        if (cartAdapter != null) cartAdapter.notifyDataSetChanged();

        subTotalTxt.setText(noAmount);
        shippingChargeTxt.setText(noAmount);
        discountTxt.setText(currencySymbol + noAmount);

        savedAmountTxt.setText("You saved " + currencySymbol + noAmount);
        grandTotalTxt.setText(currencySymbol + noAmount);
        cartTotal.setText(currencySymbol + noAmount);
        cartCount.setText("0" + " Item");
    }

    private void enableCheckoutBtn(boolean flag) {
        // A false flag, or either updating flag in the view model, disables and dims the button
        // and shows the progress view. Otherwise all three are restored.
        if (!flag || cartViewModel.isUpdating() || cartViewModel.isDeliveryChargeUpdating()) {
            btnCheckOut.setEnabled(false);
            btnCheckOut.setAlpha(0.4f);

            findViewById(R.id.cartCheckoutProgress).setVisibility(View.VISIBLE);
        } else {
            btnCheckOut.setEnabled(true);
            btnCheckOut.setAlpha(1f);

            findViewById(R.id.cartCheckoutProgress).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SessionManager manager = SessionManager.getInstance(getApplication());

        // A signed-out user is sent to login and this screen is finished.
        if (!manager.isLoggedIn()) {
            NavigationUtils.loginActivity(getApplication(), true);
            finish();
        }

        // Totals are recomputed only when the stored card percentage differs from the one last
        // applied, for example after the card changes on the profile screen.
        if (manager != null && cardDiscountPercentage != manager.getCardInfo().getCardPercentage()) {
            showCardDiscount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored, whatever the request or result code.
        if (data == null) {
            Log.e(TAG, "    ==> onActivityResult data is null");
            return;
        }

        Log.i(TAG, "    ==> onActivityResult " + requestCode + " , " + resultCode);

        if (requestCode == StatusUtils.SPECIAL_REQUEST_EDIT_REQ_CODE) {

            Log.e(TAG, "    ==> special request .......");

            if (resultCode == Activity.RESULT_OK) {

                // Items reload only when the special request edit returns RESULT_OK and the
                // IS_UPDATED extra is true.
                boolean isUpdated = data.getExtras().getBoolean("IS_UPDATED");
                if (isUpdated) {
                    loadItems();
                }
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration here pairs with unregisterReceiver in onStop, so updates arrive only while
        // the activity is started.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isAvailable) {
        // Only loss of connectivity is acted on; when the network returns, nothing happens.
        if (!isAvailable) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
