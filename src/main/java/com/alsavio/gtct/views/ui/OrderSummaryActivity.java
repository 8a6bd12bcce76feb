/*
 * Builds the checkout summary from three CartViewModel streams (cart items, shop detail and
 * delivery charge). Each stream writes a field or the radio buttons and then calls showTotals, so
 * the total is recomputed whatever order the streams arrive in. The session is the shared state.
 * It is read for the card percentage, the promo code and the currency symbol. Before the payment
 * screen opens, it is written with the promo result, the chosen delivery type and charge, the
 * remarks and the grand total. A payment result either passes a return-to-cart request on to this
 * activity's caller or drops a rejected promo code and recomputes.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.DeliveryChargeBean;
import com.alsavio.gtct.beans.PromoCodeBean;
import com.alsavio.gtct.beans.ShopBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.utils.StringUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;

import java.util.List;

/**
 * Checkout, step two: the cart's lines and totals, the delivery type that the shop supports with
 * its delivery charge, a promo code and remarks. "Continue" stores what the order is placed with
 * (SessionManager) and opens the payment; a payment that sends the order back to the cart closes
 * this step too.
 */
public class OrderSummaryActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private CartViewModel cartViewModel;

    private TextView linesTxt, itemsTotalTxt, cardDiscountTxt, deliveryChargeTxt, promoDiscountTxt, grandTotalTxt, promoMessageTxt;
    private RadioButton takeAwayRd, doorDeliveryRd;
    private EditText promoCodeEdt, remarksEdt;
    private Button continueBtn;
    private ProgressBar progressBar;

    /**
     * Running values shared by the observers and showTotals; grandTotal is what proceed stores as
     * the payment amount, so it always holds the result of the latest showTotals call.
     */
    private double itemsTotal, deliveryCharge, grandTotal;

    /**
     * Registered in onStart and unregistered in onStop, so a lost connection is only reported
     * while the screen is visible.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);

        session = SessionManager.getInstance(getApplication());
        cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Order summary");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        linesTxt = findViewById(R.id.summaryLines);
        itemsTotalTxt = findViewById(R.id.summaryItemsTotal);
        cardDiscountTxt = findViewById(R.id.summaryCardDiscount);
        deliveryChargeTxt = findViewById(R.id.summaryDeliveryCharge);
        promoDiscountTxt = findViewById(R.id.summaryPromoDiscount);
        grandTotalTxt = findViewById(R.id.summaryGrandTotal);
        promoMessageTxt = findViewById(R.id.summaryPromoMessage);
        takeAwayRd = findViewById(R.id.summaryTakeAwayRd);
        doorDeliveryRd = findViewById(R.id.summaryDoorDeliveryRd);
        promoCodeEdt = findViewById(R.id.summaryPromoCodeEdt);
        remarksEdt = findViewById(R.id.summaryRemarksEdt);
        // The remarks field is prefilled from the stored delivery detail, and proceed writes the
        // edited text back.
        remarksEdt.setText(session.getDeliveryDetail().getRemarks());
        continueBtn = findViewById(R.id.summaryContinueBtn);
        progressBar = findViewById(R.id.summaryProgress);

        // Both radio buttons share one listener: switching the type only changes whether the
        // delivery charge is counted, so the totals are redrawn.
        View.OnClickListener typeChanged = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTotals();
            }
        };
        takeAwayRd.setOnClickListener(typeChanged);
        doorDeliveryRd.setOnClickListener(typeChanged);
        findViewById(R.id.summaryPromoApplyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPromoCode();
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceed();
            }
        });

        // Clears any promo code left in the session before the observers in load start drawing
        // totals, so an earlier checkout's code is not carried into this one.
        session.setPromoCode(null);
        load();
    }

    private void load() {
        // The spinner shows and Continue stays disabled until the delivery charge observer fires,
        // so the order can't go on before the charge is known.
        progressBar.setVisibility(View.VISIBLE);
        continueBtn.setEnabled(false);
        cartViewModel.getAllItems().observe(this, new Observer<List<CartItemBean>>() {
            @Override
            public void onChanged(List<CartItemBean> items) {
                StringBuilder lines = new StringBuilder();
                // The total is rebuilt from zero on each emission, because the observer receives
                // the whole cart list every time.
                itemsTotal = 0;
                for (CartItemBean item : items) {
                    // An offer line is priced at the sales rate less its discount percentage,
                    // passed through formatTwoDecimal; for example, rate 50 with 10 percent gives
                    // 50 - 5 = 45.
                    double rate = item.isOffer() ? ConvertUtils.formatTwoDecimal(item.getSalesRate() - item.getSalesRate() * item.getDiscountPercentage() / 100)
                            : item.getSalesRate();
                    double amount = ConvertUtils.processQtyAmount(item.getQuantity(), rate);
                    // Each partial sum goes through formatTwoDecimal, so the running total keeps
                    // the same two-decimal form as the line amounts.
                    itemsTotal = ConvertUtils.formatTwoDecimal(itemsTotal + amount);
                    lines.append(item.getItemName()).append("  ").append(item.getQuantity()).append("  ")
                            .append(money(amount)).append('\n');
                }
                // trim drops the newline after the last line; an empty cart leaves the text empty
                // and itemsTotal at 0.
                linesTxt.setText(lines.toString().trim());
                showTotals();
            }
        });
        cartViewModel.getShopDetail().observe(this, new Observer<ShopBean>() {
            @Override
            public void onChanged(ShopBean shop) {
                // A missing shop or a missing delivery type falls back to take-away only.
                String supported = shop != null && shop.getDeliveryType() != null ? shop.getDeliveryType() : StringUtils.TAKE_AWAY;
                session.updateSupportedDeliveryType(supported);
                // A shop with door delivery only hides take-away, one with take-away only hides
                // door delivery, and any other value shows both; door delivery is pre-checked only
                // when it is the sole type, otherwise take-away is.
                takeAwayRd.setVisibility(supported.equalsIgnoreCase(StringUtils.DOOR_DELIVERY) ? View.GONE : View.VISIBLE);
                doorDeliveryRd.setVisibility(supported.equalsIgnoreCase(StringUtils.TAKE_AWAY) ? View.GONE : View.VISIBLE);
                (supported.equalsIgnoreCase(StringUtils.DOOR_DELIVERY) ? doorDeliveryRd : takeAwayRd).setChecked(true);
                showTotals();
            }
        });
        cartViewModel.getDeliveryCharge().observe(this, new Observer<DeliveryChargeBean>() {
            @Override
            public void onChanged(DeliveryChargeBean charge) {
                progressBar.setVisibility(View.GONE);
                continueBtn.setEnabled(true);
                // A null charge counts as 0; the field keeps the shop's charge even while
                // take-away is chosen, and both showTotals and proceed count it only for door
                // delivery.
                deliveryCharge = charge != null ? charge.getDeliveryCharge() : 0;
                showTotals();
            }
        });
    }

    /**
     * The same sums that the order is placed with: the card's percent off the items, the promo
     * amount off, and the delivery charge for door delivery only.
     */
    private void showTotals() {
        // The card discount is the card percentage of the items total; for example, 5 percent of
        // 200 gives 10.
        double cardDiscount = ConvertUtils.formatTwoDecimal(session.getCardInfo().getCardPercentage() * itemsTotal / 100);
        double promoDiscount = session.getPromoCode().getDiscountAmount();
        double charge = doorDeliveryRd.isChecked() ? deliveryCharge : 0;
        // Worked example: items 200, door delivery charge 15, card discount 10 and promo 20 give
        // 200 + 15 - 10 - 20 = 185.
        grandTotal = ConvertUtils.formatTwoDecimal(itemsTotal + charge - cardDiscount - promoDiscount);
        itemsTotalTxt.setText("Items : " + money(itemsTotal));
        cardDiscountTxt.setText("Smart card discount : " + money(cardDiscount));
        deliveryChargeTxt.setText("Delivery charge : " + money(charge));
        promoDiscountTxt.setText("Promo code : " + money(promoDiscount));
        grandTotalTxt.setText("Total : " + money(grandTotal));
    }

    private String money(double amount) {
        // The amount is appended as Java's plain double text, so 45 shows as 45.0 after the
        // symbol.
        return session.getCurrencySymbol() + amount;
    }

    private void applyPromoCode() {
        String code = promoCodeEdt.getText().toString().trim();
        // An empty code sends no request and leaves the current promo code in place.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        promoMessageTxt.setText("Checking…");
        cartViewModel.checkPromoCode(code).observe(this, new Observer<PromoCodeBean>() {
            @Override
            public void onChanged(PromoCodeBean promoCode) {
                // The result replaces the session's promo code; a null result is shown as expired
                // and takes the place of any earlier code.
                session.setPromoCode(promoCode);
                promoMessageTxt.setText(promoCode != null ? "Promo code applied" : "Promo code expired");
                showTotals();
            }
        });
    }

    private void proceed() {
        // The type and charge are taken from the radio button at the moment Continue is pressed,
        // so take-away stores a charge of 0, matching what showTotals counted.
        session.setDeliveryType(doorDeliveryRd.isChecked() ? StringUtils.DOOR_DELIVERY : StringUtils.TAKE_AWAY);
        session.setDeliveryCharge(doorDeliveryRd.isChecked() ? deliveryCharge : 0);
        session.updateDeliveryRemarks(remarksEdt.getText().toString().trim());
        // grandTotal comes from the last showTotals call, which every change of items, shop,
        // charge, type or promo triggers.
        session.setTotalPayment(grandTotal);
        NavigationUtils.paymentActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment screen that carry data are handled; a result without data
        // leaves this screen as it is.
        if (requestCode != StatusUtils.PAYMENT_ACTIVITY_REQ_CODE || data == null) {
            return;
        }
        // A request to go back to the cart is handed to this activity's caller with the same
        // intent, and this step closes too.
        if (NavigationUtils.CART_ACTIVITY.equals(data.getStringExtra(NavigationUtils.NAVIGATE_TO))) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (data.getBooleanExtra(NavigationUtils.PROMO_CODE_ERROR, false)) {
            // A promo code rejected by the payment is cleared from the session, so the user has to
            // apply a code again.
            session.setPromoCode(null);
            promoMessageTxt.setText("The promo code can't be used for this order");
            showTotals();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (!isConnected) {
            // A lost connection opens the network alert screen; regaining the connection does
            // nothing here.
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
