/*
 * Shows one order handed over in the launching intent as a serialized MyOrderBean: a summary card
 * with status, payment, amounts, delivery and salesman details, plus the order's line items in a
 * RecyclerView. onCreate reads the bean, initComponets binds the views, and the currency prefix is
 * built before showOrderSummary and showOrders both use it. Cancelling runs through
 * CommonViewModel.cancelOrder, whose LiveData result updates the bean, the status label and a
 * session flag. Calling the salesman checks CALL_PHONE first and, if it is missing, resumes in
 * onRequestPermissionsResult under request code 8759. A connectivity receiver is registered from
 * onStart to onStop, and onNetworkChanged opens a network alert when the connection is lost.
 */
package com.alsavio.gtct.views.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.views.adapter.MyOrderDetailsAdapter;

public class MyOrderDetailsActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {
    private static final String TAG=MyOrderDetailsActivity.class.getCanonicalName();
    /**
     * Static flag, true from onCreate until onDestroy, so it can be read without an instance of
     * the activity.
     */
    public static boolean IS_ACTIVITY_ACTIVE;
    private RecyclerView myOrderDetailsRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView.Adapter myOrderDetailsAdapter;
    private RecyclerView.LayoutManager myOrderDetailsLayoutManager;
    /**
     * Holds the single order being shown; it must be set by onCreate before initComponets runs,
     * because the toolbar title already reads its order id.
     */
    private MyOrderBean orderList;
    private BottomNavigationView bottomNavBar;
    private TextView orderStatus,orderIdTxt,orderDate,shopName,paymentMethod,orderItemCount,orderGross,orderDiscount,shippingCharge,orderTotal,
                     deliveryTypeTitle,deliveryType,salesmanNameTitle,salesmanName,deliveryAddress;
    private Button cancel,callToDeliveryBoy;
    /**
     * Prefix put before every amount on screen, built once in onCreate from the order's currency
     * and separator; the adapter receives the same value when it is created.
     */
    private String currencySymbol;
    private CommonViewModel commonViewModel;
    /**
     * Built with this activity as its listener; it is only registered between onStart and onStop.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(MyOrderDetailsActivity.this);
    private SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_details);
        MyOrderDetailsActivity.IS_ACTIVITY_ACTIVE =true;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // The key has to match the one the launching screen used when it put the bean in the
            // extras.
            orderList = (MyOrderBean) bundle.getSerializable("MYORDERMODEL");
        }
        // Must follow reading the bean (the title uses its id) and precede showOrderSummary, which
        // writes into the views bound here.
        initComponets();
        // A pull to refresh only re-notifies the adapter over the same bean; no new data is
        // fetched.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showOrders();
            }
        });

        Log.i(TAG, "    ==> order : "+ orderList.toString());
        currencySymbol=orderList.getCurrency();
        // The currency code is compared ignoring case; for example "USD" with separator " " gives
        // "USD ", while "INR" is replaced by the rupee symbol string resource before the separator
        // is appended.
        if("INR".equalsIgnoreCase(orderList.getCurrency())){
            currencySymbol=getResources().getString(R.string.rupee_symbol);
        }
        // Has to be complete before showOrderSummary and showOrders, since both read
        // currencySymbol and the adapter keeps the value it is given.
        currencySymbol+=orderList.getCurrencySeparator();
        showOrderSummary();
        showOrders();

        Log.i(TAG, "            === > status orderDetails : " + orderList.getStatus());
        // Only an OPEN status (ignoring case) offers cancellation; note that showOrderSummary's
        // switch matches statuses with exact case.
        if("OPEN".equalsIgnoreCase(orderList.getStatus())){
            cancel.setVisibility(View.VISIBLE);
        } else{
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "            === > order Id : "+orderList.getOrderId());
                String msg="Do you wan't to cancel order ";
                // Any payment type other than CASH, ignoring case, adds the refund note to the
                // confirmation text.
                if(!orderList.getPaymentType().equalsIgnoreCase("CASH")){
                    msg="Do you wan't to cancel order, Amount will be refunded in 1 - 2 business days";
                }

                new AlertDialog.Builder(MyOrderDetailsActivity.this)
                        .setTitle("Cancel order")
                        .setCancelable(false)
                        .setMessage(msg)
                        .setIcon(R.drawable.ic_delete_sweep_black_24dp)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // While the request is in flight the orientation is locked and the
                                // button disabled and dimmed, so a rotation or a second tap cannot
                                // start another cancellation; the observer in cancelOrder undoes
                                // all three.
                                if(CommonUtil.isOnline(getApplication())) {
                                    CommonUtil.lockActivityOrientation(MyOrderDetailsActivity.this);
                                    cancel.setEnabled(false);
                                    cancel.setAlpha(0.4f);
                                    cancelOrder(orderList.getOrderId());
                                } else {
                                    Toast.makeText(getApplication(), getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
                                }
                                // The dialog is dismissed in both branches, including when the
                                // device is offline and nothing is sent.
                                dialog.dismiss();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        callToDeliveryBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(MyOrderDetailsActivity.this)
                        .setTitle("Call")
                        .setCancelable(false)
                        .setMessage("Do you want to call '"+orderList.getSalesmanName()+"'")
                        .setIcon(R.drawable.ic_round_call_green_24)
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                               // The actual call may be deferred until the permission result
                               // arrives in onRequestPermissionsResult.
                               callRuntimePermission();
                            }})
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Observes the LiveData from the view model with this activity as lifecycle owner. "SUCCESS"
     * marks the bean and label as cancelled, stores the cancel flag in the session and hides the
     * button; "REFUND_FAILED" gets its own message; null or any other status shows a generic
     * failure. Every outcome then restores the button and unlocks orientation.
     */
    private void cancelOrder(int orderId) {
        commonViewModel.cancelOrder(orderId).observe(MyOrderDetailsActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if (status != null && status.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(getApplicationContext(), "Order canceled successfully", Toast.LENGTH_SHORT).show();
                    session.updateOrderCancelState(true);
                    // Updating the bean keeps its status in line with the label, so the change is
                    // not lost if the summary is shown again from the same bean.
                    orderList.setStatus("CANCELLED");
                    orderStatus.setText("Cancelled");
                    cancel.setVisibility(View.GONE);
                } else if(status != null && status.equalsIgnoreCase("REFUND_FAILED")) {
                    Toast.makeText(getApplicationContext(), "Some issue with refund! Order cancellation failed!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Order cancellation failed!", Toast.LENGTH_SHORT).show();
                }
                // Runs for every status, undoing the lock, disable and dimming set in the confirm
                // handler.
                cancel.setAlpha(1F);
                cancel.setEnabled(true);
                CommonUtil.unlockActivityOrientation(MyOrderDetailsActivity.this);
            }
        });
    }

    /**
     * The null check means repeated calls reuse the same view model; ViewModelProvider also hands
     * back the instance scoped to this activity.
     */
    public void initComponets(){
        if(commonViewModel==null) {
            commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        }
        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myChildToolbar);
        // An order id of 42 gives the title "ORD42", rendered in small text through Html.fromHtml.
        setTitle(Html.fromHtml("<small>ORD"+orderList.getOrderId()+"</small>"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must be assigned here, before any cancellation can finish, because the cancel observer
        // writes the cancel flag through it.
        session = SessionManager.getInstance(getApplication());
        refreshLayout =findViewById(R.id.myOrderDetailRefreshLayout);
        myOrderDetailsRecyclerView =  findViewById(R.id.myOrderDetailsRecyclerView);

        orderStatus=findViewById(R.id.orderDetailStatus);
        orderIdTxt=findViewById(R.id.orderDetailOrderId);
        orderDate=findViewById(R.id.orderDetailDate);
        shopName=findViewById(R.id.orderDetailShopName);
        paymentMethod=findViewById(R.id.orderDetailPaymentMethod);

        orderItemCount=findViewById(R.id.orderDetailItems);
        orderGross=findViewById(R.id.orderDetailGross);
        orderDiscount=findViewById(R.id.orderDetailDiscount);
        shippingCharge=findViewById(R.id.orderDetailShippingCharge);
        orderTotal=findViewById(R.id.orderDetailTotal);
        deliveryTypeTitle=findViewById(R.id.orderDeliveryTypeTitle);
        deliveryType=findViewById(R.id.orderDeliveryType);

        salesmanNameTitle=findViewById(R.id.orderDeliveryDetailSalesmanNameTitle);
        salesmanName=findViewById(R.id.orderDeliveryDetailSalesmanName);
        deliveryAddress=findViewById(R.id.orderDeliveryDetailDeliveryAddress);
        cancel=findViewById(R.id.orderDetailCancel);

        callToDeliveryBoy=findViewById(R.id.orderDetailCallToDeliveryBoyBtn);
        // Nested scrolling is turned off so the list does not scroll on its own inside its
        // container.
        myOrderDetailsRecyclerView.setHasFixedSize(true);
        myOrderDetailsRecyclerView.setNestedScrollingEnabled(false);
        myOrderDetailsLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        myOrderDetailsRecyclerView.setLayoutManager(myOrderDetailsLayoutManager);
    }

    /**
     * Turns raw status and payment codes into display labels and fills the summary views. A null
     * status becomes "" and falls to the default "Pending"; for example "Order Out For Delivery"
     * shows "Packed", and an unlisted or differently cased code also shows "Pending".
     */
    public void showOrderSummary(){
        String status="";
        String paymentType;
        if(orderList.getStatus()!=null){
            status=orderList.getStatus();
        }
        switch(status){
            case "CREATED":
                status="Pending";
                break;
            case "OPEN":
                status="Ordered";
                break;
            case "Order Confirmed":
                status="Order received by Seller";
                break;
            case "Order Out For Delivery":
                status="Packed";
                break;
            case "DELIVERED":
                status="Delivered";
                break;
            case "CANCELLED":
                status="Cancelled";
                break;
            default:
                status="Pending";
                break;
        }

        // Payment codes are matched ignoring case; anything other than the three known codes shows
        // "Not available".
        if(orderList.getPaymentType().equalsIgnoreCase("NET_BANKING"))
            paymentType="Net banking";
        else if(orderList.getPaymentType().equalsIgnoreCase("CARD"))
            paymentType="Card";
        else if(orderList.getPaymentType().equalsIgnoreCase("CASH"))
            paymentType="Cash on delivery";
        else
            paymentType="Not available";
        paymentMethod.setText(paymentType);
        orderStatus.setText(status);
        orderIdTxt.setText("Order ID - ORD"+orderList.getOrderId());
        orderDate.setText(ConvertUtils.dateToDTString(orderList.getOrderDate()));
        shopName.setText(orderList.getShopName());

        orderItemCount.setText(String.valueOf(orderList.getOrderCount()));
        // Each amount is appended to the prefix as is, with no number formatting; a prefix of "USD
        // " and a gross of 250 shows "USD 250".
        orderGross.setText(currencySymbol+orderList.getGrossAmount());
        orderDiscount.setText(currencySymbol+orderList.getDiscountAmount());
        shippingCharge.setText(currencySymbol+orderList.getShippingCharge());
        orderTotal.setText(currencySymbol+orderList.getNetAmount());

        // Any non-null delivery type other than "TAKE AWAY" is shown as door delivery; a null type
        // hides both the title and the value.
        if(orderList.getDeliveryType()!=null){
            String deliveryTypeStr;
            if("TAKE AWAY".equalsIgnoreCase(orderList.getDeliveryType())){
                deliveryTypeStr="Take away";
            } else {
                deliveryTypeStr="Door delivery";
            }
            deliveryType.setText(deliveryTypeStr);
            deliveryTypeTitle.setVisibility(View.VISIBLE);
            deliveryType.setVisibility(View.VISIBLE);
        } else{
            deliveryTypeTitle.setVisibility(View.GONE);
            deliveryType.setVisibility(View.GONE);
        }

        // The salesman row and the call button appear only when both name and contact number are
        // present, so the button is hidden whenever there is no number for call() to dial.
        if(orderList.getSalesmanName()!=null && orderList.getSalesmanContactNo()!=null){
            salesmanName.setText("Delivery boy - "+orderList.getSalesmanName());
            salesmanNameTitle.setVisibility(View.VISIBLE);
            salesmanName.setVisibility(View.VISIBLE);
            callToDeliveryBoy.setVisibility(View.VISIBLE);
        } else{
            salesmanNameTitle.setVisibility(View.GONE);
            salesmanName.setVisibility(View.GONE);
            callToDeliveryBoy.setVisibility(View.GONE);
        }
        // A non-empty delivery contact number is preferred; a null or empty one falls back to the
        // customer's mobile, and the "+" is added literally in front of either.
        deliveryAddress.setText(orderList.getDeliveryAddress()+"\nPhone no : +"+(TextUtils.isEmpty(orderList.getDeliveryContactNo())?orderList.getCustomerMobile():orderList.getDeliveryContactNo()));
    }

    /**
     * Creates the adapter on the first call with the bean's detail list, and later calls only
     * notify it; the refresh spinner is switched on and off within the same call.
     */
    public void showOrders(){
        refreshLayout.setRefreshing(true);
        if (myOrderDetailsAdapter == null) {
            myOrderDetailsAdapter = new MyOrderDetailsAdapter(orderList.getOrderDetails(), getApplication(),currencySymbol);
            // Stable ids have to be set before the adapter is attached, because
            // RecyclerView.Adapter rejects the change once observers are registered.
            myOrderDetailsAdapter.setHasStableIds(true);
            myOrderDetailsRecyclerView.setAdapter(myOrderDetailsAdapter);
        }
        myOrderDetailsAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * ACTION_CALL places the call directly, which needs CALL_PHONE granted; it is reached only
     * from callRuntimePermission or a granted permission result.
     */
    private void call() {
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+orderList.getSalesmanContactNo()));
        startActivity(callIntent);
    }

    /**
     * The request code 8759 must match the case handled in onRequestPermissionsResult, otherwise a
     * grant never leads to the call.
     */
    public void callRuntimePermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // permission is not granted. You must request permission from User
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    8759);
        } else {
            call();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8759:
                // An empty result array, as when the request is interrupted, or a denial does
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass call so the flag turns false as soon as destruction
        // begins.
        MyOrderDetailsActivity.IS_ACTIVITY_ACTIVE =false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Toolbar Menu Inflation Code
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        // Returning true shows the app_bar_no_item menu in the toolbar.
        return true;
    }

    // Toolbar click listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back.
        int id = item.getItemId();
        // The toolbar's up arrow acts exactly like the back button.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onStop; the pairing must stay balanced, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if(!isConnected){
            // Only a lost connection triggers the alert; regaining the connection is ignored here.
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
