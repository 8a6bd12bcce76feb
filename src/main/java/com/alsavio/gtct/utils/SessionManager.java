/*
 * Keeps the app's session state in one SharedPreferences file, reached through a single
 * process-wide instance: the signed-in user, the chosen country, town and shop, the delivery
 * address, promo code, card and order flags. Every setter writes through one shared editor and
 * commits right away, and every getter rebuilds a bean from the stored keys, falling back to zero,
 * empty or null when a key is absent. Each change of town first moves the Firebase Cloud Messaging
 * town topic from the old town to the new one, while login and logout also add or drop the
 * per-user topic. checkSessionStable wipes the whole store when the stored format version differs,
 * and checkLogin picks the next screen from the login, skip and country flags.
 */
package com.alsavio.gtct.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.alsavio.gtct.R;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.PromoCodeBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.beans.UserInfoBean;

public class SessionManager {

    private static final String TAG = SessionManager.class.getName();
    /**
     * Name of the preferences file; every instance opens this same file, so all keys below share
     * one namespace.
     */
    private static final String KEY_SESSION_NAME = "GTCT_5FKS84JD";
    private static final String KEY_IS_LOGIN = "IS_LOGIN";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_CONTACT = "CONTACT";
    private static final String KEY_CONTACT_COUNTRY_CODE = "CONTACT_COUNTRY_CODE";
    private static final String KEY_PASSWORD = "PASSWORD";
    private static final String KEY_COUNTRY_ID = "COUNTRY_ID";
    private static final String KEY_COUNTRY_NAME = "COUNTRY_NAME";
    private static final String KEY_COUNTRY_CURRENCY = "COUNTRY_CURRENCY";
    private static final String KEY_CURRENCY_SEPARATOR = "CURRENCY_SEPARATOR";
    private static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";
    private static final String KEY_COUNTRY_LENGTH = "CONTACT_LENGTH";
    private static final String KEY_STATE_ID = "STATE_ID";
    private static final String KEY_DISTRICT_ID = "DISTRICT_ID";
    private static final String KEY_TALUK_ID = "TALUK_ID";
    private static final String KEY_TALUK_NAME = "TALUK_NAME";
    private static final String KEY_SUB_LOCATION_ID = "SUB_LOCATION_ID";
    private static final String KEY_SUB_LOCATION_NAME = "SUB_LOCATION_NAME";
    private static final String KEY_IS_REMEMBER = "IS_REMEMBER";
    private static final String KEY_IS_SKIPPED = "IS_SKIPPED";
    private static final String KEY_LOCATION = "LOCATION";
    private static final String KEY_LOCATION_NAME = "LOCATION_NAME";
    private static final String KEY_SUPPORTED_DELIVERY_TYPE = "SUPPORTED_DELIVERY_TYPE";
    private static final String KEY_DELIVERY_TYPE = "DELIVERY_TYPE";
    private static final String KEY_DELIVERY_CHARGE = "DELIVERY_CHARGE";
    private static final String KEY_TOTAL_PAYMENT = "TOTAL_PAYMENT";
    private static final String KEY_ORDER_CANCEL_STATE = "ORDER_CANCEL_STATE";
    private static final String KEY_ORDER_UPDATE_AVAILABLE = "ORDER_UPDATE_AVAILABLE";
    private static final String KEY_SERVICE_UPDATE_AVAILABLE = "SERVICE_UPDATE_AVAILABLE";
    private static final String KEY_DELIVERY_FULL_NAME = "DELIVERY_FULL_NAME";
    private static final String KEY_DELIVERY_ADDRESS = "DELIVERY_ADDRESS";
    private static final String KEY_DELIVERY_PHONE_NO = "DELIVERY_PHONE_NO";
    private static final String KEY_DELIVERY_CONTACT_COUNTRY_CODE = "DELIVERY_CONTACT_COUNTRY_CODE";
    private static final String KEY_DELIVERY_LAT = "DELIVERY_LAT";
    private static final String KEY_DELIVERY_LONG = "DELIVERY_LONG";
    private static final String KEY_DELIVERY_BUILDING = "DELIVERY_BUILDING";
    private static final String KEY_DELIVERY_FLAT = "DELIVERY_FLAT";
    private static final String KEY_DELIVERY_ROAD = "DELIVERY_ROAD";
    private static final String KEY_DELIVERY_BLOCK = "DELIVERY_BLOCK";
    private static final String KEY_DELIVERY_PIN = "DELIVERY_PIN";
    private static final String KEY_DELIVERY_REMARKS = "DELIVERY_REMARKS";
    private static final String KEY_PROMO_CODE_ID = "PROMO_CODE_ID";
    private static final String KEY_PROMO_CODE_NAME = "PROMO_CODE_NAME";
    private static final String KEY_PROMO_CODE_VALUE = "PROMO_CODE_VALUE";
    private static final String KEY_CARD_ID = "CARD_ID";
    private static final String KEY_CARD_NUMBER = "CARD_NUMBER";
    private static final String KEY_CARD_TYPE = "CARD_TYPE";
    private static final String KEY_CARD_PER = "CARD_PER";
    private static final String KEY_OLD_REG = "OLD_REG";
    /**
     * Key for the stored format version that checkSessionStable compares against
     * SESSION_VERSION_NO.
     */
    private static final String KEY_SESSION_VERSION = "SESSION_VERSION";
    /**
     * Raising this number makes the next checkSessionStable call erase every stored key on devices
     * that still hold an older version.
     */
    private static final int SESSION_VERSION_NO = 4;
    private static final String KEY_IS_UPDATE_APK_TOPIC_SUBSCRIBED = "UPDATE_APK_TOPIC_SUBSCRIBE";
    private static final String KEY_IS_ONLINE_PAYMENT_ENABLE = "KEY_IS_ONLINE_PAYMENT_ENABLE";
    /**
     * Both fields are created once in the constructor and reused by every method; writes stay
     * pending in the editor until commit, which is synchronous.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * The value 0 is Context.MODE_PRIVATE, so only this app can open the file.
     */
    private int PRIVATE_MODE = 0;
    /**
     * Shared instance created by the first getInstance call; later calls return it whatever
     * argument they pass, until destroySession sets it to null.
     */
    private static SessionManager session;
    /**
     * Read by getCurrencySymbol to look up a string resource and by checkLogin to start screens
     * through NavigationUtils.
     */
    private Application application;

