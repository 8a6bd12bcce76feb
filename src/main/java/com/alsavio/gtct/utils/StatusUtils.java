/*
 * Integer constants only, with no logic: status values 200, 401, 404 and 406, two notification
 * IDs, request codes in the 101–116 range, and three source types numbered 1 to 3.
 */
package com.alsavio.gtct.utils;

public class StatusUtils {
    public static final int SUCCESS = 200;
    public static final int FAILED = 404;
    public static final int PARTIAL_CONTENT = 406;
    /**
     * The two notification IDs differ, so posting under one does not replace a notification shown
     * under the other.
     */
    public static final int CHAT_NOTIFICATION_ID = 25004;
    public static final int SHOP_NOTIFICATION_ID = 25005;
    public static final int DELIVERY_ADDRESS_EDIT_REQ_CODE = 112;
    public static final int SPECIAL_REQUEST_EDIT_REQ_CODE = 113;
    public static final int SIGN_IN_OUT_REQ_CODE = 114;
    public static final int PHONE_NO_VERIFICATION_REQ_CODE = 114;
    public static final int SUMMARY_ACTIVITY_REQ_CODE = 115;
    public static final int PAYMENT_ACTIVITY_REQ_CODE = 116;
    public static final int UNAUTHORIZED_ACCESS_CODE = 401;
    public static final int REQUEST_CHECK_SETTINGS = 101;
    public static final int REQUEST_CHECK_SETTINGS_MAP = 102;
    public static final int GALLERY = 1;
    public static final int CAMERA = 2;
    public static final int PDF_FILE = 3;
}
