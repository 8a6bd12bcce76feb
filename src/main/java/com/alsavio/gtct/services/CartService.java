/*
 * Connects the app's cart and checkout screens to two back ends: a local cart table reached
 * through the DAO, and remote calls made through WebRepository. Most public methods create a
 * MutableLiveData, run their work on AsyncTask's background executor and post one result, so
 * callers observe the returned LiveData instead of receiving a value. Cart queries are scoped by
 * the user id captured at construction and by the location id, which is read from the session at
 * call time. Most remote calls follow one pattern: a WrapperBean whose code equals
 * StatusUtils.SUCCESS yields its payload, and anything else yields null. At checkout,
 * getPriceAndStock reconciles the stored cart rows with server prices and stock, and placeOrder
 * builds the order from those rows and from session values.
 */
package com.alsavio.gtct.services;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.CartQtyBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.DeliveryChargeBean;
import com.alsavio.gtct.beans.ItemIdBean;
import com.alsavio.gtct.beans.MessageCountBean;
import com.alsavio.gtct.beans.PromoCodeBean;
import com.alsavio.gtct.beans.RazorOrderResponseBean;
import com.alsavio.gtct.beans.SendOrderBean;
import com.alsavio.gtct.beans.SendOrderDetailsBean;
import com.alsavio.gtct.beans.ShopBean;
import com.alsavio.gtct.beans.StockPriceBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.services.db.GTCTDAO;
import com.alsavio.gtct.services.webservice.WebRepository;
import com.alsavio.gtct.utils.ConvertUtils;
import com.alsavio.gtct.utils.ObjectFactory;
import com.alsavio.gtct.utils.SessionManager;
import com.alsavio.gtct.utils.StatusUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no cache of its own. Each call reads the DAO, the session or the web layer fresh, except
 * for the user record, which is captured when the instance is built.
 */
public class CartService {
    private static final String TAG = CartService.class.getSimpleName();
    private Application application;
    private WebRepository webRepository;
    private GTCTDAO dao;
    private SessionManager session;
    /**
     * Snapshot of the session's user taken in the constructor. Every DAO query and most web calls
     * use its id, so an instance built before a user switch keeps the old id, while the location
     * id is still read live from the session.
     */
    private UserInfoBean userDetails;

    /**
     * Obtains the web repository, the app database's DAO and the session manager from the given
     * Application. The user info is read once here, so it must already be in the session.
     */
    private CartService(Application application) {
        this.application = application;
        this.webRepository = WebRepository.getInstance(application);
        this.dao = ObjectFactory.getGtctDatabaseInstance(application.getApplicationContext()).gtctdao();
        this.session = SessionManager.getInstance(application);
        this.userDetails = this.session.getUserInfo();
    }

    /**
     * Builds a new instance on every call instead of reusing one. Each caller therefore gets a
     * fresh user snapshot, and no state is shared between instances.
     */
    public static CartService getInstance(Application application) {
        return new CartService(application);
    }

