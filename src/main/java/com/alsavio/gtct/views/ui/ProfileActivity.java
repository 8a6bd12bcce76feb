/*
 * Shows the session's user and card right away. It then lets the user look up a card number
 * through CartViewModel.getCardDetail: a found card is stored in the session and redrawn, and an
 * unknown card shows an error. Delivery addresses come from CartViewModel.getDeliveryAddress into
 * addressList, which the DeliveryAddressAdapter displays, and they are reloaded when an address
 * editor returns OK. Connectivity is watched only between onStart and onStop.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.views.adapter.DeliveryAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * My account: the user's details, the GTC smart card whose discount the cart gives, and the
 * delivery addresses. Opened from the cart (IS_FROM_CART), it closes once a card is stored.
 */
public class ProfileActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private CartViewModel cartViewModel;
    /**
     * Read once from the starting intent; when true, storing a card closes this screen so the
     * caller can continue.
     */
    private boolean isFromCart;

    private TextView cardTxt, cardErrorTxt;
    private EditText cardNumberEdt;
    private ProgressBar progressBar;
    /**
     * Owned here and handed to the adapter; it is refilled in place and the adapter is notified,
     * and it is never replaced.
     */
    private final List<DeliveryAddressBean> addressList = new ArrayList<>();
    private DeliveryAddressAdapter addressAdapter;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        session = SessionManager.getInstance(getApplication());
        cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        isFromCart = getIntent().getBooleanExtra(NavigationUtils.IS_FROM_CART, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("My account");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Name and phone are drawn once from the session; the phone shows as a plus sign, the
        // country code, a space and the number, for example +44 123456.
        UserInfoBean user = session.getUserInfo();
        ((TextView) findViewById(R.id.profileName)).setText(user.getName());
        ((TextView) findViewById(R.id.profilePhone)).setText("+" + user.getContactCountryCode() + " " + user.getContactNo());
        cardTxt = findViewById(R.id.profileCardTxt);
        cardErrorTxt = findViewById(R.id.profileCardError);
        cardNumberEdt = findViewById(R.id.profileCardNumberEdt);
        progressBar = findViewById(R.id.profileProgress);
        // Shows the stored card before any lookup is made.
        showCard(session.getCardInfo());

        findViewById(R.id.profileCardApplyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideKeyboard(ProfileActivity.this);
                applyCard(cardNumberEdt.getText().toString().trim());
            }
        });

        RecyclerView recyclerView = findViewById(R.id.profileAddressRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        addressAdapter = new DeliveryAddressAdapter(this, addressList, getApplication());
        recyclerView.setAdapter(addressAdapter);
        loadAddresses();
    }

    private void showCard(CardBean card) {
        // A card counts as present only with a positive id and a non-null number; otherwise the
        // text reads No GTC smart card.
        cardTxt.setText(card.getCardId() > 0 && card.getCardNumber() != null
                ? "GTC smart card " + card.getCardNumber() + " : " + card.getCardPercentage() + "% off"
                : "No GTC smart card");
    }

    private void applyCard(String cardNumber) {
        // The previous error is hidden first, so submitting an empty number just clears it and
        // sends no request.
        cardErrorTxt.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cardNumber)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        cartViewModel.getCardDetail(cardNumber).observe(this, new Observer<CardBean>() {
            @Override
            public void onChanged(CardBean card) {
                progressBar.setVisibility(View.GONE);
                // A null result means no card was found; the stored card stays unchanged.
                if (card == null) {
                    cardErrorTxt.setText("This card is not known");
                    cardErrorTxt.setVisibility(View.VISIBLE);
                    return;
                }
                // The card stored here is the one whose percentage OrderSummaryActivity subtracts
                // from the items total.
                session.setCardInfo(card);
                showCard(card);
                if (isFromCart) {
                    finish();
                }
            }
        });
    }

    private void loadAddresses() {
        cartViewModel.getDeliveryAddress().observe(this, new Observer<List<DeliveryAddressBean>>() {
            @Override
            public void onChanged(List<DeliveryAddressBean> addresses) {
                // The list is rebuilt on each emission; a null list leaves only the extra
                // add-address row.
                addressList.clear();
                if (addresses != null) {
                    addressList.addAll(addresses);
                }
                // the row that holds the "add new address" button
                addressList.add(new DeliveryAddressBean());
                addressAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the address-edit request triggers a reload; other results leave
        // the list as it is.
        if (requestCode == StatusUtils.DELIVERY_ADDRESS_EDIT_REQ_CODE && resultCode == Activity.RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (!isConnected) {
            // A lost connection opens the network alert screen; regaining the connection does
            // nothing here.
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
