/*
 * Activity with no layout that calls finish() as soon as it is created, so it ends without showing
 * anything.
 */
package com.alsavio.gtct.views.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class QuitAppActivity extends AppCompatActivity {

    /*
     init
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish activity
        finish();
    }
}
