package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.ShoppingJobsTest.sheet;
import static com.alsavio.gtct.Steps.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
    }

    /** A logged-in user in the storefront of the town's first shop. */
    private Activity home() throws Exception {
        Activity dashboard = Steps.login(Steps.newUser("Jomon", "pw4"), "pw4");
        list(dashboard, R.id.dashboardShopsRecyclerView, 2).getChildAt(0).performClick();
        return next();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Device.pass(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesLeadToSubCategoriesAndTheirProducts() throws Exception {
        Activity home = home();
        home.findViewById(R.id.homeCategorySeeAllBtn).performClick();
        Activity categories = next();
        assertEquals(CategoryActivity.class, categories.getClass());
        row(list(categories, R.id.categoryRecyclerView, 2), 1).performClick();
        Activity subCategories = next();
        assertEquals(SubCategoryActivity.class, subCategories.getClass());
        RecyclerView subList = list(subCategories, R.id.categoryRecyclerView, 2);
        assertEquals("Milk", text(row(subList, 0), R.id.adapterSubCategoryName));
        row(subList, 0).performClick();
        Activity products = next();
        assertEquals("Milk", text(row(list(products, R.id.productRecyclerView, 1), 0), R.id.adapterItemName));
    }

    @Test
    public void brandsAndOffersListTheirProductsAndTheFilterNarrowsThem() throws Exception {
        Activity home = home();
        home.findViewById(R.id.homeOfferSeeAllBtn).performClick();
        Activity offers = next();
        assertEquals("Onion week", text(row(list(offers, R.id.productRecyclerView, 1), 0), R.id.adapterItemName));

        home.findViewById(R.id.homeBrandSeeAllBtn).performClick();
        Activity brands = next();
        assertEquals(BrandActivity.class, brands.getClass());
        row(list(brands, R.id.brandRecyclerView, 2), 1).performClick();
        Activity milma = next();
        assertEquals(ProductActivity.class, milma.getClass());
        list(milma, R.id.productRecyclerView, 2);

        milma.findViewById(R.id.productFilterBtn).performClick();
        View filter = sheet(milma);
        RecyclerView subCategories = list(filter, R.id.dialogFilterSubCategoryList, 2);
        int butter = text(row(subCategories, 0), R.id.adapterCommonFilterDialogName).equals("Butter") ? 0 : 1;
        row(subCategories, butter).performClick();
        filter.findViewById(R.id.dialogFilterApply).performClick();
        RecyclerView filtered = list(milma, R.id.productRecyclerView, 1);
        assertEquals("Butter", text(row(filtered, 0), R.id.adapterItemName));
        assertEquals("(1)", ((TextView) milma.findViewById(R.id.productFilterCount)).getText().toString());
    }

    @Test
    public void theShopSearchFindsAnItemAndOpensItInItsList() throws Exception {
        home();
        Activity categories = Device.start(CategoryActivity.class, new Intent());
        org.robolectric.Shadows.shadowOf(categories).clickMenuItem(R.id.actionSearch);
        View search = sheet(categories);
        ((EditText) search.findViewById(R.id.dialogSearchEdt)).setText("toma");
        RecyclerView found = list(search, R.id.dialogSearchRecyclerView, 1);
        assertEquals("Tomato", text(row(found, 0), R.id.adapterSearchItem2Name));
        row(found, 0).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra(NavigationUtils.PRODUCT_ID, 0));
        assertEquals(1, opened.getIntExtra(NavigationUtils.ID, 0));
    }

    @Test
    public void aProductIsAddedToTheCartWithItsQuantityAndRequest() throws Exception {
        Activity home = home();
        row(list(home, R.id.homeItemRecyclerView, 2), 0).findViewById(R.id.homeAdapterCategory1Cont).performClick();
        Activity products = next();
        row(list(products, R.id.productRecyclerView, 2), 0).performClick();
        Activity desc = next();
        assertEquals(ProductDescActivity.class, desc.getClass());
        View add = desc.findViewById(R.id.productDescAddToCartBtn);
        waitFor(() -> "250 g".equals(((TextView) desc.findViewById(R.id.productDescQtyTxt)).getText().toString()));
        ((EditText) desc.findViewById(R.id.productDescSpecialRequestEdit)).setText("Ripe ones");
        add.performClick();
        waitFor(() -> app.getString(R.string.added_to_caret).equals(ShadowToast.getTextOfLatestToast()));

        List<CartItemBean> cart = value(new CartViewModel(app).getAllItems());
        assertEquals(1, cart.size());
        assertEquals("Tomato", cart.get(0).getItemName());
        assertEquals("250 g", cart.get(0).getQuantity());
        assertEquals("Ripe ones", cart.get(0).getSpecialRequest());
        assertTrue(((TextView) add).getText().toString().equalsIgnoreCase(app.getString(R.string.go_to_cart)));

        session.changeToLogoutStatus();
        Activity guest = Device.start(ProductDescActivity.class, desc.getIntent());
        guest.findViewById(R.id.productDescAddToCartBtn).performClick();
        assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
