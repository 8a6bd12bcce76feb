/*
 * Restores the log entries of the crashed run into LogReport and adds one "Crash" entry built from
 * the MESSAGE and ERROR extras. It then calls LogReport.finish and waits for the completion
 * callback to show the result. The restart button opens SplashActivity in a fresh task.
 */
package com.alsavio.gtct.views.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsavio.gtct.R;
import com.alsavio.gtct.utils.LogReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown after a crash. LogReport's crash hook hands over MESSAGE, ERROR, TAG and the entries it had
 * collected (JSON_DATA); they are restored, the error is added, and the report is uploaded. The user
 * is told and can start the app again.
 */
public class CrashHandlerActivity extends AppCompatActivity {

    private TextView messageTxt;
    private ProgressBar progressBar;
    private Button restartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_handler);

        messageTxt = findViewById(R.id.crashHandlerMessage);
        progressBar = findViewById(R.id.crashHandlerProgress);
        restartBtn = findViewById(R.id.crashHandlerRestartBtn);
        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), SplashActivity.class);
                // CLEAR_TASK together with NEW_TASK drops the current task, so the app restarts
                // from the splash screen in a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to send, so the failure text shows at once.
        if (extras == null) {
            reported(false);
            return;
        }
        String tag = extras.getString("TAG");
        String jsonData = extras.getString("JSON_DATA");
        // setData runs before log, so the crash entry is added after the restored entries are in
        // place.
        if (jsonData != null) {
            LogReport.setData(getApplication(), jsonData, tag);
        }
        Map<String, String> error = new HashMap<>();
        error.put("message", extras.getString("MESSAGE"));
        error.put("error", extras.getString("ERROR"));
        LogReport.log(getApplication(), tag, "Crash", error);

        // The listener is set before finish is called, so a completion reported during finish
        // still reaches reported.
        LogReport.setOnLogCompleteListener(new LogReport.OnLogCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                reported(isSuccess);
            }

            // Only the upload result matters on this screen; the write step needs no reaction.
            @Override
            public void writeCompleted() {
            }
        });
        LogReport.finish();
    }

    private void reported(boolean isSuccess) {
        progressBar.setVisibility(View.GONE);
        messageTxt.setText(isSuccess ? "Something went wrong. The problem has been reported, thank you."
                : "Something went wrong, and the report could not be sent.");
        restartBtn.setVisibility(View.VISIBLE);
    }
}
