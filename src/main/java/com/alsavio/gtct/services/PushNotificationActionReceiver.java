/*
 * Handles taps on the app's notification actions. It dispatches on the NOTIFICATION_ACTION extra
 * and cancels the tapped notification using the PUSH_NOTIFICATION_ID extra. The update action
 * opens the store listing for this app. The chat action opens the chat list unless the chat screen
 * reports itself active. The shop-topic action may switch the session's current shop and then open
 * home, offers or a product. The three checks are independent ifs compared ignoring case against
 * distinct strings, so at most one of them matches a given action.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.utils.NavigationUtils;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.views.ui.ChatActivity;
import com.alsavio.gtct.views.ui.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationActionReceiver extends BroadcastReceiver {

    private static final String TAG = PushNotificationActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no extras is ignored entirely, so no notification is cancelled in that
        // case.
        if (intent.getExtras() != null) {

            String action = intent.getStringExtra("NOTIFICATION_ACTION");
            Log.i(TAG, "        ==> receiver action : " + action);

            if ("UPDATE_NOTIFICATION_ACTION".equalsIgnoreCase(action)) {
                // getInt returns 0 when the extra is missing, so notification id 0 would be
                // cancelled.
                int notificationId = intent.getExtras().getInt("PUSH_NOTIFICATION_ID");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
                openGooglePlayStore(context);
            }

            if ("CHAT_MESSAGE_RECEIVED".equalsIgnoreCase(action)) {
                int notificationId = intent.getExtras().getInt("PUSH_NOTIFICATION_ID");
                String senderType = intent.getExtras().getString("SENDER_TYPE");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);

                // Navigation is skipped while ChatActivity's static flag says it is showing, so
                // the open chat is not covered by the list. The notification is cancelled either
                // way.
                if(!ChatActivity.IS_ACTIVITY_ACTIVE){
                    NavigationUtils.chatListActivity(context);
                }
            }


            if ("SUB_TOPIC_SHOP".equalsIgnoreCase(action)) {

                int notificationId = intent.getExtras().getInt("PUSH_NOTIFICATION_ID");
                String navigateType = intent.getExtras().getString("SHOP_NAVIGATION_TO");
                String shopDetail = intent.getExtras().getString("SHOP_DATA");
                String productDetail = intent.getExtras().getString("PRODUCT_DATA");
                SessionManager sessionManager = SessionManager.getInstance((Application) context.getApplicationContext());
                LocationBean locationBean = sessionManager.getShop();

                // While PaymentActivity is active, there is no shop switch and no navigation, but
                // the notification is still cancelled further down.
                if (!PaymentActivity.IS_ACTIVE) {

                    try {
                        // SHOP_DATA must be a JSON object holding SHOP_ID, SHOP_NAME and
                        // DELIVERY_TYPE. A missing key or bad JSON jumps to the catch and skips
                        // both the shop switch and navigation.
                        JSONObject jsonObject = new JSONObject(shopDetail);
                        int shopId = jsonObject.getInt("SHOP_ID");
                        String shopName = jsonObject.getString("SHOP_NAME");
                        String deliveryType = jsonObject.getString("DELIVERY_TYPE");

                        // The session shop is rewritten only when the notification names a
                        // different shop, so the screens opened below use that shop's id. The
                        // stored LocationBean is updated in place and saved back, so its other
                        // fields are kept.
                        if (locationBean.getLocationId() != shopId) {
                            locationBean.setLocationId(shopId);
                            locationBean.setLocationName(shopName);
                            locationBean.setDeliveryType(deliveryType);
                            sessionManager.setShop(locationBean);
                        }

                        // The home target opens the dashboard and then its home view. The offer
                        // and product targets open the product screen directly.
                        if (navigateType.equalsIgnoreCase("NAVIGATE_TO_HOME")) {
                            NavigationUtils.dashboardActivity(context);
                            NavigationUtils.homeFromDashboardActivity(context);
                        } else {


                            if ("NAVIGATE_TO_OFFER".equalsIgnoreCase(navigateType)) {
                                NavigationUtils.productActivity(context, "OFFER_TYPE", "Offers", 0);
                            }

                            if ("NAVIGATE_TO_PRODUCT".equalsIgnoreCase(navigateType)) {
                                // PRODUCT_DATA is parsed only for this target, after the shop
                                // switch above, so a bad product payload leaves the new shop saved
                                // but opens nothing.
                                JSONObject productObject = new JSONObject(productDetail);
                                String productName = productObject.getString("PRODUCT_NAME");
                                int subCategoryId = productObject.getInt("SUB_CATEGORY_ID");
                                int productId = productObject.getInt("PRODUCT_ID");

                                NavigationUtils.productActivity(context, "SUB_CATEGORY_TYPE", productName, subCategoryId, productId);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // This runs whether or not navigation happened, including when PaymentActivity was
                // active or the JSON could not be parsed.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }


        }
    }

    /**
     * Sends a view intent for this app's store listing to the store app package.
     * FLAG_ACTIVITY_NEW_TASK is set because the activity is started from a receiver's context
     * rather than from an activity.
     */
    private void openGooglePlayStore(Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.alsavio.gtct"));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
