/*
 * Hands pushes to PushNotificationService as FCM would deliver them, with a topic in "from" and
 * data pairs, then checks the notifications that get posted and where tapping them leads. setUp
 * logs in a new user, so the user topic can be built from the session's user id. The notification
 * ids are fixed per kind: 25001 update, 25002 order, 25003 service, 25004 chat, 25005 shop offer.
 * Tapping a notification sends its PendingIntent, and the started activity is read from the
 * application's shadow.
 */
package com.alsavio.gtct;

import static com.alsavio.gtct.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.services.PushNotificationService;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.ChatListActivity;
import com.alsavio.gtct.views.ui.MyServiceActivity;
import com.alsavio.gtct.views.ui.ProductActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pushes handed to the app's FirebaseMessagingService as FCM hands them, their notifications, and
 * the actions behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private SessionManager session;
    private PushNotificationService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = Device.boot();
        session = SessionManager.getInstance(app);
        Steps.login(Steps.newUser("Nima", "pw8"), "pw8");
        service = Robolectric.buildService(PushNotificationService.class).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The data alternate key, value, key, value; an odd count would read past the end of the
     * array.
     */
    private void push(String topic, String... data) {
        Bundle message = new Bundle();
        message.putString("from", "/topics/" + topic);
        for (int i = 0; i < data.length; i += 2) {
            message.putString(data[i], data[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(message));
    }

    private Notification shown(int id) {
        Notification[] found = new Notification[1];
        // Polls the notification manager until a notification with that id has been posted, or
        // times out after 15 s.
        waitFor(() -> (found[0] = shadowOf(notifications).getNotification(id)) != null);
        return found[0];
    }

    @Test
    public void orderServiceAndChatPushesAreShownEachOnItsChannel() throws Exception {
        String user = "GTC_CLIENT_USER_" + session.getUserId();
        push(user, "sub_topic", "CLIENT_MY_ORDER_UPDATE", "title", "Order", "message", "Your order is packed");
        assertEquals(app.getString(R.string.order_notification_channel_id), shown(25002).getChannelId());

        // The flag is up only for this push and is lowered right afterwards, so it cannot leak
        // into the rest of the test; the notification is still expected and the session's service
        // update flag is set.
        MyServiceActivity.IS_ACTIVITY_ACTIVE = true;
        push(user, "sub_topic", "CLIENT_SERVICE_UPDATE", "title", "Service", "message", "Your complaint is closed");
        MyServiceActivity.IS_ACTIVITY_ACTIVE = false;
        assertEquals(app.getString(R.string.service_notification_channel_id), shown(25003).getChannelId());
        assertTrue(session.getServiceUpdateAvailable());

        // with an update notification waiting, the chat's tap still opens the chat list
        push("GTC_CLIENT_APP_UPDATE", "title", "Update", "message", "A new version is out");
        // The update notification is only waited for; the point is that it is posted before the
        // chat notification.
        shown(25001);
        push(user, "sub_topic", "CHAT_MESSAGE_RECEIVED", "title", "Pala Fresh Mart", "message", "Your tomatoes are ready", "sender_type", "ADMIN");
        Notification chat = shown(25004);
        assertEquals(app.getString(R.string.chat_message_notification_channel_id), chat.getChannelId());
        chat.contentIntent.send();
        // The tap's start is handled on the main thread, so 100 ms is let pass before the started
        // activity is read.
        Device.pass(100);
        assertEquals(ChatListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShopOfferOnTheTownTopicOpensTheShopsOffers() throws Exception {
        TalukBean town = new TalukBean();
        town.setTalukId(1);
        town.setTalukName("Pala");
        // The town with id 1 makes CLIENT_TOWN_1 this user's town topic.
        session.setTown(town);
        push("CLIENT_TOWN_1", "sub_topic", "SUB_TOPIC_SHOP", "title", "Onion week", "message", "20% off onions",
                "SHOP_DATA", "{\"SHOP_ID\":1,\"SHOP_NAME\":\"Pala Fresh Mart\",\"DELIVERY_TYPE\":\"BOTH\",\"IMAGE_URL\":\"\",\"IMAGE_UPDATED_AT\":\"1\"}",
                "SHOP_NAVIGATION_TO", "NAVIGATE_TO_OFFER");
        Notification offer = shown(25005);

        // a tap may start the process anew: the receiver builds the session itself
        SessionManager.destroySession();
        offer.contentIntent.send();
        Device.pass(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OFFER_TYPE", opened.getStringExtra(NavigationUtils.ID_TYPE));
        // The location id taken from SHOP_DATA is 1, which shows the session was rebuilt from the
        // push data.
        assertEquals(1, SessionManager.getInstance(app).getLocationId());
        assertTrue(SessionManager.getInstance(app).getCurrencySymbol() != null);

        // a second shop's push carries its own shop and screen
        push("CLIENT_TOWN_1", "sub_topic", "SUB_TOPIC_SHOP", "title", "Pala Medicals", "message", "Open till ten",
                "SHOP_DATA", "{\"SHOP_ID\":2,\"SHOP_NAME\":\"Pala Medicals\",\"DELIVERY_TYPE\":\"BOTH\",\"IMAGE_URL\":\"\",\"IMAGE_UPDATED_AT\":\"1\"}",
                "SHOP_NAVIGATION_TO", "NAVIGATE_TO_HOME");
        // The second shop push reuses id 25005, so it replaces the first notification and its tap
        // carries shop 2 and the home screen.
        shown(25005).contentIntent.send();
        Device.pass(100);
        assertEquals(com.alsavio.gtct.views.ui.HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SessionManager.getInstance(app).getLocationId());
    }
}
