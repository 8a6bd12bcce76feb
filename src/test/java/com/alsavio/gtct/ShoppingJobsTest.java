/*
 * Drives the app's shopping screens under Robolectric the way a user would, with taps on laid-out
 * views, against the server the Device and Steps helpers reach. setUp registers a new user for
 * each test, and each test then logs in through the login screen. The static helpers locate lists,
 * open sheets and rows, and each one waits until the expected content is actually on screen.
 * Outcomes are checked on the screens, in SessionManager, and for the town and shop switches also
 * in the server's users table, which user() reads.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.HomeActivity;
import com.alsavio.gtct.views.ui.ShopActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shopping jobs from the dashboard on: the town's shops, a shop's home, changing town, shop
 * and area.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
    /**
     * Application booted for this test; CartViewModel and Robolectric's started-activity queue are
     * both reached through it.
     */
    private Application app;
    private SessionManager session;
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        // Shared session store; the tests read the chosen town, shop and area from it after each
        // tap.
        session = SessionManager.getInstance(app);
        // Registers a fresh user on the server so no test depends on another test's account; "pw3"
        // has to match the password every login() call passes.
        phone = Steps.newUser("Indu", "pw3");
    }

    /**
     * Same as the View overload, searching from the activity's whole window.
     */
    static RecyclerView list(Activity screen, int id, int size) {
        return list(screen.getWindow().getDecorView(), id, size);
    }

    static RecyclerView list(View root, int id, int size) {
        RecyclerView list = root.findViewById(id);
        // Waits for the exact item count and at least one laid-out child, so callers can use
        // getChildAt(0) without getting null; for example, the dashboard expects 2 shops, but only
        // 1 after switching to Ettumanoor.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == size && list.getChildCount() > 0);
        return list;
    }

    static View sheet(Activity screen) {
        // Gives the tap that opens the sheet time to attach its dialog before the fragments are
        // scanned.
        Device.pass(100);
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Returns the first DialogFragment that has a live dialog, and fails the test if none
            // is showing.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("No sheet is open");
    }

    /** The row at that place in the list, scrolled to. */
    static View row(RecyclerView list, int position) {
        // findViewByPosition gives null for a position that isn't laid out, so the list is
        // scrolled and the looper run first.
        list.scrollToPosition(position);
        Device.pass(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View row, int id) {
        // Throws if the id is missing from the row or isn't a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs in, and opens the first shop of the dashboard. */
    private Activity home() {
        Activity dashboard = Steps.login(phone, "pw3");
        // Waiting for both shops means the tap lands on the first shop in the loaded list, not on
        // a placeholder.
        RecyclerView shops = list(dashboard, R.id.dashboardShopsRecyclerView, 2);
        tap(shops.getChildAt(0));
        return next();
    }

    @Test
    public void theDashboardShowsTheTownsCategoriesShopsAndBanners() {
        Activity dashboard = Steps.login(phone, "pw3");
        RecyclerView categories = list(dashboard, R.id.dashboardCategoryRecyclerView, 2);
        assertEquals("Grocery", text(categories.getChildAt(0), R.id.adapterDashboardCategoryName));
        RecyclerView shops = list(dashboard, R.id.dashboardShopsRecyclerView, 2);
        assertEquals("Pala Fresh Mart", text(shops.getChildAt(0), R.id.adapterShopName));
        // The second shop is off the first layout pass, so it is scrolled in before its closed
        // marker is checked.
        shops.scrollToPosition(1);
        Device.pass(100);
        assertEquals(View.VISIBLE, shops.getLayoutManager().findViewByPosition(1).findViewById(R.id.adapterShopClosedCont).getVisibility());

        // The second category leads to a ShopActivity that lists only that category's single shop.
        tap(row(categories, 1));
        Activity pharmacies = next();
        assertEquals(ShopActivity.class, pharmacies.getClass());
        assertEquals("Pala Medicals", text(list(pharmacies, R.id.shopRecyclerView, 1).getChildAt(0), R.id.adapterShopName));
    }

    @Test
    public void aShopsHomeShowsItsOffersCategoriesBrandsAndItems() {
        Activity home = home();
        assertEquals(HomeActivity.class, home.getClass());
        // Tapping the first shop stores its location id, 1, in the session.
        assertEquals(1, session.getLocationId());
        assertEquals(1, list(home, R.id.homeOfferRecyclerView, 1).getAdapter().getItemCount());
        assertEquals("Vegetables", text(list(home, R.id.homeCategoryRecyclerView, 2).getChildAt(0), R.id.adapterHomeCategoryName));
        // Waited on only, to show the brand list loads with two entries.
        list(home, R.id.homeBrandRecyclerView, 2);
        assertEquals("Vegetables", text(list(home, R.id.homeItemRecyclerView, 2).getChildAt(0), R.id.homeAdapterCategoryName));
    }

    @Test
    public void theTownSwitchIsStoredOnTheServerAndReloadsTheShops() throws Exception {
        Activity dashboard = Steps.login(phone, "pw3");
        list(dashboard, R.id.dashboardShopsRecyclerView, 2);
        tap(dashboard.findViewById(R.id.dashboardTownSearch));
        View sheet = sheet(dashboard);
        ((EditText) sheet.findViewById(R.id.dialogTownSearchEdt)).setText("Ettu");
        RecyclerView towns = list(sheet, R.id.dialogTownSearchRecyclerView, 1);
        tap(towns.getChildAt(0));

        // The dashboard reloads with the new town's single shop.
        assertEquals("Ettumanoor Stores", text(list(dashboard, R.id.dashboardShopsRecyclerView, 1).getChildAt(0), R.id.adapterShopName));
        assertEquals(2, session.getTown().getTalukId());
        // Polled because the server's copy of the taluk is updated after the screen changes.
        waitFor(() -> user().get("talukId").getAsInt() == 2);
    }

    private JsonObject user() {
        try {
            // Finds this test's user by matching contactNo against the number registered in setUp.
            for (JsonElement user : Steps.state("users")) {
                if (phone.equals(user.getAsJsonObject().get("contactNo").getAsString())) {
                    return user.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            // Request or parse failures become test failures rather than checked exceptions.
            throw new AssertionError(e);
        }
        throw new AssertionError("No user " + phone);
    }

    @Test
    public void anotherShopAndAnAreaArePickedFromTheShopsHome() {
        Activity home = home();
        // Puts item 2 ("1 kg") into the cart directly through the view model, and Steps.value
        // waits for the insert's result.
        com.alsavio.gtct.beans.CartItemBean onion = new com.alsavio.gtct.beans.CartItemBean();
        onion.setItemId(2);
        onion.setQuantity("1 kg");
        Steps.value(new com.alsavio.gtct.viewmodels.CartViewModel(app).insertItemToCart(onion));
        TextView cartBadge = home.findViewById(R.id.cartCountBadge);
        // The cart badge has to show the single item before the shop is switched, so that its
        // later disappearance proves the cart was emptied.
        waitFor(() -> "1".equals(cartBadge.getText().toString()) && cartBadge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeOfferCont).getVisibility());
        tap(home.findViewById(R.id.homeChangeShopBtn));
        View shopSheet = sheet(home);
        Spinner shops = shopSheet.findViewById(R.id.dialogShopSpinner);
        // Waits until the spinner has loaded its three entries, then selects the one at index 2.
        waitFor(() -> shops.getCount() == 3);
        shops.setSelection(2);
        Device.pass(100);
        tap(shopSheet.findViewById(R.id.dialogShopSaveBtn));
        // The saved shop replaces location 1 with location 2 in the session.
        waitFor(() -> session.getLocationId() == 2);
        JsonObject user = user();
        // A shop change leaves the server's country, state and taluk at the values given at
        // registration.
        assertEquals(1, user.get("countryId").getAsInt());
        assertEquals(1, user.get("stateId").getAsInt());
        assertEquals(1, user.get("talukId").getAsInt());
        // every part of the home is the new shop's: no offers, an empty cart, its own areas
        waitFor(() -> home.findViewById(R.id.homeOfferCont).getVisibility() == View.GONE);
        waitFor(() -> cartBadge.getVisibility() == View.GONE);

        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.homeNavView)).getMenu()
                .performIdentifierAction(R.id.nav_village, 0);
        View villageSheet = sheet(home);
        android.widget.ListView villages = villageSheet.findViewById(R.id.dialogVillageList);
        waitFor(() -> villages.getCount() == 1);
        // Picking the single area stores its name and id, 3, in the session.
        villages.performItemClick(villages.getChildAt(0), 0, 0);
        assertEquals("Ramapuram", session.getVillageName());
        assertEquals(3, session.getVillageId());
    }

    @Test
    public void theDashboardSearchFindsShopsAndItemsOfTheTown() {
        Activity dashboard = Steps.login(phone, "pw3");
        list(dashboard, R.id.dashboardShopsRecyclerView, 2);
        tap(dashboard.findViewById(R.id.dashboardSearch));
        View search = sheet(dashboard);
        ((EditText) search.findViewById(R.id.dialogSearchEdt)).setText("medical");
        RecyclerView shops = list(search, R.id.dialogSearchRecyclerView, 1);
        assertEquals("Pala Medicals", text(shops.getChildAt(0), R.id.adapterSearchItem3Name));

        // Switches the sheet to item search; the wait below also checks that the row uses the item
        // layout, so a leftover shop row isn't taken.
        tap(search.findViewById(R.id.searchItemBtn));
        ((EditText) search.findViewById(R.id.dialogSearchEdt)).setText("onion");
        RecyclerView items = search.findViewById(R.id.dialogSearchRecyclerView);
        waitFor(() -> items.getChildCount() == 1 && items.getChildAt(0).findViewById(R.id.adapterSearchItem2Name) != null
                && text(items.getChildAt(0), R.id.adapterSearchItem2Name).equals("Onion"));
        tap(items.getChildAt(0));
        // Choosing an item found by search selects that item's shop, location 1.
        assertEquals(1, session.getLocationId());
        // the shop's home, with the item's list above it
        Intent product = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        Intent home = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        // Activities are read in the order they were started: first the product list for item 2,
        // then HomeActivity.
        assertEquals(2, product.getIntExtra(com.alsavio.gtct.utils.NavigationUtils.PRODUCT_ID, 0));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
