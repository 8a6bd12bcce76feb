/*
 * Builds explicit intents for the app's screens, fills in extras under the key constants declared
 * at the top, and starts them. Helpers that take an Application or a plain Context add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
 * context. Those that also add CLEAR_TOP and CLEAR_TASK empty the current task so the new screen
 * becomes its only activity. Helpers that take an Activity call startActivityForResult with
 * request codes from StatusUtils, so the caller's onActivityResult can tell which screen answered.
 * A receiving screen must read each extra with the same key and the same type put here.
 */
package com.alsavio.gtct.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.views.ui.BrandActivity;
import com.alsavio.gtct.views.ui.CartActivity;
import com.alsavio.gtct.views.ui.CategoryActivity;
import com.alsavio.gtct.views.ui.ChatActivity;
import com.alsavio.gtct.views.ui.ChatImagePreviewActivity;
import com.alsavio.gtct.views.ui.ChatListActivity;
import com.alsavio.gtct.views.ui.ChatUserListActivity;
import com.alsavio.gtct.views.ui.ChooseCountryActivity;
import com.alsavio.gtct.views.ui.DashboardActivity;
import com.alsavio.gtct.views.ui.DeliveryAddressActivity;
import com.alsavio.gtct.views.ui.DeliveryAddressEditActivity;
import com.alsavio.gtct.views.ui.HomeActivity;
import com.alsavio.gtct.views.ui.LoginActivity;
import com.alsavio.gtct.views.ui.MyOrdersActivity;
import com.alsavio.gtct.views.ui.MyServiceActivity;
import com.alsavio.gtct.views.ui.NetworkAlertActivity;
import com.alsavio.gtct.views.ui.OrderSummaryActivity;
import com.alsavio.gtct.views.ui.OtpVerificationActivity;
import com.alsavio.gtct.views.ui.PaymentActivity;
import com.alsavio.gtct.views.ui.PaymentFinishActivity;
import com.alsavio.gtct.views.ui.ProductActivity;
import com.alsavio.gtct.views.ui.ProductDescActivity;
import com.alsavio.gtct.views.ui.ProfileActivity;
import com.alsavio.gtct.views.ui.QuitAppActivity;
import com.alsavio.gtct.views.ui.RegistrationActivity;
import com.alsavio.gtct.views.ui.ResetPasswordActivity;
import com.alsavio.gtct.views.ui.ServiceActivity;
import com.alsavio.gtct.views.ui.ShopActivity;
import com.alsavio.gtct.views.ui.SpecialRequestActivity;
import com.alsavio.gtct.views.ui.SubCategoryActivity;
import com.alsavio.gtct.views.ui.VerifyMobileActivity;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

public class NavigationUtils {

    /**
     * Extra keys; the string value, not the constant's name, is what goes into the intent, and
     * each value equals its constant's name except SUB_CATEGORY.
     */
    public final static String FILE_NAME = "FILE_NAME";
    public final static String NAME = "NAME";
    public final static String PHONE_NO = "PHONE_NO";
    public final static String IS_FROM_CART = "IS_FROM_CART";
    public final static String ROOT_FOLDER = "ROOT_FOLDER";
    public final static String SUB_FOLDER = "SUB_FOLDER";
    public final static String COUNTRY_CODE = "COUNTRY_CODE";
    public final static String CATEGORY_NAME = "CATEGORY_NAME";
    public final static String CATEGORY_ID = "CATEGORY_ID";
    public final static String CATEGORY_TYPE = "CATEGORY_TYPE";
    /**
     * The stored key is SUB_CATEGORY_LIST, not SUB_CATEGORY, so anything matching on the literal
     * string has to use that.
     */
    public final static String SUB_CATEGORY = "SUB_CATEGORY_LIST";
    public final static String SUB_CATEGORY_TYPE = "SUB_CATEGORY_TYPE";
    public final static String CHAT_TYPE = "CHAT_TYPE";
    public final static String BRAND_TYPE = "BRAND_TYPE";
    /**
     * ID is shared: productActivity and the four-argument chatActivity both put an int under it,
     * each beside their own other extras.
     */
    public final static String ID = "ID";
    public final static String ID_TYPE = "ID_TYPE";
    public final static String TITLE_NAME = "TITLE_NAME";
    public final static String TITLE = "TITLE";
    public final static String PRODUCT = "PRODUCT";
    public final static String NAVIGATE_TO = "NAVIGATE_TO";
    public final static String CART_ACTIVITY = "CART_ACTIVITY";
    public final static String SUMMARY_ACTIVITY = "SUMMARY_ACTIVITY";
    public final static String CART_BEAN = "CART_BEAN";
    public final static String IS_EDIT = "IS_EDIT";
    public final static String DELIVERY_ADDRESS = "DELIVERY_ADDRESS";
    public final static String IS_UPDATED = "IS_UPDATED";
    public final static String DELIVERY_ADDRESS_EXISTING_COUNT = "DELIVERY_ADDRESS_EXISTING_COUNT";
    public final static String IS_FROM_PROFILE = "IS_FROM_PROFILE";
    public final static String IS_PHONE_NO_VERIFIED = "IS_PHONE_NO_VERIFIED";
    public final static String KEY_NAME = "KEY_NAME";
    public final static String PAYMENT_METHOD = "PAYMENT_METHOD";
    public final static String PROMO_CODE_ERROR = "PROMO_CODE_ERROR";
    public final static String OFFER_TYPE = "OFFER_TYPE";
    public final static String IS_OFFER = "IS_OFFER";
    public final static String PRODUCT_ID = "PRODUCT_ID";

