/*
 * Lists the user's registered services with pull-to-refresh. loadService() observes
 * ServiceRegViewModel.getRegisteredService(), copies the result into serviceList and sorts it by
 * date. showService() then switches between the empty container and the list and notifies a single
 * adapter bound to serviceList. Reloads come from onCreate, a swipe, a cancel reported by the
 * adapter, a local broadcast received while resumed, or a session flag checked in onResume.
 */
package com.alsavio.gtct.views.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.ServiceRegViewModel;
import com.alsavio.gtct.views.adapter.MyServiceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyServiceActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = MyServiceActivity.class.getSimpleName();
    /**
     * Registered in onStart and unregistered in onStop; the two calls must stay paired.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    private BroadcastReceiver updateReceiver;


    private MyServiceAdapter adapter;
    private LinearLayout emptyServiceCont;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ServiceRegViewModel serviceRegViewModel;
    /**
     * The adapter holds this list once it is created, so the list is refilled in place and never
     * reassigned.
     */
    private List<ServiceRegistrationBean> serviceList;

    public static boolean IS_ACTIVITY_ACTIVE = false;
    public static boolean IS_ACTIVE = false;


    public MyServiceActivity(){
        // Reloads on each local service-update broadcast. It is active only between onResume and
        // onPause.
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "    ==> intent "+intent.toString());
                loadService();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        IS_ACTIVITY_ACTIVE = true;
        initComponents();
        // The first load runs before the swipe listener is attached. Both need initComponents() to
        // have set refreshLayout and the view model.
        loadService();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadService();
            }
        });
    }

    public void initComponents(){
        if (serviceRegViewModel == null){
            serviceRegViewModel = new ViewModelProvider(this).get(ServiceRegViewModel.class);
        }

        //set a Toolbar to replace the ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.my_service));

        if (getSupportActionBar() != null){
            //enable back navigation on ActionBar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.myServiceRefreshLayout);
        recyclerView = findViewById(R.id.myServiceRecyclerView);
        emptyServiceCont = findViewById(R.id.myServiceEmptyCont);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
        // Must be created before the first observer delivery clears and fills it.
        serviceList = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void loadService(){
        refreshLayout.setRefreshing(true);
        serviceRegViewModel.getRegisteredService().observe(MyServiceActivity.this, new Observer<List<ServiceRegistrationBean>>() {
            @Override
            public void onChanged(List<ServiceRegistrationBean> serviceRegistrationBeans) {
                // Cleared on every delivery, so a null or empty result leaves the list empty and
                // the empty container shown.
                serviceList.clear();
                if (serviceRegistrationBeans != null) {
                    if (serviceRegistrationBeans.size() > 0){
                        serviceList.addAll(serviceRegistrationBeans);
                        // Sorted after copying, so only serviceList is reordered, not the list the
                        // view model delivered. The order comes from
                        // ServiceRegistrationBean.SortByDate.
                        Collections.sort(serviceList,new ServiceRegistrationBean.SortByDate());
                    }
                }

                // Cleared on every delivery, including empty results, so the spinner does not stay
                // on once data arrives.
                refreshLayout.setRefreshing(false);
                showService();
            }
        });
    }

    private void showService() {
        if (serviceList.size() > 0){
            emptyServiceCont.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.GONE);
            emptyServiceCont.setVisibility(View.VISIBLE);
        }

        // The adapter and its cancel listener are created once. A cancel from any row triggers a
        // full reload rather than removing that row locally.
        if (adapter == null){
            adapter = new MyServiceAdapter(serviceList,this,serviceRegViewModel);
            adapter.setOnCancelListener(new MyServiceAdapter.OnCancelListener() {
                @Override
                public void canceled() {
                    loadService();
                }
            });
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        IS_ACTIVITY_ACTIVE = false;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver,intentFilter);

        if (!SessionManager.getInstance(getApplication()).isLoggedIn()){
            SessionManager.getInstance(getApplication()).checkLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (!isConnected){
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ACTIVE = true;
        IntentFilter filter = new IntentFilter("com.alsavio.gtct.CLIENT_SERVICE_UPDATE_ACTION");
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(updateReceiver, filter);
        SessionManager session = SessionManager.getInstance(getApplication());
        // Broadcasts arrive only while the screen is resumed, so this flag covers updates flagged
        // while it was paused. The flag is reset before reloading, so one pending update gives one
        // reload.
        if (session.getServiceUpdateAvailable()){
            session.setServiceUpdateAvailable(false);
            loadService();
        }
    }

    @Override
    protected void onPause() {
        IS_ACTIVE = false;
        super.onPause();
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(updateReceiver);
    }
}
