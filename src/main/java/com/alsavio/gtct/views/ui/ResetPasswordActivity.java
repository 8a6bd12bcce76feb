/*
 * Lets the user set a new password for the phone number passed in the `PHONE_NO` extra. A tap on
 * the reset button checks for a connection, then `validate` stores the password. The request goes
 * through `SignInUpViewModel.resetPassword`, and the inputs stay disabled until the observed
 * result arrives. A case-insensitive "SUCCESS" closes the screen. A connectivity receiver, active
 * between `onStart` and `onStop`, opens a network alert screen when the connection drops.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;

public class ResetPasswordActivity  extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private ImageView passwordView;

    private EditText passwordEdt, confirmPasswordEdt;
    private LinearLayout passwordCont;
    private TextView passwordError, confirmPasswordError;
    private Button resetBtn;
    private SignInUpViewModel signInUpViewModel;
    private ProgressBar progressBar;

    /**
     * `phoneNo` comes from the intent and stays null when there are no extras. `password` is
     * written by `validate` and then sent by the reset click handler.
     */
    private String phoneNo, password;
    private static final String TAG = ResetPasswordActivity.class.getSimpleName();
    private ConnectivityReceiver receiver;
    /**
     * The receiver is created with this activity as its listener before `onStart` registers it.
     */
    public ResetPasswordActivity(){
        this.receiver = new ConnectivityReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        if(getIntent().getExtras() != null) {
            phoneNo = getIntent().getExtras().getString("PHONE_NO");
        }

        initComponents();
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.hideKeyboard(ResetPasswordActivity.this);
                if (!CommonUtil.isOnline(getApplication())) {
                    Toast.makeText(getApplication(), getResources().getString(R.string.turn_on_internet), Toast.LENGTH_LONG).show();
                    return;
                }
                // Runs only after `validate` has stored the trimmed, lowercased password that is
                // sent with `phoneNo`.
                if(validate()) {
                    progressBar.setVisibility(View.VISIBLE);
                    enableView(passwordEdt, false);
                    enableView(confirmPasswordEdt, false);
                    enableView(resetBtn, false);
                    // Each emission restores the progress bar and inputs. Only a case-insensitive
                    // "SUCCESS" closes the screen; any other value, including null, shows the
                    // failure toast and leaves the form editable for another try.
                    signInUpViewModel.resetPassword(phoneNo, password).observe(ResetPasswordActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(@Nullable final String isPasswordReset) {
                            progressBar.setVisibility(View.GONE);
                            enableView(passwordEdt, true);
                            enableView(confirmPasswordEdt, true);
                            enableView(resetBtn, true);
                            if (isPasswordReset != null && isPasswordReset.equalsIgnoreCase("SUCCESS")) {
                                showToast("Your password is changed");
                                finish();
                            } else {
                                showToast("Password reset failed! Try again...");
                            }
                        }
                    });
                }
            }
        });

        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null transformation means the text is visible, so this masks it and swaps in the
                // visibility-off icon; otherwise it unmasks the text.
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

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Disabled views are dimmed to 40% opacity and enabled ones are restored to full opacity,
     * matching the registration screen's button styling.
     */
    private void enableView(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        if (isEnabled) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.4f);
        }
    }

    /**
     * The view model is fetched through `ViewModelProvider`, so it is scoped to this activity.
     */
    private void initComponents() {
        if (signInUpViewModel == null) {

            signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);
        }

        passwordEdt =  findViewById(R.id.resetPasswordEdt);
        confirmPasswordEdt =  findViewById(R.id.resetConfirmPasswordEdt);
        passwordCont =  findViewById(R.id.resetPasswordCont);
        passwordView =  findViewById(R.id.resetPasswordVisibilityBtn);

        passwordError =  findViewById(R.id.resetPasswordError);
        confirmPasswordError =  findViewById(R.id.resetConfirmPasswordError);
        resetBtn =  findViewById(R.id.resetPasswordBtn);
        progressBar =  findViewById(R.id.resetPasswordProgress);
    }

    /**
     * Checks an empty password, then an empty confirmation, then a mismatch, reporting only the
     * first failure because of the else-if chain. Unlike registration, no characters are
     * restricted. Both values are trimmed and lowercased first, so passwords that differ only in
     * case count as matching.
     */
    private boolean validate() {
        boolean isValid = true;
        password = passwordEdt.getText().toString().trim().toLowerCase();
        String confirmPassword = confirmPasswordEdt.getText().toString().trim().toLowerCase();

        passwordError.setVisibility(View.GONE);
        confirmPasswordError.setVisibility(View.GONE);
        // Earlier error highlights are reset before checking, so a fixed field does not keep its
        // error look.
        passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        confirmPasswordEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));

        if (TextUtils.isEmpty(password)) {
            passwordCont.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            passwordEdt.requestFocus();
            passwordError.setText("Please enter password");
            passwordError.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            confirmPasswordEdt.requestFocus();
            confirmPasswordError.setText("Please re-enter password");
            confirmPasswordError.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (!password.equalsIgnoreCase(confirmPassword)) {
            confirmPasswordEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            confirmPasswordEdt.requestFocus();
            confirmPasswordError.setText("Password and confirm password should match");
            confirmPasswordError.setVisibility(View.VISIBLE);
            isValid = false;
        }

        return isValid;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in `onStop`, so broadcasts reach this screen only while
        // it is visible.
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
        // Reconnection is ignored; only a lost connection opens the alert screen.
        if(!isConnected) {
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
