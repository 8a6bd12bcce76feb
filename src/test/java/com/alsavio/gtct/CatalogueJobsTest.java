/*
 * Walks a logged-in user through a shop's catalogue screens under Robolectric. home() registers
 * and logs in a user and opens the first shop on the dashboard. Each test then taps views and
 * takes the activity that started with Device.next. It reads lists, rows, bottom sheets and texts
 * through the static helpers of ShoppingJobsTest. The tests follow categories, offers and brands
 * to product lists, narrow a brand's products with the filter sheet, use the search sheet, and add
 * a product with a typed quantity and a special request. One order is placed straight through
 * CartViewModel once a delivery address is in the session.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.ShoppingJobsTest.row;
import static com.alsavio.gtct.ShoppingJobsTest.sheet;
import static com.alsavio.gtct.ShoppingJobsTest.text;
import static com.alsavio.gtct.Steps.tap;
import static com.alsavio.gtct.Steps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.ui.BrandActivity;
import com.alsavio.gtct.views.ui.CategoryActivity;
import com.alsavio.gtct.views.ui.LoginActivity;
import com.alsavio.gtct.views.ui.ProductActivity;
import com.alsavio.gtct.views.ui.ProductDescActivity;
import com.alsavio.gtct.views.ui.SubCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A shop's catalogue: categories, sub-categories, brands, offers, the product list and its filter,
 * the search, and a product added to the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {
    /**
     * One application and one session per test, both from Device.boot in setUp.
     */
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
    }

    /** A logged-in user in the storefront of the town's first shop. */
    private Activity home() throws Exception {
        // The password passed to login matches the one the user was created with. Tapping the
        // first row of the dashboard's shop list opens that shop's storefront.
        Activity dashboard = Steps.login(Steps.newUser("Jomon", "pw4"), "pw4");
        tap(list(dashboard, R.id.dashboardShopsRecyclerView, 2).getChildAt(0));
        return next();
    }

    @Test
    public void categoriesLeadToSubCategoriesAndTheirProducts() throws Exception {
        Activity home = home();
        // The category see-all button opens CategoryActivity. Its second category (index 1) leads
        // to a sub-category list whose first entry, "Milk", opens a product list headed by a
        // product of the same name.
        tap(home.findViewById(R.id.homeCategorySeeAllBtn));
        Activity categories = next();
        assertEquals(CategoryActivity.class, categories.getClass());
        tap(row(list(categories, R.id.categoryRecyclerView, 2), 1));
        Activity subCategories = next();
        assertEquals(SubCategoryActivity.class, subCategories.getClass());
        RecyclerView subList = list(subCategories, R.id.categoryRecyclerView, 2);
        assertEquals("Milk", text(row(subList, 0), R.id.adapterSubCategoryName));
        tap(row(subList, 0));
        Activity products = next();
        assertEquals("Milk", text(row(list(products, R.id.productRecyclerView, 1), 0), R.id.adapterItemName));
    }

    @Test
    public void brandsAndOffersListTheirProductsAndTheFilterNarrowsThem() throws Exception {
        Activity home = home();
        // The offers see-all button opens a product list whose first entry is "Onion week".
        tap(home.findViewById(R.id.homeOfferSeeAllBtn));
        Activity offers = next();
        assertEquals("Onion week", text(row(list(offers, R.id.productRecyclerView, 1), 0), R.id.adapterItemName));

        // The home activity found earlier is tapped again after the offers screen opened, so the
        // brand list is reached from the same storefront.
        tap(home.findViewById(R.id.homeBrandSeeAllBtn));
        Activity brands = next();
        assertEquals(BrandActivity.class, brands.getClass());
        tap(row(list(brands, R.id.brandRecyclerView, 2), 1));
        Activity milma = next();
        assertEquals(ProductActivity.class, milma.getClass());
        list(milma, R.id.productRecyclerView, 2);

        // The filter button opens a bottom sheet with sub-category and brand lists and two price
        // spinners. The lowest price's first real entry is "₹50" and the highest's last is
        // "₹75000+".
        tap(milma.findViewById(R.id.productFilterBtn));
        View filter = sheet(milma);
        RecyclerView subCategories = list(filter, R.id.dialogFilterSubCategoryList, 2);
        Spinner lowest = filter.findViewById(R.id.dialogFilterPriceMinSpinner);
        assertEquals("₹50", lowest.getItemAtPosition(1));
        Spinner highest = filter.findViewById(R.id.dialogFilterPriceMaxSpinner);
        assertEquals("₹75000+", highest.getItemAtPosition(highest.getCount() - 1));
        // The order of the two sub-categories is not fixed, so the row whose name reads "Butter"
        // is picked by text.
        int butter = text(row(subCategories, 0), R.id.adapterCommonFilterDialogName).equals("Butter") ? 0 : 1;
        tap(row(subCategories, butter));
        RecyclerView brandTicks = list(filter, R.id.dialogFilterBrandList, 1);
        // Ticking the last brand and applying narrows the brand's products to one, "Butter". The
        // count label then reads "(2)", after one sub-category and one brand were picked.
        tap(row(brandTicks, brandTicks.getAdapter().getItemCount() - 1).findViewById(R.id.adapterCommonFilterDialogCheckBox));
        tap(filter.findViewById(R.id.dialogFilterApply));
        RecyclerView filtered = list(milma, R.id.productRecyclerView, 1);
        assertEquals("Butter", text(row(filtered, 0), R.id.adapterItemName));
        assertEquals("(2)", ((TextView) milma.findViewById(R.id.productFilterCount)).getText().toString());

        // Butter, sold by the piece, is bought and ordered
        tap(row(filtered, 0));
        Activity butterDesc = next();
        // The product screen fills its default quantity asynchronously, so the test waits for "1
        // Piece" before adding. The toast confirms the add.
        waitFor(() -> "1 Piece".equals(((TextView) butterDesc.findViewById(R.id.productDescQtyTxt)).getText().toString()));
        tap(butterDesc.findViewById(R.id.productDescAddToCartBtn));
        waitFor(() -> app.getString(R.string.added_to_caret).equals(ShadowToast.getTextOfLatestToast()));
        // placeOrder is called with a delivery address already in the session. The order result's
        // message is expected to be "SUCCESS".
        com.alsavio.gtct.beans.DeliveryAddressBean address = new com.alsavio.gtct.beans.DeliveryAddressBean();
        address.setFullName("Jomon");
        address.setBuilding("Rose Villa");
        address.setContactCountryCode(91);
        session.setDeliveryDetail(address);
        assertEquals("SUCCESS", value(new CartViewModel(app).placeOrder("CASH")).getMessage());
    }

    @Test
    public void theShopSearchFindsAnItemAndOpensItInItsList() throws Exception {
        // home() is used only to log in and pick the shop. The category screen is then started on
        // its own, and its search menu item opens the search sheet.
        home();
        Activity categories = Device.start(CategoryActivity.class, new Intent());
        org.robolectric.Shadows.shadowOf(categories).clickMenuItem(R.id.actionSearch);
        View cancelled = sheet(categories);
        ((EditText) cancelled.findViewById(R.id.dialogSearchEdt)).setText("ma");
        // Typing "ma" lists three matches. Cancelling must hide the sheet before the second search
        // opens a new one.
        list(cancelled, R.id.dialogSearchRecyclerView, 3);
        tap(cancelled.findViewById(R.id.dialogSearchCancelBtn));
        waitFor(() -> !cancelled.isShown());

        org.robolectric.Shadows.shadowOf(categories).clickMenuItem(R.id.actionSearch);
        View search = sheet(categories);
        ((EditText) search.findViewById(R.id.dialogSearchEdt)).setText("toma");
        // "toma" narrows the results to one row, "Tomato".
        RecyclerView found = list(search, R.id.dialogSearchRecyclerView, 1);
        assertEquals("Tomato", text(row(found, 0), R.id.adapterSearchItem2Name));
        tap(row(found, 0));
        // Tapping the result starts ProductActivity. The intent carries product id 1 and id 1, and
        // getNextStartedActivity reads it without launching the screen.
        Intent opened = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(NavigationUtils.PRODUCT_ID, 0));
        assertEquals(1, opened.getIntExtra(NavigationUtils.ID, 0));
    }

    @Test
    public void aProductIsAddedToTheCartWithItsQuantityAndRequest() throws Exception {
        Activity home = home();
        // The first home row is tapped on its category name, which opens that category's products.
        // Its first product opens ProductDescActivity.
        tap(row(list(home, R.id.homeItemRecyclerView, 2), 0).findViewById(R.id.homeAdapterCategory1Name));
        Activity products = next();
        tap(row(list(products, R.id.productRecyclerView, 2), 0));
        Activity desc = next();
        assertEquals(ProductDescActivity.class, desc.getClass());
        View add = desc.findViewById(R.id.productDescAddToCartBtn);
        TextView quantity = desc.findViewById(R.id.productDescQtyTxt);
        // The default quantity of the first product is "250 g", and it is filled in
        // asynchronously.
        waitFor(() -> "250 g".equals(quantity.getText().toString()));
        // a quantity typed with more than two decimals, on a device that writes a decimal comma
        java.util.Locale was = java.util.Locale.getDefault();
        // In the German locale, default number formatting writes a decimal comma. "1.2345" entered
        // in the large unit is still expected back as "1.23 kg": two decimals and a point. The
        // finally block puts the old default back so other tests keep their locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            tap(quantity);
            android.app.Dialog typed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            tap(typed.findViewById(R.id.dialogQtyLargeUnitTxt));
            ((EditText) typed.findViewById(R.id.dialogQtyEdt)).setText("1.2345");
            tap(typed.findViewById(R.id.dialogQtyOkBtn));
            assertEquals("1.23 kg", quantity.getText().toString());
        } finally {
            java.util.Locale.setDefault(was);
        }
        tap(quantity);
        // Reopening the quantity dialog, its second preset row reads "500 g". Picking it replaces
        // the typed quantity on the product screen.
        RecyclerView quantities = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogQtyRecyclerView);
        TextView half = quantities.getChildAt(1).findViewById(R.id.adapterQtyDialogName);
        assertEquals("500 g", half.getText().toString());
        tap(half);
        assertEquals("500 g", quantity.getText().toString());
        ((EditText) desc.findViewById(R.id.productDescSpecialRequestEdit)).setText("Ripe ones");
        tap(add);
        waitFor(() -> app.getString(R.string.added_to_caret).equals(ShadowToast.getTextOfLatestToast()));

        // Read back through the view model, the cart holds one line with the product name, the
        // picked quantity and the special request. The add button then reads "go to cart",
        // compared case-insensitively.
        List<CartItemBean> cart = value(new CartViewModel(app).getAllItems());
        assertEquals(1, cart.size());
        assertEquals("Tomato", cart.get(0).getItemName());
        assertEquals("500 g", cart.get(0).getQuantity());
        assertEquals("Ripe ones", cart.get(0).getSpecialRequest());
        assertTrue(((TextView) add).getText().toString().equalsIgnoreCase(app.getString(R.string.go_to_cart)));

        // After logout, a fresh copy of the same product screen is started. Tapping add there
        // starts LoginActivity instead of adding.
        session.changeToLogoutStatus();
        Activity guest = Device.start(ProductDescActivity.class, desc.getIntent());
        tap(guest.findViewById(R.id.productDescAddToCartBtn));
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
