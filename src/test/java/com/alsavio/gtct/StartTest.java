/*
 * Boots the app, launches the splash screen and checks that the next screen it starts is the
 * country chooser.
 */
package com.alsavio.gtct;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alsavio.gtct.views.ui.ChooseCountryActivity;
import com.alsavio.gtct.views.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void aNewUserIsAskedForTheCountry() throws Exception {
        Device.boot();
        Device.start(SplashActivity.class, null);
        // Device.next() gives the activity that the splash screen started.
        Activity next = Device.next();
        assertEquals(ChooseCountryActivity.class, next.getClass());
    }
}
