/*
 * Runs the sign-up screen: it gathers name, phone number, country and password, then sends a
 * registration request and reacts to the status string that comes back. Taps on the sign-up button
 * are debounced and need a connection. `validate` fills the `name`, `contactNo` and `password`
 * fields, and `signUp` reads them. `signUp` merges those values with the selected country's code
 * and the session's default town ids into a `UserInfoBean` for `SignInUpViewModel.registerUser`.
 * The country list is loaded through the same view model, and the entry matching the session's
 * country is preselected. A connectivity receiver, registered in `onStart` and removed in
 * `onStop`, opens a network alert screen whenever the connection drops.
 */
package com.alsavio.gtct.views.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;
import com.alsavio.gtct.views.adapter.CountrySpinnerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the network listener so the receiver created in the constructor can report connection
 * changes back to this screen.
 */
public class RegistrationActivity  extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener  {

    private static final String TAG = RegistrationActivity.class.getSimpleName();
    private EditText nameEdt, contactNoEdt;
    private EditText passwordEdt, confirmPasswordEdt;
    private LinearLayout contactNoCont,  passwordCont;
    private ImageView passwordView;
    private TextView nameError, contactNoError;
    private TextView passwordError, confirmPasswordError;
    private Button signUpBtn;

    private ProgressBar signUpProgress, countryProgress;
    private SignInUpViewModel signInUpViewModel;

    private SessionManager session;
    /**
     * False while a registration request is in flight; `onBackPressed` then shows a wait toast
     * instead of leaving the screen.
     */
    private boolean isBackPressEnabled = true;

    private Spinner countrySpinner;
    private CountrySpinnerAdapter countryAdapter;
    private List<CountryBean> countryList;
    /**
     * Country currently chosen in the spinner; it stays null until the first selection event, and
     * `validate` rejects the phone number while it is null.
     */
    private CountryBean countryBean;

