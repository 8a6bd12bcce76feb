/*
 * Runs phone-number verification by one-time code: it reads the number and country code from the
 * launching intent, asks SignInUpViewModel to send a code, and keeps the returned code to compare
 * with what the user types. While a send request is pending, both buttons are disabled and back is
 * blocked. Back then becomes a result channel: each exit through onBackPressed returns RESULT_OK
 * with an IS_PHONE_NO_VERIFIED flag, which is true only after a code match. A connectivity
 * receiver is registered only while the screen is started and opens the network alert screen when
 * the connection drops.
 */
package com.alsavio.gtct.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;

public class OtpVerificationActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = "OtpVerificationActivity";

    /**
     * False from the start of a send request until its reply arrives, so onBackPressed cannot
     * return a result while a code is still pending.
     */
    private boolean isBackPressEnabled = true;

    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    private SessionManager session;
    private UserInfoBean userInfo;

    private SignInUpViewModel signInUpViewModel;

    private String phoneNo;
    private String phoneNoWithCode;
    private int countryCode;
    /**
     * Expected code taken from the view model's reply; 0 means no code has been received, and
     * validateOtp rejects any entered value of 0 or below, so 0 never matches.
     */
    private int otp;
    private int enteredOtp;

    /**
     * Set only after a successful match and sent back as the IS_PHONE_NO_VERIFIED extra.
     */
    private boolean isVerified;

    private TextView subHeadingTxt;
    private EditText otpEdt;
    private LinearLayout otpBtnCont;
    private Button verifyOTPBtn;
    private Button resendOTPBtn;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);

        if(getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            phoneNo = data.getString("PHONE_NO");
            countryCode = data.getInt("COUNTRY_CODE");
            // The plus sign is added only in the displayed text, so country code 91 and number
            // "9876543210" give "919876543210", shown as "+919876543210".
            phoneNoWithCode = countryCode + phoneNo;
        }

        // Must run before sendOTP, which uses the view model, the buttons and the progress bar
        // that this call assigns.
        initComponents();

        String subHeading = "OTP send to your mobile number +" + phoneNoWithCode;
        subHeadingTxt.setText(subHeading);

        //Send otp
        sendOTP();
        // Resend repeats the whole send cycle, which clears the stored code and disables
        // verification until the new reply arrives.
        resendOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOTP();
            }
        });

        //Verify otp
        verifyOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(OtpVerificationActivity.this);

                // Verification is enabled only after a reply, so back is unblocked here and
                // onBackPressed returns the true flag and closes the screen.
                if(validateOtp()) {
                    isVerified = true;
                    onBackPressed();
                }
            }
        });

    }

    private void sendOTP() {
        // Cleared so an earlier code cannot be accepted while a new request is still pending.
        otp = 0;

        verifyOTPBtn.setEnabled(false);
        verifyOTPBtn.setAlpha(0.4f);

        resendOTPBtn.setEnabled(false);
        resendOTPBtn.setAlpha(0.4f);

        progressBar.setVisibility(View.VISIBLE);

        isBackPressEnabled = false;

        // The reply is delivered through LiveData tied to this activity's lifecycle, so the
        // callback runs on the main thread while the activity is at least started.
        signInUpViewModel.verifyNewMobileNo(phoneNo, countryCode).observe(OtpVerificationActivity.this,
                new Observer<String>() {
                    @Override
                    public void onChanged(String otpVal) {

                        isBackPressEnabled = true;

                        // Only a six-character reply counts as a code; any other reply, null
                        // included, leaves Verify disabled and shows a failure toast.
                        if(otpVal != null && otpVal.length() == 6) {
                            verifyOTPBtn.setEnabled(true);
                            verifyOTPBtn.setAlpha(1.0f);

                            otp = Integer.parseInt(otpVal);

                        } else {
                            showToast("Failed to send OTP", Toast.LENGTH_LONG);
                        }

                        // Resend is re-enabled on both success and failure so the user can retry.
                        resendOTPBtn.setEnabled(true);
                        resendOTPBtn.setAlpha(1.0f);

                        progressBar.setVisibility(View.GONE);

                    }
                });
    }

    private void initComponents() {

        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        if(signInUpViewModel == null) {
            signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);
        }

        session = SessionManager.getInstance(getApplication());
        userInfo = session.getUserInfo();

        subHeadingTxt = findViewById(R.id.otpVerificationSubHeading);
        otpEdt = findViewById(R.id.otpVerificationOTPEdit);

        otpBtnCont = findViewById(R.id.otpVerificationOTPBtnCont);
        verifyOTPBtn = findViewById(R.id.otpVerificationVerifyBtn);
        resendOTPBtn = findViewById(R.id.otpVerificationResendBtn);
        progressBar = findViewById(R.id.otpVerificationProgress);
    }

    private void showToast(String message, int duration) {
        Toast.makeText(getApplicationContext(), message, duration).show();
    }

    private boolean validateOtp() {

        try {
            // Empty or non-numeric input becomes 0, which the check below rejects.
            enteredOtp = Integer.parseInt(otpEdt.getText().toString().trim());
        }  catch (Exception e) {
            enteredOtp = 0;
        }

        // The normal background is restored first, so error styling from an earlier failed attempt
        // is cleared before this one is judged.
        otpEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_round_shape));

        // With a stored code of 123456, typing "123456" passes, while typing "12345" or leaving
        // the field empty (which becomes 0) fails.
        if(enteredOtp <= 0 || enteredOtp != otp) {
            otpEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_round_shape));
            otpEdt.requestFocus();
            showToast("Invalid otp! Try again...", Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onBackPressed() {

        // RESULT_OK is sent on every exit, so the caller must read the boolean flag to know
        // whether the number was verified.
        if(isBackPressEnabled) {

            Intent resultData = new Intent();
            resultData.putExtra("IS_PHONE_NO_VERIFIED", isVerified);
            setResult(Activity.RESULT_OK, resultData);

            super.onBackPressed();
        } else {
            showToast("Please wait...", Toast.LENGTH_SHORT);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the two calls stay paired over the
        // visible lifetime.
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
        // Only a lost connection triggers navigation; regaining it does nothing here.
        if(!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }

}
