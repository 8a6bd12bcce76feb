/*
 * Lets the user add or edit a free-text special request on one cart item passed in through the
 * intent, showing the item's name, prices, discount and image above a text field. Saving writes
 * the trimmed text onto the cart item and sends it through CartViewModel; on a SUCCESS reply the
 * activity finishes with RESULT_OK and an IS_UPDATED extra. While a save is pending,
 * isBackPressEnabled blocks back navigation. A connectivity receiver, registered between onStart
 * and onStop, opens a network alert screen when the device goes offline.
 */
package com.alsavio.gtct.views.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CartViewModel;

public class SpecialRequestActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "SpecialRequestActivity";

    private TextView brandName, productName, salesRate, dummyPrice, offerRate;
    private ImageView productImage;
    private EditText specialRequestEdt;
    private Button saveBtn;
    private ProgressBar progressBar;

    private CartItemBean cartItem;

    private CartViewModel cartViewModel;

    private String specialRequest;

    /**
     * Set only after a successful save; it decides whether onBackPressed returns an IS_UPDATED
     * result.
     */
    private boolean isUpdated;
    private boolean isEdit;

    /**
     * Cleared while a save request is in flight, so back presses show a wait message instead of
     * leaving.
     */
    private boolean isBackPressEnabled = true;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    private String currencySymbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_special_request);

        // Extras are read before initComponents because the title depends on isEdit. cartItem must
        // arrive in CART_BEAN, since showData dereferences it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            cartItem = bundle.getParcelable("CART_BEAN");
            isEdit = bundle.getBoolean("IS_EDIT");
        }

        initComponents();

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(SpecialRequestActivity.this);

                if (validate()) {
                    saveSpecialRequest();
                }
            }
        });

        showData();
    }

    private void initComponents() {

        if (cartViewModel == null) {
            cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(Html.fromHtml("<small>" + (!isEdit ? "Add special request" : "Edit special request") +"</small>"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        brandName = findViewById(R.id.specialRequestBrandName);
        productName = findViewById(R.id.specialRequestName);
        productImage = findViewById(R.id.specialRequestImage);
        salesRate = findViewById(R.id.specialRequestPrice);
        dummyPrice = findViewById(R.id.specialRequestDummyPrice);
        offerRate = findViewById(R.id.specialRequestOffRate);
        specialRequestEdt = findViewById(R.id.specialRequestEdit);
        saveBtn = findViewById(R.id.specialRequestSaveBtn);
        progressBar = findViewById(R.id.specialRequestProgress);

        // The strike-through marks the dummy rate as the old price next to the sales rate.
        dummyPrice.setPaintFlags(dummyPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        this.currencySymbol = SessionManager.getInstance(getApplication()).getCurrencySymbol();
    }

    private void showData() {
        brandName.setText(cartItem.getItemBrand());
        String prodName = cartItem.getItemName();
        if (!TextUtils.isEmpty(cartItem.getRegionalItemName())) {
            prodName = prodName + "\n" + cartItem.getRegionalItemName();
        }
        productName.setText(prodName);
        // prodName is reused for each formatted string, here the currency symbol directly followed
        // by the sales rate.
        prodName = currencySymbol + cartItem.getSalesRate();
        salesRate.setText(prodName);
        prodName = currencySymbol + cartItem.getDummyRate();
        dummyPrice.setText(prodName);
        // Offer text is set only for offer items, so a discount of 15 gives "15% off"; otherwise
        // the view keeps its layout text.
        if (cartItem.isOffer()) {
            prodName = cartItem.getDiscountPercentage() + "% off";
            offerRate.setText(prodName);
        }

        specialRequestEdt.setText(cartItem.getSpecialRequest());

        // A signature keyed on the current time gives each load a new cache key, so Glide fetches
        // the image again instead of serving a cached copy.
        Glide.with(getApplicationContext()).load("https://shop-images.example" + cartItem.getImagePath()).signature(new ObjectKey(System.currentTimeMillis())).placeholder(R.drawable.ic_image_holder_gray_24).error(R.drawable.ic_image_holder_gray_24).into(productImage);
    }

    private void showToast(String message, int length) {
        Toast.makeText(getApplicationContext(), message, length).show();
    }

    private void saveSpecialRequest() {
        // The screen is locked before the request so the user cannot save twice or leave in the
        // middle of a save.
        this.isBackPressEnabled = false;
        saveBtn.setEnabled(false);
        saveBtn.setAlpha(0.4f);
        progressBar.setVisibility(View.VISIBLE);

        // specialRequest was filled by validate() just before this call.
        cartItem.setSpecialRequest(specialRequest);

        cartViewModel.updateSpecialRequest(cartItem).observe(SpecialRequestActivity.this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Re-enabled before onBackPressed, so the success path finishes the activity
                // instead of showing the wait toast.
                isBackPressEnabled = true;
                // Any other reply, including null, counts as failure and leaves the screen open
                // for another try.
                if (message != null && message.equalsIgnoreCase("SUCCESS") ) {
                    showToast("Special request saved", Toast.LENGTH_LONG);
                    isUpdated = true;
                    onBackPressed();
                } else {
                    showToast("Failed to save special request!", Toast.LENGTH_SHORT);
                }

                saveBtn.setEnabled(true);
                saveBtn.setAlpha(1.0f);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the trimmed field text into specialRequest, which saveSpecialRequest then reads; a
     * blank field becomes an empty string.
     */
    private boolean validate() {
        specialRequest = specialRequestEdt.getText().toString().trim();

        if (TextUtils.isEmpty(specialRequest)) {
            specialRequest = "";
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_bar_no_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        if (isBackPressEnabled) {
            if (isUpdated) {
                Intent intent = new Intent();
                intent.putExtra("IS_UPDATED", true);
                // Without a successful save no result is set, so the caller gets the default
                // canceled result.
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        } else {
            showToast("Please wait...", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onStart and unregistered in onStop, so the receiver listens only while the
        // activity is visible and each registration has a matching unregistration.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isOnline) {
        // Only going offline is acted on; regaining a connection does nothing here.
        if (!isOnline) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