    private String name, password, contactNo, confirmPassword;
    /**
     * `isFromCart` comes from the launching intent: when true, a successful login finishes this
     * screen, and back navigation reopens the login screen with the flag passed on.
     * `isPhoneVerified` is set only in `onActivityResult`.
     */
    private boolean isFromCart, isPhoneVerified;
    // Time of the last accepted sign-up click, used to ignore rapid repeat taps
    private long mLastClickTime = 0;
    private ConnectivityReceiver receiver;
    /**
     * The receiver is built here with this activity as its listener, so it already exists when
     * `onStart` registers it.
     */
    public RegistrationActivity(){
        this.receiver = new ConnectivityReceiver(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // The extra is read only when present; otherwise `isFromCart` keeps its default of false.
        if(getIntent() != null && getIntent().getExtras() != null &&
                getIntent().hasExtra("IS_FROM_CART")) {
            isFromCart = getIntent().getExtras().getBoolean("IS_FROM_CART");
        }
        initComponents();
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap within one second of the last accepted tap is ignored: with a tap accepted
                // at 5000 ms, a tap at 5600 ms is dropped (600 < 1000) and one at 6100 ms goes
                // through. Only accepted taps move `mLastClickTime`.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                CommonUtil.hideKeyboard(RegistrationActivity.this);
                // The offline check comes before validation, so no field errors are shown while
                // there is no connection.
                if (!CommonUtil.isOnline(getApplication())) {
                    Toast.makeText(getApplication(), getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
                    return;
                }

                if (validate()) {
                    signUp();
                }
            }
        });

        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null transformation means the password is shown as plain text, so this branch
                // masks it and shows the visibility-off icon; otherwise the text is unmasked and
                // the visibility icon is shown.
                if(passwordEdt.getTransformationMethod() == null) {
                    passwordView.setImageDrawable(getResources().getDrawable(R.drawable.ic_visibility_off_black_24dp));
                    passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    passwordView.setImageResource(R.drawable.ic_visibility_24dp);
                    passwordEdt.setTransformationMethod(null);
                }
            }
        });
    }

    /**
     * Locks the form, builds the registration payload from the fields that `validate` stored plus
     * session data, and observes the view model's result.
     */
    private void signUp() {
        isBackPressEnabled = false;
        signUpBtn.setEnabled(false);
        signUpBtn.setAlpha(0.4f);
        signUpProgress.setVisibility(View.VISIBLE);

        // Country and phone inputs stay disabled until the response arrives; every branch of the
        // observer below re-enables them.
        countrySpinner.setEnabled(false);
        contactNoEdt.setEnabled(false);

        // Country, state, district and taluk ids come from the session's default town, not from
        // the form; the spinner supplies only the dialing code.
        DefaultTownBean townBean = session.getDefaultTown();
        Log.i(TAG, "    ==> name                 :" + name);
        Log.i(TAG, "    ==> phone no             :" + contactNo);
        Log.i(TAG, "    ==> contact country code :" + countryBean.getCountryCode());
        Log.i(TAG, "    ==> country id           :" + townBean.getCountryId());
        Log.i(TAG, "    ==> state id             :" + townBean.getStateId());
        Log.i(TAG, "    ==> district id          :" + townBean.getDistrictId());
        Log.i(TAG, "    ==> taluk id             :" + townBean.getTownId());
        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setName(name);
        userInfo.setContactNo(contactNo);
        userInfo.setContactCountryCode(countryBean.getCountryCode());
        userInfo.setPassword(password);
        userInfo.setCountryId(townBean.getCountryId());
        userInfo.setStateId(townBean.getStateId());
        userInfo.setDistrictId(townBean.getDistrictId());
        userInfo.setTalukId(townBean.getTownId());
        // Each emitted response first restores the form and back navigation, then branches. A
        // case-insensitive "SUCCESS" closes the screen when `isFromCart` is set and otherwise
        // calls `session.checkLogin`. "PARTIAL_CONTENT" reports a registration and closes the
        // screen. Any other non-null text is shown as is, and null shows a generic failure.
        signInUpViewModel.registerUser(userInfo).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String response) {
                countrySpinner.setEnabled(true);
                contactNoEdt.setEnabled(true);
                signUpProgress.setVisibility(View.GONE);
                signUpBtn.setEnabled(true);
                signUpBtn.setAlpha(1.0f);
                isBackPressEnabled = true;
                if (response != null && response.equalsIgnoreCase("SUCCESS")) {
                    showToast("Login success");
                    if(isFromCart) {
                        finish();
                    } else {
                        session.checkLogin();
                    }
                } else if(response != null && response.equalsIgnoreCase("PARTIAL_CONTENT")) {
                    showToast("Registration success");
                    finish();
                } else if (response != null) {
                    showToast(response);
                } else {
                    showToast("Failed! Try again");
                }
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * `countryList` must exist before `countrySpinner()` builds the adapter around that same list.
     * `loadCountry` runs last because its observer fills that list and notifies the adapter.
     */
    private void initComponents() {
        if (signInUpViewModel == null) {
            signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);
        }

        nameEdt = findViewById(R.id.regName);
        contactNoCont = findViewById(R.id.regPhoneNoCont);
        countrySpinner = findViewById(R.id.regCountrySpinner);
        countryProgress = findViewById(R.id.regCountryProgress);
        contactNoEdt = findViewById(R.id.regPhoneNo);
        passwordEdt = findViewById(R.id.regPassword);
        confirmPasswordEdt = findViewById(R.id.regConfPassword);
        passwordCont = findViewById(R.id.regPasswordCont);
        passwordView =  findViewById(R.id.regPasswordView);
        signUpProgress =  findViewById(R.id.signUpProgress);
        nameError =  findViewById(R.id.regNameError);
        contactNoError =  findViewById(R.id.regPhoneNoError);
        passwordError =  findViewById(R.id.regPasswordError);
        confirmPasswordError = findViewById(R.id.regConfPasswordError);
        signUpBtn =  findViewById(R.id.signUpBtn);
        session =  SessionManager.getInstance(getApplication());
        countryList = new ArrayList<>();
        countrySpinner();
        loadCountry();
    }

    /**
     * Shows the country progress bar and disables the spinner until the view model delivers the
     * country list.
     */
    private void loadCountry() {
        countryProgress.setVisibility(View.VISIBLE);
        countrySpinner.setEnabled(false);
        signInUpViewModel.getCountry().observe(this, new Observer<List<CountryBean>>() {
            @Override
            public void onChanged(@Nullable final List<CountryBean> countries) {
                // The list is cleared and refilled in place because the adapter holds this same
                // instance; replacing it would leave the adapter showing stale data.
                countryList.clear();
                int countryIndex=0;
                if(countries != null && countries.size() > 0) {
                    countryList.addAll(countries);
                    Iterator<CountryBean> itr = countries.iterator();
                    // Counts the entries before the first one whose id equals the session's
                    // country id. For ids [5, 7, 9], a session id of 7 gives index 1. A session id
                    // of 3 matches nothing, so the index runs to 3, equal to the size, and the
                    // check below maps it to 0.
                    while (itr.hasNext() && itr.next().getId() != session.getCountryId() ) {
                        countryIndex++;
                    }
                }
                countryProgress.setVisibility(View.GONE);
                countrySpinner.setEnabled(true);
                countryAdapter.notifyDataSetChanged();
                // Selecting an item fires onItemSelected, which is the only place countryBean gets
                // set. With an empty list nothing is selected and countryBean stays null; with no
                // entry for the session's country the first one is selected.
                if(countryList.size() > 0) {
                    countrySpinner.setSelection(countryIndex < countryList.size() ? countryIndex : 0, true);
                }
            }
        });

    }

    private void countrySpinner() {
        // The adapter wraps `countryList` itself, so a position it reports indexes straight into
        // that list.
        countryAdapter = new CountrySpinnerAdapter(getApplication(), countryList);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "    ==> country spinner changed : " + position);
                // The only place `countryBean` is assigned, so the phone validation and `signUp`
                // both depend on a selection having fired.
                countryBean = countryList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Copies the inputs into fields, clears earlier error marks, then checks name, phone, password
     * and confirmation in that order. It stops at the first failure, highlighting and focusing
     * that field. Both passwords are trimmed and lowercased before checking and storing.
     */
    private boolean validate() {
        name = nameEdt.getText().toString().trim();
        contactNo = contactNoEdt.getText().toString().trim();
        password = passwordEdt.getText().toString().trim().toLowerCase();
        confirmPassword = confirmPasswordEdt.getText().toString().trim().toLowerCase();

        nameError.setVisibility(View.GONE);
        contactNoError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        confirmPasswordError.setVisibility(View.GONE);
        nameEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        contactNoCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));

        if(TextUtils.isEmpty(name)) {
            nameEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            nameEdt.requestFocus();
            nameError.setText("Please fill name");
            nameError.setVisibility(View.VISIBLE);
            return false;
        } else if(TextUtils.isEmpty(contactNo)) {
            contactNoCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            contactNoCont.requestFocus();
            contactNoError.setText("Please fill Phone number");
            contactNoError.setVisibility(View.VISIBLE);
            return false;
        } else {
            // A phone number fails if it contains any of `. # * ( ) / , ; N + -`, or if its length
            // plus the digit count of the country code differs from the country's contact length.
            // For example, code 44 with a contact length of 12 requires a 10-character number.
            Pattern regex = Pattern.compile("[.#*()/,;N+-]");
            Matcher matcher = regex.matcher(contactNo);
            if (countryBean == null || (contactNo.length() + String.valueOf(countryBean.getCountryCode()).length()) != countryBean.getContactNoLength()
                    || matcher.find()) {
                contactNoCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
                contactNoCont.requestFocus();
                contactNoError.setText("Phone number is invalid");
                contactNoError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if(TextUtils.isEmpty(password)) {
            passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            passwordCont.requestFocus();
            passwordError.setText("Please enter password");
            passwordError.setVisibility(View.VISIBLE);
            return false;
        } else {
            // Rejects any of the listed symbols; characters outside the set, such as '@', letters
            // and digits, pass.
            Pattern regex = Pattern.compile("[!#$%&*()_+=|<>?{}\\[\\]~-]");
            Matcher matcher = regex.matcher(password);
            if (matcher.find()) {
                passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
                passwordCont.requestFocus();
                passwordError.setText(" '@' only allowed as special character");
                passwordError.setVisibility(View.VISIBLE);
                return false;
            }
        }
        // Both values were lowercased above, so a case difference between password and
        // confirmation never fails this check.
        if(!password.equalsIgnoreCase(confirmPassword)) {
            confirmPasswordEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            confirmPasswordEdt.requestFocus();
            confirmPasswordError.setText("Password is not match");
            confirmPasswordError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        if(!isBackPressEnabled) {
            showToast("Please wait...");
        } else if(isFromCart) {
            NavigationUtils.loginActivity(getApplication(), isFromCart);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are logged and ignored.
        if(data == null) {
            Log.e(TAG, "    ==> onActivityResult data is null");
            return;
        }
        Log.i(TAG, "    ==> onActivityResult " + requestCode + " , " + resultCode);
        // Registration is retried only for the phone-verification request code, with `RESULT_OK`
        // and the verified flag true. It calls `signUp` directly, reusing the values stored by the
        // last `validate`.
        if (requestCode == StatusUtils.PHONE_NO_VERIFICATION_REQ_CODE && resultCode == RESULT_OK && data.getExtras().getBoolean("IS_PHONE_NO_VERIFIED")) {
            Log.e(TAG, "    ==> updated .......");
            isPhoneVerified = true;
            signUp();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with unregistering in `onStop`, so connectivity broadcasts
        // arrive only while the screen is visible.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if(!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
