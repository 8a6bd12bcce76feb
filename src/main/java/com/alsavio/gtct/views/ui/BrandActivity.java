/*
 * Lists all brands in a three-column grid sorted by priority, with pull-to-refresh to reload them
 * and an app bar holding cart and message badges, search, chat and cart. Brands come from
 * HomeViewModel as LiveData, and each emission replaces the contents of brandList, which one
 * HomeBrandAdapter keeps showing. Badge counts come from CommonViewModel and are observed only for
 * a logged-in user, once the menu has inflated the badge views. A connectivity receiver,
 * registered between onStart and onStop, opens a network alert when the connection drops.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.views.adapter.HomeBrandAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {
    private static final String TAG = "BrandActivity";

    private RecyclerView brandRecyclerView;
    private RecyclerView.Adapter brandAdapter;
    private List<BrandBean> brandList;
    private SwipeRefreshLayout refreshLayout;

    private CommonViewModel commonViewModel;
    private HomeViewModel homeViewModel;
    private TextView messageCountText, cartCountTxt;
    private SessionManager session;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.alsavio.gtct.R.layout.activity_brand);

        initComponents();
        loadBrands();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBrands();
            }
        });
    }

    private void initComponents() {
        if (homeViewModel == null) {
            homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }
        if (commonViewModel == null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }
        session = SessionManager.getInstance(getApplication());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(Html.fromHtml("<small>Shop by Brands</small>"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.brandRefresh);
        brandRecyclerView = findViewById(R.id.brandRecyclerView);
        brandRecyclerView.setHasFixedSize(true);
        brandRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false));

        // brandList is created once and afterwards only cleared and refilled, so the same list
        // object given to HomeBrandAdapter in showBrands stays in use.
        brandList = new ArrayList<>();
        // The menu is not inflated yet, so both badge views are null and this call does nothing;
        // the call in onCreateOptionsMenu attaches the observers.
        showCartBadge();
    }

    private void loadBrands() {
        // The spinner is turned on before the request and off in onChanged, whether or not any
        // brands came back.
        refreshLayout.setRefreshing(true);
        homeViewModel.getAllBrands().observe(this, new Observer<List<BrandBean>>() {
            @Override
            public void onChanged(List<BrandBean> brandBeans) {
                brandList.clear();
                // A null or empty result leaves brandList empty, so the grid is cleared instead of
                // keeping stale brands; otherwise the brands are sorted in place by priority
                // before being copied in.
                if (brandBeans != null && brandBeans.size() > 0) {
                    Collections.sort(brandBeans, new BrandBean.SortByPriority());
                    brandList.addAll(brandBeans);
                }
                refreshLayout.setRefreshing(false);
                showBrands();
            }
        });
    }

    private void showBrands() {
        // The adapter is built on the first result only; later loads reuse it and only notify it,
        // because brandList is the same object.
        if (brandAdapter == null) {
            brandAdapter = new HomeBrandAdapter(getApplication(), brandList);
            brandRecyclerView.setAdapter(brandAdapter);
        }
        brandAdapter.notifyDataSetChanged();
    }

    private void showCartBadge() {
        // Badges appear only for a logged-in user and only after onCreateOptionsMenu has found
        // both badge views.
        if (SessionManager.getInstance(getApplication()).isLoggedIn() && commonViewModel != null && cartCountTxt != null && messageCountText != null) {
            commonViewModel.getCartCount().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    // Null, zero or a negative count hides the badge, and a positive count shows
                    // its number, for example 3 shows "3".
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
        View actionView = messageMenuItem.getActionView();
        final MenuItem cartMenuItem = menu.findItem(R.id.actionCart);
        View cartActionView = cartMenuItem.getActionView();
        // The badge views live inside the action views of the chat and cart items, so they exist
        // only from this point on, which is why showCartBadge runs again right after.
        messageCountText = actionView.findViewById(R.id.messageCountBadge);
        cartCountTxt = cartActionView.findViewById(R.id.cartCountBadge);
        showCartBadge();

        // Clicks on custom action views do not reach onOptionsItemSelected by themselves, so each
        // one is passed on by hand with its matching menu item.
        cartActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(cartMenuItem);
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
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
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.actionCart:
                // Both cart and chat send a logged-out user to login first; chat opens the shop
                // chat for the location stored in the session.
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else
                    NavigationUtils.cartActivity(getApplication());
                break;
            case R.id.actionChat:
                if (!session.isLoggedIn()) {
                    NavigationUtils.loginActivity(getApplication(), true);
                } else {
                    NavigationUtils.chatActivity(getApplication(), "SHOP_CHAT", session.getLocationId(), session.getLocationName());
                }
                break;
            case R.id.actionSearch:
                SearchBottomSheetFragment.getInstance().show(getSupportFragmentManager(), "SEARCH");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered in onStart and unregistered in onStop, so the pair stays balanced and the
        // receiver listens only while the screen is visible.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection triggers anything; getting the connection back does nothing here.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
