/*
 * Runs a two-step password reset in a dialog. The user first enters a phone number, and a code
 * from CommonUtil.getSecureRandom(6) is sent with it through the view model's forgotPassword call.
 * On a SUCCESS reply, the same input field switches to taking that code. While the 60-second
 * countdown runs, a text watcher compares the typed value with the stored otp, and a match opens
 * the reset password screen for phoneNumber. validate must run before sendOTP because it fills
 * phoneNumber. One Handler and one Runnable hide the status message after a delay, and
 * clearCallback cancels them and the timer before closing.
 */
package com.alsavio.gtct.views.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.CommonUtil;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordDialog extends DialogFragment {

    private static final String TAG = "ForgotPasswordDialog";
    private SignInUpViewModel signInUpViewModel;
    private TextView numberEditError, numberEditLabel;
    private EditText numberEdt;
    private Button sendBtn;
    private ProgressBar sendProgress;
    private ImageButton closeBtn;
    /**
     * Set true once the server reports SUCCESS; changeUI reads it to choose between the code-entry
     * layout and the phone-number layout.
     */
    private boolean isOTPVerify;
    /**
     * The code last sent; a resend replaces it, so only the newest code can match in the watcher.
     */
    private int otp;
    /**
     * Filled by validate from the input before sending, and still used as the reset target after
     * the input is cleared for code entry.
     */
    private String phoneNumber;
    /**
     * Non-null only while the code-entry countdown runs; the watcher treats null as expired.
     */
    private CountDownTimer countDownTimer;
    private TextWatcher numberEditTextWatcher;
    private TextView resendBtn;
    private Handler responseMessageHandler;
    private TextView responseMessage;
    private Runnable responseMessageCallback;

    /**
     * Not cancelable, so the back key and outside touches do not close it; only the close button
     * or a matching code does.
     */
    public static ForgotPasswordDialog getInstance() {
        ForgotPasswordDialog dialog = new ForgotPasswordDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_forgot_password, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e(TAG, "        OnCreateDialog()");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        closeBtn.setOnClickListener(v -> clearCallback());

        // Opens the reset password screen once the typed code equals the sent OTP
        numberEditTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    int n = 0;
                    // Non-numeric or overlong input fails to parse and leaves n at 0, so it can
                    // then match only if otp is 0.
                    try {
                        n = Integer.parseInt(s.toString().trim());
                    } catch (Exception ignore) {
                    }
                    if (n == otp) {
                        Log.i(TAG, "    ==> same");
                        // After onFinish the timer is null and even a correct code is ignored
                        // until a resend starts a new countdown.
                        if (countDownTimer != null) {
                            NavigationUtils.resetPasswordActivity(getActivity().getApplication(), phoneNumber);
                            clearCallback();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Hides the message and restores the info colour, undoing the red set for errors.
        responseMessageCallback = new Runnable() {
            @Override
            public void run() {
                responseMessage.setTextColor(getResources().getColor(R.color.info));
                responseMessage.setVisibility(View.GONE);
            }
        };

        resendBtn.setOnClickListener(v -> {
            CommonUtil.hideKeyboard(getView(), ForgotPasswordDialog.this);
            // Stays disabled until the reply arrives; a failure re-enables it in sendOTP, and
            // success hides it until the next countdown ends.
            resendBtn.setEnabled(false);
            resendBtn.setAlpha(0.4f);
            sendOTP(true);
        });
        sendBtn.setOnClickListener(v -> {
            responseMessage.setText("");
            responseMessage.setVisibility(View.GONE);
            CommonUtil.hideKeyboard(getView(), ForgotPasswordDialog.this);
            if (validate()) {
                sendBtn.setEnabled(false);
                sendBtn.setAlpha(0.4f);
                sendOTP(false);
            }
        });
    }

    /**
     * isResend picks which button to re-enable on failure and suppresses the no-account message,
     * which is shown only for a first send.
     */
    private void sendOTP(boolean isResend) {
        // Drops any pending 5-second hide and runs the hide almost at once, so an old message is
        // cleared before the new request.
        responseMessageHandler.removeCallbacks(responseMessageCallback);
        responseMessageHandler.postDelayed(responseMessageCallback, 10);
        sendProgress.setVisibility(View.VISIBLE);
        // A fresh code is made for every send, including resends, and is passed to the server with
        // the phone number.
        otp = CommonUtil.getSecureRandom(6);

        signInUpViewModel.forgotPassword(phoneNumber, otp).observe(this, flag -> {
            sendProgress.setVisibility(View.GONE);
            // The comparison ignores case; null or any other value counts as failure.
            if (flag != null && flag.equalsIgnoreCase("SUCCESS")) {
                isOTPVerify = true;
                changeUI();
            } else {
                // On a first send, PARTIAL_CONTENT is shown as the number having no account; on a
                // resend it falls through to the generic failure text.
                if (!isResend && flag != null && flag.equalsIgnoreCase("PARTIAL_CONTENT")) {
                    responseMessage.setTextColor(getResources().getColor(R.color.red));
                    showMessage("Verification failed" + "... This number has no account! Please Sign Up first");
                } else {
                    responseMessage.setTextColor(getResources().getColor(R.color.red));
                    showMessage("Failed to send OTP");
                }
                if (!isResend) {
                    sendBtn.setEnabled(true);
                    sendBtn.setAlpha(1f);
                } else {
                    resendBtn.setEnabled(true);
                    resendBtn.setAlpha(1f);
                }
            }
        });
    }

    /**
     * Shows the text and schedules the shared callback to hide it 5000 ms later.
     */
    private void showMessage(String msg) {
        responseMessage.setVisibility(View.VISIBLE);
        responseMessage.setText(msg);
        responseMessageHandler.postDelayed(responseMessageCallback, 5000);
    }

    private void changeUI() {
        if (isOTPVerify) {
            numberEditLabel.setText("Enter your OTP");
            numberEdt.setText("");
            // a resend comes here again, and the code is watched once
            numberEdt.removeTextChangedListener(numberEditTextWatcher);
            numberEdt.addTextChangedListener(numberEditTextWatcher);
            sendBtn.setVisibility(View.GONE);
            // The send button is reset while hidden, so it is usable if the phone-number layout is
            // shown again.
            sendBtn.setEnabled(true);
            sendBtn.setAlpha(1f);
            resendBtn.setVisibility(View.GONE);
            resendBtn.setEnabled(true);
            resendBtn.setAlpha(1f);
            responseMessage.setText("");
            responseMessage.setVisibility(View.VISIBLE);
            // Counts down 60000 ms in 1000 ms ticks; the resend button appears only when it
            // finishes.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long sec) {
                    // Integer division truncates, so 45500 ms remaining shows as 45 sec.
                    String msg = "Enter OTP before " + (sec / 1000) + " sec";
                    responseMessage.setText(msg);
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "    ==> changeUI countdown finish");
                    // the code is no longer accepted
                    countDownTimer = null;
                    responseMessage.setText("");
                    responseMessage.setVisibility(View.GONE);
                    resendBtn.setVisibility(View.VISIBLE);
                }
            }.start();
        } else {
            // Stopping the timer keeps onTick from writing into the message view after the layout
            // returns to phone entry.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            numberEditLabel.setText(getResources().getString(R.string.phone_no));
            numberEdt.removeTextChangedListener(numberEditTextWatcher);
            numberEdt.setText("");
            // The watcher is detached above and the code discarded, so nothing typed in phone mode
            // is compared against an old code.
            otp = 0;
            resendBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            responseMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending message hide and the countdown before dismissing, so neither runs
     * against the dialog's views after it closes.
     */
    private void clearCallback() {
        responseMessageHandler.removeCallbacks(responseMessageCallback);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
    }

    private void initComponents(View view) {
        // Scoped to this dialog fragment rather than to the activity.
        if (signInUpViewModel == null) {
            signInUpViewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);
        }

        closeBtn = view.findViewById(R.id.dialogFPClose);
        numberEditLabel = view.findViewById(R.id.dialogFPEditLabel);
        numberEdt = view.findViewById(R.id.dialogFPEdit);
        numberEditError = view.findViewById(R.id.dialogFPError);
        resendBtn = view.findViewById(R.id.dialogFPResendBtn);
        sendBtn = view.findViewById(R.id.dialogFPSend);
        sendProgress = view.findViewById(R.id.dialogFPSendProgress);
        responseMessage = view.findViewById(R.id.dialogFPMessage);
        // Created on the main thread during onViewCreated, so the posted hide runs there and may
        // touch views.
        responseMessageHandler = new Handler();
    }

    /**
     * Stores the trimmed input in phoneNumber as a side effect and resets the error state. It then
     * rejects empty input, input shorter than 10 characters, or input containing any of . # * ( )
     * / , ; N + -.
     */
    private boolean validate() {
        phoneNumber = numberEdt.getText().toString().trim();
        numberEditError.setVisibility(View.GONE);
        numberEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_shape));
        if (TextUtils.isEmpty(phoneNumber)) {
            numberEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
            numberEditError.setText(getResources().getString(R.string.fill_your_mobile_number));
            numberEditError.setVisibility(View.VISIBLE);
            return false;
        } else {
            // The trailing hyphen is literal in the class, so 98765-43210 fails on the hyphen and
            // +919876543 on the plus, while spaces and other letters pass.
            Pattern p = Pattern.compile("[.#*()/,;N+-]");
            Matcher m = p.matcher(phoneNumber);
            if (phoneNumber.length() < 10 || m.find()) {
                numberEdt.setBackground(getResources().getDrawable(R.drawable.edit_text_error_shape));
                numberEditError.setText(getResources().getString(R.string.fill_your_mobile_number));
                numberEditError.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

}
