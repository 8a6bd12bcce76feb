package com.alsavio.gtct.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.R;
import com.alsavio.gtct.views.ui.OutOfServiceActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Loads the remote config at start. Its values turn online payment on or off and can put the app
 * out of service with a message. A failed fetch keeps the values last fetched, or the in-app
 * defaults of res/xml/remote_config_defaults.xml, and start-up goes on.
 */
public class FirebaseRemoteConfigUtil {
    private static final String TAG = FirebaseRemoteConfigUtil.class.getSimpleName();
    static final String KEY_ONLINE_PAYMENT_ENABLE = "is_online_payment_enable";
    static final String KEY_OUT_OF_SERVICE = "is_out_of_service";
    static final String KEY_OUT_OF_SERVICE_MESSAGE = "out_of_service_message";

    private final Application application;
    private final FirebaseRemoteConfig remoteConfig;
    private final Task<Void> defaults;
    private final MutableLiveData<String> status = new MutableLiveData<>();

    private FirebaseRemoteConfigUtil(Application application) {
        this.application = application;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        defaults = remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static FirebaseRemoteConfigUtil getInstance(Context context) {
        return new FirebaseRemoteConfigUtil((Application) context.getApplicationContext());
    }

    /**
     * Emits "PROCESS COMPLETED" when the fetched values are in force, "PROCESS FAILED" when the
     * fetch failed; the values are applied before either.
     */
    public LiveData<String> loadRemoteConfig() {
        final MutableLiveData<String> result = new MutableLiveData<>();
        defaults.continueWithTask(new Continuation<Void, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(@NonNull Task<Void> task) {
                return remoteConfig.fetchAndActivate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Log.i(TAG, "    ==> remote config fetched : " + task.isSuccessful());
                applyConfig();
                result.setValue(task.isSuccessful() ? "PROCESS COMPLETED" : "PROCESS FAILED");
            }
        });
        return result;
    }

    /**
     * The app's status after the config is applied: "IN SERVICE" lets start-up go on; nothing is
     * emitted while the app is out of service.
     */
    public LiveData<String> getStatus() {
        return status;
    }

    private void applyConfig() {
        SessionManager.getInstance(application).setIsOnlinePaymentEnable(remoteConfig.getBoolean(KEY_ONLINE_PAYMENT_ENABLE));
        if (remoteConfig.getBoolean(KEY_OUT_OF_SERVICE)) {
            Intent intent = new Intent(application, OutOfServiceActivity.class);
            intent.putExtra("MESSAGE", remoteConfig.getString(KEY_OUT_OF_SERVICE_MESSAGE));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            application.startActivity(intent);
        } else {
            status.setValue("IN SERVICE");
        }
    }
}