    /**
     * Posts SUCCESS when a new row was inserted and FAILED when the insert returned a non-positive
     * row id. Posts ALREADY EXIST when a row for this user, location, item and offer flag is
     * already present. The same item can therefore sit in the cart twice, once as an offer and
     * once not.
     */
    public LiveData<String> insertItemToCart(final CartItemBean cartItemBean) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Stamps the owner and location onto the caller's bean before the duplicate check
                // and the insert. This scopes the stored row the same way the later queries filter
                // it.
                cartItemBean.setUserId(userDetails.getId());
                cartItemBean.setLocationId(session.getLocationId());
                int existingCount = dao.getExistingItemCount(userDetails.getId(), session.getLocationId(), cartItemBean.getItemId(), cartItemBean.isOffer());
                if (existingCount <= 0) {
                    long insertRes = dao.insertToCart(cartItemBean);
                    Log.i(TAG, "    --> item insert : " + insertRes);
                    if (insertRes > 0) {
                        liveData.postValue("SUCCESS");
                    } else {
                        liveData.postValue("FAILED");
                    }
                } else {
                    liveData.postValue("ALREADY EXIST");
                }
            }
        });
        return liveData;
    }

    public LiveData<List<CartItemBean>> getAllItems() {
        final MutableLiveData<List<CartItemBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Rows are filtered by user and location. The size is logged right after, so the
                // DAO result is used as a list, and it is empty when the cart has nothing for this
                // pair.
                List<CartItemBean> itemList = dao.getAllCartItems(userDetails.getId(), session.getLocationId());
                Log.i(TAG, "    --> get all items : " + itemList.size());
                liveData.postValue(itemList);
            }
        });
        return liveData;
    }

    /**
     * The quantity is the stored string form, such as "500 g", which placeOrder later splits into
     * a number and a unit. FAILED means no row matched the user, location, item and offer flag.
     */
    public LiveData<String> updateQuantity(final int itemId, final String quantity, final boolean iCustomQty, final boolean isOffer) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int res = dao.updateQuantity(userDetails.getId(), session.getLocationId(), itemId, quantity, iCustomQty, isOffer);
                Log.i(TAG, "    --> update qty : " + res);
                if (res > 0) {
                    liveData.postValue("SUCCESS");
                } else {
                    liveData.postValue("FAILED");
                }
            }
        });
        return liveData;
    }

    /**
     * Removes the cart row keyed by item and offer flag. FAILED covers both a missing row and a
     * failed delete, since both give an affected count of zero.
     */
    public LiveData<String> deleteCartItem(final int itemId, final boolean isOffer) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int res = dao.removeItem(userDetails.getId(), session.getLocationId(), itemId, isOffer);
                Log.i(TAG, "    --> delete item : " + res);
                if (res > 0) {
                    liveData.postValue("SUCCESS");
                } else {
                    liveData.postValue("FAILED");
                }
            }
        });
        return liveData;
    }

    /**
     * An already empty cart gives zero affected rows, so it reports FAILED rather than SUCCESS.
     */
    public LiveData<String> clearCart() {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int res = dao.clearCart(userDetails.getId(), session.getLocationId());
                Log.i(TAG, "    --> clear cart : " + res);
                if (res > 0) {
                    liveData.postValue("SUCCESS");
                } else {
                    liveData.postValue("FAILED");
                }
            }
        });
        return liveData;
    }

    /**
     * Always ends with SUCCESS; the check only decides whether a conflicting row is removed first.
     * A null stored unit, or one equal to the new unit ignoring case (kg vs KG), keeps the row.
     * Any other stored unit deletes the row, so the caller can insert the item fresh with the new
     * unit.
     */
    public LiveData<String> checkUnitAlreadyExist(final int itemId, final String unit, final boolean isOffer) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String minimumRepoting = dao.getMinimumReportingQty(userDetails.getId(), session.getLocationId(), itemId, isOffer);
                Log.e(TAG, "    ==> product unit, exist : " + minimumRepoting + ", new : " + unit);
                if (minimumRepoting == null || minimumRepoting.equalsIgnoreCase(unit)) {
                    liveData.postValue("SUCCESS");
                } else {
                    Log.e(TAG, "    ==> product exist with different unit, exist : " + minimumRepoting + ", new : " + unit);
                    int res1 = dao.removeItem(userDetails.getId(), session.getLocationId(), itemId, isOffer);
                    Log.i(TAG, "    --> delete cart item: " + res1);
                    liveData.postValue("SUCCESS");
                }
            }
        });
        return liveData;
    }

    /**
     * Posts how many cart rows match this item and offer flag for the current user and location.
     * insertItemToCart uses the same query and treats any value above zero as a duplicate.
     */
    public LiveData<Integer> getItemCount(int itemId, boolean isOffer) {
        final MutableLiveData<Integer> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int count = dao.getExistingItemCount(userDetails.getId(), session.getLocationId(), itemId, isOffer);
                Log.i(TAG, "    --> cart item count : " + count);
                liveData.postValue(count);
            }
        });
        return liveData;
    }

    /**
     * Reads the stored quantity string and the custom-quantity flag of one cart row, matched by
     * item and offer flag.
     */
    public LiveData<CartQtyBean> getItemQty(int itemId, boolean isOffer) {
        final MutableLiveData<CartQtyBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                CartQtyBean qtyBean = dao.getItemQty(userDetails.getId(), session.getLocationId(), itemId, isOffer);
                Log.i(TAG, "    --> item quantity : " + qtyBean.getQuantity() + " , isCustom : " + qtyBean.isCustomQty());
                liveData.postValue(qtyBean);
            }
        });
        return liveData;
    }

    /**
     * Returns the DAO's LiveData directly, with no background task. Its query arguments are the
     * user and location current at this call, so a later location change needs a new call.
     */
    public LiveData<Integer> getCartCount() {
        return dao.getCartCount(userDetails.getId(), session.getLocationId());
    }

    /**
     * Runs on the background executor and posts nothing back.
     */
    public void insertMessageCount(final int count) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Positive counts are always written under the fixed id 1, so only that one row
                // carries the count. Zero or a negative count clears the stored count instead.
                if (count > 0) {
                    MessageCountBean messageCountBean = new MessageCountBean();
                    messageCountBean.setId(1);
                    messageCountBean.setCount(count);
                    long res = dao.insertMessageCount(messageCountBean);
                    Log.i(TAG, "    ==> insert message res : " + res);
                } else {
                    long res = dao.clearMessageCount();
                    Log.i(TAG, "    ==> delete message res : " + res);
                }
            }
        });
    }

    /**
     * Like getCartCount, this hands back the DAO's LiveData without an AsyncTask.
     */
    public LiveData<Integer> getMessageCount() {
        return dao.getMessageCount();
    }

    public LiveData<CardBean> getCardDetail(String card) {
        final MutableLiveData<CardBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Looks up card details for the current user by the given card string. Any
                // failure, including a null wrapper, posts null, so observers cannot tell a
                // network error from a rejected card.
                WrapperBean<CardBean> wrapperBean = webRepository.getCardDetail(userDetails.getId(), card);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Sends the session's user id, not the constructor snapshot. It also sends the location and
     * the current moment, formatted by ConvertUtils as year-month-day-hour-minute-second. A null
     * result covers both an invalid code and a failed call.
     */
    public LiveData<PromoCodeBean> checkPromoCode(String code) {
        final MutableLiveData<PromoCodeBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<PromoCodeBean> wrapperBean = webRepository.checkPromoCode(session.getUserId(),
                        session.getLocationId(), code, ConvertUtils.dateToYMDHMSString(new Date()));
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Fetches shop details for the session's location. Any non-success result posts null.
     */
    public LiveData<ShopBean> getShopDetail() {
        final MutableLiveData<ShopBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<ShopBean> wrapperBean = webRepository.getShopDetail(session.getLocationId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Lists the saved delivery addresses of the current user. A null posted value means the call
     * failed, which is distinct from an empty list returned by the server.
     */
    public LiveData<List<DeliveryAddressBean>> getDeliveryAddress() {
        final MutableLiveData<List<DeliveryAddressBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<DeliveryAddressBean>> wrapperBean = webRepository.getDeliveryAddress(
                        userDetails.getId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Posts the server's response string on success and null otherwise. The update method below
     * does the same.
     */
    public LiveData<String> insertDeliveryAddress(final DeliveryAddressBean addressBean) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.insertDeliveryAddress(
                        userDetails.getId(), addressBean);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    public LiveData<String> updateDeliveryAddress(final DeliveryAddressBean addressBean) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.updateDeliveryAddress(
                        userDetails.getId(), addressBean);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Deletes by the address id alone, without the user id that the insert and update calls send.
     */
    public LiveData<String> deleteDeliveryAddress(final int addressId) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.deleteDeliveryAddress(addressId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Returns the id from the first successful checkRazorId call, or null once all three attempts
     * fail. The attempts run back to back with no delay between them.
     */
    public LiveData<String> getRazorId() {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // up to three attempts; index is advanced inside the loop body
                for (int index = 1; index <= 3; ) {
                    String id = checkRazorId();
                    if (id != null) {
                        liveData.postValue(id);
                        // Setting the index to 4 ends the loop right after a success, so the value
                        // logged on that path is always 4.
                        index = 4;
                        Log.i(TAG, "        ==> Retry completed " + index);
                    } else {
                        index += 1;
                        // After the third failure the index reaches 4. Trace: attempt 1 fails and
                        // the index becomes 2, attempt 2 fails and it becomes 3, attempt 3 fails
                        // and it becomes 4. Null is therefore posted exactly once, and only after
                        // all three attempts.
                        if (index == 4) {
                            liveData.postValue(null);
                        }
                        Log.i(TAG, "        ==> Retry " + index);
                    }
                }
            }
        });
        return liveData;
    }

    /**
     * Unwraps one remote call, turning any non-success into null for the retry loop above.
     */
    private String checkRazorId() {
        WrapperBean<String> wrapperBean = webRepository.getRazorId();
        if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
            return wrapperBean.getResponse();
        } else {
            return null;
        }
    }

    /**
     * Puts the four card fields into a JSON object, Base64-encodes its text and sends that single
     * string with the user id. A JSONException leaves the encoded value null, and null is posted
     * without calling the server.
     */
    public LiveData<String> insertAtm(final AtmCardBean atmCardBean) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject atmJson = new JSONObject();
                String atmBase = null;
                try {
                    atmJson.put("cardName", atmCardBean.getCardName());
                    atmJson.put("cardNumber", atmCardBean.getCardNumber());
                    atmJson.put("expiryMonth", atmCardBean.getExpiryMonth());
                    atmJson.put("expiryYear", atmCardBean.getExpiryYear());

                    Log.i(TAG, " ==> atm prepared");
                    // getBytes uses the platform default charset. getAtmCards decodes with new
                    // String(bytes), which uses the same default, so the two sides match on one
                    // device.
                    byte[] bytes = atmJson.toString().getBytes();
                    atmBase = Base64.encodeToString(bytes, Base64.DEFAULT);
                    Log.i(TAG, " ==> atm encoded");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (atmBase != null) {
                    WrapperBean<String> wrapperBean = webRepository.insertAtmCard(userDetails.getId(), atmBase);
                    if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                        liveData.postValue(wrapperBean.getResponse());
                    } else {
                        liveData.postValue(null);
                    }
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Reverses insertAtm: each entry's detail string is Base64-decoded and parsed back into the
     * four card fields. A null or empty server response posts null. Entries with a null detail or
     * unparsable JSON are skipped, so the posted list can be empty even when the server returned
     * cards.
     */
    public LiveData<List<AtmCardBean>> getAtmCards() {
        final MutableLiveData<List<AtmCardBean>> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<AtmCardBean>> wrapperBean = webRepository.getAtmCardDetail(
                        userDetails.getId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    if (wrapperBean.getResponse() != null && wrapperBean.getResponse().size() > 0) {
                        List<AtmCardBean> atmCardBeanList = new ArrayList<>();
                        for (AtmCardBean atmCardBean : wrapperBean.getResponse()) {
                            if (atmCardBean.getDetail() != null) {
                                Log.i(TAG, " ==> atm base received");
                                // Decodes with the same DEFAULT flag used when encoding in
                                // insertAtm.
                                byte[] bytes = Base64.decode(atmCardBean.getDetail().getBytes(), Base64.DEFAULT);
                                String atmInfo = new String(bytes);
                                Log.i(TAG, " ==> atm decoded");
                                try {
                                    JSONObject jsonObject = new JSONObject(atmInfo);
                                    atmCardBean.setCardName(jsonObject.getString("cardName"));
                                    atmCardBean.setCardNumber(jsonObject.getString("cardNumber"));
                                    // Reads back the expiry month and year that insertAtm stored.
                                    // A value that can't be read as an int throws JSONException,
                                    // and that card is dropped from the list.
                                    atmCardBean.setExpiryMonth(jsonObject.getInt("expiryMonth"));
                                    atmCardBean.setExpiryYear(jsonObject.getInt("expiryYear"));

                                    atmCardBeanList.add(atmCardBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Posted even when every entry was skipped, in which case observers
                        // receive an empty list rather than null.
                        liveData.postValue(atmCardBeanList);
                    } else {
                        liveData.postValue(null);
                    }
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Deletes the stored card by its id alone and posts the server's response string, or null on
     * any non-success.
     */
    public LiveData<String> deleteAtmCard(int atmId) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.deleteAtmCard(atmId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Uses the village id stored in the session as the area. The overload below takes the area id
     * explicitly, and both send the session's location.
     */
    public LiveData<DeliveryChargeBean> getDeliveryCharge() {
        final MutableLiveData<DeliveryChargeBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<DeliveryChargeBean> wrapperBean = webRepository.getDeliveryCharge(
                        session.getLocationId(), session.getVillageId());
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    public LiveData<DeliveryChargeBean> getDeliveryCharge(int areaId) {
        final MutableLiveData<DeliveryChargeBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<DeliveryChargeBean> wrapperBean = webRepository.getDeliveryCharge(
                        session.getLocationId(), areaId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Sends the item ids as one Gson JSON string and reconciles each returned entry with the local
     * cart. SUCCESS is posted only when the server returned a non-empty list. A null or empty list
     * posts FAILED and leaves the cart untouched.
     */
    public LiveData<String> getPriceAndStock(List<ItemIdBean> list) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<List<StockPriceBean>> wrapperBean = webRepository.getStockAndPrice(
                        session.getLocationId(), new Gson().toJson(list));
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    if (wrapperBean.getResponse() != null && wrapperBean.getResponse().size() > 0) {
                        for (StockPriceBean itemStockPriceBean : wrapperBean.getResponse()) {
                            // Available items have their unit compared and then are either deleted
                            // or updated. Unavailable items only have their stock changed.
                            if (itemStockPriceBean.isAvailable()) {
                                String minimumRepoting = dao.getMinimumReportingQty(userDetails.getId(),
                                        session.getLocationId(), itemStockPriceBean.getItemId(), itemStockPriceBean.isOffer());
                                Log.e(TAG, "    ==> product unit, exist : " + minimumRepoting + ", new : " + itemStockPriceBean.getMinimumReportingQty());
                                // True when exactly one of the stored and new units is null, or
                                // both exist and differ ignoring case. For example, stored "kg"
                                // with new "g" deletes the row, while both null, or "KG" with
                                // "kg", falls through to the update.
                                if ((minimumRepoting != null && itemStockPriceBean.getMinimumReportingQty() == null) ||
                                        (minimumRepoting == null && itemStockPriceBean.getMinimumReportingQty() != null)
                                        || (minimumRepoting != null
                                        && !minimumRepoting.equalsIgnoreCase(itemStockPriceBean.getMinimumReportingQty()))) {
                                    Log.e(TAG, "    ==> product exist with different unit, exist : " + minimumRepoting + ", new : " + itemStockPriceBean.getMinimumReportingQty());
                                    int res1 = dao.removeItem(userDetails.getId(),
                                            session.getLocationId(), itemStockPriceBean.getItemId(),
                                            itemStockPriceBean.isOffer());
                                    Log.i(TAG, "    --> delete cart item: " + res1);
                                    // Skips the price update, because the row it would target was
                                    // just removed.
                                    continue;
                                }
                                // The dummy price argument gets the sales rate for offer rows and
                                // the server's dummy price otherwise. This matches placeOrder,
                                // which sums offer rows at the sales rate and others at the dummy
                                // rate.
                                int res = dao.updateItem(userDetails.getId(),
                                        session.getLocationId(), itemStockPriceBean.getItemId(),
                                        itemStockPriceBean.getMinimumReportingQty(), itemStockPriceBean.getSalesRate(),
                                        itemStockPriceBean.getDiscountPercentage(), itemStockPriceBean.isOffer() ?
                                                itemStockPriceBean.getSalesRate() : itemStockPriceBean.getDummyPrice(),
                                        itemStockPriceBean.getStock(), itemStockPriceBean.isOffer());
                                Log.i(TAG, "    --> update item : " + res);
                            } else {
                                // Unavailable items stay in the cart with their stock forced to
                                // 0.0 rather than being removed. Their prices are left as they
                                // were.
                                int res = dao.updateStock(userDetails.getId(),
                                        session.getLocationId(), itemStockPriceBean.getItemId(), 0.0,
                                        itemStockPriceBean.isOffer());
                                Log.i(TAG, "    --> not available update item : " + res);
                            }
                        }

                        // Reached after all entries are handled. The individual update and delete
                        // counts are only logged, so a row that failed to update still yields
                        // SUCCESS.
                        liveData.postValue("SUCCESS");
                    } else {
                        liveData.postValue("FAILED");
                    }
                } else {
                    liveData.postValue("FAILED");
                }
            }
        });
        return liveData;
    }

    /**
     * Always posts SUCCESS, even when no row matched and the update count is zero.
     */
    public LiveData<String> updateSpecialRequest(final CartItemBean cartItem) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int res = dao.updateSpecialRequest(userDetails.getId(), session.getLocationId(),
                        cartItem.getItemId(), cartItem.getSpecialRequest(), cartItem.isOffer());
                Log.i(TAG, "    --> update special request : " + res);
                liveData.postValue("SUCCESS");
            }
        });
        return liveData;
    }

    /**
     * Posts the stored special request for the row keyed by item and offer flag. The value may be
     * null, and placeOrder turns null into an empty string.
     */
    public LiveData<String> getSpecialRequest(final int itemId, final boolean isOffer) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String specialRequest = dao.getSpecialRequest(userDetails.getId(), session.getLocationId(),
                        itemId, isOffer);
                Log.i(TAG, "    --> get special request : " + specialRequest);
                liveData.postValue(specialRequest);
            }
        });
        return liveData;
    }

    /**
     * Builds the full order from the current cart rows and session state, sends it and maps the
     * reply to a response bean. The delivery address, promo code, card info and town must be
     * present in the session, since each is read through directly.
     */
    public LiveData<RazorOrderResponseBean> placeOrder(final String paymentType) {
        final MutableLiveData<RazorOrderResponseBean> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<CartItemBean> cartItemBeanList = dao.getAllCartItems(userDetails.getId(), session.getLocationId());

                // The delivery charge and delivery type come from the session, not from
                // getDeliveryCharge, so they must have been stored there beforehand.
                double deliveryCharge = session.getDeliveryCharge();
                String deliveryType = session.getDeliveryType();

                double orderAmount = 0.00;
                double orderDiscount = 0.00;
                double orderTotal = 0.00;
                List<SendOrderDetailsBean> sendOrderDetailsBeanList = new ArrayList<>();
                for (CartItemBean cartItemBean : cartItemBeanList) {
                    orderAmount = ConvertUtils.formatTwoDecimal(orderAmount + ConvertUtils.processQtyAmount(cartItemBean.getQuantity(),
                            cartItemBean.isOffer() ? cartItemBean.getSalesRate() : cartItemBean.getDummyRate()));

                    // Quantity strings have the form "<number> <unit>". The first token becomes
                    // the sent quantity and the second the unit.
                    String[] myQty = cartItemBean.getQuantity().split(" ");
                    String qty = myQty[0];
                    String unit = myQty[1];
                    // Millilitre and gram amounts are divided by 1000 before formatting. For
                    // example, "500 g" gives 500 / 1000 = 0.5.
                    if (unit.equalsIgnoreCase("ml") || unit.equalsIgnoreCase("g")) {
                        qty = ConvertUtils.formatDecimalString(Double.parseDouble(qty) / 1000);
                    }
                    double discountAmount = 0.00;
                    double netAmount = cartItemBean.getSalesRate();
                    // Only offer items get the percentage discount. A sales rate of 200 with 10
                    // percent gives a discount of 20 and a net rate of 180; other items keep the
                    // sales rate as their net rate.
                    if (cartItemBean.isOffer()) {
                        discountAmount = cartItemBean.getSalesRate() * cartItemBean.getDiscountPercentage() / 100;
                        netAmount = ConvertUtils.formatTwoDecimal(cartItemBean.getSalesRate() - discountAmount);
                    }
                    // The line total is computed from the quantity string and the net rate and
                    // stored back on the bean. It is then added into orderTotal, which is rounded
                    // to two decimals after each item.
                    cartItemBean.setTotalAmount(ConvertUtils.processQtyAmount(cartItemBean.getQuantity(), netAmount));
                    orderTotal = ConvertUtils.formatTwoDecimal(orderTotal + cartItemBean.getTotalAmount());

                    SendOrderDetailsBean sendOrderData
                            = new SendOrderDetailsBean();
                    sendOrderData.setItemId(cartItemBean.getItemId());
                    sendOrderData.setQty(Double.parseDouble(qty));
                    sendOrderData.setUnit(unit);
                    sendOrderData.setSalesRate(cartItemBean.getSalesRate());
                    sendOrderData.setDiscount(cartItemBean.getDiscountPercentage());
                    // Gross uses the undiscounted sales rate, while net uses the line total
                    // computed above from the discounted rate.
                    sendOrderData.setGross(ConvertUtils.processQtyAmount(cartItemBean.getQuantity(), cartItemBean.getSalesRate()));
                    sendOrderData.setNet(cartItemBean.getTotalAmount());
                    // A null special request is sent as an empty string.
                    sendOrderData.setSpecialRequest(cartItemBean.getSpecialRequest() != null ? cartItemBean.getSpecialRequest() : "");
                    sendOrderDetailsBeanList.add(sendOrderData);
                }

                DeliveryAddressBean deliveryAddressBean = session.getDeliveryDetail();

                PromoCodeBean promo = session.getPromoCode();


                SendOrderBean sendOrderBean = new SendOrderBean();
                sendOrderBean.setCustomerId(userDetails.getId());
                sendOrderBean.setCustomerName(deliveryAddressBean.getFullName());

                // Joins only the non-empty parts, each with its label. For example, building B1,
                // an empty flat and road R2 give "Building : B1, Road : R2".
                String address = (TextUtils.isEmpty(deliveryAddressBean.getBuilding()) ? "" : "Building : " + deliveryAddressBean.getBuilding()) +
                        (TextUtils.isEmpty(deliveryAddressBean.getFlat()) ? "" : ", Flat : " + deliveryAddressBean.getFlat()) +
                        (TextUtils.isEmpty(deliveryAddressBean.getRoad()) ? "" : ", Road : " + deliveryAddressBean.getRoad()) +
                        (TextUtils.isEmpty(deliveryAddressBean.getBlock()) ? "" : ", Block : " + deliveryAddressBean.getBlock()) +
                        (!TextUtils.isEmpty(deliveryAddressBean.getPinCode()) ? ", Pin : " + deliveryAddressBean.getPinCode() : "");

                // Without a building, the labelled string is discarded and the bean's free-form
                // delivery address is sent instead. A composed string that would start with a
                // comma never reaches the server.
                if (TextUtils.isEmpty(deliveryAddressBean.getBuilding())) address = deliveryAddressBean.getDeliveryAddress();
                sendOrderBean.setAddress(address);
                // The contact number is the country code and phone number joined with no
                // separator, while mobileNo below gets the bare phone number.
                sendOrderBean.setDeliveryContactNo(deliveryAddressBean.getContactCountryCode() + deliveryAddressBean.getPhoneNo());
                // The whole address bean is also sent, as Gson JSON encoded in Base64.
                sendOrderBean.setDeliveryAddressData(Base64.encodeToString(new Gson().toJson(deliveryAddressBean).getBytes(), Base64.DEFAULT));
                sendOrderBean.setRemarks(deliveryAddressBean.getRemarks());
                sendOrderBean.setLatitude(deliveryAddressBean.getLatitude());
                sendOrderBean.setLongitude(deliveryAddressBean.getLongitude());
                sendOrderBean.setMobileNo(deliveryAddressBean.getPhoneNo());

                // The promo code id and name come from the session's promo bean, and its discount
                // amount is added into orderDiscount below.
                sendOrderBean.setPromoCodeId(promo.getPromoCodeId());
                sendOrderBean.setPromoCodeName(promo.getPromoCodeName());

                // The order number joins the user id, the timestamp from ConvertUtils and an
                // eight-character random string with underscores. The same number is used for the
                // cleanup delete when the reply is not recognised.
                String orderNo = userDetails.getId() + "_" + ConvertUtils.dateToTimestamp(new Date()) + "_" + ConvertUtils.getRandomString(8);
                sendOrderBean.setOrderNo(orderNo);
                sendOrderBean.setLocationId(session.getLocationId());
                sendOrderBean.setSubLocationId(session.getVillageId());

                // The discount is the card percentage of the order total plus the promo's flat
                // amount. For example, 5 percent of 400 is 20, plus a promo of 30 gives 50. With a
                // delivery charge of 40, the grand total is 400 + 40 - 50 = 390.
                orderDiscount = ConvertUtils.formatTwoDecimal((session.getCardInfo().getCardPercentage() * orderTotal / 100) + promo.getDiscountAmount());
                double grandTotal = ConvertUtils.formatTwoDecimal(orderTotal + deliveryCharge - orderDiscount);

                sendOrderBean.setOrderAmount(orderTotal);
                sendOrderBean.setShippingCharge(deliveryCharge);
                sendOrderBean.setDiscount(orderDiscount);
                sendOrderBean.setGrandTotal(grandTotal);
                // The order count is the number of detail lines, one per cart row.
                sendOrderBean.setOrderCount(sendOrderDetailsBeanList.size());
                sendOrderBean.setPaymentType(paymentType);

                // The order date uses the same ConvertUtils format as the promo check, taken at
                // send time.
                sendOrderBean.setOrderDate(ConvertUtils.dateToYMDHMSString(new Date()));
                sendOrderBean.setDeliveryType(deliveryType);
                sendOrderBean.setTownId(session.getTown().getTalukId());
                sendOrderBean.setCountryId(session.getCountryId());
                sendOrderBean.setOrderDetails(sendOrderDetailsBeanList);

                String orderJson = new Gson().toJson(sendOrderBean);

                // Amount and contact are filled before the call, so the response bean carries them
                // on every non-null outcome.
                RazorOrderResponseBean responseBean = new RazorOrderResponseBean();
                responseBean.setAmount(sendOrderBean.getGrandTotal());
                responseBean.setContactNo(sendOrderBean.getMobileNo());
                responseBean.setEmail("orders@shop.example");

                WrapperBean<String> wrapperBean = webRepository.insertOrder(orderJson);
                // The branches are checked in order. SUCCESS stores the returned order id, message
                // and code. FAILED passes the server message without setting a code. Any other
                // code from 0 to 4 passes its code and message. Only a null wrapper or a code
                // outside these falls through.
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    responseBean.setOrderId(wrapperBean.getResponse());
                    responseBean.setMessage("SUCCESS");
                    responseBean.setResponseCode(wrapperBean.getResponseCode());
                    liveData.postValue(responseBean);
                } else if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.FAILED) {
                    responseBean.setMessage(wrapperBean.getMessage());
                    liveData.postValue(responseBean);
                } else if (wrapperBean != null && wrapperBean.getResponseCode() >= 0 && wrapperBean.getResponseCode() <= 4) {
                    responseBean.setResponseCode(wrapperBean.getResponseCode());
                    responseBean.setMessage(wrapperBean.getMessage());
                    liveData.postValue(responseBean);
                } else {
                    // In that last case the order is deleted remotely by its order number before
                    // null is posted. The result of that delete is not checked.
                    webRepository.deleteOrderByOrderNo(userDetails.getId(), sendOrderBean.getOrderNo());
                    liveData.postValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Sends the three payment values together with the session's location. The server's response
     * string is posted on success and null otherwise.
     */
    public LiveData<String> validatePayment(String razorOrderId, String razorPaymentId, String razorSignature) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.validatePayment(session.getLocationId(),
                        razorOrderId, razorPaymentId, razorSignature);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Deletes by the order number built in placeOrder, scoped by the snapshot user id.
     */
    public LiveData<String> deleteOrderByOrderNo(final String orderNo) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.deleteOrderByOrderNo(userDetails.getId(), orderNo);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }

    /**
     * Deletes by razorOrderId alone, with no user id sent.
     */
    public LiveData<String> deleteOrderByRazorOrderId(final String razorOrderId) {
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                WrapperBean<String> wrapperBean = webRepository.deleteOrderByRazorOrderId(razorOrderId);
                if (wrapperBean != null && wrapperBean.getResponseCode() == StatusUtils.SUCCESS) {
                    liveData.postValue(wrapperBean.getResponse());
                } else {
                    liveData.postValue(null);
                }
            }
        });
        return liveData;
    }
}
