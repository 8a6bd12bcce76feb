/*
 * Registers a service complaint on ServiceActivity with a chosen item, a photo and a map location,
 * and checks what the replacement server stored, then cancels it from MyServiceActivity. A second
 * test applies a smart card number on a ProfileActivity opened with the from-cart flag and checks
 * the card stored in the session. Server rows come from Steps.state("services") and are filtered
 * by the session's user id. The complaint test slows every response by 300 ms so the late item
 * list and the double tap on register both happen while a request is still in flight.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.waitFor;
import static com.alsavio.gtct.ShoppingJobsTest.list;
import static com.alsavio.gtct.ShoppingJobsTest.row;
import static com.alsavio.gtct.ShoppingJobsTest.sheet;
import static com.alsavio.gtct.ShoppingJobsTest.text;
import static com.alsavio.gtct.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.viewmodels.CommonViewModel;
import com.alsavio.gtct.viewmodels.MapsViewModel;
import com.alsavio.gtct.views.ui.MyServiceActivity;
import com.alsavio.gtct.views.ui.ProfileActivity;
import com.alsavio.gtct.views.ui.ServiceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A service complaint with its item, photo and place; my services and cancel; the smart card from
 * the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndProfileTest {
    private Application app;
    private SessionManager session;
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        phone = Steps.shopper("Mini", "pw7");
    }

    /** The user's service registrations on the server, oldest first. */
    private List<JsonObject> myServices() throws Exception {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement row : Steps.state("services")) {
            // Rows stay in the server's order; lastService takes the final one and gives null when
            // there are none.
            if (row.getAsJsonObject().get("userId").getAsInt() == session.getUserId()) {
                mine.add(row.getAsJsonObject());
            }
        }
        return mine;
    }

    private JsonObject lastService() throws Exception {
        List<JsonObject> mine = myServices();
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    /** Whether all of the view is on screen. */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing is visible, and a smaller visible height
        // means the view is partly clipped.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    @Test
    public void aComplaintIsRegisteredWithItsItemPhotoAndPlaceThenCancelled() throws Exception {
        Device.slowNetwork(300);
        Activity service = Device.start(ServiceActivity.class, new Intent());
        Spinner natures = service.findViewById(R.id.serviceNatureOfComplaintSpinner);
        // Waits for the four complaint natures; index 2 is the one stored later as "Wrong item
        // delivered".
        waitFor(() -> natures.getCount() == 4);
        natures.setSelection(2);

        tap(service.findViewById(R.id.serviceComplaintItemChooseBtn));
        View sheet = sheet(service);
        // the items come after the sheet opened, and show in it
        assertTrue(whole(row(list(sheet, R.id.dialogItemsRecyclerView, 4), 0)));
        tap(sheet.findViewById(R.id.dialogItemsCancelBtn));
        waitFor(() -> !sheet.isShown());
        // Reopening the sheet checks that the list shows again after a cancel.
        tap(service.findViewById(R.id.serviceComplaintItemChooseBtn));
        RecyclerView items = list(sheet(service), R.id.dialogItemsRecyclerView, 4);
        assertTrue(whole(row(items, 0)));
        // sorted by name: Butter, Milk, Onion, Tomato
        View onion = row(items, 2);
        assertEquals("Onion", text(onion, R.id.adapterSearchItemName));
        tap(onion);
        // a tap on the chosen item offers it for typing
        tap(service.findViewById(R.id.serviceComplaintItemName));
        EditText itemName = service.findViewById(R.id.serviceComplaintItemNameEdt);
        assertEquals("Onion", itemName.getText().toString());
        // The typed name replaces the chosen one, and the server stores "Red onion".
        itemName.setText("Red onion");
        ((EditText) service.findViewById(R.id.serviceComplaintNoteEdt)).setText("Some were rotten");
        ((EditText) service.findViewById(R.id.servicePhoneNoEdt)).setText(phone);

        // what the photo sheet and the map sheet hand back
        File photo = new File(app.getCacheDir(), "rotten.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40 by 30 PNG goes through the view model's compression; the stored image path ends in
        // .jpg.
        new ViewModelProvider((androidx.fragment.app.FragmentActivity) service).get(CommonViewModel.class).compressImage(photo);
        Location place = new Location("");
        place.setLatitude(9.7133);
        place.setLongitude(76.6829);
        new ViewModelProvider((androidx.fragment.app.FragmentActivity) service).get(MapsViewModel.class).setLocation(place);
        waitFor(() -> ((TextView) service.findViewById(R.id.serviceCurrentLocationTxt)).getText().length() > 0);
        // Half a second passes so the location step has finished before registering.
        Device.pass(500);

        // a second tap while the first registration is on its way sends nothing more
        tap(service.findViewById(R.id.serviceRegisterBtn));
        tap(service.findViewById(R.id.serviceRegisterBtn));
        waitFor(() -> "Service registered".equals(ShadowToast.getTextOfLatestToast()));
        // as long as a second registration would take to arrive
        Thread.sleep(1000);
        assertEquals(1, myServices().size());
        JsonObject registered = lastService();
        assertEquals("Red onion", registered.get("itemName").getAsString());
        assertEquals("Wrong item delivered", registered.get("natureName").getAsString());
        assertTrue(registered.get("imagePath").getAsString().endsWith(".jpg"));

        Activity myServices = Device.start(MyServiceActivity.class, new Intent());
        RecyclerView services = list(myServices, R.id.myServiceRecyclerView, 1);
        tap(services.getChildAt(0).findViewById(R.id.adapterMyServiceCancel));
        // Cancel asks for confirmation first; only the positive button sends it.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Your service is cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CANCELLED", lastService().get("status").getAsString());
    }

    @Test
    public void theSmartCardIsTakenFromTheProfileOpenedByTheCart() {
        Intent fromCart = new Intent(app, ProfileActivity.class);
        fromCart.putExtra(NavigationUtils.IS_FROM_CART, true);
        Activity profile = Device.start(ProfileActivity.class, fromCart);
        ((EditText) profile.findViewById(R.id.profileCardNumberEdt)).setText("1234");
        tap(profile.findViewById(R.id.profileCardApplyBtn));
        waitFor(() -> profile.findViewById(R.id.profileCardError).getVisibility() == View.VISIBLE);
        // The short number brings up the card error and no card is stored, so the card id stays 0.
        assertEquals(0, session.getCardInfo().getCardId());

        ((EditText) profile.findViewById(R.id.profileCardNumberEdt)).setText("5000100020003000");
        tap(profile.findViewById(R.id.profileCardApplyBtn));
        // With a valid number the profile opened from the cart finishes itself, leaving a 5% GOLD
        // card in the session.
        waitFor(profile::isFinishing);
        assertEquals(5.0, session.getCardInfo().getCardPercentage(), 0.001);
        assertEquals("GOLD", session.getCardInfo().getCardType());
    }
}
