/*
 * Loads the countries into a spinner and keeps the selected one in countryBean. On Verify it
 * checks the typed number's length against that country before opening OTP verification. When the
 * OTP screen returns with IS_PHONE_NO_VERIFIED set, saveNumber chains verifyMobileNo and then
 * updateUserContact, and only after both succeed does it update the session and log the user in.
 * phoneNo is written by validate and reused by saveNumber, so the saved number is the one last
 * checked. A failure at either step re-enables Verify and shows a single error message.
 */
package com.alsavio.gtct.views.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;
import com.alsavio.gtct.views.adapter.CountrySpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened after a login whose account has no dial code: the user gives the country and the number,
 * the number is verified by OTP (request 114), then stored on the server and in the session, and
 * the user is logged in.
 */
public class VerifyMobileActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private SessionManager session;
    private SignInUpViewModel signInUpViewModel;

    private List<CountryBean> countryList;
    /**
     * The spinner's current choice; it stays null until the countries load, which validate checks.
     */
    private CountryBean countryBean;
    private CountrySpinnerAdapter countryAdapter;

    private EditText phoneEdt;
    private TextView errorTxt;
    private Button verifyBtn;
    private ProgressBar progressBar;
    /**
     * Written by every validate call, including failing ones, and read by saveNumber after the OTP
     * screen returns.
     */
    private String phoneNo;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        initComponents();
        loadCountries();

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideKeyboard(VerifyMobileActivity.this);
                if (validate()) {
                    // The OTP screen receives the number without the dial code and the country
                    // code separately; its answer comes back in onActivityResult.
                    NavigationUtils.otpVerificationActivity(VerifyMobileActivity.this, phoneNo, countryBean.getCountryCode());
                }
            }
        });
    }

    private void initComponents() {
        session = SessionManager.getInstance(getApplication());
        signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Verify your mobile number");

        Spinner countrySpinner = findViewById(R.id.verifyMobileCountrySpinner);
        phoneEdt = findViewById(R.id.verifyMobilePhoneNo);
        errorTxt = findViewById(R.id.verifyMobileError);
        verifyBtn = findViewById(R.id.verifyMobileBtn);
        progressBar = findViewById(R.id.verifyMobileProgress);

        countryList = new ArrayList<>();
        countryAdapter = new CountrySpinnerAdapter(getApplication(), countryList);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countryList directly, because the adapter was built over that
                // same list.
                countryBean = countryList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void loadCountries() {
        signInUpViewModel.getCountry().observe(this, new Observer<List<CountryBean>>() {
            @Override
            public void onChanged(List<CountryBean> countries) {
                countryList.clear();
                if (countries != null) {
                    countryList.addAll(countries);
                }
                countryAdapter.notifyDataSetChanged();
                if (!countryList.isEmpty()) {
                    // The first country is taken as the default, so validate has a country even if
                    // the user never touches the spinner.
                    countryBean = countryList.get(0);
                }
            }
        });
    }

    private boolean validate() {
        phoneNo = phoneEdt.getText().toString().trim();
        errorTxt.setVisibility(View.GONE);
        if (countryBean == null) {
            showError("Please choose your country");
            return false;
        }
        // the length the country gives counts the dial code too
        int digits = countryBean.getContactNoLength() - String.valueOf(countryBean.getCountryCode()).length();
        // For example, a contact length of 12 with code 91 gives 12 - 2 = 10 required digits; an
        // empty entry or any other length is rejected.
        if (TextUtils.isEmpty(phoneNo) || phoneNo.length() != digits) {
            showError("Please fill a valid mobile number of " + digits + " digits");
            return false;
        }
        return true;
    }

    private void showError(String message) {
        errorTxt.setText(message);
        errorTxt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the OTP request with the verified flag set to true saves the number; any other
        // return does nothing and leaves Verify enabled.
        if (requestCode == StatusUtils.PHONE_NO_VERIFICATION_REQ_CODE && data != null && data.getBooleanExtra(NavigationUtils.IS_PHONE_NO_VERIFIED, false)) {
            saveNumber();
        }
    }

    /**
     * The verified number goes to the server, then into the session, and the user is logged in.
     */
    private void saveNumber() {
        // Captured as final so that both nested observers send the same code to the server and the
        // session.
        final int countryCode = countryBean.getCountryCode();
        progressBar.setVisibility(View.VISIBLE);
        // Verify stays disabled for both calls so a second save can't start; only failed() enables
        // it again.
        verifyBtn.setEnabled(false);
        signInUpViewModel.verifyMobileNo(countryCode, phoneNo).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String verified) {
                // A null answer from verifyMobileNo ends the chain before updateUserContact is
                // called.
                if (verified == null) {
                    failed();
                    return;
                }
                signInUpViewModel.updateUserContact(phoneNo, countryCode).observe(VerifyMobileActivity.this, new Observer<String>() {
                    @Override
                    public void onChanged(String result) {
                        // Only the text SUCCESS, in any letter case, counts; null or any other
                        // answer fails.
                        if (result == null || !result.equalsIgnoreCase("SUCCESS")) {
                            failed();
                            return;
                        }
                        // The session is updated in this order (contact, old-registration flag
                        // cleared, logged-in status, then checkLogin) before the screen closes.
                        session.updateContact(phoneNo, countryCode);
                        session.setKeyOldReg(false);
                        session.changeToLogInStatus();
                        session.checkLogin();
                        // On success the progress bar is not hidden, because the activity closes.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Shared by both steps, so the user sees the same message whichever call failed.
     */
    private void failed() {
        progressBar.setVisibility(View.GONE);
        verifyBtn.setEnabled(true);
        showError("Could not save your mobile number. Please try again.");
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
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
