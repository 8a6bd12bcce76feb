/*
 * Drives checkout from the order summary through the payment screen to the finish screen, then
 * checks the replacement server's recorded orders and shop stock. Each test first fills the local
 * cart through add, and setUp stores a delivery address in the session beforehand. The summary
 * screen opens the payment screen for a result, so the payment helper uses Device.nextForResult
 * rather than Device.next. Server state is read back through Steps.state, with orders matched to
 * this shopper's phone.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.Steps.tap;
import static com.alsavio.gtct.Steps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.ui.OrderSummaryActivity;
import com.alsavio.gtct.views.ui.PaymentActivity;
import com.alsavio.gtct.views.ui.PaymentFinishActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.PaidGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the summary to the order: delivery type, promo code, cash and online payment, and the
 * order on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
    private Application app;
    private SessionManager session;
    private CartViewModel cart;
    /**
     * The shopper's phone number from Steps.shopper; lastOrder matches orders by it, and the
     * delivery address carries it too.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        phone = Steps.shopper("Kiran", "pw5");
        cart = new CartViewModel(app);
        DeliveryAddressBean address = new DeliveryAddressBean();
        address.setId(1);
        address.setFullName("Kiran");
        address.setPhoneNo(phone);
        address.setContactCountryCode(91);
        address.setBuilding("Rose Villa");
        address.setRoad("Main Road");
        // The first test checks that these remarks reach the placed order.
        address.setRemarks("Gate code 42");
        session.setDeliveryDetail(address);
    }

    @After
    public void tearDown() {
        // Turns the gateway's paid answer back off, so pay(true) from
        // aPaidOnlinePaymentIsVerifiedByTheServer cannot reach a later test.
        PaidGateway.pay(false);
    }

    private void add(int itemId, String quantity, String minQty, double rate) {
        CartItemBean item = new CartItemBean();
        item.setItemId(itemId);
        item.setItemName("Item " + itemId);
        item.setQuantity(quantity);
        item.setMinReportingQty(minQty);
        item.setSalesRate(rate);
        item.setDummyRate(rate);
        item.setStock(100);
        // The same rate goes into sales and dummy rate, and a stock of 100 lets the local insert
        // succeed; any shortage shows up only when the order is placed.
        assertEquals("SUCCESS", value(cart.insertItemToCart(item)));
    }

    private static double stock(int shopId, int itemId) throws Exception {
        for (JsonElement row : Steps.state("shopItems")) {
            JsonObject stock = row.getAsJsonObject();
            if (stock.get("shopId").getAsInt() == shopId && stock.get("itemId").getAsInt() == itemId) {
                return stock.get("stock").getAsDouble();
            }
        }
        // Fails the test when the server has no stock row for the shop and item pair.
        throw new AssertionError("No stock");
    }

    private JsonObject lastOrder() throws Exception {
        JsonObject last = null;
        for (JsonElement row : Steps.state("orders")) {
            // Later rows overwrite earlier ones, so the last matching order wins; null comes back
            // when this phone has none.
            if (row.getAsJsonObject().get("mobileNo").getAsString().equals(phone)) {
                last = row.getAsJsonObject();
            }
        }
        return last;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The summary of the cart, then the payment screen it opens. */
    private PaymentActivity payment(boolean doorDelivery) {
        OrderSummaryActivity summary = Device.start(OrderSummaryActivity.class, new Intent());
        // The continue button is enabled only once the summary has loaded, so the delivery choice
        // is tapped after that.
        waitFor(() -> summary.findViewById(R.id.summaryContinueBtn).isEnabled());
        tap(summary.findViewById(doorDelivery ? R.id.summaryDoorDeliveryRd : R.id.summaryTakeAwayRd));
        tap(summary.findViewById(R.id.summaryContinueBtn));
        PaymentActivity payment = (PaymentActivity) Device.nextForResult(summary);
        // The net banking list gets its adapter once the payment options have arrived; popularBank
        // then waits for the rows themselves.
        waitFor(() -> ((RecyclerView) payment.findViewById(R.id.paymentOpNetBankingRecyclerView)).getAdapter() != null);
        return payment;
    }

    /** The first of the popular banks. */
    private static View popularBank(Activity payment) {
        RecyclerView banks = payment.findViewById(R.id.paymentOpNetBankingRecyclerView);
        // Rows exist only after layout, so an empty list is waited out before the first row is
        // taken.
        waitFor(() -> banks.getChildCount() > 0);
        return banks.getChildAt(0);
    }

    @Test
    public void theSummaryAppliesAPromoCodeAndCashPlacesTheOrder() throws Exception {
        add(1, "500 g", "250 Gram", 40);
        add(2, "2 kg", "1 kilogram", 35);
        double tomatoes = stock(1, 1);
        OrderSummaryActivity summary = Device.start(OrderSummaryActivity.class, new Intent());
        waitFor(() -> summary.findViewById(R.id.summaryContinueBtn).isEnabled());
        // The items total is 0.5 kg at 40 plus 2 kg at 35, that is 20 + 70 = 90.0.
        waitFor(() -> text(summary, R.id.summaryItemsTotal).endsWith("90.0"));

        ((EditText) summary.findViewById(R.id.summaryPromoCodeEdt)).setText("ONAM2023");
        tap(summary.findViewById(R.id.summaryPromoApplyBtn));
        // The expired code is tried first, so the summary has to replace its message with the
        // success message for the valid one.
        waitFor(() -> text(summary, R.id.summaryPromoMessage).equals("Promo code expired"));
        ((EditText) summary.findViewById(R.id.summaryPromoCodeEdt)).setText("WELCOME20");
        tap(summary.findViewById(R.id.summaryPromoApplyBtn));
        waitFor(() -> text(summary, R.id.summaryPromoMessage).equals("Promo code applied"));
        tap(summary.findViewById(R.id.summaryDoorDeliveryRd));
        // The grand total of 100.0 is the 90.0 items total plus the 30.0 delivery charge asserted
        // below, less 20 for the promo.
        assertTrue(text(summary, R.id.summaryGrandTotal).endsWith("100.0"));

        tap(summary.findViewById(R.id.summaryContinueBtn));
        // Continue writes the delivery type and charge into the session before the payment screen
        // starts.
        assertEquals("DOOR DELIVERY", session.getDeliveryType());
        assertEquals(30.0, session.getDeliveryCharge(), 0.001);
        PaymentActivity payment = (PaymentActivity) Device.nextForResult(summary);
        waitFor(() -> ((RecyclerView) payment.findViewById(R.id.paymentOpNetBankingRecyclerView)).getAdapter() != null);
        tap(payment.findViewById(R.id.paymentOpCODHeader));
        tap(payment.findViewById(R.id.paymentCheckOutBtn));
        Activity finish = next();
        assertEquals(PaymentFinishActivity.class, finish.getClass());

        JsonObject order = lastOrder();
        assertEquals("OPEN", order.get("status").getAsString());
        assertEquals(100.0, order.get("grandTotal").getAsDouble(), 0.001);
        assertEquals(1, order.get("promoCodeId").getAsInt());
        assertEquals("Gate code 42", order.get("remarks").getAsString());
        // The 500 g line takes 0.5 off the server's stock for shop 1, item 1.
        assertEquals(tomatoes - 0.5, stock(1, 1), 0.001);
        // After a cash order the local cart is emptied asynchronously, so the test waits for it.
        waitFor(() -> value(cart.getAllItems()).isEmpty());
    }

    @Test
    public void anUnpaidOnlinePaymentDeletesTheOrderAndShowsTheFailure() throws Exception {
        add(1, "250 g", "250 Gram", 40);
        double tomatoes = stock(1, 1);
        PaymentActivity payment = payment(false);
        tap(payment.findViewById(R.id.paymentOpNetBankingHeader));
        tap(popularBank(payment));
        Activity finish = next();
        assertEquals(PaymentFinishActivity.class, finish.getClass());
        // A payment that is never paid reaches the finish screen without a Razorpay order id.
        assertEquals(null, finish.getIntent().getStringExtra(NavigationUtils.RAZOR_ORDER_ID));
        waitFor(() -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so failures are rethrown as
                // AssertionError. The order is deleted and the stock must come back to exactly its
                // value from before checkout.
                return lastOrder() == null && stock(1, 1) == tomatoes;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPaidOnlinePaymentIsVerifiedByTheServer() throws Exception {
        PaidGateway.pay(true);
        add(1, "250 g", "250 Gram", 40);
        PaymentActivity payment = payment(false);
        tap(payment.findViewById(R.id.paymentOpNetBankingHeader));
        tap(popularBank(payment));
        // Lets 1.5 s of main-thread time pass so that delayed work on the payment screen runs
        // before the next started activity is looked for.
        Device.pass(1500);
        Activity finish = next();
        waitFor(() -> text(finish, R.id.paymentFinishVerifyStatus).equals(app.getString(R.string.payment_verify_success)));
        assertEquals("OPEN", lastOrder().get("status").getAsString());
        assertEquals("NET_BANKING", lastOrder().get("paymentType").getAsString());
    }

    @Test
    public void anOrderLargerThanTheStockGoesBackToTheCart() throws Exception {
        add(4, "5 Piece", "1 Piece", 55);
        PaymentActivity payment = payment(false);
        tap(payment.findViewById(R.id.paymentOpCODHeader));
        tap(payment.findViewById(R.id.paymentCheckOutBtn));
        waitFor(payment::isFinishing);
        assertEquals("Some items are out of stock", ShadowToast.getTextOfLatestToast());
        // The payment screen finishes with a result that sends the user back to the cart, and no
        // order stays on the server.
        assertEquals(NavigationUtils.CART_ACTIVITY, shadowOf(payment).getResultIntent().getStringExtra(NavigationUtils.NAVIGATE_TO));
        assertEquals(null, lastOrder());
    }
}