    //RazorPay
    public final static String RAZOR_ORDER_ID = "RAZOR_ORDER_ID";
    /**
     * Filled only by paymentFinishActivity, from its razorOrderId, paymentId and signature
     * arguments.
     */
    public final static String RAZOR_PAYMENT_ID = "RAZOR_PAYMENT_ID";
    public final static String RAZOR_SIGNATURE = "RAZOR_SIGNATURE";


    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task before the quit screen starts,
     * so Back cannot return to earlier screens.
     */
    public static void quitAppActivity(Application application) {
        Intent intent = new Intent(application, QuitAppActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    /**
     * Only NEW_TASK is set, so existing screens are kept, unlike the task-clearing helpers.
     */
    public static void networkAlertActivity(Application application) {
        Intent intent = new Intent(application, NetworkAlertActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * The phone number travels as a String under PHONE_NO.
     */
    public static void resetPasswordActivity(Application application, String mobileNo) {
        Intent intent = new Intent(application, ResetPasswordActivity.class);
        intent.putExtra(PHONE_NO, mobileNo);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * isFromCart is stored as a boolean, so the reader has to use getBooleanExtra with
     * IS_FROM_CART.
     */
    public static void registrationActivity(Application application, boolean isFromCart) {
        Intent intent = new Intent(application, RegistrationActivity.class);
        intent.putExtra(IS_FROM_CART, isFromCart);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * No NEW_TASK here: a result launch into a new task makes Android return a cancelled result at
     * once. countryCode goes in as an int, and the outcome returns to parent under
     * PHONE_NO_VERIFICATION_REQ_CODE.
     */
    public static void otpVerificationActivity(Activity parent, String phoneNo, int countryCode) {
        Intent intent = new Intent(parent, OtpVerificationActivity.class);
        intent.putExtra(PHONE_NO, phoneNo);
        intent.putExtra(COUNTRY_CODE, countryCode);
        parent.startActivityForResult(intent, StatusUtils.PHONE_NO_VERIFICATION_REQ_CODE);
    }

    /**
     * Clears the task, so choosing a country starts from an empty back stack.
     */
    public static void chooseCountryActivity(Application application) {
        Intent intent = new Intent(application, ChooseCountryActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    /**
     * This overload clears the task so login becomes the only screen; the overload below adds
     * IS_FROM_CART and leaves existing screens in place.
     */
    public static void loginActivity(Application application) {
        Intent intent = new Intent(application, LoginActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    public static void loginActivity(Application application, boolean isFromCart) {
        Intent intent = new Intent(application, LoginActivity.class);
        intent.putExtra(IS_FROM_CART, isFromCart);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Plain NEW_TASK start with no extras.
     */
    public static void verifyMobileNoActivity(Application application) {
        Intent intent = new Intent(application, VerifyMobileActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * The dashboard replaces the whole task.
     */
    public static void dashboardActivity(Application application) {
        Intent intent = new Intent(application, DashboardActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    /**
     * Same flags for callers holding only a Context, which may itself be an activity.
     */
    public static void dashboardActivity(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    /**
     * The category name and the key name go in as strings under CATEGORY_NAME and KEY_NAME.
     */
    public static void shopActivity(Application application, String categoryName, String keyName) {
        Intent intent = new Intent(application, ShopActivity.class);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(KEY_NAME, keyName);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }


    /**
     * Unlike homeActivity, this does not clear the existing task.
     */
    public static void homeFromDashboardActivity(Application application) {
        Intent intent = new Intent(application, HomeActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Context overload with the same single NEW_TASK flag.
     */
    public static void homeFromDashboardActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Clears the task so Home is its only activity.
     */
    public static void homeActivity(Application application) {
        Intent intent = new Intent(application, HomeActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    /**
     * addFlags on a fresh intent with no flags yields the same flags as the setFlags calls used
     * elsewhere.
     */
    public static void brandActivity(Application application) {
        Intent intent = new Intent(application, BrandActivity.class);
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void categoryActivity(Application application) {
        Intent intent = new Intent(application, CategoryActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * categoryId is an int extra under CATEGORY_ID, next to the name as a string.
     */
    public static void subCategoryActivity(Application application, int categoryId, String categoryName) {
        Intent intent = new Intent(application, SubCategoryActivity.class);
        intent.putExtra(CATEGORY_ID, categoryId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * All four productActivity overloads put idType, titleName and id; only the two taking
     * productId add PRODUCT_ID, so with the others a reader finds no such key and gets its
     * getIntExtra default.
     */
    public static void productActivity(Application application, String idType, String titleName, int id) {
        Intent intent = new Intent(application, ProductActivity.class);
        intent.putExtra(ID_TYPE, idType);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(ID, id);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Same intent as the Application overload, started from the given Context.
     */
    public static void productActivity(Context context, String idType, String titleName, int id) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(ID_TYPE, idType);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(ID, id);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * For example id 12 with productId 40 gives the extras ID=12 and PRODUCT_ID=40.
     */
    public static void productActivity(Application application, String idType, String titleName, int id, int productId) {
        Intent intent = new Intent(application, ProductActivity.class);
        intent.putExtra(ID_TYPE, idType);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(ID, id);
        intent.putExtra(PRODUCT_ID, productId);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Context counterpart of the overload above.
     */
    public static void productActivity(Context context, String idType, String titleName, int id, int productId) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(ID_TYPE, idType);
        intent.putExtra(TITLE_NAME, titleName);
        intent.putExtra(ID, id);
        intent.putExtra(PRODUCT_ID, productId);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * putExtra compiles here only because ProductBean is Serializable or Parcelable; IS_OFFER goes
     * beside it as a boolean.
     */
    public static void productDescActivity(Application application, ProductBean product, boolean isOffer) {
        Intent intent = new Intent(application, ProductDescActivity.class);
        intent.putExtra(PRODUCT, product);
        intent.putExtra(IS_OFFER, isOffer);
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void serviceActivity(Application application) {
        Intent intent = new Intent(application, ServiceActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Plain NEW_TASK start of the chat list.
     */
    public static void chatListActivity(Application application) {
        Intent intent = new Intent(application, ChatListActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Context overload of the chat list start.
     */
    public static void chatListActivity(Context context) {
        Intent intent = new Intent(context, ChatListActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No extras, so the chat screen gets no CHAT_TYPE, ID or NAME; the four-argument overload
     * supplies all three.
     */
    public static void chatActivity(Application application) {
        Intent intent = new Intent(application, ChatActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * chatType and name are strings and id an int, under CHAT_TYPE, ID and NAME.
     */
    public static void chatActivity(Application application, String chatType, int id, String name) {
        Intent intent = new Intent(application, ChatActivity.class);
        intent.putExtra(CHAT_TYPE, chatType);
        intent.putExtra(ID, id);
        intent.putExtra(NAME, name);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void chatActivity(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the chat type is passed, under CHAT_TYPE.
     */
    public static void chatUserListActivity(Application application, String chatType) {
        Intent intent = new Intent(application, ChatUserListActivity.class);
        intent.putExtra(CHAT_TYPE, chatType);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * The view is the shared element of the transition; its name comes from
     * R.string.transition_chat_image, which the preview screen's matching view must carry for the
     * animation to link the two. Title, root folder, subfolder and file name go in as strings.
     */
    public static void chatImagePreviewActivity(Activity activity, View view, String title, String root, String sub, String fileName) {
        Intent intent = new Intent(activity, ChatImagePreviewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(ROOT_FOLDER, root);
        intent.putExtra(SUB_FOLDER, sub);
        intent.putExtra(FILE_NAME, fileName);
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Apply activity transition
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity, view, activity.getResources().getString(R.string.transition_chat_image));
            activity.startActivity(intent, options.toBundle());
        } else {
            // Swap without transition
            activity.startActivity(intent);
        }
    }

    /**
     * Plain NEW_TASK start with no extras.
     */
    public static void myServiceActivity(Application application) {
        Intent intent = new Intent(application, MyServiceActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void cartActivity(Application application) {
        Intent intent = new Intent(application, CartActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * The cart item goes under CART_BEAN with IS_EDIT, and the answer returns to the calling
     * activity under SPECIAL_REQUEST_EDIT_REQ_CODE.
     */
    public static void specialRequestActivity(Activity activity, CartItemBean cartBean, boolean isEdit) {
        Intent intent = new Intent(activity, SpecialRequestActivity.class);
        intent.putExtra(CART_BEAN, cartBean);
        intent.putExtra(IS_EDIT, isEdit);
        activity.startActivityForResult(intent, StatusUtils.SPECIAL_REQUEST_EDIT_REQ_CODE);
    }

    /**
     * Plain NEW_TASK start; no result comes back from this screen.
     */
    public static void deliveryAddressActivity(Application application) {
        Intent intent = new Intent(application, DeliveryAddressActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * No extras; the result returns under SUMMARY_ACTIVITY_REQ_CODE.
     */
    public static void orderSummaryActivity(Activity activity) {
        Intent intent = new Intent(activity, OrderSummaryActivity.class);
        activity.startActivityForResult(intent, StatusUtils.SUMMARY_ACTIVITY_REQ_CODE);
    }

    /**
     * No extras; the result returns under PAYMENT_ACTIVITY_REQ_CODE.
     */
    public static void paymentActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), StatusUtils.PAYMENT_ACTIVITY_REQ_CODE);
    }

    /**
     * Same IS_FROM_CART boolean as the registration and login helpers.
     */
    public static void profileActivity(Application application, boolean isFromCart) {
        Intent intent = new Intent(application, ProfileActivity.class);
        intent.putExtra(IS_FROM_CART, isFromCart);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    public static void myOrderActivity(Application application) {
        Intent intent = new Intent(application, MyOrdersActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * IS_FROM_PROFILE and the existing address count are put on every call. A null deliveryBean
     * leaves DELIVERY_ADDRESS out entirely, so the reader finds no key rather than a null entry.
     * The result returns under DELIVERY_ADDRESS_EDIT_REQ_CODE.
     */
    public static void deliveryAddressEditActivity(Activity activity, boolean isFromProfile, int existingCount, DeliveryAddressBean deliveryBean) {
        Intent intent = new Intent(activity, DeliveryAddressEditActivity.class);
        intent.putExtra(IS_FROM_PROFILE, isFromProfile);
        intent.putExtra(DELIVERY_ADDRESS_EXISTING_COUNT, existingCount);
        if (deliveryBean != null)
            intent.putExtra(DELIVERY_ADDRESS, deliveryBean);
        activity.startActivityForResult(intent, StatusUtils.DELIVERY_ADDRESS_EDIT_REQ_CODE);
    }

    /**
     * Clears the task so screens opened during payment cannot be reached with Back; the method and
     * the three gateway values are stored as strings under their keys.
     */
    public static void paymentFinishActivity(Application application, String method, String razorOrderId, String paymentId, String signature) {
        Intent intent = new Intent(application, PaymentFinishActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(PAYMENT_METHOD, method);
        intent.putExtra(RAZOR_ORDER_ID, razorOrderId);
        intent.putExtra(RAZOR_PAYMENT_ID, paymentId);
        intent.putExtra(RAZOR_SIGNATURE, signature);
        application.startActivity(intent);
    }

}
