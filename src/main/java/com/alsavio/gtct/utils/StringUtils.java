/*
 * String constants shared across the app: labels, storage path segments, action strings with a
 * package prefix, topic names and key names. It also has two helpers, one that takes initials from
 * a name and one that joins non-empty parts with commas.
 */
package com.alsavio.gtct.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String OUT_OF_STOCK = "OUT OF STOCK";
    public static final String TAKE_AWAY = "TAKE AWAY";
    public static final String DOOR_DELIVERY = "DOOR DELIVERY";
    public static final String BOTH = "BOTH";
    /**
     * NORMAL_DELIVERY and EXPRESS_DELIVERY use underscores in their values, while TAKE_AWAY and
     * DOOR_DELIVERY use spaces. Any string comparison matches these exact values.
     */
    public static final String NORMAL_DELIVERY = "NORMAL_DELIVERY";
    public static final String EXPRESS_DELIVERY = "EXPRESS_DELIVERY";
    public static final String DELIVERY_TYPE = "DELIVERY_TYPE";
    public static final String SHOP_ROOT_PATH = "Shop";
    public static final String DOCUMENT_PATH = "Documents";
    public static final String IMAGE_PATH = "Images";
    public static final String CHAT_ROOM = "Chat_Room";
    public static final String NIL = "nil";
    public static final String SHOP_CHAT = "SHOP_CHAT";
    public static final String CLIENT_CHAT_MESSAGE_RECEIVED = "CLIENT_CHAT_MESSAGE_RECEIVED";
    /**
     * The action strings carry the app package as a prefix. MY_ORDER_UPDATE_ACTION's value reads
     * CLIENT_MY_ORDER_UPDATE_ACTION, so search by value rather than by constant name.
     */
    public static final String CHAT_MESSAGE_RECEIVED_ACTION = "com.alsavio.gtct.CHAT_MESSAGE_RECEIVED_ACTION";
    public static final String MY_ORDER_UPDATE_ACTION = "com.alsavio.gtct.CLIENT_MY_ORDER_UPDATE_ACTION";
    public static final String MY_SERVICE_UPDATE_ACTION = "com.alsavio.gtct.CLIENT_SERVICE_UPDATE_ACTION";
    public static final String TOPIC_CLIENT_APP_UPDATE = "GTC_CLIENT_APP_UPDATE";
    public static final String TOPIC_CHAT_MESSAGE_RECEIVED = "CHAT_MESSAGE_RECEIVED";
    public static final String TOPIC_MY_ORDER_UPDATE = "CLIENT_MY_ORDER_UPDATE";
    public static final String TOPIC_MY_SERVICE_UPDATE = "CLIENT_SERVICE_UPDATE";
    /**
     * These three values end with an underscore, unlike the other topic names, so a suffix joined
     * directly gives a separated name.
     */
    public static final String TOPIC_USER = "GTC_CLIENT_USER_";
    public static final String TOPIC_CLIENT_TOWN = "CLIENT_TOWN_";
    public static final String TOPIC_ADMIN_LOC = "ADMIN_LOC_";
    public static final String SUB_TOPIC_SHOP = "SUB_TOPIC_SHOP";
    public static final String PRODUCT_DATA = "PRODUCT_DATA";
    public static final String SHOP_DATA = "SHOP_DATA";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String SHOP_NAME = "SHOP_NAME";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String SHOP_ID = "SHOP_ID";
    public static final String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String IMAGE_UPDATED_AT = "IMAGE_UPDATED_AT";
    /**
     * Has no trailing slash, so any path appended to it must start with '/'.
     */
    public static final String IMG_BASE_URL = "https://api-host.example";
    public static final String CARD_EXPIRY_MONTH = "EXPIRY_MONTH";
    public static final String CARD_EXPIRY_YEAR = "EXPIRY_YEAR";
    public static final String OK = "OK";
    /**
     * StatusUtils declares FAILED and SUCCESS as ints, so code using both classes must qualify
     * these names.
     */
    public static final String FAILED = "FAILED";
    public static final String SUCCESS = "SUCCESS";
    public static final String ALREADY_EXIST = "ALREADY EXIST";
    public static final String NAVIGATION_TO_HOME = "NAVIGATE_TO_HOME";
    public static final String NAVIGATION_TO_PRODUCT = "NAVIGATE_TO_PRODUCT";
    public static final String NAVIGATION_TO_OFFER = "NAVIGATE_TO_OFFER";
    public static final String SHOP_NAVIGATION_TO = "SHOP_NAVIGATION_TO";
    public static final String PAYMENT_TYPE_CASH = "CASH";
    public static final String PAYMENT_TYPE_BANK = "NET_BANKING";
    public static final String PAYMENT_TYPE_CARD = "CARD";
    public static final String INVALID_REQUEST = "INVALID_REQUEST";
    public static final String REFUND_FAILED = "REFUND_FAILED";
    public static final String FILE_TYPE_PDF = "PDF";
    public static final String FILE_TYPE_JPG = "JPG";
    public static final String SENDER_TYPE_CLIENT = "CLIENT";
    public static final String SENDER_TYPE_ADMIN = "ADMIN";
    public static final String PARTIAL_CONTENT = "PARTIAL_CONTENT";
    public static final String UNAUTHORIZED_ACCESS = "Unauthorized access";
    public static final String NORMAL_PRODUCT = "Normal Product";
    public static final String OFFER_PRODUCT = "Offer Product";

    /**
     * Collects, upper-cased, the first two ASCII letters that start a word, where \b needs a
     * non-word character or the string start before the letter. "john smith doe" gives "JS" and
     * "alice" gives "A". "2nd ave" gives "A" because n follows a digit. null returns "".
     */
    public static String printFirstTwoChar(String string) {
        if (string == null) return "";
        Pattern p = Pattern.compile("\\b[a-zA-Z]");
        Matcher m = p.matcher(string);
        StringBuilder charText = new StringBuilder();
        while (m.find()) {
            // The loop keeps scanning after two letters are found but appends nothing more.
            if(charText.length() <2)
                charText.append(m.group());
        }
        return charText.toString().toUpperCase();
    }

    /**
     * Joins the arguments with ", " after skipping null and empty ones; whitespace-only strings
     * are kept. ("a", null, "", "b") gives "a, b", and no arguments give "". isFirst keeps a
     * separator off the front.
     */
    public static String concatenateMultipleString(String... strings){
        StringBuilder result = new StringBuilder();
        boolean isFirst = true;
        for(String s : strings){
            if(!TextUtils.isEmpty(s)){
                if(!isFirst) result.append(", ");
                else isFirst = false;
                result.append(s);
            }
        }
        return result.toString();
    }
}