    private SessionManager(Application application) {
        this.application = application;
        pref = application.getSharedPreferences(KEY_SESSION_NAME, PRIVATE_MODE);
        editor = pref.edit();
        // Applies an editor that holds no changes yet, so nothing is written here.
        editor.apply();
    }

    private SessionManager(Context context) {
        pref = context.getSharedPreferences(KEY_SESSION_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    /**
     * After this, the next getInstance call builds a fresh instance, and callers that kept the old
     * reference still write to the same file.
     */
    public static void destroySession() {
        session = null;
    }

    public static SessionManager getInstance(Application application) {
        if (session != null)
            return session;
        else
            return session = new SessionManager(application);
    }

    public static SessionManager getInstance(Context context) {
        if (session != null)
            return session;
        else
            return session = new SessionManager(context);
    }

    /**
     * An absent version reads as 1, so a fresh install or any version other than 4 leads to a full
     * clear. For example, a stored 3 is cleared and 4 is written. The clear is committed before
     * the version is put back; otherwise the new version would be lost with everything else.
     */
    public void checkSessionStable() {
        if (getSessionVersion() != SESSION_VERSION_NO) {
            editor.clear();
            editor.commit();
            Log.i(TAG, "    ==> session is not stable");
            setSessionVersion();
        }
    }

    private void setSessionVersion() {
        editor.putInt(KEY_SESSION_VERSION, SESSION_VERSION_NO);
        editor.commit();
    }

    private int getSessionVersion() {
        return pref.getInt(KEY_SESSION_VERSION, 1);
    }

    /**
     * Only records whether the update topic was subscribed; no subscription call is made here.
     */
    public void createApkUpdateSubscriptionSession(boolean isSubscribed) {
        editor.putBoolean(KEY_IS_UPDATE_APK_TOPIC_SUBSCRIBED, isSubscribed);
        editor.commit();
    }

    public boolean getApkUpdateSubscription() {
        return pref.getBoolean(KEY_IS_UPDATE_APK_TOPIC_SUBSCRIBED, false);
    }

    public void setKeyOldReg(boolean oldReg) {
        editor.putBoolean(KEY_OLD_REG, oldReg);
        editor.commit();
    }

    public boolean getKeyOldReg() {
        return pref.getBoolean(KEY_OLD_REG, false);
    }

    public void setIsOnlinePaymentEnable(boolean isOnlinePaymentEnable) {
        editor.putBoolean(KEY_IS_ONLINE_PAYMENT_ENABLE, isOnlinePaymentEnable);
        editor.commit();
    }

    /**
     * Defaults to true, so online payment counts as enabled until something stores false.
     */
    public boolean isOnlinePaymentEnable() {
        return pref.getBoolean(KEY_IS_ONLINE_PAYMENT_ENABLE, true);
    }

    /**
     * Copies a logged-in user into the store and sets the login flag. The town topic switch runs
     * first, while the old taluk id and the old login flag are still stored, so the unsubscribe
     * targets the previous town.
     */
    public void setUserInfo(UserInfoBean user) {

        processTownPushMessageTopic(user.getTalukId());

        editor.putInt(KEY_USER_ID, user.getId());
        editor.putString(KEY_NAME, user.getName());
        editor.putString(KEY_CONTACT, user.getContactNo());
        editor.putInt(KEY_CONTACT_COUNTRY_CODE, user.getContactCountryCode());
        editor.putString(KEY_PASSWORD, user.getPassword());

        editor.putInt(KEY_COUNTRY_ID, user.getCountryId());
        editor.putString(KEY_COUNTRY_NAME, user.getCountryName());
        editor.putString(KEY_COUNTRY_CURRENCY, user.getCurrency());
        // A null separator, or "nil" in any letter case, is stored as an empty string, so "NIL"
        // becomes "" while " " is kept as is.
        editor.putString(KEY_CURRENCY_SEPARATOR, user.getCurrencySeparator() == null || "nil".equalsIgnoreCase(user.getCurrencySeparator()) ? "" : user.getCurrencySeparator());

        editor.putInt(KEY_STATE_ID, user.getStateId());
        editor.putInt(KEY_DISTRICT_ID, user.getDistrictId());
        editor.putInt(KEY_TALUK_ID, user.getTalukId());
        editor.putInt(KEY_LOCATION, user.getLocationId());

        editor.putBoolean(KEY_IS_REMEMBER, user.isRemember());
        // Writing the login flag here means isLoggedIn is true after this commit even without
        // changeToLogInStatus; that method is the one that also subscribes the topics.
        editor.putBoolean(KEY_IS_LOGIN, true);

        // default delivery data is saved here
        editor.putString(KEY_DELIVERY_FULL_NAME, user.getName());
        // Each call overwrites the delivery name and phone with the user's own, replacing any
        // earlier setDeliveryDetail values for these two keys.
        editor.putString(KEY_DELIVERY_PHONE_NO, user.getContactNo());

        editor.commit();
    }

    /**
     * The password is returned as stored. Remember defaults to true when absent, which matches the
     * default that logout reads.
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean user = new UserInfoBean();
        user.setId(pref.getInt(KEY_USER_ID, 0));
        user.setName(pref.getString(KEY_NAME, null));
        user.setContactNo(pref.getString(KEY_CONTACT, null));
        user.setContactCountryCode(pref.getInt(KEY_CONTACT_COUNTRY_CODE, 0));
        user.setPassword(pref.getString(KEY_PASSWORD, null));

        user.setCountryId(pref.getInt(KEY_COUNTRY_ID, 0));
        user.setCountryName(pref.getString(KEY_COUNTRY_NAME, ""));
        user.setCurrency(pref.getString(KEY_COUNTRY_CURRENCY, ""));
        user.setCurrencySeparator(pref.getString(KEY_CURRENCY_SEPARATOR, ""));

        user.setStateId(pref.getInt(KEY_STATE_ID, 0));
        user.setDistrictId(pref.getInt(KEY_DISTRICT_ID, 0));
        user.setTalukId(pref.getInt(KEY_TALUK_ID, 0));
        user.setLocationId(pref.getInt(KEY_LOCATION, 0));

        user.setRemember(pref.getBoolean(KEY_IS_REMEMBER, true));
        return user;
    }

    /**
     * Changes only the account contact; the delivery phone saved earlier stays as it was.
     */
    public void updateContact(String contactNo, int contactCountryCode) {
        editor.putString(KEY_CONTACT, contactNo);
        editor.putInt(KEY_CONTACT_COUNTRY_CODE, contactCountryCode);
        editor.commit();
    }

    public void setCountry(CountryBean country) {
        editor.putInt(KEY_COUNTRY_ID, country.getId());
        editor.putString(KEY_COUNTRY_NAME, country.getName());
        editor.putString(KEY_COUNTRY_CURRENCY, country.getCurrency());
        // Uses the same null or "nil" to empty rule as setUserInfo, so all three writers of the
        // separator store the same form.
        editor.putString(KEY_CURRENCY_SEPARATOR, country.getCurrencySeparator() == null || "nil".equalsIgnoreCase(country.getCurrencySeparator()) ? "" : country.getCurrencySeparator());
        editor.commit();
    }

    public CountryBean getCountry() {
        CountryBean country = new CountryBean();
        country.setId(pref.getInt(KEY_COUNTRY_ID, 0));
        country.setName(pref.getString(KEY_COUNTRY_NAME, ""));
        country.setCurrency(pref.getString(KEY_COUNTRY_CURRENCY, ""));
        country.setCurrencySeparator(pref.getString(KEY_CURRENCY_SEPARATOR, ""));
        return country;
    }

    public String getCurrency() {
        return pref.getString(KEY_COUNTRY_CURRENCY, "");
    }

    public String getCurrencySeparator() {
        return pref.getString(KEY_CURRENCY_SEPARATOR, "");
    }

    /**
     * Builds the prefix shown before prices: a currency code of "INR" in any case is swapped for
     * the rupee_symbol string resource, and other codes are kept, then the separator is appended.
     * For example, "USD" with separator " " gives "USD ", and no stored currency gives "".
     */
    public String getCurrencySymbol() {
        String currency = pref.getString(KEY_COUNTRY_CURRENCY, "");
        String separator = pref.getString(KEY_CURRENCY_SEPARATOR, "");
        currency = currency.equalsIgnoreCase("INR") ? application.getResources().getString(R.string.rupee_symbol) : currency;
        return currency + separator;
    }

    /**
     * Overwrites the full country, state, district and town selection in one commit. The town
     * topic switch runs before the new town id is written, so it can still see the old id.
     */
    public void setDefaultTown(DefaultTownBean defaultTownBean) {

        processTownPushMessageTopic(defaultTownBean.getTownId());

        editor.putInt(KEY_COUNTRY_ID, defaultTownBean.getCountryId());
        editor.putInt(KEY_STATE_ID, defaultTownBean.getStateId());
        editor.putInt(KEY_DISTRICT_ID, defaultTownBean.getDistrictId());
        editor.putInt(KEY_TALUK_ID, defaultTownBean.getTownId());

        editor.putString(KEY_COUNTRY_NAME, defaultTownBean.getCountryName());
        editor.putString(KEY_COUNTRY_CURRENCY, defaultTownBean.getCurrency());
        editor.putString(KEY_CURRENCY_SEPARATOR, defaultTownBean.getCurrencySeparator() == null || "nil".equalsIgnoreCase(defaultTownBean.getCurrencySeparator()) ? "" : defaultTownBean.getCurrencySeparator());
        // Town name shares the TALUK_NAME key with setTown and updateTownName, so the last writer
        // wins.
        editor.putString(KEY_TALUK_NAME, defaultTownBean.getTownName());

        editor.commit();
    }

    public DefaultTownBean getDefaultTown() {
        DefaultTownBean taluk = new DefaultTownBean();
        taluk.setCountryId(pref.getInt(KEY_COUNTRY_ID, 0));
        taluk.setStateId(pref.getInt(KEY_STATE_ID, 0));
        taluk.setDistrictId(pref.getInt(KEY_DISTRICT_ID, 0));
        taluk.setTownId(pref.getInt(KEY_TALUK_ID, 0));

        taluk.setCountryName(pref.getString(KEY_COUNTRY_NAME, ""));
        taluk.setCurrency(pref.getString(KEY_COUNTRY_CURRENCY, ""));
        taluk.setCurrencySeparator(pref.getString(KEY_CURRENCY_SEPARATOR, ""));
        taluk.setTownName(pref.getString(KEY_TALUK_NAME, ""));

        return taluk;
    }

    /**
     * Changes only the town id and name; state, district and country keep their stored values.
     */
    public void setTown(TalukBean taluk) {

        processTownPushMessageTopic(taluk.getTalukId());

        editor.putInt(KEY_TALUK_ID, taluk.getTalukId());
        editor.putString(KEY_TALUK_NAME, taluk.getTalukName());
        editor.commit();
    }

    /**
     * Renames the stored town without touching its id or the messaging topics.
     */
    public void updateTownName(String townName) {
        editor.putString(KEY_TALUK_NAME, townName);
        editor.commit();
    }

    public TalukBean getTown() {
        TalukBean taluk = new TalukBean();
        taluk.setTalukId(pref.getInt(KEY_TALUK_ID, 0));
        taluk.setTalukName(pref.getString(KEY_TALUK_NAME, ""));
        return taluk;
    }

    /**
     * Must run before the new town id is committed, because getTown reads the old one. When logged
     * in and the town is unchanged, nothing happens. Otherwise the device leaves "CLIENT_TOWN_<old
     * id>" and joins "CLIENT_TOWN_<new id>". For example, stored 12 and new 15 give unsubscribe 12
     * and subscribe 15. When logged out it does both even for the same id, and with no stored town
     * it unsubscribes from CLIENT_TOWN_0.
     */
    private void processTownPushMessageTopic(int currentTown) {
        Log.e(TAG, "    ====================================================> processTown " + currentTown);
        if (!isLoggedIn() || ((getTown().getTalukId() != currentTown))) {
            Log.e(TAG, "    ==> processTown updated ");

            FirebaseMessaging fcmInstance = FirebaseMessaging.getInstance();

            // remove old town topic...
            fcmInstance.unsubscribeFromTopic("CLIENT_TOWN_" + getTown().getTalukId());

            // subscribe to new town topic...
            fcmInstance.subscribeToTopic("CLIENT_TOWN_" + currentTown);

        }
    }

    /**
     * The skip flag lets checkLogin send a not-logged-in user to the dashboard instead of the
     * login screen; logout resets it to false.
     */
    public void setSkip(boolean isSkipped) {
        editor.putBoolean(KEY_IS_SKIPPED, isSkipped);
        editor.commit();
    }

    public boolean isSkipped() {
        return pref.getBoolean(KEY_IS_SKIPPED, false);
    }

    /**
     * When the new shop id differs from the stored one, the chosen village is reset: its id
     * becomes 0 and its name key is removed, because putString with null removes the key, so
     * getVillageName then returns "". Choosing the same shop again keeps the village.
     */
    public void setShop(LocationBean location) {

        if ((getShop().getLocationId() != location.getLocationId())) {
            editor.putInt(KEY_SUB_LOCATION_ID, 0);
            editor.putString(KEY_SUB_LOCATION_NAME, null);
        }

        editor.putInt(KEY_LOCATION, location.getLocationId());
        editor.putString(KEY_LOCATION_NAME, location.getLocationName());
        // The shop's supported delivery types are refreshed with each shop choice;
        // updateSupportedDeliveryType can later change them alone.
        editor.putString(KEY_SUPPORTED_DELIVERY_TYPE, location.getDeliveryType());
        editor.commit();
    }

    public LocationBean getShop() {
        LocationBean location = new LocationBean();
        location.setLocationId(pref.getInt(KEY_LOCATION, 0));
        location.setLocationName(pref.getString(KEY_LOCATION_NAME, ""));
        location.setDeliveryType(pref.getString(KEY_SUPPORTED_DELIVERY_TYPE, ""));
        return location;
    }

    public void updateSupportedDeliveryType(String supportedDeliveryType) {
        editor.putString(KEY_SUPPORTED_DELIVERY_TYPE, supportedDeliveryType);
        editor.commit();
    }

    public String getSupportedDeliveryType() {
        return pref.getString(KEY_SUPPORTED_DELIVERY_TYPE, "");
    }

    public int getCountryId() {
        return pref.getInt(KEY_COUNTRY_ID, 0);
    }

    public int getUserId() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    public void setDeliveryType(String deliveryType) {
        editor.putString(KEY_DELIVERY_TYPE, deliveryType);
        editor.commit();
    }

    public String getDeliveryType() {
        // Falls back to "TAKE AWAY" when no delivery type has been chosen.
        return pref.getString(KEY_DELIVERY_TYPE, "TAKE AWAY");
    }

    /**
     * The amount is kept as text, since SharedPreferences has no double setter and a float would
     * lose precision. For example, 12.5 is stored as "12.5" and read back as 12.5, and an absent
     * key reads as 0.0.
     */
    public void setDeliveryCharge(double deliveryCharge) {
        editor.putString(KEY_DELIVERY_CHARGE, String.valueOf(deliveryCharge));
        editor.commit();
    }

    public double getDeliveryCharge() {
        return Double.parseDouble(pref.getString(KEY_DELIVERY_CHARGE, "0.00"));
    }

    /**
     * Stored as text the same way as the delivery charge, with 0.0 when absent.
     */
    public void setTotalPayment(double totalPayment) {
        editor.putString(KEY_TOTAL_PAYMENT, String.valueOf(totalPayment));
        editor.commit();
    }

    public double getTotalPayment() {
        return Double.parseDouble(pref.getString(KEY_TOTAL_PAYMENT, "0.00"));
    }

    public void updateOrderCancelState(boolean isOrderCancel) {
        editor.putBoolean(KEY_ORDER_CANCEL_STATE, isOrderCancel);
        editor.commit();
    }

    public boolean getOrderCancelState() {
        return pref.getBoolean(KEY_ORDER_CANCEL_STATE, false);
    }

    public void setIsOrderUpdateAvailable(boolean isUpdateAvailable) {
        editor.putBoolean(KEY_ORDER_UPDATE_AVAILABLE, isUpdateAvailable);
        editor.commit();
    }

    public boolean getOrderUpdateAvailable() {
        return pref.getBoolean(KEY_ORDER_UPDATE_AVAILABLE, false);
    }

    public void setServiceUpdateAvailable(boolean isUpdateAvailable) {
        editor.putBoolean(KEY_SERVICE_UPDATE_AVAILABLE, isUpdateAvailable);
        editor.commit();
    }

    public boolean getServiceUpdateAvailable() {
        return pref.getBoolean(KEY_SERVICE_UPDATE_AVAILABLE, false);
    }

    /**
     * Replaces the full delivery address in one commit. Latitude and longitude are stored as text
     * and parsed back in getDeliveryDetail, where an absent key gives 0.0.
     */
    public void setDeliveryDetail(DeliveryAddressBean deliveryDetail) {
        editor.putString(KEY_DELIVERY_FULL_NAME, deliveryDetail.getFullName());
        editor.putString(KEY_DELIVERY_ADDRESS, deliveryDetail.getDeliveryAddress());
        editor.putString(KEY_DELIVERY_PHONE_NO, deliveryDetail.getPhoneNo());
        editor.putInt(KEY_DELIVERY_CONTACT_COUNTRY_CODE, deliveryDetail.getContactCountryCode());
        editor.putString(KEY_DELIVERY_LAT, String.valueOf(deliveryDetail.getLatitude()));
        editor.putString(KEY_DELIVERY_LONG, String.valueOf(deliveryDetail.getLongitude()));
        editor.putString(KEY_DELIVERY_BUILDING, deliveryDetail.getBuilding());
        editor.putString(KEY_DELIVERY_FLAT, deliveryDetail.getFlat());
        editor.putString(KEY_DELIVERY_ROAD, deliveryDetail.getRoad());
        editor.putString(KEY_DELIVERY_BLOCK, deliveryDetail.getBlock());
        editor.putString(KEY_DELIVERY_PIN, deliveryDetail.getPinCode());
        editor.putString(KEY_DELIVERY_REMARKS, deliveryDetail.getRemarks());
        editor.commit();
    }

    /**
     * Absent text fields come back as "", and absent coordinates and country code as 0, so a
     * caller can test for blanks instead of nulls.
     */
    public DeliveryAddressBean getDeliveryDetail() {
        DeliveryAddressBean deliveryDetail = new DeliveryAddressBean();
        deliveryDetail.setFullName(pref.getString(KEY_DELIVERY_FULL_NAME, ""));
        deliveryDetail.setDeliveryAddress(pref.getString(KEY_DELIVERY_ADDRESS, ""));
        deliveryDetail.setPhoneNo(pref.getString(KEY_DELIVERY_PHONE_NO, ""));
        deliveryDetail.setContactCountryCode(pref.getInt(KEY_DELIVERY_CONTACT_COUNTRY_CODE, 0));
        deliveryDetail.setLatitude(Double.parseDouble(pref.getString(KEY_DELIVERY_LAT, "0.0")));
        deliveryDetail.setLongitude(Double.parseDouble(pref.getString(KEY_DELIVERY_LONG, "0.0")));
        deliveryDetail.setBuilding(pref.getString(KEY_DELIVERY_BUILDING, ""));
        deliveryDetail.setFlat(pref.getString(KEY_DELIVERY_FLAT, ""));
        deliveryDetail.setRoad(pref.getString(KEY_DELIVERY_ROAD, ""));
        deliveryDetail.setBlock(pref.getString(KEY_DELIVERY_BLOCK, ""));
        deliveryDetail.setPinCode(pref.getString(KEY_DELIVERY_PIN, ""));
        deliveryDetail.setRemarks(pref.getString(KEY_DELIVERY_REMARKS, ""));
        return deliveryDetail;
    }

    /**
     * Changes only the remarks and leaves the rest of the saved address alone.
     */
    public void updateDeliveryRemarks(String remarks) {
        editor.putString(KEY_DELIVERY_REMARKS, remarks);
        editor.commit();
    }

    /**
     * A null promo code clears the stored one: id 0, an empty name and the text of a zero amount,
     * which getPromoCode reads back as an empty promo with a discount of 0.0.
     */
    public void setPromoCode(PromoCodeBean promoCode) {
        editor.putInt(KEY_PROMO_CODE_ID, promoCode != null ? promoCode.getPromoCodeId() : 0);
        editor.putString(KEY_PROMO_CODE_NAME, promoCode != null ? promoCode.getPromoCodeName() : "");
        editor.putString(KEY_PROMO_CODE_VALUE, String.valueOf(promoCode != null ? promoCode.getDiscountAmount() : 0.00));
        editor.commit();
    }

    public PromoCodeBean getPromoCode() {
        PromoCodeBean promoCode = new PromoCodeBean();
        promoCode.setPromoCodeId(pref.getInt(KEY_PROMO_CODE_ID, 0));
        promoCode.setPromoCodeName(pref.getString(KEY_PROMO_CODE_NAME, ""));
        promoCode.setDiscountAmount(Double.parseDouble(pref.getString(KEY_PROMO_CODE_VALUE, "0.00")));
        return promoCode;
    }

    public void setCardInfo(CardBean card) {
        editor.putInt(KEY_CARD_ID, card.getCardId());
        editor.putString(KEY_CARD_NUMBER, card.getCardNumber());
        editor.putString(KEY_CARD_TYPE, card.getCardType());
        editor.putString(KEY_CARD_PER, String.valueOf(card.getCardPercentage()));
        editor.commit();
    }

    /**
     * Unlike most getters here, card number and type default to null when never set, while the id
     * and percentage default to 0.
     */
    public CardBean getCardInfo() {
        CardBean cardBean = new CardBean();
        cardBean.setCardId(pref.getInt(KEY_CARD_ID, 0));
        cardBean.setCardNumber(pref.getString(KEY_CARD_NUMBER, null));
        cardBean.setCardType(pref.getString(KEY_CARD_TYPE, null));
        cardBean.setCardPercentage(Double.parseDouble(pref.getString(KEY_CARD_PER, "0.0")));
        return cardBean;
    }

    /**
     * The village is reset to 0 and removed by setShop when the shop changes, and by logout when
     * remember is on.
     */
    public void setVillage(SubLocationBean location) {
        editor.putInt(KEY_SUB_LOCATION_ID, location.getId());
        editor.putString(KEY_SUB_LOCATION_NAME, location.getName());
        editor.commit();
    }

    /**
     * Changes the region ids in one commit; the town topic switch runs first, against the old
     * taluk id. The town name is not updated, so a caller may need updateTownName.
     */
    public void updateStateDistrictTaluk(int stateId, int districtId, int talukId) {

        processTownPushMessageTopic(talukId);

        editor.putInt(KEY_STATE_ID, stateId);
        editor.putInt(KEY_DISTRICT_ID, districtId);
        editor.putInt(KEY_TALUK_ID, talukId);
        editor.commit();
    }

    public int getVillageId() {
        return pref.getInt(KEY_SUB_LOCATION_ID, 0);
    }

    public String getVillageName() {
        return pref.getString(KEY_SUB_LOCATION_NAME, "");
    }

    /**
     * Unlike setShop, this never resets the village and leaves the supported delivery type
     * unchanged.
     */
    public void setLocation(LocationBean location) {

        editor.putString(KEY_LOCATION_NAME, location.getLocationName());
        editor.putInt(KEY_LOCATION, location.getLocationId());
        editor.commit();
    }

    public void setLocationName(String name) {
        editor.putString(KEY_LOCATION_NAME, name);
        editor.commit();
    }

    public int getLocationId() {
        return pref.getInt(KEY_LOCATION, 0);
    }

    public String getLocationName() {
        return pref.getString(KEY_LOCATION_NAME, "");
    }

    /**
     * Topics are dropped first, while the user id and taluk id are still stored. After a clear
     * they would read as 0, so the wrong topics would be dropped.
     */
    public void logout() {
        setSkip(false);
        subscribeOrUnsubscribeTopic(false);
        // With remember on, or absent, the profile, country and town are kept and only the login
        // flag and village are reset. With remember off, every key is erased, including the format
        // version, and checkLogin then finds country id 0 and opens the country chooser.
        if (pref.getBoolean(KEY_IS_REMEMBER, true)) {
            editor.putBoolean(KEY_IS_LOGIN, false);
            editor.putInt(KEY_SUB_LOCATION_ID, 0);
            editor.putString(KEY_SUB_LOCATION_NAME, "");
        } else {
            editor.clear();
        }
        editor.commit();
        // Routes to the next screen from the state just committed; after a remembered logout, skip
        // is false, login is false and the country is still set, so the login screen opens.
        checkLogin();
    }

    /**
     * Three cases decide the screen. Not skipped and not logged in opens login when a country is
     * set, otherwise the country chooser, and subscribes to nothing. Skipped and not logged in
     * opens the dashboard when a country is set, otherwise the chooser with no subscription.
     * Logged in always opens the dashboard.
     */
    public void checkLogin() {
        boolean triggerNotificationSubscription = true;
        if (!isSkipped() && !this.isLoggedIn()) {
            if (getCountryId() > 0)
                NavigationUtils.loginActivity(application);
            else
                NavigationUtils.chooseCountryActivity(application);
            triggerNotificationSubscription = false;
        } else if (isSkipped() && !isLoggedIn()) {
            if (getCountryId() > 0)
                NavigationUtils.dashboardActivity(application);
            else {
                NavigationUtils.chooseCountryActivity(application);
                triggerNotificationSubscription = false;
            }
        } else {
            NavigationUtils.dashboardActivity(application);
        }

        // Joins the per-user topic whenever the dashboard was chosen. For a guest whose user id
        // was never stored, that is GTC_CLIENT_USER_0.
        if (triggerNotificationSubscription) {
            Log.i(TAG, "    ==> topic : GTC_CLIENT_USER_" + getUserId());
            FirebaseMessaging.getInstance().subscribeToTopic("GTC_CLIENT_USER_" + getUserId());
        }
    }

    /**
     * Both topic names are built from the values stored at call time, so the caller must run this
     * before changing the user or town.
     */
    private void subscribeOrUnsubscribeTopic(boolean isSubscribe) {
        if (isSubscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic("GTC_CLIENT_USER_" + getUserId());
            FirebaseMessaging.getInstance().subscribeToTopic("CLIENT_TOWN_" + getTown().getTalukId());
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("GTC_CLIENT_USER_" + getUserId());
            FirebaseMessaging.getInstance().unsubscribeFromTopic("CLIENT_TOWN_" + getTown().getTalukId());
        }
    }

    /**
     * The flag is committed before subscribing, and both the user topic and the current town topic
     * are joined.
     */
    public void changeToLogInStatus() {
        editor.putBoolean(KEY_IS_LOGIN, true);
        editor.commit();

        subscribeOrUnsubscribeTopic(true);
    }

    /**
     * Only clears the flag: no topics are dropped and no screen is opened, unlike logout.
     */
    public void changeToLogoutStatus() {
        editor.putBoolean(KEY_IS_LOGIN, false);
        editor.commit();
    }

    /**
     * Absent means logged out, so a cleared or fresh store reads as not logged in.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGIN, false);
    }
}
