/*
 * Runs the app's launch screen: it sets up crash reporting, the object factory and the session,
 * then makes sure the device is subscribed to the app-update messaging topic before moving on. The
 * next step, checkRemoteConfig, only starts once the connectivity receiver has reported a
 * connection, and only one load runs at a time. Remote config starts on the first connected
 * network event, or on the subscription callback if a connection was already reported. When remote
 * config reports it completed or failed, checkUser reconciles the stored user with the server
 * copy. navigateActivity then hands off to the session's login check after a short delay.
 */
package com.alsavio.gtct.views.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.FirebaseRemoteConfigUtil;
import com.alsavio.gtct.utils.LogReport;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.ObjectFactory;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.SignInUpViewModel;
import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangeListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * isNetworkStatusLoaded is set true on the first connected event and never cleared in this
     * class, so later connected events do not restart loading. isLoadingRemoteConfig blocks a
     * second start while a load is in flight and is reset when the connection drops.
     */
    private boolean isNetworkStatusLoaded, isLoadingRemoteConfig;

    private SessionManager session;
    /**
     * Built with this activity as its listener and registered only between onStart and onStop, so
     * the network events that unlock startup arrive only while the screen is started.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    private SignInUpViewModel viewModel;
    private AVLoadingIndicatorView loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Crash reporting, the object factory and the session are set up before anything below
        // reads them. The factory instance is released again in onDestroy.
        LogReport.InitializeCrashReport(getApplication(), TAG);
        ObjectFactory.getInstance();
        session = SessionManager.getInstance(getApplication());
        session.checkSessionStable();
        // Resets the static active flags of the dashboard, home and payment screens to false each
        // time this screen is created.
        DashboardActivity.IS_APP_ACTIVE = false;
        HomeActivity.IS_APP_ACTIVE = false;
        PaymentActivity.IS_ACTIVE = false;
        viewModel = new ViewModelProvider(this).get(SignInUpViewModel.class);

        loadingProgress = findViewById(R.id.splashProgress);
        loadingProgress.setVisibility(View.VISIBLE);

        TextView splashVersion = findViewById(R.id.splashVersion);
        splashVersion.setText("Version 6.1.17");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        // The subscription is attempted until the session records success. A failure stores false,
        // so the next launch tries again, and startup continues through loadApp either way.
        if (!session.getApkUpdateSubscription()) {
            FirebaseMessaging.getInstance().subscribeToTopic("GTC_CLIENT_APP_UPDATE")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A failed task fires both this listener and the failure listener
                            // below, so loadApp runs twice. The isLoadingRemoteConfig guard keeps
                            // the second call from starting another load.
                            if (!task.isSuccessful()) {
                                Log.e(TAG, "    ==> subscription to topic failed");
                                session.createApkUpdateSubscriptionSession(false);
                                loadApp();
                            } else {
                                Log.d(TAG, "    ==> subscription to topic success");
                                session.createApkUpdateSubscriptionSession(true);
                                loadApp();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    session.createApkUpdateSubscriptionSession(false);
                    loadApp();
                }
            });
        } else {
            Log.i(TAG, "    ==> already subscribed to topic");
            loadApp();
        }
    }

    private void loadApp() {
        checkRemoteConfig();
    }

    private void checkRemoteConfig() {
        // Without a reported connection nothing starts; onNetworkChanged calls this method again
        // once the receiver reports one.
        if (!isNetworkStatusLoaded) {
            return;
        }

        if (isLoadingRemoteConfig) {
            return;
        }

        // The flag is set before observing, so a second call made while this load is pending
        // returns at the guard above.
        isLoadingRemoteConfig = true;
        FirebaseRemoteConfigUtil remoteConfigUtil = FirebaseRemoteConfigUtil.getInstance(this);
        remoteConfigUtil.loadRemoteConfig().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // Both the completed and failed outcomes let startup continue. Only after one of
                // them is the second status stream observed, and any non-null value from it moves
                // on to checkUser.
                if (((status != null)) && (status.equalsIgnoreCase("PROCESS COMPLETED") || status.equalsIgnoreCase("PROCESS FAILED"))) {
                    remoteConfigUtil.getStatus().observe(SplashActivity.this, new Observer<String>() {
                        @Override
                        public void onChanged(String status) {
                            if (status != null) {
                                checkUser();
                            }
                        }
                    });
                }
            }
        });
    }

    private void checkUser() {
        final UserInfoBean user = session.getUserInfo();
        // A server check is made only for a logged-in session with a positive stored id. Otherwise
        // navigation goes ahead with the session as it is.
        if (session.isLoggedIn() && user.getId() > 0) {
            viewModel.checkUser().observe(SplashActivity.this, new Observer<UserInfoBean>() {
                @Override
                public void onChanged(UserInfoBean updateUser) {
                    if (updateUser != null && updateUser.getId() > 0) {
                        // If the id matches and any of the contact country code, country, state,
                        // district, taluk or name differs (name compared ignoring case), the
                        // server copy is stored with the local remember flag. For example, stored
                        // id 7 with district 3 and server id 7 with district 5 saves the server
                        // copy. Server id 8 logs out. Same id with nothing changed saves nothing.
                        if (updateUser.getId() == user.getId() &&
                                (updateUser.getContactCountryCode() != user.getContactCountryCode() || updateUser.getCountryId() != user.getCountryId()
                                        || updateUser.getStateId() != user.getStateId() || updateUser.getDistrictId() != user.getDistrictId() ||
                                        updateUser.getTalukId() != user.getTalukId() || !updateUser.getName().equalsIgnoreCase(user.getName()))) {
                            updateUser.setRemember(user.isRemember());
                            session.setUserInfo(updateUser);
                        } else if (updateUser.getId() != user.getId()) {
                            session.changeToLogoutStatus();
                        }
                    } else {
                        // A null reply or a non-positive id also ends the session.
                        session.changeToLogoutStatus();
                    }

                    navigateActivity();
                }
            });
        } else {
            navigateActivity();
        }
    }

    private void navigateActivity() {
        // After 300 ms on the current thread's handler, the spinner is hidden and a stored user
        // whose contact country code is 0 is logged out. session.checkLogin then decides what
        // comes next.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingProgress.setVisibility(View.GONE);
                if (session.getUserInfo().getContactCountryCode() == 0) {
                    session.changeToLogoutStatus();
                }
                session.checkLogin();
            }
        }, 300);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connectivity broadcasts reach the receiver, which reports to onNetworkChanged; that is
        // the only place isNetworkStatusLoaded is set.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Releases the factory instance obtained in onCreate before the activity is torn down.
        ObjectFactory.destroyInstance();
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        // The first connected event unlocks startup and clears the in-flight flag so that
        // checkRemoteConfig can begin a load.
        if (isConnected && !isNetworkStatusLoaded) {
            isNetworkStatusLoaded = true;
            isLoadingRemoteConfig = false;
            checkRemoteConfig();
        }

        Log.d(TAG, "    ==> network connection : " + isConnected);
        // Losing the connection clears the in-flight flag, so a later checkRemoteConfig call can
        // start a load again. It also opens the network alert screen.
        if (!isConnected) {
            isLoadingRemoteConfig = false;
            NavigationUtils.networkAlertActivity(getApplication());
        }
    }
}
