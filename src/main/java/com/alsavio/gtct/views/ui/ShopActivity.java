/*
 * Lists the shops for one dashboard category in a pull-to-refresh RecyclerView, with a "coming
 * soon" panel when there are none. The launching intent supplies the title text and the key used
 * to query HomeViewModel. loadShops refills shopList in place and showShops switches between the
 * list and the empty panel, creating the adapter only once. The toolbar offers up navigation and a
 * chat action that sends logged-out users to login first. A connectivity receiver is registered in
 * onStart and unregistered in onStop, opening a network alert screen when the connection drops.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.HomeViewModel;
import com.alsavio.gtct.views.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = ShopActivity.class.getSimpleName();

    /**
     * Shown as the toolbar title; read from the CATEGORY_NAME extra.
     */
    private String categoryName;
    /**
     * Key sent to the view model to pick which category's shops to load; read from the KEY_NAME
     * extra.
     */
    private String keyName;

    private SessionManager session;
    private HomeViewModel homeViewModel;
    private CommonViewModel commonViewModel;

    /**
     * Shared by reference with ShopAdapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<LocationBean> shopList;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView shopRecyclerView;
    private LinearLayout comingSoonCont;
    private ShopAdapter shopAdapter;

    /**
     * Registered in onStart and unregistered in onStop, so it only reports connectivity changes
     * while the activity is visible.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // Extras are read before initComponents because the title built there uses categoryName.
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            categoryName = bundle.getString("CATEGORY_NAME");
            keyName = bundle.getString("KEY_NAME");
        }

        initComponents();

        // The initial load runs before the refresh listener is attached; a pull later repeats the
        // same query.
        loadShops();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadShops();
            }
        });

    }

    private void initComponents(){
        if(homeViewModel == null){
            homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        }
        if(commonViewModel == null){
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        session = SessionManager.getInstance(getApplication());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Wrapping the name in small tags renders the title in a reduced font size.
        setTitle(Html.fromHtml("<small>"+categoryName+"</small>"));

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.shopRefresh);
        shopRecyclerView = findViewById(R.id.shopRecyclerView);
        comingSoonCont = findViewById(R.id.comingSoonCont);

        shopRecyclerView.setHasFixedSize(true);
        shopRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        shopList = new ArrayList<>();
    }

    private void loadShops(){
        refreshLayout.setRefreshing(true);
        // Observed with the activity as lifecycle owner, so updates stop once the activity is
        // destroyed.
        homeViewModel.getShopByDashboardCategories(keyName).observe(this, new Observer<List<LocationBean>>() {
            @Override
            public void onChanged(List<LocationBean> locationBeans) {
                shopList.clear();
                // A null or empty result leaves shopList empty, and showShops then shows the
                // coming-soon panel.
                if(locationBeans != null && locationBeans.size() > 0){
                    shopList.addAll(locationBeans);
                }
                refreshLayout.setRefreshing(false);
                showShops();
            }
        });
    }

    private void showShops(){
        // Exactly one of the two views is visible: the list when there is at least one shop,
        // otherwise the coming-soon panel.
        if(shopList.size() > 0){
            comingSoonCont.setVisibility(View.GONE);
            shopRecyclerView.setVisibility(View.VISIBLE);
        }else{
            shopRecyclerView.setVisibility(View.GONE);
            comingSoonCont.setVisibility(View.VISIBLE);
        }
        if(shopAdapter == null){
            shopAdapter = new ShopAdapter(shopList, this);
            // Stable ids are set before setAdapter, since RecyclerView rejects the change once the
            // adapter is attached.
            shopAdapter.setHasStableIds(true);
            shopRecyclerView.setAdapter(shopAdapter);
        }
        shopAdapter.notifyDataSetChanged();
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_item, menu);
        // The chat item uses a custom action view, and such views do not trigger item selection by
        // themselves.
        final MenuItem menuItem = menu.findItem(R.id.actionChat);
        View actionView = menuItem.getActionView();

        MenuItem cart = menu.findItem(R.id.actionCart);
        // Cart and search come from the shared app bar menu but are hidden on this screen.
        cart.setVisible(false);

        MenuItem search = menu.findItem(R.id.actionSearch);
        search.setVisible(false);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes taps on the custom action view through the same handler as ordinary menu
                // selections.
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            // Up button in action bar clicked; go back
            onBackPressed();
        }else if(id == R.id.actionChat) {
            // Users who are not logged in are sent to the login screen instead of the chat list.
            if (!session.isLoggedIn()) {
                NavigationUtils.loginActivity(getApplication(), true);
            }else {
                NavigationUtils.chatListActivity(getApplication());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for system connectivity broadcasts; each registration here is paired with the
        // unregister in onStop.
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
        // Only a lost connection is acted on; regaining it does nothing here.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
