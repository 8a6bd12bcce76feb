/*
 * Robolectric tests of the flows around the main screens: verifying a mobile number for an old
 * account, signing out, the network alert, remote config that takes the app out of service, and
 * the log and crash uploads to Firestore. Each test boots a fresh app, takes the SessionManager
 * singleton and calls checkSessionStable before starting any screen. Results are read from the
 * session, from the fake server through Steps.state and Steps.post, and from the Firestore
 * documents that `uploaded` reads.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Steps.click;
import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Steps.type;
import static com.alsavio.gtct.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavio.gtct.utils.FirebaseRemoteConfigUtil;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.CrashHandlerActivity;
import com.alsavio.gtct.views.ui.DashboardActivity;
import com.alsavio.gtct.views.ui.LoginActivity;
import com.alsavio.gtct.views.ui.NetworkAlertActivity;
import com.alsavio.gtct.views.ui.OtpVerificationActivity;
import com.alsavio.gtct.views.ui.OutOfServiceActivity;
import com.alsavio.gtct.views.ui.QuitAppActivity;
import com.alsavio.gtct.views.ui.VerifyMobileActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Verify mobile, logout, the network alert, out of service and the crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifeTest {
    private Application app;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        // This call runs once per test, after the session is taken and before any activity starts.
        session.checkSessionStable();
    }

    @Test
    public void anAccountWithoutDialCodeVerifiesItsNumberAndLogsIn() throws Exception {
        String old = Steps.newPhone();
        // The account is registered with contactCountryCode=0, which makes login send it to mobile
        // verification instead of the dashboard.
        Steps.post("UserRegistration", "mobileNo=" + old + "&contactCountryCode=0&password=pw1&name=Farah&regionId=1&stateId=1&districtId=1&talukId=1");
        // Steps.login returns the screen that login opened, here the verification screen.
        Activity verify = Steps.login(old, "pw1");
        assertEquals(VerifyMobileActivity.class, verify.getClass());
        assertFalse(session.isLoggedIn());

        // The country spinner must hold both entries before a number is verified.
        waitFor(() -> ((Spinner) verify.findViewById(R.id.verifyMobileCountrySpinner)).getCount() == 2);
        // a number that another account holds is refused
        String taken = Steps.newUser("Hari", "pw1");
        verifyNumber(verify, taken);
        TextView error = verify.findViewById(R.id.verifyMobileError);
        waitFor(() -> error.getText().toString().startsWith("Could not save your mobile number"));
        assertFalse(session.isLoggedIn());
        // The refused attempt must leave the other account's login working.
        assertEquals(200, Steps.post("UserLogin", "Mobile=" + taken + "&Password=pw1").get("responseCode").getAsInt());

        String phone = Steps.newPhone();
        verifyNumber(verify, phone);
        assertEquals(DashboardActivity.class, next().getClass());
        assertTrue(session.isLoggedIn());
        // After verification the stored user carries dial code 91.
        assertEquals(91, session.getUserInfo().getContactCountryCode());
        assertEquals(200, Steps.post("UserLogin", "Mobile=" + phone + "&Password=pw1").get("responseCode").getAsInt());
    }

    /** A number typed, its OTP read from the SMS and typed, and the result handed back. */
    private static void verifyNumber(Activity verify, String phone) throws Exception {
        type(verify, R.id.verifyMobilePhoneNo, phone);
        click(verify, R.id.verifyMobileBtn);
        // The OTP screen's intent is taken from the record of starts-for-result. The same start is
        // also queued as a plain started activity, so it is removed there too and not left in that
        // queue.
        Intent otpIntent = shadowOf(verify).getNextStartedActivityForResult().intent;
        shadowOf(verify).getNextStartedActivity();
        // Robolectric does not run the started activity by itself, so the OTP screen is built from
        // that intent.
        OtpVerificationActivity otp = Device.start(OtpVerificationActivity.class, otpIntent);
        waitFor(() -> otp.findViewById(R.id.otpVerificationVerifyBtn).isEnabled());
        String code = null;
        // The loop keeps the last SMS of all, whoever it went to, and uses its first six
        // characters as the code.
        for (JsonElement sms : Steps.state("sms")) {
            code = sms.getAsJsonObject().get("content").getAsString().substring(0, 6);
        }
        type(otp, R.id.otpVerificationOTPEdit, code);
        click(otp, R.id.otpVerificationVerifyBtn);
        // Robolectric hands no result back by itself, so the OTP screen's result intent is
        // delivered to the verify screen here.
        shadowOf(verify).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
    }

    @Test
    public void signingOutFromTheDrawerReturnsToLogin() throws Exception {
        String phone = Steps.newUser("Gopi", "pw2");
        Activity dashboard = Steps.login(phone, "pw2");
        assertTrue(session.isLoggedIn());
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler as a tap on the sign-out item
        // would.
        drawer.getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        assertEquals(LoginActivity.class, next().getClass());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void aLostNetworkOpensTheAlertWhichClosesWhenItReturnsAndThreeBacksQuit() {
        Device.start(LoginActivity.class, new Intent());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is set as the active one, and the broadcast below makes the
        // app's receiver read it.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity alert = next();
        assertEquals(NetworkAlertActivity.class, alert.getClass());

        // Three back presses on the alert are expected to open the quit screen.
        alert.onBackPressed();
        alert.onBackPressed();
        alert.onBackPressed();
        assertEquals(QuitAppActivity.class, next().getClass());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 100 ms of device time lets the connected broadcast reach the alert before checking that
        // it is finishing.
        Device.pass(100);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void theRemoteConfigCanPutTheAppOutOfServiceAndTurnOffOnlinePayment() throws Exception {
        FirebaseRemoteConfigUtil util = FirebaseRemoteConfigUtil.getInstance(app);
        Map<String, Object> config = new HashMap<>();
        config.put("is_out_of_service", true);
        config.put("out_of_service_message", "Back at five");
        config.put("is_online_payment_enable", false);
        // the app's own defaults are in first, as they are long before a fetch on a phone
        java.lang.reflect.Field appDefaults = FirebaseRemoteConfigUtil.class.getDeclaredField("defaults");
        appDefaults.setAccessible(true);
        waitFor(((com.google.android.gms.tasks.Task<?>) appDefaults.get(util))::isComplete);
        com.google.android.gms.tasks.Task<Void> set = FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        waitFor(set::isComplete);

        // A one-element array lets the lambda store the status, since a local captured by a lambda
        // must be effectively final.
        String[] loaded = new String[1];
        util.loadRemoteConfig().observeForever(status -> loaded[0] = status);
        // the fetch fails here: there is no network but the loopback
        Device.waitFor(() -> loaded[0] != null, 30000);
        Activity outOfService = next();
        // The status is "PROCESS FAILED", yet the out-of-service screen and its message still come
        // from the defaults set above.
        assertEquals("PROCESS FAILED", loaded[0]);
        assertEquals(OutOfServiceActivity.class, outOfService.getClass());
        assertEquals("Back at five", ((TextView) outOfService.findViewById(R.id.outOfServiceMessage)).getText().toString());
        assertFalse(session.isOnlinePaymentEnable());
        // After delivering its result, the status LiveData is expected to hold null.
        assertNull(util.getStatus().getValue());
    }

    @Test
    public void anEntryLoggedWhileAnUploadIsPendingGoesOutWithTheNext() {
        // with the app's Firebase user signed in, the upload starts at once
        com.alsavio.gtct.beans.UserInfoBean auth = com.alsavio.gtct.utils.ObjectFactory.getAuth(app);
        // The account's name is used as the email for the Firebase sign-in.
        com.google.firebase.auth.FirebaseAuth.getInstance().signInWithEmailAndPassword(auth.getName(), auth.getPassword());
        com.alsavio.gtct.utils.LogReport.log(app, "LogTest", "opened", "cart");
        // The first writeLog starts an upload. The second entry is then logged while that upload
        // is still pending.
        com.alsavio.gtct.utils.LogReport.writeLog();
        com.alsavio.gtct.utils.LogReport.log(app, "LogTest", "paid", "order");
        // Idling the main looper runs the posted upload work before the next writeLog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This call must send the entry held back while the first upload was pending, so both
        // entries reach the document.
        com.alsavio.gtct.utils.LogReport.writeLog();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        String uploaded = uploaded("LogTest");
        assertTrue(uploaded, uploaded.contains("opened") && uploaded.contains("paid"));
    }

    /** What the log reporter has written under that tag, for this device. */
    private static String uploaded(String tag) {
        // Uploads are kept under a document per device, keyed by brand, model and release joined
        // with underscores.
        String device = android.os.Build.BRAND + "_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
        // String.valueOf turns missing data into "null", which contains neither word, so the
        // assertion fails and shows that text.
        return String.valueOf(FirebaseFirestore.getInstance().collection("LOG_REPORT").document("Android_Client")
                .collection(device).document(tag).get().getResult().getData());
    }

    @Test
    public void aCrashReportIsRestoredUploadedAndTheUserCanRestart() throws Exception {
        Intent crash = new Intent(app, CrashHandlerActivity.class);
        crash.putExtra("MESSAGE", "boom");
        crash.putExtra("ERROR", "java.lang.IllegalStateException: boom");
        crash.putExtra("TAG", "CrashTest");
        // JSON_DATA carries the log entries written before the crash. The test expects them in the
        // uploaded report next to the error.
        crash.putExtra("JSON_DATA", "[{\"date\":\"17-12-2026 08:00:00\",\"header\":\"opened\",\"message\":\"cart\"}]");
        Activity handler = Device.start(CrashHandlerActivity.class, crash);
        // The restart button shown is the sign that the report has finished its upload.
        waitFor(() -> handler.findViewById(R.id.crashHandlerRestartBtn).isShown());
        assertTrue(((TextView) handler.findViewById(R.id.crashHandlerMessage)).getText().toString().contains("reported"));

        String text = uploaded("CrashTest");
        assertTrue(text.contains("opened") && text.contains("IllegalStateException: boom"));

        click(handler, R.id.crashHandlerRestartBtn);
        // Restart must launch the splash screen, so the app runs its start checks again.
        assertEquals("com.alsavio.gtct.views.ui.SplashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
