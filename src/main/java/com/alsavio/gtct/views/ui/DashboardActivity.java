package com.alsavio.gtct.views.ui;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ChatSeenStatusBean;
import com.alsavio.gtct.beans.DashboardCategoryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.SearchBean;
import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.beans.TownBannerBean;
import com.alsavio.gtct.beans.TownSearchBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.LogReport;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.ObjectFactory;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;
import com.alsavio.gtct.views.adapter.DashboardCategoryAdapter;
import com.alsavio.gtct.views.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: shows categories, shops and banners for the session's town, and keeps the chat and
 * cart badges, drawer menu and online status in step with the session. Values that outlive this
 * screen live in SessionManager.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "DashboardActivity";

    private CommonViewModel commonViewModel;
    private HomeViewModel homeViewModel;
    private SignInUpViewModel signInUpViewModel;
    private ProductViewModel productViewModel;

    private FirebaseFirestore firestoreDb;
    private SessionManager session;
    private UserInfoBean userInfo;

    private TextView messageCountText, cartCountTxt;
    private ListenerRegistration messageSeenListener;

    private DrawerLayout drawerLayout;
    private Menu drawerMenu;

    private SwipeRefreshLayout refreshLayout;

    private List<DashboardCategoryBean> dashboardCategoryList;
    private List<LocationBean> shopList;
    private List<TownBannerBean> bannerList;
    private DashboardCategoryAdapter dashboardCategoryAdapter;
    private ShopAdapter shopAdapter;
    private RecyclerView dashboardCategoryRecyclerView, shopRecyclerView;

    private TextView townSearchBtn;
    private SliderLayout sliderLayout;
    private CardView shopCont;

    public static boolean IS_APP_ACTIVE = false;
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    boolean isOnPauseCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        IS_APP_ACTIVE = true;
        LogReport.InitializeCrashReport(this.getApplication(), TAG);

        initComponents();
        loadData(true);

        findViewById(R.id.dashboardSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search sheet is created on each tap and shown with the tag "SEARCH".
                ShopItemSearchBottomSheetFragment searchBottomSheetDialog = ShopItemSearchBottomSheetFragment.getInstance();
                searchBottomSheetDialog.show(getSupportFragmentManager(), "SEARCH");
            }
        });

        townSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TownSearchBottomSheetFragment locationPickerFragment = TownSearchBottomSheetFragment.getInstance();
                // A town picked in the sheet goes through processSearchTown, which ignores a pick
                // of the current town.
                locationPickerFragment.setOnClickListener(new TownSearchBottomSheetFragment.OnClickListener() {
                    @Override
                    public void onClick(TownSearchBean searchBean) {
                        processSearchTown(searchBean);
                    }
                });
                locationPickerFragment.show(getSupportFragmentManager(), "SEARCH");
            }
        });

        // The spinner is turned off at once, and each loader turns it back on until its observer
        // delivers data.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadDashboardCategories();
                loadShops();
                loadBanner();
            }
        });

    }

    /**
     * On a town change (isFirstLoad false), the shop list is cleared and the adapter notified at
     * once. The previous town's shops are therefore not shown while the new ones load.
     */
    private void loadData(boolean isFirstLoad) {

        if (!isFirstLoad) {
            shopList.clear();
            if (shopAdapter != null) {
                shopAdapter.notifyDataSetChanged();
            }
        }

        loadDashboardCategories();
        // On the first load the cart badge view does not exist yet, so this call does nothing.
        // onCreateOptionsMenu calls showCartBadge again once cartCountTxt is set.
        showCartBadge();

        loadShops();
        loadBanner();

    }


    /**
     * ViewModels are created lazily and scoped to this activity. The session must be read before
     * the town button text is set. The drawer menu must be captured before processDrawerMenu and
     * the item hiding run.
     */
    private void initComponents() {

        if (homeViewModel == null) {
            homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }
        if (signInUpViewModel == null) {
            signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);
        }
        if (productViewModel == null) {
            productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        }
        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(DashboardActivity.this).get(CommonViewModel.class);
        }

        session = SessionManager.getInstance(getApplication());
        userInfo = session.getUserInfo();

        firestoreDb = FirebaseFirestore.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerMenu = navigationView.getMenu();
        //noinspection ConstantConditions
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.drawerHeaderTitle))
                .setText("Welcome to " + getResources().getString(R.string.app_name));

        refreshLayout = findViewById(R.id.dashboardRefresh);
        townSearchBtn = findViewById(R.id.dashboardTownSearch);
        sliderLayout = findViewById(R.id.dashboardBannerSlider);
        shopCont = findViewById(R.id.dashboardShopsCont);

        dashboardCategoryRecyclerView = findViewById(R.id.dashboardCategoryRecyclerView);
        shopRecyclerView = findViewById(R.id.dashboardShopsRecyclerView);
        dashboardCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        shopRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        townSearchBtn.setText((session.getTown().getTalukName()));

        dashboardCategoryList = new ArrayList<>();
        shopList = new ArrayList<>();
        bannerList = new ArrayList<>();

        // Service and village entries are always hidden on this screen, whatever the login state.
        drawerMenu.findItem(R.id.nav_service).setVisible(false);
        drawerMenu.findItem(R.id.nav_village).setVisible(false);

        processTitle();
        processDrawerMenu();
        checkUser();
    }

    private void processTitle() {
        if (session != null) {
            // Greets the logged-in user by name, otherwise with "customer". The text is wrapped in
            // small HTML tags to shrink it in the toolbar.
            if (session.isLoggedIn()) {
                setTitle(Html.fromHtml("<small>Hi, " + session.getUserInfo().getName() + "</small>"));
            } else {
                setTitle(Html.fromHtml("<small>Hi, " + "customer" + "</small>"));
            }
        }
    }

    private void processDrawerMenu() {
        // Exactly one of sign in and sign out is visible, depending on the login state.
        if (session != null && drawerMenu != null) {
            if (session.isLoggedIn()) {
                drawerMenu.findItem(R.id.nav_sign_in).setVisible(false);
                drawerMenu.findItem(R.id.nav_sign_out).setVisible(true);
            } else {
                drawerMenu.findItem(R.id.nav_sign_out).setVisible(false);
                drawerMenu.findItem(R.id.nav_sign_in).setVisible(true);
            }
        }
    }

    private void loadDashboardCategories() {
        refreshLayout.setRefreshing(true);
        homeViewModel.getDashboardCategories().observe(this, new Observer<List<DashboardCategoryBean>>() {
            @Override
            public void onChanged(List<DashboardCategoryBean> categoryBeanList) {
                // The list is cleared and refilled in place rather than replaced. The adapter
                // holds this same list instance. A null or empty result leaves it empty, which
                // hides the recycler view.
                dashboardCategoryList.clear();
                if (categoryBeanList != null && categoryBeanList.size() > 0) {
                    dashboardCategoryList.addAll(categoryBeanList);
                }
                showDashboardCategories();

                refreshLayout.setRefreshing(false);
            }
        });
    }


    private void loadShops() {

        refreshLayout.setRefreshing(true);

        commonViewModel.getLocationByTalukId(userInfo.getTalukId()).observe(this, new Observer<List<LocationBean>>() {
            @Override
            public void onChanged(List<LocationBean> locationBeans) {
                // Same in-place refill as the categories list. An empty result hides the whole
                // shops card.
                shopList.clear();
                if (locationBeans != null && locationBeans.size() > 0) {
                    shopList.addAll(locationBeans);
                }
                showShops();

                refreshLayout.setRefreshing(false);
            }
        });

    }

    private void loadBanner() {

        homeViewModel.getBannerByTown().observe(this, new Observer<List<TownBannerBean>>() {
            @Override
            public void onChanged(List<TownBannerBean> townBannerBeans) {
                bannerList.clear();
                if (townBannerBeans != null && townBannerBeans.size() > 0) {
                    bannerList.addAll(townBannerBeans);
                }
                showBanner();
            }
        });

    }

    /**
     * Reloads only when the chosen town id differs from the session's current taluk id. Picking
     * the same town again is a no-op.
     */
    private void processSearchTown(TownSearchBean townSearchBean) {
        if (townSearchBean.getTownId() != session.getTown().getTalukId()) {
            TalukBean talukBean = new TalukBean();
            talukBean.setTalukId(townSearchBean.getTownId());
            talukBean.setTalukName(townSearchBean.getTownName());
            // The session is updated before userInfo is reread and loadData runs. This way
            // loadShops queries with the session's current taluk id.
            session.setTown(talukBean);
            userInfo = session.getUserInfo();
            townSearchBtn.setText(townSearchBean.getTownName());
            changeStateAndDistrict(townSearchBean);
            loadData(false);
        }
    }

    /**
     * Stores the picked town's country, state, district and town as the default town. Currency and
     * currency separator are copied from the session's existing country, not from the search
     * result. The same ids are then sent through signInUpViewModel.
     */
    private void changeStateAndDistrict(TownSearchBean townSearchBean) {
        DefaultTownBean defaultTown = new DefaultTownBean();
        defaultTown.setCountryId(townSearchBean.getCountryId());
        defaultTown.setCountryName(townSearchBean.getCountryName());
        defaultTown.setCurrency(session.getCountry().getCurrency());
        defaultTown.setCurrencySeparator(session.getCountry().getCurrencySeparator());
        defaultTown.setStateId(townSearchBean.getStateId());
        defaultTown.setStateName(townSearchBean.getStateName());
        defaultTown.setDistrictId(townSearchBean.getDistrictId());
        defaultTown.setDistrictName(townSearchBean.getDistrictName());
        defaultTown.setTownId(townSearchBean.getTownId());
        defaultTown.setTownName(townSearchBean.getTownName());
        session.setDefaultTown(defaultTown);

        signInUpViewModel.updateCountryStateDistTalk(townSearchBean.getCountryId(), townSearchBean.getStateId(),
                townSearchBean.getDistrictId(), townSearchBean.getTownId());
    }

    private void showDashboardCategories() {
        if (dashboardCategoryList.size() > 0) {
            dashboardCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            dashboardCategoryRecyclerView.setVisibility(View.GONE);
        }
        // The adapter is created once, over the shared list. Later calls only notify it of
        // changes.
        if (dashboardCategoryAdapter == null) {
            dashboardCategoryAdapter = new DashboardCategoryAdapter(dashboardCategoryList, getApplication());
            dashboardCategoryRecyclerView.setAdapter(dashboardCategoryAdapter);
        }
        dashboardCategoryAdapter.notifyDataSetChanged();
    }

    private void showShops() {
        if (shopList.size() > 0) {
            shopCont.setVisibility(View.VISIBLE);
        } else {
            shopCont.setVisibility(View.GONE);
        }
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(shopList, this);
            shopRecyclerView.setAdapter(shopAdapter);
        }
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every slide from bannerList. Each image URL is the fixed host followed by the
     * banner's image path.
     */
    private void showBanner() {
        sliderLayout.startAutoCycle(5000, 5000, true);
        sliderLayout.removeAllSliders();
        for (final TownBannerBean banner : bannerList) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.image("https://shop-banners.example" + banner.getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView sliderView) {
                            Log.i(TAG, "        ==> image id : " + banner.getBannerId());
                            Log.i(TAG, "        ==> image name : " + banner.getShopName());
                            Log.i(TAG, "        ==> image name : " + banner.getBannerId());
                            Log.i(TAG, "        ==> image url : " + banner.getImageUrl());
                            // A shop id of 0 means the banner is not linked to a shop. Only a
                            // linked banner stores the shop in the session and opens the home
                            // screen.
                            if (banner.getShopId() != 0) {
                                LocationBean shopLocation = new LocationBean();
                                shopLocation.setLocationId(banner.getShopId());
                                shopLocation.setLocationName(banner.getShopName());
                                shopLocation.setDeliveryType(banner.getDeliveryType());
                                session.setShop(shopLocation);
                                NavigationUtils.homeFromDashboardActivity(getApplication());
                            }

                        }
                    });

            sliderView.bundle(new Bundle());
            sliderView.getBundle().putInt("ID", banner.getBannerId());
            sliderLayout.addSlider(sliderView);
        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.startAutoCycle();
        // With exactly one banner, auto-cycling is stopped so the single slide stays still.
        if (bannerList.size() == 1) {
            sliderLayout.stopAutoCycle();
        }
    }


    /**
     * Observes the cart count only for a logged-in user with the badge view present. A null or
     * zero count hides the badge.
     */
    private void showCartBadge() {
        if (SessionManager.getInstance(getApplication()).isLoggedIn()) {
            if (commonViewModel != null && cartCountTxt != null) {
                commonViewModel.getCartCount().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer count) {
                        if (count != null && count > 0) {
                            cartCountTxt.setText(String.valueOf(count));
                            cartCountTxt.setVisibility(View.VISIBLE);
                        } else {
                            cartCountTxt.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    private void showExitAlert() {
        new AlertDialog.Builder(this).setTitle("Exit").setCancelable(false).setMessage("Do you want to exit app?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Calls the superclass directly. Going through this class's onBackPressed
                        // would show the dialog again instead of leaving.
                        DashboardActivity.super.onBackPressed();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Chat data in Firestore needs a Firebase user. Without one, the app signs in with the account
     * from ObjectFactory.getAuth, using its name as the email, and loads messages only once
     * sign-in succeeds.
     */
    private void checkUser() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        Log.e(TAG, "        ==> checkUser : " + mAuth.getCurrentUser());
        if (mAuth.getCurrentUser() == null) {
            /* CHECK AUTH */
            UserInfoBean authUser = ObjectFactory.getAuth(getApplication());
            mAuth.signInWithEmailAndPassword(authUser.getName(), authUser.getPassword())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.e(TAG, "    ==> signInWithEmail:success");
                                loadMessage();
                            } else {
                                // Sign-in failure does not block the dashboard. Only chat is
                                // affected, and the user is told so.
                                Toast.makeText(getApplicationContext(),
                                        "Oops Something went wrong! Chat may not work properly", Toast.LENGTH_SHORT)
                                        .show();
                                Log.e(TAG, "==> signInWithEmail:failure", task.getException());
                            }
                        }
                    });
        } else {
            loadMessage();
        }
    }

    /**
     * Writes isOnline and a timestamp to the CLIENT_STATUS document named "ID_" plus the user id,
     * for example "ID_42" for user 42. update() fails when the document does not exist yet, and
     * the failure path then checks for it and creates it.
     */
    private void updateUserStatus(boolean isOnline) {
        if (firestoreDb == null) {
            firestoreDb = FirebaseFirestore.getInstance();
        }
        // userInfo can still be null here, because onDestroy may run this after other fields are
        // gone. It is reloaded from the session before its id is read.
        if (userInfo == null) {
            SessionManager session = SessionManager.getInstance(getApplication());
            userInfo = session.getUserInfo();
        }
        final int userID = userInfo.getId();
        Map<String, Object> updateStatus = new HashMap<>();
        long timestamp = ConvertUtils.dateToTimestamp(new Date());
        updateStatus.put("isOnline", isOnline);
        updateStatus.put("timestamp", timestamp);
        // A final alias is kept so the same map can be reused by the fallback insert inside the
        // callback.
        final Map<String, Object> finalUpdateStatus = updateStatus;
        firestoreDb.collection("Chat_Room").document("USER_STATUS").collection("CLIENT_STATUS")
                .document("ID_" + userID).update(updateStatus).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> user status saved");
                } else {
                    Log.i(TAG, "    ==> failed to save user status");
                    checkUserStatusDocExist(finalUpdateStatus, userID);
                }
            }
        });
    }

    /**
     * A failed update is followed by set() only when the read succeeds and the document is really
     * absent. Any other error is just logged, so an existing document is never overwritten here.
     */
    private void checkUserStatusDocExist(final Map<String, Object> updateStatus, final int userID) {
        firestoreDb.collection("Chat_Room").document("USER_STATUS").collection("CLIENT_STATUS")
                .document("ID_" + userID).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    Log.i(TAG, "==> success check id");
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d(TAG, "User status Document exists!");
                    } else {
                        Log.d(TAG, "User status Document does not exist!");
                        insertFirstUserStatus(updateStatus, userID);
                    }
                } else {
                    Log.i(TAG, "==> not failed check id");
                }
            }
        });
    }

    private void insertFirstUserStatus(Map<String, Object> updateStatus, int userID) {
        firestoreDb.collection("Chat_Room").document("USER_STATUS").collection("CLIENT_STATUS")
                .document("ID_" + userID).set(updateStatus).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "    ==> first user status saved");
                } else {
                    Log.i(TAG, "    ==> first failed to save user status");
                }
            }
        });
    }

    /**
     * Attaches the unread-message listener at most once. It needs a logged-in session and the chat
     * badge view, so it does nothing until onCreateOptionsMenu has set messageCountText, which then
     * runs it. The listener is scoped to this activity, so Firestore removes it when the activity
     * stops.
     */
    private void loadMessage() {
        if (messageSeenListener == null && null != session && session.isLoggedIn() && messageCountText != null) {
            isOnPauseCalled = false;
            messageSeenListener = firestoreDb.collection("Chat_Room").document("Shop").collection("Last_Seen_Status")
                    .whereEqualTo("clientId", userInfo.getId())
                    .addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                            // The badge is reset to zero on every event before anything is summed.
                            // A null, empty or failed snapshot therefore leaves the badge hidden
                            // rather than showing an old count.
                            int totalSeen = 0;
                            updateMessageCount(totalSeen);
                            if (null == value || value.isEmpty() || null != error) {

                                if (error != null) {
                                    error.printStackTrace();
                                }

                                Log.e(TAG, "last seen listen failed. " + value + " , error => " +
                                        (null != error ? error.getMessage() : "") + ", userId " + userInfo.getId());
                                return;
                            }

                            if (value.size() > 0) {
                                try {
                                    List<ChatSeenStatusBean> seenStatusList = value
                                            .toObjects(ChatSeenStatusBean.class);
                                    Log.i(TAG, " seen list : " + seenStatusList.size());

                                    for (ChatSeenStatusBean item : seenStatusList) {
                                        Log.i(TAG, "    ==> seen : " + item.toString());
                                        // Only positive counts are summed. For example, client
                                        // counts 3, 0, -1 and 2 give a badge of 5.
                                        if (item.getClientCount() > 0) {
                                            totalSeen = totalSeen + item.getClientCount();
                                        }
                                    }
                                    updateMessageCount(totalSeen);
                                } catch (Exception e) {
                                    Log.e(TAG, "    ==> last seen exc : " + e.getMessage());
                                }

                            }

                        }
                    });

        }
    }

    /**
     * Zero or a negative total hides the chat badge. Any positive total is shown as a number.
     */
    private void updateMessageCount(int totalSeen) {
        Log.i(TAG, "    ==> message count : " + totalSeen);
        if (totalSeen > 0) {
            messageCountText.setText(String.valueOf(totalSeen));
            messageCountText.setVisibility(View.VISIBLE);
        } else {
            messageCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only a back press with the drawer closed asks to exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitAlert();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_item, menu);
        // These action items use custom action views. Taps on those views do not reach
        // onOptionsItemSelected by themselves, so the click listeners below forward them.
        final MenuItem messageMenuItem = menu.findItem(R.id.actionChat);
        View chatMenu = messageMenuItem.getActionView();
        final MenuItem cartMenuItem = menu.findItem(R.id.actionCart);
        // Cart and search are hidden in the app bar of this screen. Cart still needs its badge
        // view, so showCartBadge is rerun here once cartCountTxt exists.
        cartMenuItem.setVisible(false);
        menu.findItem(R.id.actionSearch).setVisible(false);
        View cartMenu = cartMenuItem.getActionView();
        messageCountText = chatMenu.findViewById(R.id.messageCountBadge);
        cartCountTxt = cartMenu.findViewById(R.id.cartCountBadge);
        showCartBadge();
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            loadMessage();
        }
        cartMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartMenuItem);
            }
        });
        chatMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(messageMenuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.actionSearch:
                ShopItemSearchBottomSheetFragment searchBottomSheetDialog = ShopItemSearchBottomSheetFragment
                        .getInstance();
                searchBottomSheetDialog.show(getSupportFragmentManager(), "SEARCH");
                break;
            case R.id.actionCart:
                // Cart, chat and most drawer entries send a signed-out user to login instead of
                // the target screen.
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.cartActivity(getApplication());
                }
                break;
            case R.id.actionChat:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.chatListActivity(getApplication());
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_my_order:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.myOrderActivity(getApplication());
                }
                break;
            case R.id.nav_my_service:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.myServiceActivity(getApplication());
                }
                break;
            case R.id.nav_service:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.serviceActivity(getApplication());
                }
                break;
            case R.id.nav_village:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    VillageBottomSheetFragment villageBottomSheetDialog = VillageBottomSheetFragment.getInstance();
                    villageBottomSheetDialog.show(getSupportFragmentManager(), "Village");
                }
                break;
            case R.id.nav_my_account:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.profileActivity(getApplication(), false);
                }
                break;
            case R.id.nav_sign_in:
                NavigationUtils.loginActivity(getApplication(), true);
                break;
            case R.id.nav_sign_out:
                // The session is cleared, and the title and drawer items follow the new state.
                session.logout();
                processTitle();
                processDrawerMenu();
                break;
        }

        //close navigation drawer
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is rebuilt on every resume so it reflects a login or logout done on another
        // screen.
        processTitle();
        // Reattaches chat after a pause. It goes through checkUser so that a lost Firebase sign-in
        // is restored before listening again.
        if (isOnPauseCalled && messageSeenListener == null) {
            checkUser();
        }
    }

    @Override
    protected void onPause() {
        // The listener is removed and its reference dropped here. The null value is what lets
        // onResume and loadMessage attach a new listener the next time the screen comes back.
        if (messageSeenListener != null) {
            messageSeenListener.remove();
            messageSeenListener = null;
        }
        super.onPause();
        isOnPauseCalled = true;
    }

    /**
     * The connectivity receiver is registered here and unregistered in onStop, so it is only
     * active while the screen is visible. The drawer items and online status are refreshed on each
     * start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
        processDrawerMenu();
        updateUserStatus(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Marks the user offline before teardown. IS_APP_ACTIVE stays true from onCreate until
        // this point.
        updateUserStatus(false);
        LogReport.finish();
        IS_APP_ACTIVE = false;
        SearchBean.destroy(false);
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Only loss of connectivity is acted on, by opening the network alert screen. Regaining it
        // does nothing here.
        if (!connected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
