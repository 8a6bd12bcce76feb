/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the user phone the person
 * named on an order. Orders come from CommonViewModel.getUserOrder(), are sorted by date and
 * filtered into orderList, and showOrders() switches between the empty message and the order card,
 * then refreshes one long-lived adapter bound to that same list. Reloads come from onCreate, a
 * swipe, a local broadcast received while resumed, or session flags checked in onResume. A call
 * goes through a confirmation dialog and then a CALL_PHONE permission check, with the chosen
 * number held in a field across the permission request.
 */
package com.alsavio.gtct.views.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.MyOrderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyOrdersActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {


    private static final String TAG = MyOrdersActivity.class.getSimpleName();
    /**
     * Listens for connectivity changes. It is registered in onStart and unregistered in onStop, so
     * the two must stay paired or the unregister call throws.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    /**
     * Reloads orders whenever the local order-update broadcast arrives. It is registered only
     * between onResume and onPause.
     */
    private BroadcastReceiver updateReceiver;


    private RecyclerView.LayoutManager myOrderLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView myOrderRecyclerView;
    private MyOrderAdapter myOrderAdapter;
    private LinearLayout myOrderLogMsg;
    private CommonViewModel commonViewModel;
    /**
     * The adapter holds this list from the moment it is created, so the list must be cleared and
     * refilled in place, never reassigned, or the adapter keeps showing the old list.
     */
    private List<MyOrderBean> orderList;
    private CardView myCard;
    private TextView noOrders;
    /**
     * Holds the number picked in the call dialog so that call() can still use it after the
     * asynchronous permission request returns.
     */
    private String deliveryBoyPhoneNo;
    private SessionManager session;

    /**
     * Public flags: IS_ACTIVITY_ACTIVE is true from onCreate to onDestroy, and IS_ACTIVE is true
     * from onResume to onPause.
     */
    public static boolean IS_ACTIVITY_ACTIVE = false;
    public static boolean IS_ACTIVE = false;


    public MyOrdersActivity() {
        // Built in the constructor because it captures this activity. getOrderDetails() needs
        // initComponents() to have run, which holds because the receiver is registered in
        // onResume, after onCreate.
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "    ==> intent "+intent.toString());
                getOrderDetails();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        IS_ACTIVITY_ACTIVE = true;

        initComponents();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderDetails();
            }
        });
        // Initial load. initComponents() must come first because getOrderDetails() uses
        // refreshLayout and commonViewModel.
        getOrderDetails();
    }

    public void initComponents(){

        // ViewModelProvider returns the same instance for this activity across configuration
        // changes, so the null check only skips a repeat lookup.
        if (commonViewModel == null){
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }

        //set a Toolbar to replace the ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(Html.fromHtml("<small>My Order</small>"));
        if (getSupportActionBar() != null){
            //enable back navigation on ActionBar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        refreshLayout = findViewById(R.id.myOrdersRefreshLayout);
        myOrderRecyclerView = findViewById(R.id.myOrderRecyclerView);
        myOrderRecyclerView.setHasFixedSize(true);
        myOrderRecyclerView.setNestedScrollingEnabled(false);
        myOrderLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        myOrderRecyclerView.setLayoutManager(myOrderLayoutManager);

        myCard = findViewById(R.id.myOrderCard);
        noOrders = findViewById(R.id.myOrdersEmpty);

        session = SessionManager.getInstance(getApplication());
        // Must exist before the first observer callback, which clears and fills it.
        orderList = new ArrayList<>();
    }

    public void getOrderDetails(){
        // The spinner stays on until the observer delivers a result, and every delivery turns it
        // off, including a null or empty one.
        refreshLayout.setRefreshing(true);
        commonViewModel.getUserOrder().observe(MyOrdersActivity.this, new Observer<List<MyOrderBean>>() {
            @Override
            public void onChanged(List<MyOrderBean> myOrderBeans) {
                orderList.clear();
                if (myOrderBeans != null){
                    if (myOrderBeans.size() > 0){

                        //sort orders by date, keeping only orders that have details
                        Collections.sort(myOrderBeans,new MyOrderBean.SortByDate());
                        for (MyOrderBean order : myOrderBeans){
                            if (order.getOrderDetails().size() > 0){
                                orderList.add(order);
                            }
                        }
                    }
                }
                // Null or empty input still reaches this point, leaving orderList empty so that
                // showOrders() shows the no-orders message.
                refreshLayout.setRefreshing(false);
                showOrders();
            }
        });
    }

    public void showOrders(){
        refreshLayout.setRefreshing(false);
        if (orderList.size() > 0){
            noOrders.setVisibility(View.GONE);
            myCard.setVisibility(View.VISIBLE);
        }else {
            myCard.setVisibility(View.GONE);
            noOrders.setVisibility(View.VISIBLE);
        }

        // The adapter and its click listener are created only once. Later calls just notify it,
        // which depends on orderList being the same object.
        if (myOrderAdapter == null){
            myOrderAdapter = new MyOrderAdapter(orderList,this,commonViewModel);
            myOrderAdapter.setHasStableIds(true);
            myOrderRecyclerView.setAdapter(myOrderAdapter);

            myOrderAdapter.setOnClickListener(new MyOrderAdapter.OnClickListener() {
                @Override
                public void call(String name, String phoneNumber) {

                    // Confirmation step. The number is stored only when the user presses Call, so
                    // cancelling leaves deliveryBoyPhoneNo unchanged.
                    new AlertDialog.Builder(MyOrdersActivity.this)
                            .setTitle("Call")
                            .setCancelable(false)
                            .setMessage("Do you want to call '"+name+"'")
                            .setIcon(R.drawable.ic_round_call_green_24)
                            .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deliveryBoyPhoneNo = phoneNumber;
                                    callRuntimePermission();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
        myOrderAdapter.notifyDataSetChanged();
    }

    /**
     * ACTION_CALL dials directly without the dialer's confirmation, which is why CALL_PHONE must
     * be granted before this runs.
     */
    private void call(){
        Intent call = new Intent();
        call.setAction(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:"+deliveryBoyPhoneNo));
        startActivity(call);
    }

    /**
     * If the permission is already granted, the call starts at once. Otherwise the system prompt
     * is shown and the call continues in onRequestPermissionsResult.
     */
    public void callRuntimePermission(){
        final int PERMISSION_REQUEST_CODE = 8759;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED){
            call();
        }else {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CALL_PHONE},PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The literal 8759 must match PERMISSION_REQUEST_CODE in callRuntimePermission(). An empty
        // grantResults, as from an interrupted request, places no call.
        if (requestCode == 8759 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            call();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IS_ACTIVE = false;
        // While the screen is paused, broadcasts do not reach this receiver, so onResume checks
        // the session flags instead.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(updateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IS_ACTIVE = true;
        IntentFilter filter = new IntentFilter("com.alsavio.gtct.CLIENT_MY_ORDER_UPDATE_ACTION");
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(updateReceiver, filter);
        Log.e(TAG, "        ====================> onResume");
        // The cancel flag wins: if both flags are set, only the cancel flag is cleared and one
        // reload runs, leaving the update flag set for the next resume.
        if (session.getOrderCancelState()){
            session.updateOrderCancelState(false);
            getOrderDetails();
        }else if (session.getOrderUpdateAvailable()){
            session.setIsOrderUpdateAvailable(false);
            getOrderDetails();
        }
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

        // When the user is not logged in, control passes to SessionManager.checkLogin() each time
        // the screen starts.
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
        // Only loss of connectivity is acted on; a true value does nothing here.
        if (!isConnected){
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
