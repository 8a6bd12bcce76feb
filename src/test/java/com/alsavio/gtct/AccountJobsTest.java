/*
 * Robolectric tests that walk the account flows from the first screens. They use the Device and
 * Steps helpers to start activities, type, click and wait. Each test checks the SessionManager
 * singleton, toasts and the records kept by the fake server, which are read through Steps.state.
 * setUp boots the app again before every test. Most tests first go through pickIndia, because the
 * login screen is reached only after a country is chosen.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Steps.click;
import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Steps.tap;
import static com.alsavio.gtct.Steps.type;
import static com.alsavio.gtct.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.ChooseCountryActivity;
import com.alsavio.gtct.views.ui.DashboardActivity;
import com.alsavio.gtct.views.ui.LoginActivity;
import com.alsavio.gtct.views.ui.OtpVerificationActivity;
import com.alsavio.gtct.views.ui.RegistrationActivity;
import com.alsavio.gtct.views.ui.ResetPasswordActivity;
import com.alsavio.gtct.views.ui.SplashActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, from the app's start: country, login, registration, OTP, forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Both fields are set in setUp before each test. The tests share no state through them.
     */
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        // The session is fetched from the application that boot returns, so boot must run first.
        app = Device.boot();
        session = SessionManager.getInstance(app);
    }

    /** The country is picked on the first run, as a new user does. */
    private Activity pickIndia() {
        Activity choose = Device.start(ChooseCountryActivity.class, new Intent());
        RecyclerView countries = choose.findViewById(R.id.chooseCountryRecyclerView);
        // Tapping before the two country rows are bound would find no child at index 0.
        waitFor(() -> countries.getChildCount() == 2);
        // The first row is the country that the first test checks as country id 1.
        tap(countries.getChildAt(0).findViewById(R.id.adapterChooseCountryName));
        // The helper returns whatever the tap started. Callers that need the login screen take it
        // from here.
        return next();
    }

    @Test
    public void aPickedCountryIsStoredWithItsTownAndLoginFollows() {
        Activity login = pickIndia();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(1, session.getCountryId());
        assertEquals("Pala", session.getDefaultTown().getTownName());
    }

    @Test
    public void loginOpensTheDashboardAndAWrongPasswordIsRefused() throws Exception {
        // The account exists on the server before the login screen is reached.
        String phone = Steps.newUser("Anu", "secret1");
        Activity login = pickIndia();
        type(login, R.id.loginPhoneNo, phone);
        type(login, R.id.loginPassword, "wrong1");
        click(login, R.id.signInBtn);
        // The login answer arrives asynchronously, so the test waits for the refusal toast rather
        // than checking it at once.
        waitFor(() -> "Login failed! Try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(session.isLoggedIn());

        // The registered password is "secret1" and this one differs only in case. The test still
        // expects the dashboard, so this flow accepts the password whatever its case.
        type(login, R.id.loginPassword, "Secret1");
        click(login, R.id.signInBtn);
        assertEquals(DashboardActivity.class, next().getClass());
        assertTrue(session.isLoggedIn());
        assertEquals(phone, session.getUserInfo().getContactNo());
    }

    @Test
    public void aGuestSkipsToTheDashboard() {
        Activity login = pickIndia();
        click(login, R.id.loginSkipBtn);
        assertEquals(DashboardActivity.class, next().getClass());
        assertTrue(session.isSkipped());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void registrationSignsInAndATakenNumberIsRefused() throws Exception {
        // This call is made only to store the country; the login screen it returns is not used.
        pickIndia();
        String taken = Steps.newUser("Biju", "secret2");
        Activity registration = Device.start(RegistrationActivity.class, new Intent());
        // Registration needs its country spinner filled with both entries before the form is typed
        // in.
        waitFor(() -> ((android.widget.Spinner) registration.findViewById(R.id.regCountrySpinner)).getCount() == 2);
        type(registration, R.id.regName, "Chinnu");
        type(registration, R.id.regPhoneNo, taken);
        type(registration, R.id.regPassword, "secret3");
        type(registration, R.id.regConfPassword, "secret3");
        // 1.5 s of device time passes before the first sign-up tap, and again before the second
        // one.
        Device.pass(1500);
        click(registration, R.id.signUpBtn);
        // The first attempt reuses a number that already has an account and must be refused by
        // toast.
        waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        // Only the phone field changes; the name and the passwords typed earlier are sent again.
        String phone = Steps.newPhone();
        type(registration, R.id.regPhoneNo, phone);
        Device.pass(1500);
        click(registration, R.id.signUpBtn);
        assertEquals(DashboardActivity.class, next().getClass());
        assertEquals("Chinnu", session.getUserInfo().getName());
        boolean stored = false;
        // `|=` keeps the flag set once any user record has this contact number, whatever order the
        // records come in.
        for (JsonElement user : Steps.state("users")) {
            stored |= phone.equals(user.getAsJsonObject().get("contactNo").getAsString());
        }
        assertTrue(stored);
    }

    @Test
    public void theOtpScreenRefusesAWrongCodeAndAcceptsTheSentOne() throws Exception {
        String phone = Steps.newPhone();
        Intent intent = new Intent(app, OtpVerificationActivity.class);
        intent.putExtra(NavigationUtils.PHONE_NO, phone);
        intent.putExtra(NavigationUtils.COUNTRY_CODE, 91);
        OtpVerificationActivity otp = Device.start(OtpVerificationActivity.class, intent);
        View verify = otp.findViewById(R.id.otpVerificationVerifyBtn);
        // An enabled verify button is taken as the sign that the code has been sent, so the SMS is
        // read only after it.
        waitFor(verify::isEnabled);
        // The code is the first six characters of the latest SMS sent to the dial code plus the
        // number.
        String sent = lastSms("91" + phone).substring(0, 6);

        // The wrong code is picked so that it can never equal the sent one: "654321" if the sent
        // code is "123456", else "123456".
        type(otp, R.id.otpVerificationOTPEdit, sent.equals("123456") ? "654321" : "123456");
        click(otp, R.id.otpVerificationVerifyBtn);
        assertEquals("Invalid otp! Try again...", ShadowToast.getTextOfLatestToast());
        assertFalse(otp.isFinishing());

        type(otp, R.id.otpVerificationOTPEdit, sent);
        click(otp, R.id.otpVerificationVerifyBtn);
        assertTrue(otp.isFinishing());
        // The screen reports success to its caller through the "IS_PHONE_NO_VERIFIED" extra of its
        // result intent.
        assertTrue(org.robolectric.Shadows.shadowOf(otp).getResultIntent().getBooleanExtra("IS_PHONE_NO_VERIFIED", false));
    }

    /**
     * Every message is scanned and the last match wins. It returns null when no SMS went to that
     * number, and the callers' substring would then throw.
     */
    private static String lastSms(String to) throws Exception {
        String content = null;
        for (JsonElement sms : Steps.state("sms")) {
            if (to.equals(sms.getAsJsonObject().get("to").getAsString())) {
                content = sms.getAsJsonObject().get("content").getAsString();
            }
        }
        return content;
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        String phone = Steps.newUser("Deepa", "oldpass");
        Activity login = pickIndia();
        click(login, R.id.forgotPasswordBtn);
        // The forgotten-password dialog is expected to be the first fragment on the login screen.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                ((androidx.fragment.app.FragmentActivity) login).getSupportFragmentManager().getFragments().get(0);
        View sheet = dialog.getDialog().getWindow().getDecorView();
        TextView number = sheet.findViewById(R.id.dialogFPEdit);
        TextView message = sheet.findViewById(R.id.dialogFPMessage);

        number.setText(Steps.newPhone());
        tap(sheet.findViewById(R.id.dialogFPSend));
        // A number made fresh has no account, so the dialog shows a message instead of asking for
        // a code.
        waitFor(() -> message.getText().toString().contains("This number has no account"));

        number.setText(phone);
        tap(sheet.findViewById(R.id.dialogFPSend));
        waitFor(() -> message.getText().toString().startsWith("Enter OTP"));
        // the minute runs out and a new code is asked for
        Device.pass(61000);
        // After 61 s of device time the resend button asks for a new code. The code taken next is
        // from the latest SMS.
        tap(sheet.findViewById(R.id.dialogFPResendBtn));
        waitFor(() -> message.getText().toString().startsWith("Enter OTP"));
        // The code is typed into the same field that held the number, and that alone is expected
        // to open the reset screen.
        number.setText(lastSms(phone).substring(0, 6));
        Activity reset = next();
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        // The queue must be empty after the reset screen, so the code started no second activity.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        type(reset, R.id.resetPasswordEdt, "NewPass1");
        type(reset, R.id.resetConfirmPasswordEdt, "NewPass1");
        click(reset, R.id.resetPasswordBtn);
        waitFor(reset::isFinishing);
        // Logging in with the lower-case form of "NewPass1" must return 200, which shows the reset
        // reached the server.
        assertEquals(200, Steps.post("UserLogin", "Mobile=" + phone + "&Password=newpass1").get("responseCode").getAsInt());
    }

    @Test
    public void startupChecksTheStoredUserWithTheServer() throws Exception {
        // Starting with no stored country sends the splash screen to country choice.
        Device.start(SplashActivity.class, new Intent());
        assertEquals(ChooseCountryActivity.class, next().getClass());
        Activity login = pickIndia();
        String phone = Steps.newUser("Esha", "pass11");
        type(login, R.id.loginPhoneNo, phone);
        type(login, R.id.loginPassword, "pass11");
        click(login, R.id.signInBtn);
        next();
        assertTrue(session.isLoggedIn());

        // With a user stored, the splash screen goes straight to the dashboard.
        Device.start(SplashActivity.class, new Intent());
        assertEquals(DashboardActivity.class, next().getClass());

        // the server no longer knows the password: the next start logs the user out
        Steps.post("ResetPassword", "mobileNo=" + phone + "&newPassword=changed");
        Device.start(SplashActivity.class, new Intent());
        assertEquals(LoginActivity.class, next().getClass());
        assertFalse(session.isLoggedIn());
    }
}
