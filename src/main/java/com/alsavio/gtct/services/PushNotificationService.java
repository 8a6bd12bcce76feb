/*
 * Receives Firebase data messages and turns them into local notifications or in-app broadcasts.
 * onMessageReceived hands the data map and sender topic to createNotification. createNotification
 * compares the sender against three topics: the app-update topic, a per-user topic built from the
 * session's user id, and a per-town topic built from the session town's taluk id. Per-user
 * messages branch on the sub_topic field into order, service and chat cases. Town shop messages
 * load an image through Glide first and call displayShopNotification from its callback. Every
 * notification path calls createNotificationChannel before notify, so the channel exists on
 * Android O and later.
 */
package com.alsavio.gtct.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alsavio.gtct.R;
import com.alsavio.gtct.views.ui.ChatListActivity;
import com.alsavio.gtct.views.ui.ChatActivity;
import com.alsavio.gtct.utils.StringUtils;
import com.alsavio.gtct.utils.StatusUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.MyOrderDetailsActivity;
import com.alsavio.gtct.views.ui.MyOrdersActivity;
import com.alsavio.gtct.views.ui.MyServiceActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform creates this Firebase messaging service and calls its callbacks. The only field it
 * keeps between messages is the session reference, and createNotification reassigns that on each
 * call.
 */
public class PushNotificationService extends FirebaseMessagingService {

    private static final String TAG = PushNotificationService.class.getSimpleName();
    /**
     * The four tag constants here and CHAT_MESSAGE below are never read from or written to the
     * payload. They only serve as keys that createNotificationChannel compares case-insensitively
     * to pick a channel's name, description and id.
     */
    private static final String SHOP_MESSAGE = "SHOP_MESSAGE";
    private static final String MY_SERVICE_UPDATE = "MY_SERVICE_UPDATE";
    private static final String MY_ORDER_UPDATE = "MY_ORDER_UPDATE";
    private static final String APP_UPDATE = "APP_UPDATE";
    /**
     * Fetched at the start of each createNotification call and read there to build the per-user
     * and per-town topic names.
     */
    private SessionManager sessionManager;

    private static final String CHAT_MESSAGE = "CHAT_MESSAGE";

    public PushNotificationService() {

    }

    @Override
    public void onNewToken(String s) {
        // The new token is only logged; nothing in this class stores it or sends it anywhere.
        Log.e(TAG, "    ============> new token : " + s);
    }

