/*
 * Drives the cart rules through CartViewModel and CommonViewModel on a Robolectric-booted app.
 * Before each test, setUp puts a user and a shop into the SessionManager singleton. Each
 * view-model call returns a LiveData, and Steps.value reads its result, so every assertion checks
 * the status string, count or rows that call produced. The tests cover duplicate and offer
 * inserts, quantity and unit changes, deleting and clearing per shop, the price and stock refresh,
 * and the unread chat count.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import static com.alsavio.gtct.Steps.value;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.ItemIdBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.viewmodels.CommonViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The cart rules that the Room DAO carries, through the app's own view models.
 */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
    private Application app;
    private CartViewModel cart;

    @Before
    public void setUp() throws Exception {
        // The session gets a user and a shop before the view model is made. The cart calls below
        // read the session's shop, as the shop switch in removeAndClearTouchOnlyThisUsersShop
        // shows.
        app = Device.boot();
        SessionManager session = SessionManager.getInstance(app);
        UserInfoBean user = new UserInfoBean();
        user.setId(7);
        user.setName("Hari");
        session.setUserInfo(user);
        LocationBean shop = new LocationBean();
        shop.setLocationId(1);
        shop.setLocationName("Pala Fresh Mart");
        session.setShop(shop);
        cart = new CartViewModel(app);
    }

    /**
     * Builds a line with sales rate 1, dummy rate 2 and stock 10.
     * theServersPriceAndStockUpdateTheLines can then tell refreshed values (40, 50, 20, 3, 0) from
     * these defaults.
     */
    private static CartItemBean line(int itemId, boolean isOffer, String quantity, String minQty) {
        CartItemBean item = new CartItemBean();
        item.setItemId(itemId);
        item.setOffer(isOffer);
        item.setItemName("Item " + itemId);
        item.setQuantity(quantity);
        item.setMinReportingQty(minQty);
        item.setSalesRate(1);
        item.setDummyRate(2);
        item.setStock(10);
        return item;
    }

    @Test
    public void anItemIsAddedOnceAndItsOfferLineApart() {
        // The same item id with the same offer flag is refused as "ALREADY EXIST", even though the
        // quantity differs ("500 g" against "250 g"). The same id with the offer flag set is a
        // separate line, so the cart counts 2 and the offer count for item 1 is 1.
        assertEquals("SUCCESS", value(cart.insertItemToCart(line(1, false, "250 g", "250 Gram"))));
        assertEquals("ALREADY EXIST", value(cart.insertItemToCart(line(1, false, "500 g", "250 Gram"))));
        assertEquals("SUCCESS", value(cart.insertItemToCart(line(1, true, "250 g", "250 Gram"))));
        assertEquals(Integer.valueOf(2), value(new CommonViewModel(app).getCartCount()));
        assertEquals(Integer.valueOf(1), value(cart.getItemCount(1, true)));
    }

    @Test
    public void quantityChangesAndAnotherUnitDropsTheLine() {
        value(cart.insertItemToCart(line(2, false, "1 kg", "1 kilogram")));
        // The third argument set to true shows up as isCustomQty on the stored line, checked two
        // lines below.
        assertEquals("SUCCESS", value(cart.updateQuantity(2, "3 kg", true, false)));
        assertEquals("3 kg", value(cart.getItemQty(2, false)).getQuantity());
        assertTrue(value(cart.getItemQty(2, false)).isCustomQty());
        // Item 99 was never inserted, so the update matches no line and reports "FAILED" rather
        // than adding one.
        assertEquals("FAILED", value(cart.updateQuantity(99, "3 kg", false, false)));

        // Checking with the line's own minimum unit ("1 kilogram") leaves the line in place, so
        // the count stays 1. A different unit ("500 Gram") removes it, so the count drops to 0.
        value(cart.checkUnitAlreadyExist(2, "1 kilogram", false));
        assertEquals(Integer.valueOf(1), value(cart.getItemCount(2, false)));
        value(cart.checkUnitAlreadyExist(2, "500 Gram", false));
        assertEquals(Integer.valueOf(0), value(cart.getItemCount(2, false)));
    }

    @Test
    public void removeAndClearTouchOnlyThisUsersShop() {
        value(cart.insertItemToCart(line(1, false, "250 g", "250 Gram")));
        value(cart.insertItemToCart(line(3, false, "500 ml", "500 millilitre")));
        // The first delete removes item 1's non-offer line. The second finds nothing and gives
        // "FAILED", leaving only item 3.
        assertEquals("SUCCESS", value(cart.deleteCartItem(1, false)));
        assertEquals("FAILED", value(cart.deleteCartItem(1, false)));
        assertEquals(1, value(cart.getAllItems()).size());

        // The current shop is kept so it can be restored. A line is added and the cart cleared
        // while shop 3 is selected. Switching back shows item 3 still in the first shop's cart, so
        // clearing touched only shop 3's lines.
        LocationBean here = SessionManager.getInstance(app).getShop();
        LocationBean other = new LocationBean();
        other.setLocationId(3);
        SessionManager.getInstance(app).setShop(other);
        value(cart.insertItemToCart(line(2, false, "1 kg", "1 kilogram")));
        assertEquals("SUCCESS", value(cart.clearCart()));
        assertEquals(0, value(cart.getAllItems()).size());
        SessionManager.getInstance(app).setShop(here);
        assertEquals(1, value(cart.getAllItems()).size());
    }

    @Test
    public void theServersPriceAndStockUpdateTheLines() {
        value(cart.insertItemToCart(line(1, false, "250 g", "250 Gram")));
        value(cart.insertItemToCart(line(4, false, "1 Piece", "1 Piece")));
        value(cart.insertItemToCart(line(5, false, "1 Packet", "1 Packet")));
        ItemIdBean tomato = new ItemIdBean();
        tomato.setItemId(1);
        ItemIdBean butter = new ItemIdBean();
        butter.setItemId(4);
        ItemIdBean notInShop = new ItemIdBean();
        notInShop.setItemId(5);
        // All three ids are sent, including item 5, which the catalogue does not sell. The call
        // reports "SUCCESS" as long as the refresh ran.
        assertEquals("SUCCESS", value(cart.getPriceAndStock(java.util.Arrays.asList(tomato, butter, notInShop))));

        // The lines are read by index in insertion order: item 1 gets rate 40, dummy rate 50 and
        // stock 20, and item 4 gets stock 3. Item 5, with no answer for it, ends at stock 0
        // instead of keeping the 10 it was inserted with.
        List<CartItemBean> lines = value(cart.getAllItems());
        assertEquals(3, lines.size());
        assertEquals(40.0, lines.get(0).getSalesRate(), 0.001);
        assertEquals(50.0, lines.get(0).getDummyRate(), 0.001);
        assertEquals(20.0, lines.get(0).getStock(), 0.001);
        assertEquals(3.0, lines.get(1).getStock(), 0.001);
        assertEquals(0.0, lines.get(2).getStock(), 0.001);
    }

    @Test
    public void theUnreadChatCountIsKeptAndCleared() {
        CommonViewModel common = new CommonViewModel(app);
        // The LiveData is taken before writing, and insertMessageCount completes asynchronously,
        // so waitFor polls until 4 appears. Storing 0 leaves the observed value null, not 0.
        LiveData<Integer> count = common.getMessageCount();
        common.insertMessageCount(4);
        waitFor(() -> Integer.valueOf(4).equals(value(count)));
        common.insertMessageCount(0);
        waitFor(() -> value(count) == null);
        assertNull(value(count));
    }
}
