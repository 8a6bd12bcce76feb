/*
 * Edits one DeliveryAddressBean taken from the intent or, when there is none, a fresh bean
 * prefilled from the session user with the delete button hidden. The place reaches this screen
 * through the activity-scoped CartViewModel: the map sheet writes the location text and
 * coordinates there, and this activity observes them. Save runs validate, then either starts OTP
 * verification, whose answer comes back through onActivityResult, or calls save at once. Save and
 * delete both end in done, which closes the screen only on a "SUCCESS" reply. A connectivity
 * receiver is registered between onStart and onStop and opens a network alert when the connection
 * drops.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.LatLangBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.CartViewModel;
import com.alsavio.gtct.viewmodels.MapsViewModel;

/**
 * Adds, edits or deletes a delivery address. The place comes from MapBottomSheetFragment; a new,
 * changed or unverified phone number is verified by OTP (request 114) before the address is
 * saved. The caller gets RESULT_OK with IS_UPDATED once the server has stored the change.
 */
public class DeliveryAddressEditActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private CartViewModel cartViewModel;
    private MapsViewModel mapsViewModel;

    /**
     * The bean being edited. save writes every form field back into it, and its id chooses between
     * update and insert.
     */
    private DeliveryAddressBean address;
    private EditText nameEdt, phoneEdt, addressEdt, buildingEdt, flatEdt, roadEdt, blockEdt, pinCodeEdt, remarksEdt;
    private TextView locationTxt, errorTxt;
    private Button saveBtn;
    private ProgressBar progressBar;
    /**
     * Last coordinates posted by the map sheet. It stays null until a place is picked on this
     * screen, and then save leaves the bean's stored latitude and longitude untouched.
     */
    private LatLangBean latLang;

    /**
     * Created with this activity as its listener, so onNetworkChanged receives its callbacks while
     * it is registered.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_edit);

        session = SessionManager.getInstance(getApplication());
        cartViewModel = new ViewModelProvider(this).get(CartViewModel.class);
        mapsViewModel = new ViewModelProvider(this).get(MapsViewModel.class);
        // A missing extra means a new address. isNew then drives the title, the prefill source and
        // the delete button's visibility.
        address = (DeliveryAddressBean) getIntent().getSerializableExtra(NavigationUtils.DELIVERY_ADDRESS);
        boolean isNew = address == null;
        if (isNew) {
            address = new DeliveryAddressBean();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(isNew ? "New delivery address" : "Edit delivery address");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        nameEdt = findViewById(R.id.addressEditName);
        phoneEdt = findViewById(R.id.addressEditPhone);
        addressEdt = findViewById(R.id.addressEditAddress);
        buildingEdt = findViewById(R.id.addressEditBuilding);
        flatEdt = findViewById(R.id.addressEditFlat);
        roadEdt = findViewById(R.id.addressEditRoad);
        blockEdt = findViewById(R.id.addressEditBlock);
        pinCodeEdt = findViewById(R.id.addressEditPinCode);
        remarksEdt = findViewById(R.id.addressEditRemarks);
        locationTxt = findViewById(R.id.addressEditLocation);
        errorTxt = findViewById(R.id.addressEditError);
        saveBtn = findViewById(R.id.addressEditSaveBtn);
        progressBar = findViewById(R.id.addressEditProgress);
        Button deleteBtn = findViewById(R.id.addressEditDeleteBtn);

        // New addresses start from the logged-in user's name and number; existing ones start from
        // the bean.
        nameEdt.setText(isNew ? session.getUserInfo().getName() : address.getFullName());
        phoneEdt.setText(isNew ? session.getUserInfo().getContactNo() : address.getPhoneNo());
        addressEdt.setText(address.getDeliveryAddress());
        buildingEdt.setText(address.getBuilding());
        flatEdt.setText(address.getFlat());
        roadEdt.setText(address.getRoad());
        blockEdt.setText(address.getBlock());
        pinCodeEdt.setText(address.getPinCode());
        remarksEdt.setText(address.getRemarks());
        locationTxt.setText(address.getLocationInfo());
        // Seeding the view model with the stored location lets validate pass for an existing
        // address without picking the place again.
        cartViewModel.setLocationInfo(address.getLocationInfo());
        deleteBtn.setVisibility(isNew ? View.GONE : View.VISIBLE);

        // The map sheet gets this same CartViewModel through requireActivity(). It sets the
        // location text before posting coordinates, so this observer reads the matching text.
        cartViewModel.getLatLangLiveData().observe(this, new Observer<LatLangBean>() {
            @Override
            public void onChanged(LatLangBean bean) {
                latLang = bean;
                locationTxt.setText(cartViewModel.getLocationInfo());
            }
        });

        findViewById(R.id.addressEditLocationBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is created on each tap and shown on this activity's fragment
                // manager, so its settings result and view-model writes land here.
                MapBottomSheetFragment.getInstance().show(getSupportFragmentManager(), "MAP");
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideKeyboard(DeliveryAddressEditActivity.this);
                if (!validate()) {
                    return;
                }
                String phone = phoneEdt.getText().toString().trim();
                // Verification is needed when the bean has no country code (0) or the trimmed
                // phone differs from the stored one. For example, a stored "12345" with a non-zero
                // code and an unchanged field saves directly, while typing "12346" opens OTP.
                if (address.getContactCountryCode() == 0 || !phone.equals(address.getPhoneNo())) {
                    // The session user's country code is sent, the same one save stores. The
                    // outcome returns in onActivityResult.
                    NavigationUtils.otpVerificationActivity(DeliveryAddressEditActivity.this, phone, session.getUserInfo().getContactCountryCode());
                } else {
                    save();
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                busy(true);
                // The delete result goes through done like a save. busy only disables the save
                // button, so delete stays tappable meanwhile.
                cartViewModel.deleteDeliveryAddress(address.getId()).observe(DeliveryAddressEditActivity.this, new Observer<String>() {
                    @Override
                    public void onChanged(String result) {
                        done(result);
                    }
                });
            }
        });
    }

    /**
     * Checks run in order and only the first empty field is reported. Address, flat, road, block,
     * pin code and remarks are optional. The location is read from the view model, not from the
     * text view.
     */
    private boolean validate() {
        errorTxt.setVisibility(View.GONE);
        String message = null;
        if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
            message = "Please fill the name";
        } else if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
            message = getString(R.string.fill_your_mobile_number);
        } else if (TextUtils.isEmpty(buildingEdt.getText().toString().trim())) {
            message = "Please fill the building";
        } else if (TextUtils.isEmpty(cartViewModel.getLocationInfo())) {
            message = "Please pick the location";
        }
        if (message != null) {
            errorTxt.setText(message);
            errorTxt.setVisibility(View.VISIBLE);
        }
        return message == null;
    }

    private void save() {
        address.setFullName(nameEdt.getText().toString().trim());
        address.setPhoneNo(phoneEdt.getText().toString().trim());
        // The country code always comes from the session. Once it is stored non-zero, a later edit
        // with the same phone skips verification.
        address.setContactCountryCode(session.getUserInfo().getContactCountryCode());
        address.setDeliveryAddress(addressEdt.getText().toString().trim());
        address.setBuilding(buildingEdt.getText().toString().trim());
        address.setFlat(flatEdt.getText().toString().trim());
        address.setRoad(roadEdt.getText().toString().trim());
        address.setBlock(blockEdt.getText().toString().trim());
        address.setPinCode(pinCodeEdt.getText().toString().trim());
        address.setRemarks(remarksEdt.getText().toString().trim());
        address.setLocationInfo(cartViewModel.getLocationInfo());
        // Coordinates are only overwritten when a place was picked on this screen.
        if (latLang != null) {
            address.setLatitude(latLang.getLatitude());
            address.setLongitude(latLang.getLongitude());
        }
        busy(true);
        Observer<String> saved = new Observer<String>() {
            @Override
            public void onChanged(String result) {
                done(result);
            }
        };
        // Any id above 0 is updated in place; an id of 0 or less is inserted.
        if (address.getId() > 0) {
            cartViewModel.updateDeliveryAddress(address).observe(this, saved);
        } else {
            cartViewModel.insertDeliveryAddress(address).observe(this, saved);
        }
    }

    /**
     * A null reply, or anything but a case-insensitive "SUCCESS", shows the generic error and
     * keeps the form open for another try.
     */
    private void done(String result) {
        busy(false);
        if (result != null && result.equalsIgnoreCase("SUCCESS")) {
            Intent intent = new Intent();
            intent.putExtra(NavigationUtils.IS_UPDATED, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            errorTxt.setText(getString(R.string.oops_went_wrong));
            errorTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the spinner and the save button together. The delete button is not affected.
     */
    private void busy(boolean isBusy) {
        progressBar.setVisibility(isBusy ? View.VISIBLE : View.GONE);
        saveBtn.setEnabled(!isBusy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so the address is not saved and no message is shown.
        if (requestCode == StatusUtils.PHONE_NO_VERIFICATION_REQ_CODE && data != null) {
            if (data.getBooleanExtra(NavigationUtils.IS_PHONE_NO_VERIFIED, false)) {
                save();
            } else {
                errorTxt.setText("Please verify the phone number");
                errorTxt.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == StatusUtils.REQUEST_CHECK_SETTINGS_MAP && resultCode == Activity.RESULT_OK) {
            mapsViewModel.loadLocationForMap();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as back, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the receiver is registered only while the
        // activity is started.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a lost connection triggers anything; a regained one is ignored.
        if (!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
