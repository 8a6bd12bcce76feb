package com.alsavio.gtct.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for CONNECTIVITY_ACTION by each screen, it tells the screen whether the network is up.
 * The sticky broadcast gives the state once on registering, then again on each change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected);
    }

    public interface NetworkChangingListener {
        void onChanging();
    }

    private final NetworkChangingListener changingListener;
    private final NetworkChangeListener changeListener;

    public ConnectivityReceiver(NetworkChangeListener changeListener) {
        this(null, changeListener);
    }

    public ConnectivityReceiver(NetworkChangingListener changingListener, NetworkChangeListener changeListener) {
        this.changingListener = changingListener;
        this.changeListener = changeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (changingListener != null) {
            changingListener.onChanging();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        changeListener.onNetworkChanged(network != null && network.isConnected());
    }
}
