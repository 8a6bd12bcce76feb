package com.alsavio.gtct;

import static com.alsavio.gtct.Device.next;
import static com.alsavio.gtct.Device.pass;
import static com.alsavio.gtct.Device.server;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * What the tests do as a user or as another client of the server: type, click, log in, and ask
 * the replacement server what it holds.
 */
final class Steps {
    private Steps() {
    }

    /** A request straight to the replacement server, as another client would make it. */
    static com.google.gson.JsonObject post(String endpoint, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server() + "WebServiceAPIV2.asmx/" + endpoint).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("token", System.getenv("GTCT_WEB_API_KEY"));
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** What the server holds in one table (users, orders, sms, push, …). */
    static com.google.gson.JsonArray state(String table) throws Exception {
        try (InputStream in = new java.net.URL(server() + "state/" + table).openStream()) {
            return com.google.gson.JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    private static int lastPhone = (int) (System.currentTimeMillis() % 100000);

    /** A 10-digit mobile number that no test has used yet. */
    static synchronized String newPhone() {
        return "98" + String.format("%08d", ++lastPhone);
    }

    /** Registers a user on the server, as the registration screen would, and returns the number. */
    static String newUser(String name, String password) throws Exception {
        String phone = newPhone();
        post("UserRegistration", "mobileNo=" + phone + "&contactCountryCode=91&password=" + password + "&name=" + name
                + "&regionId=1&stateId=1&districtId=1&talukId=1");
        return phone;
    }

    static void type(Activity screen, int id, String text) {
        ((android.widget.TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /**
     * Taps a view as a finger does: once it shows and stands still, scrolled into the window, then
     * a touch at the centre of where it is drawn, dispatched to its window. A view empty or covered
     * there is not reached.
     */
    static void tap(android.view.View view) {
        Device.waitFor(() -> {
            int[] was = new int[2];
            int[] now = new int[2];
            view.getLocationInWindow(was);
            pass(100);
            view.getLocationInWindow(now);
            return view.isShown() && java.util.Arrays.equals(was, now);
        });
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        pass(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        android.view.View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(touch);
            touch.recycle();
        }
        pass(100);
    }

    /** Logs a user of India in through the login screen, and returns the screen that follows. */
    static Activity login(String phone, String password) {
        CountryBean india = new CountryBean();
        india.setId(1);
        india.setName("India");
        india.setCurrency("INR");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setCountry(india);
        Activity login = Device.start(LoginActivity.class, new Intent());
        type(login, R.id.loginPhoneNo, phone);
        type(login, R.id.loginPassword, password);
        click(login, R.id.signInBtn);
        return next();
    }

    /** A new user logged in, in the town's first shop (Pala Fresh Mart); returns the number. */
    static String shopper(String name, String password) throws Exception {
        String phone = newUser(name, password);
        login(phone, password);
        com.alsavio.gtct.beans.LocationBean shop = new com.alsavio.gtct.beans.LocationBean();
        shop.setLocationId(1);
        shop.setLocationName("Pala Fresh Mart");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setShop(shop);
        return phone;
    }

    /** The next value a LiveData holds. */
    static <T> T value(LiveData<T> data) {
        Object[] box = new Object[1];
        boolean[] set = new boolean[1];
        data.observeForever(v -> {
            box[0] = v;
            set[0] = true;
        });
        Device.waitFor(() -> set[0]);
        @SuppressWarnings("unchecked") T result = (T) box[0];
        return result;
    }
}
