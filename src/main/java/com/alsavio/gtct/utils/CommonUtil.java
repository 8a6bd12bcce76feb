package com.alsavio.gtct.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import java.security.SecureRandom;

/**
 * Small helpers shared by the screens: the keyboard, the network state, the screen orientation
 * and one-time codes.
 */
public class CommonUtil {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hide(activity, view);
    }

    public static void hideKeyboard(View view, DialogFragment dialog) {
        if (view != null && dialog.getContext() != null) {
            hide(dialog.getContext(), view);
        }
    }

    private static void hide(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isOnline(Application application) {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Keeps the screen in its current orientation while a request runs, so that it is not rebuilt.
     */
    public static void lockActivityOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlockActivityOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * A secure random number of exactly that many digits, e.g. 6 gives 100000 to 999999.
     */
    public static int getSecureRandom(int digits) {
        int low = (int) Math.pow(10, digits - 1);
        return low + new SecureRandom().nextInt(9 * low);
    }
}
