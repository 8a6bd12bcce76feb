/*
 * Builds the storefront for the shop whose id and name SessionManager holds. loadShop fetches five
 * parts from the view models, copies each into a list owned here and shows it through its adapter,
 * hiding any section that comes back empty. The app bar badges read counts from CommonViewModel:
 * the cart count, and a chat count that loadMessageCount writes from a Firestore listener kept
 * only while the activity is started. Picking another shop in ShopBottomSheetFragment calls
 * changed, which re-reads the session and reloads the title, chat listener, storefront and cart
 * badge. The drawer sends account items to login until the user is signed in.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.beans.SearchBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.LogReport;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.HomeBrandAdapter;
import com.alsavio.gtct.views.adapter.HomeCategoryAdapter;
import com.alsavio.gtct.views.adapter.HomeItemAdapter;
import com.alsavio.gtct.views.adapter.HomeOfferAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * The storefront of the shop stored with SessionManager.setShop: its banners, offers, categories,
 * brands and sub-categories. The app bar opens the cart, the shop chat and the search; the drawer
 * holds the account items, the service form and the area (village) of the shop.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ConnectivityReceiver.NetworkChangeListener, ShopBottomSheetFragment.OnShopChangeListener {

    /**
     * Tag passed to the crash report setup.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * A process-wide static flag, true from onCreate until onDestroy of any HomeActivity instance,
     * so destroying one instance clears it for all.
     */
    public static boolean IS_APP_ACTIVE = false;

    private SessionManager session;
    private HomeViewModel homeViewModel;
    private ProductViewModel productViewModel;
    private CommonViewModel commonViewModel;

    private DrawerLayout drawerLayout;
    private SwipeRefreshLayout refreshLayout;
    private SliderLayout sliderLayout;
    private TextView shopNameTxt;
    private TextView messageCountText, cartCountTxt;
    /**
     * The cart-count LiveData currently observed. It is kept so its observers can be removed
     * before a fresh one is observed for another shop, and it stays null until the menu is built
     * for a logged-in user.
     */
    private LiveData<Integer> cartCount;

    /**
     * These lists are handed to the adapters once. show refills them in place, so the adapters
     * always see the same list objects.
     */
    private final List<SubCategoryWithBannerBean> itemList = new ArrayList<>();
    private final List<CategoryBean> categoryList = new ArrayList<>();
    private final List<BrandBean> brandList = new ArrayList<>();
    private final List<ProductBean> offerList = new ArrayList<>();
    private HomeItemAdapter itemAdapter;
    private HomeCategoryAdapter categoryAdapter;
    private HomeBrandAdapter brandAdapter;
    private HomeOfferAdapter offerAdapter;

    /**
     * Non-null exactly while a Firestore listener is attached. It also guards loadMessageCount
     * against attaching a second one.
     */
    private ListenerRegistration messageSeenListener;
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        IS_APP_ACTIVE = true;
        LogReport.InitializeCrashReport(this.getApplication(), TAG);

        initComponents();
        // First load; each swipe-to-refresh repeats the same full load.
        loadShop();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShop();
            }
        });
    }

    private void initComponents() {
        session = SessionManager.getInstance(getApplication());
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The small tag shrinks the shop name shown as the title.
        setTitle(Html.fromHtml("<small>" + session.getLocationName() + "</small>"));

        drawerLayout = findViewById(R.id.homeDrawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.homeNavView);
        navigationView.setNavigationItemSelectedListener(this);
        Menu navMenu = navigationView.getMenu();
        // Sign in and sign out are mutually exclusive. Their visibility is set once here, from the
        // login state at creation.
        navMenu.findItem(R.id.nav_sign_in).setVisible(!session.isLoggedIn());
        navMenu.findItem(R.id.nav_sign_out).setVisible(session.isLoggedIn());
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderTitle))
                .setText(session.isLoggedIn() ? session.getUserInfo().getName() : getString(R.string.app_name));

        refreshLayout = findViewById(R.id.homeRefresh);
        sliderLayout = findViewById(R.id.homeBannerSlider);
        shopNameTxt = findViewById(R.id.homeShopName);
        shopNameTxt.setText(session.getLocationName());

        offerAdapter = new HomeOfferAdapter(getApplication(), offerList);
        categoryAdapter = new HomeCategoryAdapter(getApplication(), categoryList);
        brandAdapter = new HomeBrandAdapter(getApplication(), brandList);
        itemAdapter = new HomeItemAdapter(itemList, getApplication());
        // Offers and brands scroll horizontally, categories form a 3-column grid, and sub-category
        // rows run vertically.
        setList(R.id.homeOfferRecyclerView, offerAdapter, new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        setList(R.id.homeCategoryRecyclerView, categoryAdapter, new GridLayoutManager(this, 3));
        setList(R.id.homeBrandRecyclerView, brandAdapter, new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        setList(R.id.homeItemRecyclerView, itemAdapter, new LinearLayoutManager(this));

        findViewById(R.id.homeOfferSeeAllBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "OFFER_TYPE" key with id 0 opens the product list titled "Offers".
                NavigationUtils.productActivity(getApplication(), "OFFER_TYPE", "Offers", 0);
            }
        });
        findViewById(R.id.homeCategorySeeAllBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.categoryActivity(getApplication());
            }
        });
        findViewById(R.id.homeBrandSeeAllBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtils.brandActivity(getApplication());
            }
        });
        findViewById(R.id.homeChangeShopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set on each new sheet so that a pick calls changed on this
                // activity.
                ShopBottomSheetFragment shopSheet = ShopBottomSheetFragment.getInstance();
                shopSheet.setOnShopChangeListener(HomeActivity.this);
                shopSheet.show(getSupportFragmentManager(), "Shop");
            }
        });
    }

    /**
     * Attaches a layout manager and adapter to one list. Nested scrolling is turned off for every
     * list.
     */
    private void setList(int id, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads every part of the shop's storefront from the server.
     */
    private void loadShop() {
        // Only the banner observer turns the spinner off, so it stops when banners arrive,
        // whatever state the other four parts are in.
        refreshLayout.setRefreshing(true);
        homeViewModel.getBanners().observe(this, new Observer<List<BannerBean>>() {
            @Override
            public void onChanged(List<BannerBean> banners) {
                refreshLayout.setRefreshing(false);
                // A null banner list counts as empty, which hides the slider.
                showBanner(banners == null ? new ArrayList<BannerBean>() : banners);
            }
        });
        productViewModel.getOfferByLocation().observe(this, new Observer<List<ProductBean>>() {
            @Override
            public void onChanged(List<ProductBean> offers) {
                // Each offer product is flagged before display. A null list skips the loop, and
                // show then empties the section.
                if (offers != null) {
                    for (ProductBean offer : offers) {
                        offer.setOffer(true);
                    }
                }
                show(offerList, offers, offerAdapter, R.id.homeOfferCont);
            }
        });
        homeViewModel.getAllCategories().observe(this, new Observer<List<CategoryBean>>() {
            @Override
            public void onChanged(List<CategoryBean> categories) {
                show(categoryList, categories, categoryAdapter, R.id.homeCategoryCont);
            }
        });
        homeViewModel.getAllBrands().observe(this, new Observer<List<BrandBean>>() {
            @Override
            public void onChanged(List<BrandBean> brands) {
                show(brandList, brands, brandAdapter, R.id.homeBrandCont);
            }
        });
        homeViewModel.getSubCategoryWithBanner().observe(this, new Observer<List<SubCategoryWithBannerBean>>() {
            @Override
            public void onChanged(List<SubCategoryWithBannerBean> items) {
                // The sub-category list has no separate container, so the RecyclerView itself is
                // hidden when empty.
                show(itemList, items, itemAdapter, R.id.homeItemRecyclerView);
            }
        });
    }

    /**
     * Clears the list, copies in the loaded items if any, and toggles the container. For example,
     * 0 categories or null sets homeCategoryCont to GONE, and the adapter is notified either way.
     */
    private <T> void show(List<T> list, List<T> loaded, RecyclerView.Adapter<?> adapter, int contId) {
        list.clear();
        if (loaded != null) {
            list.addAll(loaded);
        }
        findViewById(contId).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void showBanner(List<BannerBean> banners) {
        // Old slides are removed first so that a refresh does not stack duplicates.
        sliderLayout.removeAllSliders();
        sliderLayout.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        for (BannerBean banner : banners) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            // The bean holds only a path, which is appended to the fixed banner host.
            sliderView.image("https://shop-banners.example" + banner.getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit);
            sliderLayout.addSlider(sliderView);
        }
        if (!banners.isEmpty()) {
            // Cycling starts after 5000 ms and changes slide every 5000 ms, and only when there is
            // at least one slide.
            sliderLayout.startAutoCycle(5000, 5000, true);
        }
    }

    /**
     * Writes the unseen count of this shop's chat into Room, where the shop screens read their chat
     * badge.
     */
    private void loadMessageCount() {
        // Skips when a listener is already attached or no one is logged in. changed clears the
        // field first so that a shop switch can reattach.
        if (messageSeenListener != null || !session.isLoggedIn()) {
            return;
        }
        final UserInfoBean userInfo = session.getUserInfo();
        // Listens on Chat_Room/Shop/Last_Seen_Status for documents matching this user as clientId
        // and the current shop as adminId. It is scoped to the activity, and onStop also removes
        // it explicitly.
        messageSeenListener = FirebaseFirestore.getInstance().collection("Chat_Room").document("Shop").collection("Last_Seen_Status")
                .whereEqualTo("clientId", userInfo.getId())
                .whereEqualTo("adminId", session.getLocationId())
                .addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        // Sums the positive clientCount values, so counts 2, 0 and 3 give 5. A
                        // null snapshot or an error writes 0, which hides the badge.
                        int unseen = 0;
                        if (value != null && error == null) {
                            for (ChatSeenStatusBean item : value.toObjects(ChatSeenStatusBean.class)) {
                                if (item.getClientCount() > 0) {
                                    unseen += item.getClientCount();
                                }
                            }
                        }
                        commonViewModel.insertMessageCount(unseen);
                    }
                });
    }

    /**
     * Needs the badge views from onCreateOptionsMenu and a logged-in user; otherwise nothing is
     * observed.
     */
    private void showCartBadge() {
        if (!session.isLoggedIn() || cartCountTxt == null || messageCountText == null) {
            return;
        }
        showCartCount();
        // Reads back the count that loadMessageCount stores, so the chat badge follows the
        // Firestore listener.
        commonViewModel.getMessageCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                showBadge(messageCountText, count);
            }
        });
    }

    /** The cart badge follows the count of the current shop's cart. */
    private void showCartCount() {
        // Removing the old observers keeps the badge from also following the previous shop's
        // count.
        if (cartCount != null) {
            cartCount.removeObservers(this);
        }
        cartCount = commonViewModel.getCartCount();
        cartCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                showBadge(cartCountTxt, count);
            }
        });
    }

    private void showBadge(TextView badge, Integer count) {
        // Null, 0 or a negative count hides the badge; 3 shows "3".
        if (count != null && count > 0) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_item, menu);
        final MenuItem messageMenuItem = menu.findItem(R.id.actionChat);
        final MenuItem cartMenuItem = menu.findItem(R.id.actionCart);
        // Items with a custom action view do not reach onOptionsItemSelected on a tap by
        // themselves, so the click listeners below route each tap there.
        View messageView = messageMenuItem.getActionView();
        View cartView = cartMenuItem.getActionView();
        messageCountText = messageView.findViewById(R.id.messageCountBadge);
        cartCountTxt = cartView.findViewById(R.id.cartCountBadge);
        showCartBadge();
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(messageMenuItem);
            }
        });
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(cartMenuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Cart and chat both require login; a logged-out tap on either opens the login screen
        // instead.
        if (id == R.id.actionCart || id == R.id.actionChat) {
            if (!session.isLoggedIn()) {
                NavigationUtils.loginActivity(getApplication(), true);
            } else if (id == R.id.actionCart) {
                NavigationUtils.cartActivity(getApplication());
            } else {
                // Opens the shop chat for the current shop's id and name.
                NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT", session.getLocationId(), session.getLocationName());
            }
        } else if (id == R.id.actionSearch) {
            SearchBottomSheetFragment.getInstance().show(getSupportFragmentManager(), "SEARCH");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Sign in and sign out are checked first so they work in either state. Every later item
        // requires login.
        if (id == R.id.nav_sign_in) {
            NavigationUtils.loginActivity(getApplication(), true);
        } else if (id == R.id.nav_sign_out) {
            session.logout();
        } else if (!session.isLoggedIn()) {
            NavigationUtils.loginActivity(getApplication(), true);
        } else if (id == R.id.nav_my_order) {
            NavigationUtils.myOrderActivity(getApplication());
        } else if (id == R.id.nav_my_service) {
            NavigationUtils.myServiceActivity(getApplication());
        } else if (id == R.id.nav_service) {
            NavigationUtils.serviceActivity(getApplication());
        } else if (id == R.id.nav_village) {
            VillageBottomSheetFragment.getInstance().show(getSupportFragmentManager(), "Village");
        } else if (id == R.id.nav_my_account) {
            NavigationUtils.profileActivity(getApplication(), false);
        }
        // The drawer closes after any item, and returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Another shop was picked in the sheet: the storefront shows it.
     */
    @Override
    public void changed() {
        // The sheet has already updated the session, so the title and name are re-read from it.
        setTitle(Html.fromHtml("<small>" + session.getLocationName() + "</small>"));
        shopNameTxt.setText(session.getLocationName());
        // The old listener must be detached first, because loadMessageCount returns early while
        // the field is set and the count would stay on the old shop.
        if (messageSeenListener != null) {
            messageSeenListener.remove();
            messageSeenListener = null;
        }
        loadMessageCount();
        loadShop();
        // The cart badge is rebound only if it was already set up, that is, the menu exists and
        // the user is logged in.
        if (cartCount != null) {
            showCartCount();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reattaches the chat listener that onStop removed.
        loadMessageCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
        // Clearing the field lets onStart attach a new listener.
        if (messageSeenListener != null) {
            messageSeenListener.remove();
            messageSeenListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the search state is torn down and the activity is destroyed.
        IS_APP_ACTIVE = false;
        SearchBean.destroy(true);
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection opens the alert.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