    /**
     * Only messages that carry a non-empty data map and a sender are handled. A message with an
     * empty data map, or with a null sender, is logged and then dropped.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "    ==> RemoteMessage From         : " + remoteMessage.getFrom());
        Log.d(TAG, "    ==> RemoteMessage collapse Key : " + remoteMessage.getCollapseKey());
        Log.d(TAG, "    ==> RemoteMessage Message Id   : " + remoteMessage.getMessageId());
        Log.d(TAG, "    ==> RemoteMessage Message Type : " + remoteMessage.getMessageType());
        Log.d(TAG, "    ==> RemoteMessage Get To       : " + remoteMessage.getTo());
        Log.d(TAG, "    ==> RemoteMessage Get To       : " + remoteMessage.getTo());

        if(remoteMessage.getData().size() > 0){
            Log.d(TAG, "    ==> Message Payload : " + remoteMessage.getData().toString());
            String from = remoteMessage.getFrom();
            Map<String, String> payload = remoteMessage.getData();

            if(from != null){
                createNotification(payload, from);
            }
        }
    }

    /**
     * The three topic checks are separate ifs, so every message reaches all three comparisons in
     * order. The session manager must therefore be fetched first, and getTown().getTalukId() is
     * called for every message, not only town messages.
     */
    private void createNotification(Map<String, String> payload, String from) {

        sessionManager = SessionManager.getInstance(getApplication());

        /**
         * Notification for APP UPDATE
         */

        if(from.equalsIgnoreCase("/topics/GTC_CLIENT_APP_UPDATE")){

            // The PUSH_NOTIFICATION_ID extra, 25001, is the same id passed to notify below, and
            // NOTIFICATION_ACTION names the update action for the receiver.
            Intent actionIntent = new Intent(getApplicationContext(), PushNotificationActionReceiver.class);
            actionIntent.putExtra("NOTIFICATION_ACTION", "UPDATE_NOTIFICATION_ACTION");
            actionIntent.putExtra("PUSH_NOTIFICATION_ID", 25001);

            // FLAG_ONE_SHOT makes the pending intent fire once. The same object serves both the
            // action button and a tap on the notification body. The notification id as request
            // code keeps it apart from the other notifications' pending intents.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(this, 25001, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Uses the app-update channel id; the matching channel is registered just below,
            // before notify is called.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    this, getResources().getString(R.string.app_update_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_baseline_phonelink_setup_24)
                    .setColor(getResources().getColor(R.color.black))
                    .setContentTitle(payload.get("title"))
                    .setContentText(payload.get("message"))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setSound(soundUri)
                    .setAutoCancel(true)
                    .addAction(R.drawable.ic_baseline_add_to_home_screen_24, getResources().getString(R.string.update), actionPendingIntent)
                    .setContentIntent(actionPendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(notificationManager, APP_UPDATE);

            // A fixed id means a newer app-update message replaces the one already shown instead
            // of stacking beside it.
            notificationManager.notify(25001, notificationBuilder.build());
        }

        /**
         * Notification for CLIENT MY ORDER UPDATE
         */

        if(from.equalsIgnoreCase("/topics/GTC_CLIENT_USER_"+sessionManager.getUserId())){


            // When sub_topic is absent, payload.get returns null. The constant-first
            // equalsIgnoreCase then returns false, so such a message matches none of the three
            // cases.
            if("CLIENT_MY_ORDER_UPDATE".equalsIgnoreCase(payload.get("sub_topic"))){

                // The session flag is raised whenever either order screen is marked active. This
                // happens independently of the broadcast-or-notify choice that follows.
                if(MyOrdersActivity.IS_ACTIVITY_ACTIVE || MyOrderDetailsActivity.IS_ACTIVITY_ACTIVE){
                    sessionManager.setIsOrderUpdateAvailable(true);
                }

                // While MyOrdersActivity.IS_ACTIVE is set, a local broadcast with this action
                // string replaces the notification. Only receivers registered in this process
                // through LocalBroadcastManager get it.
                if(MyOrdersActivity.IS_ACTIVE){

                    Intent intent =  new Intent("com.alsavio.gtct.CLIENT_MY_ORDER_UPDATE_ACTION");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }else{
                    Intent myOrderIntent = new Intent( getApplication(), MyOrdersActivity.class );
                    myOrderIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

                    // Request code 0 with FLAG_ONE_SHOT. The service case below also uses request
                    // code 0, but its intent targets MyServiceActivity, so the two pending intents
                    // stay distinct.
                    PendingIntent showMyOrderIntent = PendingIntent.getActivity(this, 0,
                            myOrderIntent, PendingIntent.FLAG_ONE_SHOT);

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            this, getResources().getString(R.string.order_notification_channel_id))
                            .setSmallIcon(R.drawable.ic_shopping_cart_24px_outline)
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setContentTitle(payload.get("title"))
                            .setContentText(payload.get("message"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setContentIntent(showMyOrderIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    createNotificationChannel(notificationManager, MY_ORDER_UPDATE);

                    if (notificationManager != null) {
                        // Id 25002 keeps at most one order notification on screen; 25003 below
                        // does the same for services.
                        notificationManager.notify(25002 , notificationBuilder.build());
                    }
                }

            }

            if("CLIENT_SERVICE_UPDATE".equalsIgnoreCase(payload.get("sub_topic"))){

                // Follows the same pattern as orders: raise the session flag, then broadcast while
                // MyServiceActivity.IS_ACTIVE is set, otherwise show a notification that opens
                // MyServiceActivity.
                if(MyServiceActivity.IS_ACTIVITY_ACTIVE){
                    sessionManager.setServiceUpdateAvailable(true);
                }

                if(MyServiceActivity.IS_ACTIVE){

                    Intent intent =  new Intent("com.alsavio.gtct.CLIENT_SERVICE_UPDATE_ACTION");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }else {
                    Intent myServiceIntent = new Intent( getApplication(), MyServiceActivity.class );
                    myServiceIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

                    PendingIntent showMyOrderIntent = PendingIntent.getActivity(this, 0,
                            myServiceIntent, PendingIntent.FLAG_ONE_SHOT);

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            this, getResources().getString(R.string.service_notification_channel_id))
                            .setSmallIcon(R.drawable.ic_service_black_24dp)
                            .setColor(getResources().getColor(R.color.black))
                            .setContentTitle(payload.get("title"))
                            .setContentText(payload.get("message"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setContentIntent(showMyOrderIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    createNotificationChannel(notificationManager, MY_SERVICE_UPDATE);

                    if (notificationManager != null) {
                        notificationManager.notify(25003 , notificationBuilder.build());
                    }
                }

            }

            if(StringUtils.TOPIC_CHAT_MESSAGE_RECEIVED.equalsIgnoreCase(payload.get("sub_topic"))){

                // An open chat shows the message through its own listener; otherwise a
                // notification leads to the chat list through the action receiver.
                if(!ChatActivity.IS_ACTIVITY_ACTIVE && !ChatListActivity.IS_ACTIVITY_ACTIVE){
                    Intent actionIntent = new Intent(getApplicationContext(), PushNotificationActionReceiver.class);
                    actionIntent.putExtra("NOTIFICATION_ACTION", StringUtils.TOPIC_CHAT_MESSAGE_RECEIVED);
                    actionIntent.putExtra("PUSH_NOTIFICATION_ID", StatusUtils.CHAT_NOTIFICATION_ID);
                    // sender_type is passed through exactly as received, and is null when the
                    // payload lacks it.
                    actionIntent.putExtra("SENDER_TYPE", payload.get("sender_type"));

                    // The request code is fixed at CHAT_NOTIFICATION_ID and FLAG_UPDATE_CURRENT is
                    // set. A newer chat message therefore overwrites the extras of the pending
                    // intent still attached to an earlier chat notification.
                    PendingIntent showChatIntent = PendingIntent.getBroadcast(this, StatusUtils.CHAT_NOTIFICATION_ID, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            this, getResources().getString(R.string.chat_message_notification_channel_id))
                            .setSmallIcon(R.drawable.ic_round_insert_drive_file_24)
                            .setColor(getResources().getColor(R.color.black))
                            .setContentTitle(payload.get("title"))
                            .setContentText(payload.get("message"))
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setVisibility(Notification.VISIBILITY_PRIVATE)
                            .setSound(soundUri)
                            .setAutoCancel(true)
                            .setContentIntent(showChatIntent);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    createNotificationChannel(notificationManager, CHAT_MESSAGE);

                    if (notificationManager != null) {
                        notificationManager.notify(StatusUtils.CHAT_NOTIFICATION_ID, notificationBuilder.build());
                    }
                }
            }
        }

        /**
         * Notification for CLIENT SHOP UPDATE
         */

        if(from.equalsIgnoreCase("/topics/CLIENT_TOWN_"+sessionManager.getTown().getTalukId())){

            // On the town topic, the shop sub-topic is the only case handled.
            if("SUB_TOPIC_SHOP".equalsIgnoreCase(payload.get("sub_topic"))){

                // These defaults matter on bad input. With no SHOP_DATA key, the empty string
                // fails to parse and the JSONException is printed, so imageUrl stays empty and
                // imageUpdatedAt stays null.
                String shopData = "";
                String imageUrl = "";
                String imageUpdatedAt = null;

                if(payload.containsKey("SHOP_DATA")){
                    shopData = payload.get("SHOP_DATA");
                }

                try {
                    JSONObject object = new JSONObject(shopData);
                    // The keys are read in order. If IMAGE_URL exists but IMAGE_UPDATED_AT does
                    // not, imageUrl keeps its value and imageUpdatedAt stays null, so the
                    // signature falls back to the current time.
                    imageUrl = object.getString("IMAGE_URL");
                    imageUpdatedAt = object.getString("IMAGE_UPDATED_AT");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                /**
                 * Download image from Internet and display Notification
                 */
                // The cache signature is the image's update time, so a changed image gets a new
                // cache entry while an unchanged one is served from disk. Without that time the
                // current millisecond is used, which makes every load a fresh fetch.
                Glide.with(getApplicationContext()).asBitmap().load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new ObjectKey(imageUpdatedAt != null ? imageUpdatedAt : System.currentTimeMillis()))
                        .into(new CustomTarget<Bitmap>() {
                            // Glide calls this on the main thread once the bitmap is decoded, and
                            // the notification is shown from here.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.e(TAG, "    ==> image loaded");
                                displayShopNotification(payload, resource);
                            }

                            // Nothing keeps the bitmap beyond the displayShopNotification call, so
                            // there is nothing to release when the load is cleared.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            // A failed load still shows the notification, with null passed for the
                            // bitmap. An empty or unreachable image URL therefore never suppresses
                            // the shop message.
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e(TAG, "    ==> failed to load image");
                                displayShopNotification(payload, null);
                            }
                        });
            }
        }
    }

    /**
     * Builds the shop notification. Tapping it sends the shop, product and navigation strings to
     * the receiver, together with SHOP_NOTIFICATION_ID.
     */
    private void displayShopNotification(Map<String, String> payload, Bitmap shopBitmap) {

        // Missing keys become empty strings rather than null, so all three extras are always
        // present on the intent.
        String shopData = "";
        String productData = "";
        String navigationTo = "";

        if(payload.containsKey("SHOP_DATA")){
            shopData = payload.get("SHOP_DATA");
        }

        if(payload.containsKey("PRODUCT_DATA")){
            productData = payload.get("PRODUCT_DATA");
        }

        if(payload.containsKey("SHOP_NAVIGATION_TO")){
            navigationTo = payload.get("SHOP_NAVIGATION_TO");
        }

        Intent actionIntent = new Intent(getApplicationContext(), PushNotificationActionReceiver.class);
        actionIntent.putExtra("NOTIFICATION_ACTION", "SUB_TOPIC_SHOP");
        actionIntent.putExtra("PUSH_NOTIFICATION_ID", StatusUtils.SHOP_NOTIFICATION_ID);

        // sending shop data as string
        actionIntent.putExtra("SHOP_DATA", shopData);
        actionIntent.putExtra("PRODUCT_DATA", productData);
        actionIntent.putExtra("SHOP_NAVIGATION_TO", navigationTo);

        // The request code is fixed at SHOP_NOTIFICATION_ID and FLAG_UPDATE_CURRENT is set. A new
        // shop message therefore replaces the extras, so tapping an older shop notification still
        // on screen sends the newest shop and product data.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(this, StatusUtils.SHOP_NOTIFICATION_ID, actionIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle repeats the message so that long text can expand instead of being cut to
        // one line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, getResources().getString(R.string.shop_message_notification_channel_id))
                .setSmallIcon(R.drawable.gtct_icon)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setContentTitle(payload.get("title"))
                .setContentText(payload.get("message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.get("message")))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setContentIntent(actionPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(notificationManager, SHOP_MESSAGE);

        if (notificationManager != null) {
            // The fixed SHOP_NOTIFICATION_ID means a newer shop message replaces the previous one.
            notificationManager.notify(StatusUtils.SHOP_NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Maps a tag to its channel name, description and id. With an unmatched tag all three stay
     * empty strings. All callers in this class pass one of the five tag constants.
     */
    private void createNotificationChannel(NotificationManager notificationManager, String tag) {

        CharSequence name = "";
        String description = "";
        String channelId = "";

        if(tag.equalsIgnoreCase(APP_UPDATE)){
            name = getString(R.string.app_update_channel_name);
            description = getString(R.string.app_update_channel_description);
            channelId = getString(R.string.app_update_notification_channel_id);

        } else if(tag.equalsIgnoreCase(MY_ORDER_UPDATE)){
            name = getString(R.string.order_channel_name);
            description = getString(R.string.order_channel_description);
            channelId = getString(R.string.order_notification_channel_id);

        } else if(tag.equalsIgnoreCase(MY_SERVICE_UPDATE)){
            name = getString(R.string.service_channel_name);
            description = getString(R.string.service_channel_description);
            channelId = getString(R.string.service_notification_channel_id);

        } else if(tag.equalsIgnoreCase(CHAT_MESSAGE)){
            name = getString(R.string.chat_message_channel_name);
            description = getString(R.string.chat_message_channel_description);
            channelId = getString(R.string.chat_message_notification_channel_id);

        }  else if(tag.equalsIgnoreCase(SHOP_MESSAGE)){
            name = getString(R.string.shop_message_channel_name);
            description = getString(R.string.shop_message_channel_description);
            channelId = getString(R.string.shop_message_notification_channel_id);

        }


        // Channels exist only from Android O, so on older versions this method does nothing. For
        // an id that is already registered, the system updates only the name and description. The
        // importance, lights and vibration set here therefore take effect only when the channel is
        // first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            // Configure the notification channel.
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Appends sBody to a file named sFileName in a Test folder, under the root returned by
     * Environment.getExternalStorageDirectory. The folder is created first when it does not exist.
     */
    public void writeFileOnInternalStorage(String sFileName, String sBody){

        File file = new File(Environment.getExternalStorageDirectory(), "Test");
        if (!file.exists())
        {
            file.mkdir();
        }

        File gpxfile = new File(file, sFileName);
        // The true argument opens the file in append mode. Try-with-resources closes the writer
        // even when write throws, and any exception is printed and swallowed.
        try(FileWriter writer = new FileWriter(gpxfile, true)){
            writer.write(sBody);

            writer.flush();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
