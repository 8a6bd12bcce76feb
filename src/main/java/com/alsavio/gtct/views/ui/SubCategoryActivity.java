/*
 * Shows the sub-categories of one category in a three-column grid with pull-to-refresh; the
 * category's id and name arrive as CATEGORY_ID and CATEGORY_NAME intent extras. loadAllCategories
 * fetches the list from ProductViewModel, sorts it by priority and refills a single list that the
 * adapter reads. showSubCategories then switches between the grid and the coming-soon view. The
 * toolbar menu carries chat and cart badges fed by CommonViewModel, and its chat and cart items
 * send a logged-out user to the login screen. A connectivity receiver, registered between onStart
 * and onStop, opens the network alert screen when the connection drops.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.viewmodels.ProductViewModel;
import com.alsavio.gtct.views.adapter.SubCategoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubCategoryActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = SubCategoryActivity.class.getSimpleName();
    /**
     * Stay 0 and null when the activity is started without extras.
     */
    private int categoryId;
    private String categoryName;
    private SessionManager session;
    /**
     * Created on first display and kept; later loads only notify it.
     */
    private RecyclerView.Adapter subCategoryAdapter;
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<SubCategoryBean> subCategoryList;
    /**
     * Assigned only in onCreateOptionsMenu, so they are null until the menu has been built.
     */
    private TextView messageCountText, cartCountTxt;
    private HomeViewModel homeViewModel;
    private CommonViewModel commonViewModel;
    private ProductViewModel productViewModel;

    private RecyclerView subCategoryRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout comingSoonCont;
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getExtras().getInt("CATEGORY_ID");
            categoryName = getIntent().getExtras().getString("CATEGORY_NAME");
        }

        // initComponents must run first because loadAllCategories uses the refreshLayout and
        // productViewModel it sets up.
        initComponents();
        loadAllCategories();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAllCategories();
            }
        });
    }

    private void initComponents() {
        // ViewModelProvider on this activity returns the same instance for the activity's scope,
        // including after recreation. The null checks skip repeated lookups.
        if (homeViewModel == null) {
            homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }

        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        if (productViewModel == null) {
            productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        }

        session = SessionManager.getInstance(getApplication());

        setSupportActionBar(findViewById(R.id.toolbar));
        // The small tag makes Html.fromHtml render the category name in a reduced font in the
        // toolbar title.
        setTitle(Html.fromHtml("<small>" + categoryName + "</small>"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.categoryRefresh);
        subCategoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        comingSoonCont = findViewById(R.id.comingSoonCont);

        subCategoryRecyclerView.setHasFixedSize(true);
        subCategoryRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        subCategoryList = new ArrayList<>();
        // At this point the badge views are still null, so the guard in showCartBadge skips. The
        // badges are wired when onCreateOptionsMenu calls it again.
        showCartBadge();
    }

    private void loadAllCategories() {
        // The spinner is shown for both the first load and swipe refreshes, and the observer turns
        // it off.
        refreshLayout.setRefreshing(true);
        productViewModel.getSubCategoryByCategory(categoryId).observe(this, new Observer<List<SubCategoryBean>>() {
            @Override
            public void onChanged(List<SubCategoryBean> subCategories) {
                // A null or empty reply leaves the list empty, which shows the coming-soon view
                // instead of the grid.
                subCategoryList.clear();
                if (subCategories != null && subCategories.size() > 0) {
                    // The received list is sorted with SubCategoryBean.SortByPriority before it is
                    // copied, so the grid order follows priority.
                    Collections.sort(subCategories, new SubCategoryBean.SortByPriority());
                    subCategoryList.addAll(subCategories);
                }

                refreshLayout.setRefreshing(false);
                showSubCategories();
            }
        });
    }

    private void showSubCategories() {
        if (subCategoryList.size() > 0) {
            comingSoonCont.setVisibility(View.GONE);
            subCategoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            subCategoryRecyclerView.setVisibility(View.GONE);
            comingSoonCont.setVisibility(View.VISIBLE);
        }

        // setHasStableIds must be called before the adapter is attached, because RecyclerView
        // rejects the change once the adapter has observers. That is why it comes before
        // setAdapter.
        if (subCategoryAdapter == null) {
            subCategoryAdapter = new SubCategoryAdapter(subCategoryList, getApplication());
            subCategoryAdapter.setHasStableIds(true);
            subCategoryRecyclerView.setAdapter(subCategoryAdapter);
        }
        subCategoryAdapter.notifyDataSetChanged();
    }

    private void showCartBadge() {
        // Requires a logged-in session, the view model and both badge views. The call from
        // initComponents fails the badge check; the call from onCreateOptionsMenu passes it.
        if (SessionManager.getInstance(getApplication()).isLoggedIn() && commonViewModel != null && cartCountTxt != null && messageCountText != null) {
            commonViewModel.getCartCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // A null count or one of zero hides the badge; a count of 3 shows "3".
                    if (integer != null && integer > 0) {
                        cartCountTxt.setText(String.valueOf(integer));
                        cartCountTxt.setVisibility(View.VISIBLE);
                    } else {
                        cartCountTxt.setVisibility(View.GONE);
                    }
                }
            });

            commonViewModel.getMessageCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (integer != null && integer > 0) {
                        messageCountText.setText(String.valueOf(integer));
                        messageCountText.setVisibility(View.VISIBLE);
                    } else {
                        messageCountText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_item, menu);
        final MenuItem messageMenuItem = menu.findItem(R.id.actionChat);
        // Menu items with custom action views handle their own clicks, so the listeners below
        // forward those clicks to onOptionsItemSelected with the matching item.
        final View actionView = messageMenuItem.getActionView();
        final MenuItem cartMenuItem = menu.findItem(R.id.actionCart);
        final View actionViewCart = cartMenuItem.getActionView();

        messageCountText = actionView.findViewById(R.id.messageCountBadge);
        cartCountTxt = actionViewCart.findViewById(R.id.cartCountBadge);

        showCartBadge();
        actionViewCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCategoryActivity.this.onOptionsItemSelected(cartMenuItem);
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCategoryActivity.this.onOptionsItemSelected(messageMenuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Chat and cart both need a logged-in session; without one the login screen opens instead.
        switch (item.getItemId()) {
            case R.id.actionChat:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    // Chat opens with the "SHOP_CHAT" type and the session's current location id
                    // and name.
                    NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT",
                            session.getLocationId(), session.getLocationName());
                }
                break;

            case R.id.actionCart:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.cartActivity(getApplication());
                }
                break;

            case R.id.actionSearch:
                // A new search sheet is created and shown under the "SEARCH" tag each time the
                // item is chosen.
                SearchBottomSheetFragment searchBottomSheetFragment = SearchBottomSheetFragment.getInstance();
                searchBottomSheetFragment.show(getSupportFragmentManager(), "SEARCH");
                break;

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // super is called for every item after the switch, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
