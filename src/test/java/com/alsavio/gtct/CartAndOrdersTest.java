/*
 * Robolectric tests of the checkout path against the fake server: the cart screen with server
 * prices and a card discount, special requests and clearing, adding a delivery address through the
 * map sheet and OTP, saved cards on the payment screen, and placing then cancelling an order.
 * setUp boots the app and signs in a shopper, which gives the phone number used to find the
 * server's records. It also builds a CartViewModel on the application so that tests can fill and
 * read the cart directly. Server state is read with Steps.state. The list, sheet and text helpers
 * are shared with ShoppingJobsTest.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.ShoppingJobsTest.sheet;
import static com.alsavio.gtct.Steps.tap;
import static com.alsavio.gtct.Steps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.ui.CartActivity;
import com.alsavio.gtct.views.ui.DeliveryAddressActivity;
import com.alsavio.gtct.views.ui.DeliveryAddressEditActivity;
import com.alsavio.gtct.views.ui.MyOrderDetailsActivity;
import com.alsavio.gtct.views.ui.MyOrdersActivity;
import com.alsavio.gtct.views.ui.OrderSummaryActivity;
import com.alsavio.gtct.views.ui.OtpVerificationActivity;
import com.alsavio.gtct.views.ui.PaymentActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cart checked against the server, delivery addresses with the map sheet, saved cards, and
 * my orders with cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class CartAndOrdersTest {
    private Application app;
    private SessionManager session;
    private CartViewModel cart;
    private String phone;

    /**
     * This runs before each test, so every test starts with a new shopper and a fresh view model.
     */
    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        // The returned number identifies this shopper's address record in the address test.
        phone = Steps.shopper("Latha", "pw6");
        cart = new CartViewModel(app);
    }

    /**
     * A cart line is built locally with a sales rate of 1 and a stock of 100. The quantity and
     * minimum quantity are free-form text, such as "500 g" with "250 Gram".
     */
    private void add(int itemId, String quantity, String minQty) {
        CartItemBean item = new CartItemBean();
        item.setItemId(itemId);
        item.setItemName("Item " + itemId);
        item.setQuantity(quantity);
        item.setMinReportingQty(minQty);
        item.setSalesRate(1);
        item.setStock(100);
        // The insert's result is read through Steps.value before returning, so the line is in the
        // cart before a screen opens.
        value(cart.insertItemToCart(item));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartTakesTheServersPricesAndALineOutOfSaleBlocksCheckout() {
        CardBean card = new CardBean();
        card.setCardId(1);
        card.setCardNumber("5000100020003000");
        card.setCardPercentage(5);
        // The stored card carries a 5 percent discount, which the cart shows and takes off the
        // total.
        session.setCardInfo(card);
        add(1, "500 g", "250 Gram");
        add(5, "1 Packet", "1 Packet");
        CartActivity cartScreen = Device.start(CartActivity.class, new Intent());
        // Two cart lines are expected, one for each item added.
        RecyclerView lines = list(cartScreen, R.id.cartRecyclerView, 2);
        assertEquals("5.0% discount on purchase", text(cartScreen, R.id.cartCardDiscountTxt));
        waitFor(() -> cartScreen.findViewById(R.id.cartCheckOutBtn).isEnabled());
        // The local sales rate is 1, yet the subtotal reads ₹20.0, so the prices shown come from
        // the server and not from the stored lines.
        assertEquals("₹20.0", text(cartScreen, R.id.tvSubtotal).replace(" ", ""));

        tap(cartScreen.findViewById(R.id.cartCheckOutBtn));
        // Checkout is refused while the cart holds item 5, a line the server marks out of sale.
        assertEquals("Please remove item which is out of sale or coming soon product", ShadowToast.getTextOfLatestToast());
        // The second row is item 5. Removing it leaves one line.
        tap(lines.getChildAt(1).findViewById(R.id.removeItem));
        list(cartScreen, R.id.cartRecyclerView, 1);
        waitFor(() -> cartScreen.findViewById(R.id.cartCheckOutBtn).isEnabled());
        tap(cartScreen.findViewById(R.id.cartCheckOutBtn));
        assertEquals(DeliveryAddressActivity.class, next().getClass());
        // 19.0 equals 20.0 less 5 percent (20 × 0.95 = 19), so the remaining line carries the
        // whole 20.0 subtotal.
        assertEquals(19.0, session.getTotalPayment(), 0.001);
    }

    @Test
    public void aLinesSpecialRequestIsSavedAndTheCartIsCleared() {
        add(1, "500 g", "250 Gram");
        CartActivity cartScreen = Device.start(CartActivity.class, new Intent());
        RecyclerView lines = list(cartScreen, R.id.cartRecyclerView, 1);
        tap(lines.getChildAt(0).findViewById(R.id.cartSpecialRequestAddBtn));
        // The special-request screen is taken as the activity the cart started for a result.
        Activity request = Device.nextForResult(cartScreen);
        ((EditText) request.findViewById(R.id.specialRequestEdit)).setText("Not too ripe");
        tap(request.findViewById(R.id.specialRequestSaveBtn));
        waitFor(request::isFinishing);
        // The request screen's result is handed back by hand, since Robolectric delivers none, and
        // the cart then saves the text to its line.
        shadowOf(cartScreen).receiveResult(request.getIntent(), Activity.RESULT_OK, shadowOf(request).getResultIntent());
        waitFor(() -> "Not too ripe".equals(value(cart.getAllItems()).get(0).getSpecialRequest()));

        tap(cartScreen.findViewById(R.id.clearCart));
        // Clearing asks for confirmation, and only the positive button empties the cart.
        tap(((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Cart cleared...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(value(cart.getAllItems()).isEmpty());
    }

    @Test
    public void aCartClearedBeforeItsLinesHaveComeIsEmptied() throws Exception {
        add(1, "500 g", "250 Gram");
        // Server answers are delayed by 500 ms, so the clear runs before the cart's lines come
        // back. The cart must stay empty when they arrive.
        Device.slowNetwork(500);
        CartActivity cartScreen = Device.start(CartActivity.class, new Intent());
        tap(cartScreen.findViewById(R.id.clearCart));
        tap(((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Cart cleared...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(value(cart.getAllItems()).isEmpty());
    }

    @Test
    public void anAddressIsAddedWithAPlaceAndAVerifiedPhoneThenPicked() throws Exception {
        Activity addresses = Device.start(DeliveryAddressActivity.class, new Intent());
        RecyclerView rows = list(addresses, R.id.deliveryAddressRecyclerView, 1);
        tap(rows.getChildAt(0).findViewById(R.id.deliveryAddressAddNewAddressBtn));
        Activity editor = Device.nextForResult(addresses);
        assertEquals(DeliveryAddressEditActivity.class, editor.getClass());
        ((EditText) editor.findViewById(R.id.addressEditBuilding)).setText("Rose Villa");

        tap(editor.findViewById(R.id.addressEditLocationBtn));
        View map = sheet(editor);
        AutoCompleteTextView search = map.findViewById(R.id.dialogMapSearchEdt);
        search.setText("Pal");
        // The search adapter may not be set yet. getCount then throws NullPointerException, which
        // counts as "no suggestions yet".
        waitFor(() -> {
            try {
                return search.getAdapter().getCount() > 0;
            } catch (NullPointerException noneYet) {
                return false;
            }
        });
        // as the widget does when a suggestion is tapped
        ((android.widget.Filterable) search.getAdapter()).getFilter().convertResultToString(search.getAdapter().getItem(0));
        // The click listener is given a null parent and view with position 0, which stands for the
        // first suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> map.findViewById(R.id.dialogMapUseBtn).isEnabled());
        tap(map.findViewById(R.id.dialogMapUseBtn));
        // The address's location text must begin with the chosen place's name once the map sheet
        // returns it.
        waitFor(() -> text(editor, R.id.addressEditLocation).startsWith("Pala"));

        tap(editor.findViewById(R.id.addressEditSaveBtn));
        // As in the mobile check, the OTP start is taken from the results record and also popped
        // from the plain started queue.
        Intent otpIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).getNextStartedActivity();
        OtpVerificationActivity otp = Device.start(OtpVerificationActivity.class, otpIntent);
        waitFor(() -> otp.findViewById(R.id.otpVerificationVerifyBtn).isEnabled());
        String code = null;
        // The last SMS of all gives the code, whoever it was sent to.
        for (JsonElement sms : Steps.state("sms")) {
            code = sms.getAsJsonObject().get("content").getAsString().substring(0, 6);
        }
        ((EditText) otp.findViewById(R.id.otpVerificationOTPEdit)).setText(code);
        tap(otp.findViewById(R.id.otpVerificationVerifyBtn));
        shadowOf(editor).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        waitFor(editor::isFinishing);

        JsonObject saved = null;
        // The last address record with this shopper's phone is the one just saved.
        for (JsonElement row : Steps.state("addresses")) {
            if (phone.equals(row.getAsJsonObject().get("phoneNo").getAsString())) {
                saved = row.getAsJsonObject();
            }
        }
        assertEquals("Rose Villa", saved.get("building").getAsString());
        // The saved latitude must match the chosen place within 0.0001 degrees.
        assertEquals(9.7133, saved.get("latitude").getAsDouble(), 0.0001);

        // An intent naming only the editor's class matches its start, because Robolectric compares
        // intents without their extras.
        shadowOf(addresses).receiveResult(new Intent(app, DeliveryAddressEditActivity.class), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The list now holds two rows, one more than before the save.
        list(addresses, R.id.deliveryAddressRecyclerView, 2);
        // The newly saved address becomes the session's delivery detail.
        assertEquals("Rose Villa", session.getDeliveryDetail().getBuilding());
        tap(addresses.findViewById(R.id.deliveryAddressContinueBtn));
        assertEquals(OrderSummaryActivity.class, Device.nextForResult(addresses).getClass());
    }

    @Test
    public void savedCardsAreListedAndDeleted() throws Exception {
        AtmCardBean card = new AtmCardBean();
        card.setCardName("LATHA");
        card.setCardNumber("4111111111111111");
        card.setExpiryMonth(12);
        card.setExpiryYear(2030);
        // insertAtm reports "SUCCESS" as its value, and the card is then read back from the view
        // model.
        assertEquals("SUCCESS", value(cart.insertAtm(card)));
        assertEquals("4111111111111111", value(cart.getAtmCards()).get(0).getCardNumber());

        PaymentActivity payment = Device.start(PaymentActivity.class, new Intent());
        RecyclerView cards = list(payment, R.id.paymentSavedCardList, 1);
        // The row shows the card number ending in its last four digits.
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.adapterAtmCardNumber)).getText().toString().endsWith("1111"));
        // the chosen card offers its delete button
        tap(cards.getChildAt(0));
        tap(cards.getChildAt(0).findViewById(R.id.adapterAtmCardDeleteBtn));
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        java.util.List<AtmCardBean> left = value(cart.getAtmCards());
        // Once the last card is deleted, the view model may report either null or an empty list.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void myOrdersListAnOrderAndItsCancelGivesTheStockBack() throws Exception {
        add(2, "2 kg", "1 kilogram");
        com.alsavio.gtct.beans.DeliveryAddressBean address = new com.alsavio.gtct.beans.DeliveryAddressBean();
        address.setFullName("Latha");
        address.setPhoneNo(phone);
        address.setContactCountryCode(91);
        address.setBuilding("Rose Villa");
        session.setDeliveryDetail(address);
        // Stock is read before the order so that it can be compared after both the order and the
        // cancel.
        double before = stockOfOnion();
        assertEquals("SUCCESS", value(cart.placeOrder("CASH")).getMessage());
        // An order of "2 kg" lowers the server stock of item 2 by exactly 2.
        assertEquals(before - 2, stockOfOnion(), 0.001);

        MyOrdersActivity orders = Device.start(MyOrdersActivity.class, new Intent());
        View row = list(orders, R.id.myOrderRecyclerView, 1).getChildAt(0);
        // a one-line order shows its line, with its cancel
        assertTrue(row.findViewById(R.id.myOrderCancel).isShown());
        String total = ShoppingJobsTest.text(row, R.id.myOrderNetAmount);
        // The row's amount is "₹" followed by Java's double text of the latest order's grandTotal,
        // so 19 would read "₹19.0".
        assertEquals("₹" + Steps.state("orders").get(Steps.state("orders").size() - 1).getAsJsonObject().get("grandTotal").getAsDouble(), total);
        tap(row);
        Activity details = next();
        assertEquals(MyOrderDetailsActivity.class, details.getClass());
        tap(details.findViewById(R.id.orderDetailCancel));
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Order canceled successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancelled", ShoppingJobsTest.text(details.getWindow().getDecorView(), R.id.orderDetailStatus));
        // Cancelling puts the 2 units back, so the stock returns to its value from before the
        // order.
        assertEquals(before, stockOfOnion(), 0.001);
        assertEquals("CANCELLED", Steps.state("orders").get(Steps.state("orders").size() - 1).getAsJsonObject().get("status").getAsString());
    }

    /**
     * This scans the server's shop items for shop 1 and item 2. It fails the test if that row is
     * missing, rather than returning a default.
     */
    private static double stockOfOnion() throws Exception {
        for (JsonElement row : Steps.state("shopItems")) {
            JsonObject stock = row.getAsJsonObject();
            if (stock.get("shopId").getAsInt() == 1 && stock.get("itemId").getAsInt() == 2) {
                return stock.get("stock").getAsDouble();
            }
        }
        throw new AssertionError("No stock");
    }
}
