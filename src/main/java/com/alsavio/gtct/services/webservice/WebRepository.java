/*
 * Wraps the server's web API: each public method turns its arguments into a Retrofit call on the
 * WebApiCallV2 proxy, runs it synchronously and returns the decoded WrapperBean envelope. It
 * returns null when the request cannot be sent or the reply is not a 2xx success. Most methods
 * also return null when any exception is thrown. Some endpoints also receive the API key read once
 * at construction as their first argument. Because execute() blocks, callers must run these
 * methods off the Android main thread. Only downloadFile is asynchronous: it enqueues its request
 * and returns a LiveData that later gets the File saved by writeResponseBodyToDisk, or null.
 */
package com.alsavio.gtct.services.webservice;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.ChatFilesBean;
import com.alsavio.gtct.beans.CountryBean;
import com.alsavio.gtct.beans.DashboardCategoryBean;
import com.alsavio.gtct.beans.DefaultTownBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.DeliveryChargeBean;
import com.alsavio.gtct.beans.DescriptionBean;
import com.alsavio.gtct.beans.DistrictBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.beans.NatureOfComplaintBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.beans.PromoCodeBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.SearchShopBean;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.beans.ShopBean;
import com.alsavio.gtct.beans.StateBean;
import com.alsavio.gtct.beans.StockPriceBean;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.beans.TalukBean;
import com.alsavio.gtct.beans.TownBannerBean;
import com.alsavio.gtct.beans.TownSearchBean;
import com.alsavio.gtct.beans.UserInfoBean;
import com.alsavio.gtct.beans.WrapperBean;
import com.alsavio.gtct.utils.ObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only the three fields set in the constructor, and every method builds a fresh Call, so no
 * request state carries over from one call to the next.
 */
public class WebRepository {
    /**
     * Log tag shared by the delivery-address, stock, push-message and download logging below.
     */
    private final static String TAG = "WebRepository";

    /**
     * Retrofit-generated proxy; every network method here builds its Call through it.
     */
    private WebApiCallV2 apiCall;
    private Application application;
    /**
     * API key fetched once from ObjectFactory when the instance is built and passed as the first
     * endpoint argument by the key-bearing methods, so a key stored later is only seen by a new
     * instance.
     */
    private String token;

    /**
     * Private so instances come from getInstance; creating the proxy here leaves each method with
     * nothing to do but build and run a Call.
     */
    private WebRepository(Application application) {
        this.application = application;
        apiCall = ObjectFactory.getRetrofitInstance().create(WebApiCallV2.class);
        this.token = ObjectFactory.getWebApiKey(application);
    }

    /**
     * Returns a brand-new repository on every call rather than a cached one, so each call
     * re-creates the API proxy and re-reads the key.
     */
    public static WebRepository getInstance(Application application) {
        return new WebRepository(application);
    }

