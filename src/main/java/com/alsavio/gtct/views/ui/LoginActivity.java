/*
 * Drives a sign-in screen: it reads a phone number and password, checks them locally with
 * validate(), and only then calls SignInUpViewModel.login, observing its String result to decide
 * where to go next. onCreate reads the IS_FROM_CART extra before initComponents runs, because that
 * flag hides the skip button and later decides whether a successful login or sign-up just finishes
 * this screen. initComponents also prefills both fields from the SessionManager's stored user
 * info. A ConnectivityReceiver is registered between onStart and onStop, and a report of lost
 * connectivity opens the network alert screen through onNetworkChanged.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.LogReport;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;

import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private SignInUpViewModel signInUpViewModel;
    private EditText phoneNoEdt;
    private TextView phoneNoError;
    private LinearLayout passwordCont;
    private EditText passwordEdt;
    private ImageView passwordView;
    private TextView passwordError;
    private CheckBox rememberMe;
    private ProgressBar signInProgress;
    private Button signInBtn;
    private TextView forgotPassword;
    private Button skipBtn;
    private TextView signUpBtn;

    private String phoneNo;
    private String password;
    /**
     * Starts true, so a user who never toggles the checkbox is sent as remembered; the checkbox
     * listener overwrites it on each change.
     */
    private boolean isRemember = true;
    private SessionManager session;
    /**
     * Set in onCreate from the IS_FROM_CART extra and stays false when that extra is absent.
     */
    private boolean isFromCart;

    /**
     * Built with this activity as its listener, so connectivity broadcasts can reach
     * onNetworkChanged while it is registered between onStart and onStop.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The extras are null-checked first because calling getBoolean on a missing bundle would
        // throw; this must come before initComponents, which reads isFromCart.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("IS_FROM_CART")) {
            isFromCart = getIntent().getExtras().getBoolean("IS_FROM_CART");
        }

        LogReport.InitializeCrashReport(getApplication(), TAG);

        initComponents();

        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRemember = isChecked;
            }
        });

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtil.hideKeyboard(LoginActivity.this);
                // The online check comes before validation, so with no connection the user sees
                // only the internet toast and no field errors.
                if (CommonUtil.isOnline(getApplication())) {
                    if (validate()) {
                        // Disabling and dimming the button while the request is pending stops a
                        // second login from being started; the observer below restores both on any
                        // result.
                        signInBtn.setEnabled(false);
                        signInBtn.setAlpha(0.4f);
                        signInProgress.setVisibility(View.VISIBLE);
                        Log.i(TAG, "    ==> phone no    : " + phoneNo);
                        Log.i(TAG, "    ==> is remember : " + isRemember);
                        signInUpViewModel.login(phoneNo, password, isRemember).observe(LoginActivity.this, new Observer<String>() {
                            @Override
                            public void onChanged(String str) {
                                signInProgress.setVisibility(View.GONE);
                                signInBtn.setEnabled(true);
                                signInBtn.setAlpha(1.0f);
                                // Only a case-insensitive "SUCCESS" counts; null or any other
                                // string shows the failure toast and leaves the user here.
                                if (str != null && str.equalsIgnoreCase("SUCCESS")) {
                                    showToast("Login success");
                                    if (isFromCart) {
                                        finish();
                                    } else {
                                        // A stored country code of 0 switches the session to
                                        // logged-out and opens mobile-number verification; any
                                        // other value hands control to session.checkLogin.
                                        if (session.getUserInfo().getContactCountryCode() == 0) {
                                            session.changeToLogoutStatus();
                                            NavigationUtils.verifyMobileNoActivity(getApplication());
                                        } else {
                                            session.checkLogin();
                                        }
                                    }
                                } else {
                                    showToast("Login failed! Try again...");
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplication(), getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFromCart is passed on to the registration navigation call, and in that case
                // this screen is finished too.
                NavigationUtils.registrationActivity(getApplication(), isFromCart);
                if (isFromCart) {
                    finish();
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordDialog dialog = ForgotPasswordDialog.getInstance();
                dialog.show(getSupportFragmentManager(), "Forgot Password");
            }
        });

        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation means the text is currently shown in clear, so this branch
                // masks it and shows the visibility-off icon; otherwise the mask is removed.
                if (passwordEdt.getTransformationMethod() == null) {
                    passwordView.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp));
                    passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    passwordView.setImageResource(R.drawable.ic_visibility_24dp);
                    passwordEdt.setTransformationMethod(null);
                }
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setSkip(true);
                NavigationUtils.dashboardActivity(getApplication());
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void initComponents() {
        // ViewModelProviders gives the same SignInUpViewModel back for this activity across
        // configuration changes; the null check only skips a repeated lookup.
        if (signInUpViewModel == null) {
            signInUpViewModel = ViewModelProviders.of(this).get(SignInUpViewModel.class);
        }

        phoneNoEdt = findViewById(R.id.loginPhoneNo);
        passwordEdt = findViewById(R.id.loginPassword);

        passwordCont = findViewById(R.id.loginPasswordCont);
        passwordView = findViewById(R.id.loginPasswordVisibilityBtn);

        phoneNoError = findViewById(R.id.loginPhoneError);
        passwordError = findViewById(R.id.loginPasswordError);
        rememberMe = findViewById(R.id.loginRememberMe);
        signInBtn = findViewById(R.id.signInBtn);
        signInProgress = findViewById(R.id.signInProgress);
        signUpBtn = findViewById(R.id.loginSignUpBtn);
        forgotPassword = findViewById(R.id.forgotPasswordBtn);
        skipBtn = findViewById(R.id.loginSkipBtn);

        // Relies on isFromCart having been set in onCreate before this method is called.
        if (isFromCart) {
            skipBtn.setVisibility(View.GONE);
        }
        session = SessionManager.getInstance(getApplication());
        UserInfoBean userInfo = session.getUserInfo();
        // Each field is prefilled only when its stored value is non-null; otherwise the layout's
        // own text stays.
        if (userInfo.getContactNo() != null)
            phoneNoEdt.setText(userInfo.getContactNo());
        if (userInfo.getPassword() != null)
            passwordEdt.setText(userInfo.getPassword());
    }

    /**
     * Copies the trimmed inputs into phoneNo and password, which the sign-in click then sends, so
     * it must run before login. Checks run in order and stop at the first failure, focusing that
     * field: empty phone, a phone with any of . # * ( ) / , ; N + -, empty password, then a
     * password with any listed special character. For example "+9198" fails on '+', while the
     * password "abc@1" passes because '@' is not in the set.
     */
    private boolean validate() {

        phoneNo = phoneNoEdt.getText().toString().trim();
        // The password is lowercased as well as trimmed, so "Abc@1" is validated and sent as
        // "abc@1".
        password = passwordEdt.getText().toString().trim().toLowerCase();

        // Resetting both fields first means an error shown by an earlier attempt disappears even
        // when a different check fails now.
        phoneNoError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));

        if (TextUtils.isEmpty(phoneNo)) {
            phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            phoneNoEdt.requestFocus();
            phoneNoError.setText("Please fill Phone number");
            phoneNoError.setVisibility(View.VISIBLE);
            return false;
        } else if (Pattern.compile("[.#*()/,;N+-]").matcher(phoneNo).find()) {
            phoneNoEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            phoneNoEdt.requestFocus();
            phoneNoError.setText("Phone number is invalid");
            phoneNoError.setVisibility(View.VISIBLE);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            passwordEdt.requestFocus();
            passwordError.setText("Please enter password");
            passwordError.setVisibility(View.VISIBLE);
            return false;
        } else if (Pattern.compile("[!#$%&*()_+=|<>?{}\\[\\]~-]").matcher(password).find()) {
            passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            passwordEdt.requestFocus();
            passwordError.setText(" '@' only allowed as special character");
            passwordError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart is paired with unregistering in onStop; Android throws if a
        // receiver that is not registered is unregistered, so the two calls must stay balanced.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // Only a loss of connectivity acts here; a reconnection is ignored.
        if (!isConnected)
            NavigationUtils.networkAlertActivity(getApplication());
    }
}
