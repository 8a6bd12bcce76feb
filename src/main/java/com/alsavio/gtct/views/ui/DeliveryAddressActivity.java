/*
 * Loads the saved addresses through CartViewModel and appends a blank bean as the add row. The
 * adapter's selected position and selectedAddress are kept in step across reloads. select takes
 * only an address with a positive id, a building and a non-zero contact country code, and also
 * stores it in the session. Continue requires selectedAddress before it opens the order summary. A
 * successful edit reloads the list; a summary that asks for the cart closes this screen too.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.adapter.DeliveryAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkout, step one: the user picks one of the saved delivery addresses (or adds one), then goes
 * on to the order summary. The last row of the list is the "add new address" row (id 0).
 */
public class DeliveryAddressActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private CartViewModel cartViewModel;
    /**
     * Final and handed to the adapter, so reloads refill it in place.
     */
    private final List<DeliveryAddressBean> addressList = new ArrayList<>();
    private DeliveryAddressAdapter addressAdapter;
    private ProgressBar progressBar;
    /**
     * Null whenever the current row is the add row or an incomplete address.
     */
    private DeliveryAddressBean selectedAddress;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);

        session = SessionManager.getInstance(getApplication());
        cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Delivery address");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.deliveryAddressProgress);
        RecyclerView recyclerView = findViewById(R.id.deliveryAddressRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new DeliveryAddressAdapter(this, addressList, getApplication());
        addressAdapter.setOnSelectListener(new DeliveryAddressAdapter.OnSelectListener() {
            @Override
            public void selected(DeliveryAddressBean deliveryAddressBean) {
                select(deliveryAddressBean);
            }
        });
        recyclerView.setAdapter(addressAdapter);

        findViewById(R.id.deliveryAddressContinueBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks both the add row and incomplete addresses, since select leaves those as
                // null.
                if (selectedAddress == null) {
                    Toast.makeText(getApplicationContext(), "Please choose a delivery address", Toast.LENGTH_LONG).show();
                } else {
                    NavigationUtils.orderSummaryActivity(DeliveryAddressActivity.this);
                }
            }
        });

        loadAddresses();
    }

    private void loadAddresses() {
        progressBar.setVisibility(View.VISIBLE);
        cartViewModel.getDeliveryAddress().observe(this, new Observer<List<DeliveryAddressBean>>() {
            @Override
            public void onChanged(List<DeliveryAddressBean> addresses) {
                progressBar.setVisibility(View.GONE);
                // Rebuilt on every emission, so the add row is appended once per load and is
                // always the last row.
                addressList.clear();
                if (addresses != null) {
                    addressList.addAll(addresses);
                }
                // the row that holds the "add new address" button
                addressList.add(new DeliveryAddressBean());
                // Keeps the earlier position when it still exists, or else falls back to the last
                // row. For example, with 3 saved addresses there are 4 rows, so a stored position
                // of 5 becomes 3, the add row.
                int position = Math.min(addressAdapter.getSelectedPos(), addressList.size() - 1);
                addressAdapter.setSelectedPos(position);
                // Runs select again so that selectedAddress points to a bean in the new list, or
                // becomes null for the add row.
                select(addressList.get(position));
                addressAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Only a complete address can be delivered to. */
    private void select(DeliveryAddressBean address) {
        // The add row is a bare bean with id 0, so it fails the first test and is never selected.
        if (address.getId() > 0 && address.getBuilding() != null && address.getContactCountryCode() != 0) {
            selectedAddress = address;
            // The else branch leaves the session alone, so the session keeps the last complete
            // address chosen.
            session.setDeliveryDetail(address);
        } else {
            selectedAddress = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add or edit refreshes the list; a cancelled one keeps it as it is.
        if (requestCode == StatusUtils.DELIVERY_ADDRESS_EDIT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            loadAddresses();
        } else if (requestCode == StatusUtils.SUMMARY_ACTIVITY_REQ_CODE && data != null
                && NavigationUtils.CART_ACTIVITY.equals(data.getStringExtra(NavigationUtils.NAVIGATE_TO))) {
            // the order went back to the cart: this step closes too
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sticky broadcast checks the connection once on every start.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection is acted on; a restored connection does nothing here.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
