/*
 * Shows a fixed out-of-service illustration and, when the launching intent carries a non-empty
 * MESSAGE extra, replaces the default text with that message.
 */
package com.alsavio.gtct.views.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.alsavio.gtct.R;

public class OutOfServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_service);

        ImageView outOfServiceImage = findViewById(R.id.outOfServiceImage);

        //Resource
        Glide.with(this).load(getResources().getDrawable(R.drawable.no_internet_illustration)).into(outOfServiceImage);

        if(getIntent().getExtras() != null) {
            String message = getIntent().getExtras().getString("MESSAGE");

            TextView messageTxt = findViewById(R.id.outOfServiceMessage);

            // A null or empty message leaves the layout's default text in place.
            if(message != null && !TextUtils.isEmpty(message)) {
                messageTxt.setText(message.toString());
            }
        }

    }

}