    /**
     * Blocking fetch of the default towns for a country. Retrofit's body() is null for a non-2xx
     * status, so null here means either a transport failure or a server error; the return value
     * cannot tell them apart.
     */
    public WrapperBean<List<DefaultTownBean>> getDefaultTown(int countryId) {
        try {
            Call<WrapperBean<List<DefaultTownBean>>> listCall = apiCall.getDefaultTown(countryId);
            // execute() blocks until the reply is parsed; a Retrofit Call can be executed only
            // once, which is why each invocation builds its own Call.
            return listCall.execute().body();
        } catch (IOException e) {
            // Only IOException reaches this handler, so runtime exceptions such as Android's
            // NetworkOnMainThreadException propagate to the caller instead of becoming null; the
            // same holds for the lookups down to registerUser.
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<CountryBean>> getCountry() {
        try {
            Call<WrapperBean<List<CountryBean>>> listCall = apiCall.getCountry();
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Of the two getState overloads, this one sends no argument and the next passes countryId to
     * the matching endpoint overload.
     */
    public WrapperBean<List<StateBean>> getState() {
        try {
            Call<WrapperBean<List<StateBean>>> listCall = apiCall.getState();
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<StateBean>> getState(int countryId) {
        try {
            Call<WrapperBean<List<StateBean>>> listCall = apiCall.getState(countryId);
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The district, taluk, location and sub-location lookups each forward the single parent id in
     * their parameter unchanged as the endpoint's only argument.
     */
    public WrapperBean<List<DistrictBean>> getDistrictByState(int stateId) {
        try {
            Call<WrapperBean<List<DistrictBean>>> listCall = apiCall.getDistrictByState(stateId);
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<TalukBean>> getTalukByDistrict(int distId) {
        try {
            Call<WrapperBean<List<TalukBean>>> listCall = apiCall.getTalukByDistrict(distId);
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<LocationBean>> getLocationByTaluk(int talukId) {
        try {
            Call<WrapperBean<List<LocationBean>>> listCall = apiCall.getLocationByTaluk(talukId);
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SubLocationBean>> getSubLocationByLocation(int locationId) {
        try {
            Call<WrapperBean<List<SubLocationBean>>> listCall = apiCall.getSubLocationByLocation(locationId);
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies contact number, country code, password, name and the country, state, district and
     * taluk ids out of the bean into separate request arguments; no other bean field is sent. A
     * null bean throws a NullPointerException that this IOException-only catch does not turn into
     * null.
     */
    public WrapperBean<UserInfoBean> registerUser(UserInfoBean bean) {
        try {
            Call<WrapperBean<UserInfoBean>> listCall = apiCall.registerUser(bean.getContactNo(),
                    bean.getContactCountryCode(), bean.getPassword(), bean.getName(),
                    bean.getCountryId(), bean.getStateId(), bean.getDistrictId(), bean.getTalukId());
            return listCall.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * From here on every method catches Exception, so any failure, including a runtime one, is
     * printed and turned into a null return.
     */
    public WrapperBean<UserInfoBean> userLogin(String userId, String password) {
        try {
            Call<WrapperBean<UserInfoBean>> listCall = apiCall.userLogin(userId, password);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> forgotPassword(String contactNo, String countryCode) {
        try {
            // Key-bearing call: the stored token goes first, then the contact number and country
            // code.
            return apiCall.forgotPassword(token, contactNo, countryCode).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> resetPassword(String contactNo, String password) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.resetPassword(token, contactNo, password);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Of the two verifyMobileNo overloads, this one sends the user id, name, taluk id and number
     * with the OTP, and the one further down sends only the number and OTP; both send the key.
     */
    public WrapperBean<String> verifyMobileNo(int userId, String name, int talukId, String contactNo, int otp) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.verifyMobileNo(token, userId, name, talukId, contactNo, otp);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the key, user id, new contact number and OTP together in one request.
     */
    public WrapperBean<String> updateUserContact(int userId, String contactNo, int otp){
        try {
            Call<WrapperBean<String>> listCall = apiCall.updateUserContact(token, userId, contactNo, otp);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> verifyMobileNo(String contactNo, int otp) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.verifyMobileNo(token, contactNo, otp);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the OTP calls above, this update sends no API key, only the user id and the four
     * region ids in country, state, district, taluk order.
     */
    public WrapperBean<String> updateCountryStateDistTalk(int userId, int countryId, int stateId, int districtId, int talukId) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.updateCountryStateDistTalk(userId, countryId, stateId, districtId, talukId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<TownBannerBean>> getBannerByTown(int townId) {
        try {
            Call<WrapperBean<List<TownBannerBean>>> listCall = apiCall.getBannerByTown(townId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<DashboardCategoryBean>> getDashboardCategories () {
        try {
            Call<WrapperBean<List<DashboardCategoryBean>>> listCall = apiCall.getDashboardCategory();
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The category id and free-text search go straight to the endpoint, and the list comes back
     * typed as LocationBean.
     */
    public WrapperBean<List<LocationBean>> getShopByDashboardCategories(int categoryId, String searchText) {
        try {
            Call<WrapperBean<List<LocationBean>>> listCall = apiCall.getShopByDashboardCategory(categoryId, searchText);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<BannerBean>> getBannerByShop(int locationId) {
        try {
            Call<WrapperBean<List<BannerBean>>> listCall = apiCall.getBannerByShop(locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SubCategoryWithBannerBean>> getSubCategoryWithBannerByShop(int shopId) {
        try {
            Call<WrapperBean<List<SubCategoryWithBannerBean>>> listCall = apiCall.getSubCategoriesWithBannerByShop(shopId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<CategoryBean>> getAllCategoriesByShop(int shopId) {
        try {
            Call<WrapperBean<List<CategoryBean>>> listCall = apiCall.getAllCategoriesByShop(shopId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<BrandBean>> getAllBrandsByShop(int locationId) {
        try {
            Call<WrapperBean<List<BrandBean>>> listCall = apiCall.getAllBrandsByShop(locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * searchText is forwarded unchanged, including null or empty values; this method does no
     * filtering of its own.
     */
    public WrapperBean<List<ProductBean>> getOfferByLocation(int locationId, String searchText) {
        try {
            Call<WrapperBean<List<ProductBean>>> listCall = apiCall.getOffers(locationId, searchText);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SubCategoryBean>> getSubCategoryByCategory(int categoryId) {
        try {
            Call<WrapperBean<List<SubCategoryBean>>> listCall = apiCall.getSubCategoryByCategory(categoryId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The three item lookups below pair one id (category, sub-category or brand) with the location
     * id and forward both in that order.
     */
    public WrapperBean<List<ProductBean>> getItemsByCategory(int categoryId, int locationId) {
        try {
            Call<WrapperBean<List<ProductBean>>> listCall = apiCall.getItemsByCategory(categoryId, locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<ProductBean>> getItemsBySubCategory(int subCategoryId, int locationId) {
        try {
            Call<WrapperBean<List<ProductBean>>> listCall = apiCall.getItemsBySubCategory(subCategoryId, locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<ProductBean>> getItemsByBrand(int brandId, int locationId) {
        try {
            Call<WrapperBean<List<ProductBean>>> listCall = apiCall.getItemsByBrandId(brandId, locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<DescriptionBean> getItemDescription(int productId) {
        try {
            Call<WrapperBean<DescriptionBean>> listCall = apiCall.getItemDescription(productId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SearchItemsBean>> getAllItemsByShop(int locationId) {
        try {
            Call<WrapperBean<List<SearchItemsBean>>> listCall = apiCall.getAllItemByShop(locationId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The four search methods below share the (countryId, searchText, townId) argument order and
     * differ only in the endpoint called and the element type returned.
     */
    public WrapperBean<List<TownSearchBean>> getTownInCountry(int countryId, String searchText, int townId) {
        try {
            Call<WrapperBean<List<TownSearchBean>>> listCall = apiCall.getTownInRegion(countryId, searchText, townId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SearchItemsBean>> getAvailableItemDetail(int countryId, String searchText, int townId) {
        try {
            Call<WrapperBean<List<SearchItemsBean>>> listCall = apiCall.getAvailableItemDetail(countryId, searchText, townId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SearchShopBean>> getAvailableShopInTown(int countryId, String searchText, int townId) {
        try {
            Call<WrapperBean<List<SearchShopBean>>> listCall = apiCall.getAvailableShopInTown(countryId, searchText, townId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<SearchItemsBean>> getAvailableItemInTown(int countryId, String searchText, int townId) {
        try {
            Call<WrapperBean<List<SearchItemsBean>>> listCall = apiCall.getAvailableItemInTown(countryId, searchText, townId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<NatureOfComplaintBean>> getNatureOfComplaint() {
        try {
            Call<WrapperBean<List<NatureOfComplaintBean>>> listCall = apiCall.getNatureOfComplaint();
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines the caller's userId, shopId, name and contactNo with the item name, nature id,
     * note, phone number and coordinates read from the bean; a null bean throws inside the try and
     * yields null.
     */
    public WrapperBean<String> insertServiceRegistration(int userId, int shopId, ServiceRegistrationBean bean, String name, String contactNo) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.insertServiceRegistration(userId, shopId, bean.getItemName(),
                    bean.getNatureId(), bean.getNote(), bean.getPhoneNumber(), name, bean.getLatitude(), bean.getLongitude(), contactNo);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<ServiceRegistrationBean>> getService(int userId) {
        try {
            Call<WrapperBean<List<ServiceRegistrationBean>>> listCall = apiCall.getService(userId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends only the service id, without the API key.
     */
    public WrapperBean<String> cancelServiceRegistration(int serviceId) {
        try {
            return apiCall.cancelService(serviceId).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<CardBean> getCardDetail(int shopId, String cardNumber) {
        try {
            Call<WrapperBean<CardBean>> listCall = apiCall.getCardDetails(shopId, cardNumber);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Forwards shop id, user id, promo code and remarks in that order; the envelope is typed to
     * carry a PromoCodeBean.
     */
    public WrapperBean<PromoCodeBean> checkPromoCode(int shopId, int userId, String promoCode, String remarks) {
        try {
            Call<WrapperBean<PromoCodeBean>> listCall = apiCall.checkPromoCode(shopId, userId, promoCode, remarks);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<ShopBean> getShopDetail(int shopId) {
        try {
            Call<WrapperBean<ShopBean>> listCall = apiCall.getShopDetail(shopId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<DeliveryAddressBean>> getDeliveryAddress(int userId) {
        try {
            Call<WrapperBean<List<DeliveryAddressBean>>> listCall = apiCall.getDeliveryAddress(userId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the coordinates and location text, then sends userId followed by thirteen bean fields,
     * from full name through remarks, as separate arguments.
     */
    public WrapperBean<String> insertDeliveryAddress(int userId, DeliveryAddressBean bean) {
        try {
            Log.i(TAG, "    ==> longitude : " + bean.getLongitude() + " latitude : " + bean.getLatitude());
            Log.i(TAG, "    ==> location address : " + bean.getLocationInfo());
            Call<WrapperBean<String>> listCall = apiCall.insertDeliveryAddress(userId, bean.getFullName(),
                    bean.getDeliveryAddress(), bean.getPhoneNo(), bean.getContactCountryCode(), bean.getLocationInfo(),bean.getLatitude(),bean.getLongitude(),bean.getBuilding(),
            bean.getFlat(),bean.getRoad(),bean.getBlock(),bean.getPinCode(),bean.getRemarks());
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the same thirteen bean fields as insertDeliveryAddress, with the bean's own id placed
     * first, ahead of userId.
     */
    public WrapperBean<String> updateDeliveryAddress(int userId, DeliveryAddressBean bean) {
        try {
            Log.i(TAG, "    ==> longitude : " + bean.getLongitude() + " latitude : " + bean.getLatitude());
            Log.i(TAG, "    ==> location address : " + bean.getLocationInfo());
            Call<WrapperBean<String>> listCall = apiCall.updateDeliveryAddress(bean.getId(), userId, bean.getFullName(),
                    bean.getDeliveryAddress(), bean.getPhoneNo(), bean.getContactCountryCode(), bean.getLocationInfo(),bean.getLatitude(),bean.getLongitude(),
            bean.getBuilding(),bean.getFlat(),bean.getRoad(),bean.getBlock(),bean.getPinCode(),bean.getRemarks());
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> deleteDeliveryAddress(int deliveryId) {
        try {
            Call<WrapperBean<String>> listCall = apiCall.deleteDeliveryAddress(deliveryId);
            return listCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends only the API key; the payload comes back as a String inside the envelope.
     */
    public WrapperBean<String> getRazorId() {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.getRazorId(this.token);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three card methods send the key: insert adds the user id and card number, lookup the
     * user id, and delete the card's own id.
     */
    public WrapperBean<String> insertAtmCard(int userId, String cardNo) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.insertAtmCard(this.token, userId, cardNo);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<AtmCardBean>> getAtmCardDetail(int userId) {
        try {
            Call<WrapperBean<List<AtmCardBean>>> wrapperBeanCall = apiCall.getAtmCards(this.token, userId);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> deleteAtmCard(int atmCardId) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.deleteAtmCard(this.token, atmCardId);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<DeliveryChargeBean> getDeliveryCharge(int shopId, int deliveryAddressId) {
        try {
            Call<WrapperBean<DeliveryChargeBean>> wrapperBeanCall = apiCall.getDeliveryCharge(shopId, deliveryAddressId);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The order details arrive as a String, logged under the itemJson label, and are sent
     * unchanged next to the shop id.
     */
    public WrapperBean<List<StockPriceBean>> getStockAndPrice(int shopId, String orderDetailsBean) {
        Log.i(TAG, "    ==> getStockAndPrice itemJson : " + orderDetailsBean);
        try {
            Call<WrapperBean<List<StockPriceBean>>> wrapperBeanCall = apiCall.getStockAndPriceByItem(shopId, orderDetailsBean);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole order travels as one String argument after the key; no encoding happens here.
     */
    public WrapperBean<String> insertOrder(String order) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.insertOrder(this.token, order);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the key, user id, order number, payment id and signature in that order.
     */
    public WrapperBean<String> validatePayment(int userId, String orderNo, String razPaymentID, String razPaySignature) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.validatePayment(this.token, userId, orderNo, razPaymentID, razPaySignature);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Of the two delete-order variants, this one uses the user id plus order number and the next
     * sends a single order string; both send the key.
     */
    public WrapperBean<String> deleteOrderByOrderNo(int userId, String orderNo) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.deleteOrderByOrderNo(this.token, userId, orderNo);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> deleteOrderByRazorOrderId(String orderNo) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.deleteOrderByRazorOrderId(this.token, orderNo);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<List<MyOrderBean>> getUserOrder(int userId) {
        try {
            Call<WrapperBean<List<MyOrderBean>>> wrapperBeanCall = apiCall.getUserOrder(userId);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WrapperBean<String> cancelOrder(int orderId) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.cancelOrder(this.token, orderId);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the key, sub-folder, file name and path to the endpoint, all as plain strings.
     */
    public WrapperBean<String> uploadFile(String subFolder, String fileName, String filePath) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.uploadFile(this.token, subFolder, fileName, filePath);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once with a LiveData that starts empty and later receives exactly one postValue:
     * the saved File, or null on a non-2xx reply, a transport failure or a write failure. The
     * sub-folder and file name become the last two path segments of the saved file.
     */
    public LiveData<File> downloadFile(final String rootFolder, final String subFolder, final String fileName, String fileUrl) {
        final MutableLiveData<File> liveData = new MutableLiveData<>();
        apiCall.downloadFileWithDynamicUrl(fileUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Logs the ResponseBody object itself, not its content, so the stream is still
                // unread when it is copied to disk.
                Log.d(TAG, "            === > download file response : " + response.body());
                // isSuccessful() is true for HTTP 200–299; any other status posts null without
                // reading the body.
                if (response.isSuccessful()) {
                    Log.d(TAG, "            == > server contacted and has file");
                    // Retrofit delivers Android callbacks on the main thread, so the blocking disk
                    // copy moves to AsyncTask's background executor. postValue is used because it
                    // may be called off the main thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Maps rootFolder, subFolder and fileName onto
                            // writeResponseBodyToDisk's rootFolder, imageName and imageType
                            // parameters, which serve as the root directory, sub-directory and
                            // file name.
                            liveData.postValue(writeResponseBodyToDisk(rootFolder, subFolder, fileName, response.body()));
                        }
                    });
                } else {
                    liveData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers transport errors and cancellation alike; either way observers receive
                // null.
                Log.e(TAG, "    ==> download file error : " + t.getMessage());
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Sends only the bean's sub-folder and file name with the key; no other bean field is used.
     */
    public WrapperBean<String> deleteUploadFile(ChatFilesBean bean) {
        try {
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.deleteUploadFile(this.token, bean.getSubFolder(), bean.getFileName());
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Logs the title and body, then sends both after the key.
     */
    public WrapperBean<String> sendPushMessage(String title, String body) {
        try {
            Log.i(TAG, "    ==> sendPush Message : " + title + " , data : " + body);
            Call<WrapperBean<String>> wrapperBeanCall = apiCall.sendMessage(this.token, title, body);
            return wrapperBeanCall.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the written File, or null if any directory, stream or copy step fails. For example,
     * rootFolder "chat", imageName "images", imageType "a.jpg" writes to <external storage
     * root>/GTC Smart Shop/chat/images/a.jpg.
     */
    private File writeResponseBodyToDisk(String rootFolder, String imageName, String imageType, ResponseBody body) {
        try {
            // The fixed top-level folder sits directly under the external storage root, so the
            // write depends on the app's storage access on the device.
            File dir = new File(Environment.getExternalStorageDirectory(), "GTC Smart Shop");

            // mkdir creates one level only, so the three levels are made top-down in this order.
            // Its result is ignored; a failed creation surfaces when FileOutputStream cannot open
            // the file, which throws an IOException and returns null.
            if (!dir.exists()) {
                dir.mkdir();
            }

            File rootDir = new File(dir, rootFolder);
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }

            File subDir = new File(rootDir, imageName);
            if (!subDir.exists()) {
                subDir.mkdir();
            }

            File file = new File(subDir, imageType);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // With a 4096-byte buffer, a 10000-byte body would typically be copied as 4096 +
                // 4096 + 1808 bytes before read returns -1.
                byte[] fileReader = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                // FileOutputStream truncates any existing file at this path, so a repeat download
                // replaces the earlier copy.
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // -1 marks the end of the stream. A read may return fewer bytes than the
                    // buffer holds, so only the count actually read is written.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                Log.d(TAG, "            === > file download: completed ");
                outputStream.flush();

                // The finally block still runs before this return; if a close there throws, the
                // outer catch replaces the File with null.
                return file;
            } catch (IOException e) {
                // An IOException during the copy returns null without a stack trace; other
                // exceptions are printed first.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Each stream is closed only if it was opened, so a failure before byteStream() or
                // before the file opens skips that close. Closing the byte stream also releases
                // the response body.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches IOExceptions from the close calls in the finally block.
            return null;
        }
    }
}
