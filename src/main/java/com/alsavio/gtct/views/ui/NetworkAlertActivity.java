/*
 * Blocks the app while there is no network. It shows an illustration and a button that opens the
 * system wireless settings, and it closes itself once connectivity returns. The receiver reports
 * both the start of a change, which shows a progress bar, and its outcome, which hides it. Back
 * presses are counted so that the app quits only on the third press within a three-second window.
 */
package com.alsavio.gtct.views.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.ConnectivityReceiver;
import com.alsavio.gtct.utils.NavigationUtils;

public class NetworkAlertActivity extends AppCompatActivity implements ConnectivityReceiver.NetworkChangingListener,
        ConnectivityReceiver.NetworkChangeListener {

    /**
     * This activity is passed twice, as both the changing listener and the changed listener.
     */
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this,this);
    private ImageView imageView;
    private ProgressBar progressBar;
    private Button enableBtn;

    private static final String TAG = NetworkAlertActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_alert);
        initComponents();

        Glide.with(this).load(getResources().getDrawable(R.drawable.no_internet_illustration)).into(imageView);

        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Ends the three-second window: it resets the count and drops the handler, so the next
        // back press starts a fresh window.
        resetRunnable = new Runnable() {
            @Override
            public void run() {
                backPressCount = 0;
                resetHandler.removeCallbacks(resetRunnable);
                resetHandler = null;
            }
        };
    }

    private void showToast(String message,int length){
        Toast.makeText(getApplicationContext(),message,length).show();
    }

    private void initComponents(){
        imageView = findViewById(R.id.networkAlertImage);
        progressBar = findViewById(R.id.networkAlertProgress);
        enableBtn = findViewById(R.id.networkAlertBtn);
    }

    private int backPressCount = 0;
    private Handler resetHandler;
    private Runnable resetRunnable;
    @Override
    public void onBackPressed() {
        // Trace: the first press (count 0) asks for two more, the second (count 1) asks for one
        // more, and the third (count 2) quits. The window opens on the first press and later
        // presses do not extend it.
        if (backPressCount == 1){
            showToast("Press again to exit",Toast.LENGTH_SHORT);
        }else if (backPressCount == 2){
            NavigationUtils.quitAppActivity(getApplication());
        }else {
            showToast("Press 2 more to exit",Toast.LENGTH_SHORT);
        }
        backPressCount++;
        // Only one reset is pending at a time. resetRunnable must already exist, which onCreate
        // ensures.
        if (resetHandler == null){
            resetHandler = new Handler();
            resetHandler.postDelayed(resetRunnable,3000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    @Override
    public void onChanging() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        Log.e(TAG, "    ==> network connection : "+isConnected );
        progressBar.setVisibility(View.GONE);
        if (isConnected){
            // Uses the superclass back handling directly, bypassing the press counter, so
            // regaining the network closes this screen.
            super.onBackPressed();
        }
    }
}
