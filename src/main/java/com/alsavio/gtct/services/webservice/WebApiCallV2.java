/*
 * Declares the app's client-side contract with a remote HTTP API, one method per server endpoint.
 * Retrofit builds the implementation and resolves relative paths such as "UserLogin" against the
 * base URL of the Retrofit instance that creates it. Most calls send form-encoded POST fields, the
 * id and search lookups send GET query parameters, and two calls take a full URL and stream back
 * the raw body. Every other reply is decoded into a WrapperBean around the payload type, which
 * callers unwrap before using. The interface holds no state, so callers must keep any token or id
 * from earlier replies and pass them back in.
 */
package com.alsavio.gtct.services.webservice;

import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CategoryBean;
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

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every method returns an unstarted Call, and nothing is sent until the caller runs execute() or
 * enqueue(). A Call object can run only once, so a retry needs clone().
 */
public interface WebApiCallV2 {

    @FormUrlEncoded
    @POST("UserLogin")
    Call<WrapperBean<UserInfoBean>> userLogin(@Field("Mobile") String mobile, @Field("Password") String pass);

    @FormUrlEncoded
    @POST("GetUserPaymentOption")
    Call<WrapperBean<List<AtmCardBean>>> getAtmCards(@Header("token") String header, @Field("UserId") int userId);

    /**
     * Coordinates are doubles turned to text with toString, so 9.5 is sent as "9.5". The date goes
     * as whatever string the caller built, since no formatting happens here. No token header is
     * attached.
     */
    @FormUrlEncoded
    @POST("Insert_ServiceRegistraion")
    Call<WrapperBean<String>> insertServiceRegistration(@Field("UserID") int userId,
                                                        @Field("LocID") int locationId,
                                                        @Field("ItemName") String itemName,
                                                        @Field("NatureID") int natureId,
                                                        @Field("Note") String note,
                                                        @Field("PhoneNum") String phoneNo,
                                                        @Field("date") String date,
                                                        @Field("Lat") double lat,
                                                        @Field("Long") double lang,
                                                        @Field("imagepath") String imagePath);

    /**
     * Only the registration id is sent, under "RegId", with no token header, unlike cancelOrder.
     */
    @FormUrlEncoded
    @POST("Cancel_serviceRegistration")
    Call<WrapperBean<String>> cancelService(@Field("RegId") int regId);

    /**
     * Detail is one string, so any structured card data must be serialised by the caller before
     * this call.
     */
    @FormUrlEncoded
    @POST("InsertUserPaymentOption")
    Call<WrapperBean<String>> insertAtmCard(@Header("token") String header, @Field("UserId") int UserId, @Field("Detail") String detail);

    /**
     * Deletion is keyed by PaymentOptionId alone; no user id is sent, only the token header.
     */
    @FormUrlEncoded
    @POST("DeleteUserPaymentOption")
    Call<WrapperBean<String>> deleteAtmCard(@Header("token") String header, @Field("PaymentOptionId") int cardId);

    /**
     * The token header travels alongside the mobile number and a free-text content field.
     */
    @FormUrlEncoded
    @POST("ForgetPassword")
    Call<WrapperBean<String>> forgotPassword(@Header("token") String token, @Field("mobileNo") String mobileNo,
                                             @Field("content") String content);

    /**
     * The parameter named locationId is sent under the key "BranchID"; only the annotation decides
     * the key, so renaming the Java argument leaves the request unchanged.
     */
    @FormUrlEncoded
    @POST("Get_BannerByShopID")
    Call<WrapperBean<List<BannerBean>>> getBannerByShop(@Field("BranchID") int locationId);

    /**
     * Fourteen fields are sent. contactCountryCode is an int, so a leading plus sign or leading
     * zeros cannot be carried in it.
     */
    @FormUrlEncoded
    @POST("InsertDeliveryAddress")
    Call<WrapperBean<String>> insertDeliveryAddress(@Field("userId") int userId, @Field("fullName") String name,
                                                    @Field("address") String address, @Field("phoneNo") String phoneNo,
                                                    @Field("contactCountryCode") int contactCountryCode,
                                                    @Field("locationInfo") String locationInfo,
                                                    @Field("latitude") double latitude, @Field("longitude") double longitude,
                                                    @Field("building") String building,@Field("flat") String flat,
                                                    @Field("road") String road,@Field("block") String block,
                                                    @Field("pinCode") String pinCode, @Field("remarks") String remarks);


    /**
     * Returns every stored address for the user as a list, with no paging arguments.
     */
    @FormUrlEncoded
    @POST("GetDeliveryAddress")
    Call<WrapperBean<List<DeliveryAddressBean>>> getDeliveryAddress(@Field("userId") int userId);


    /**
     * Sends the insert fields plus "id", but the address goes under "Address" with a capital A.
     * The two forms therefore do not match key for key, and one request builder cannot serve both.
     */
    @FormUrlEncoded
    @POST("UpdateDeliveryAddress")
    Call<WrapperBean<String>> updateDeliveryAddress(@Field("id") int id, @Field("userId") int userId,
                                                    @Field("fullName") String fullName, @Field("Address") String address,
                                                    @Field("phoneNo") String phoneNo, @Field("contactCountryCode") int contactCountryCode,
                                                    @Field("locationInfo") String locationInfo, @Field("latitude") double latitude,
                                                    @Field("longitude") double longitude, @Field("building") String building,
                                                    @Field("flat") String flat, @Field("road") String road,
                                                    @Field("block") String block, @Field("pinCode") String pinCode,
                                                    @Field("remarks") String remarks);

    /**
     * The address is removed by its id alone, sent under "ID".
     */
    @FormUrlEncoded
    @POST("Delete_DeliveryAdress")
    Call<WrapperBean<String>> deleteDeliveryAddress(@Field("ID") int addressId);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);


    /**
     * Offers depend on both the location and a caller-formatted date string, and come back as
     * ProductBean items.
     */
    @FormUrlEncoded
    @POST("GetItemOfferByLocID")
    Call<WrapperBean<List<ProductBean>>> getOffers(@Field("LocID") int locationId, @Field("date") String date);

    // for creating order
    @FormUrlEncoded
    @POST("InsertOrder")
    Call<WrapperBean<String>> insertOrder(@Header("token") String header, @Field("orderJson") String orderJson);

    // getting user order
    @FormUrlEncoded
    @POST("GetOrderDetails")
    Call<WrapperBean<List<MyOrderBean>>> getUserOrder(@Field("user_id") int userId);

    // getting razor pay Id
    @GET("GetRazorpayId")
    Call<WrapperBean<String>> getRazorId(@Header("token") String header);

    /**
     * The order id here is a String sent under "OrderId", while cancelOrder uses an int "OrderID".
     */
    @FormUrlEncoded
    @POST("DeleteOrderByRazorpayOrderId")
    Call<WrapperBean<String>> deleteOrderByRazorOrderId(@Header("token") String header, @Field("OrderId") String razorOrderId);

    /**
     * The items travel as one JSON text field that the caller builds; form encoding
     * percent-escapes its braces and quotes on the wire.
     */
    @FormUrlEncoded
    @POST("GetStockAndPriceByItem")
    Call<WrapperBean<List<StockPriceBean>>> getStockAndPriceByItem(@Field("LocID") int locationId, @Field("itemsJson") String itemsJson);

    /**
     * The order id, payment id and signature are sent as three separate fields with the location
     * id. The reply is a WrapperBean<String>.
     */
    @FormUrlEncoded
    @POST("ValidatePaymentSignature")
    Call<WrapperBean<String>> validatePayment(@Header("token") String header, @Field("locationId") int locationId,
                                              @Field("razorOrderId") String razorOderId,
                                              @Field("razorPaymentId") String razorPaymentId,
                                              @Field("razorSignature") String razorSignature);

    /**
     * Returns a single PromoCodeBean rather than a list, and every key here starts with a capital
     * letter.
     */
    @FormUrlEncoded
    @POST("CheckPromoCode")
    Call<WrapperBean<PromoCodeBean>> checkPromoCode(@Field("UserId") int userId,
                                                    @Field("LocationID") int locationId,
                                                    @Field("CodeName") String code,
                                                    @Field("Date") String date);

    /**
     * Cancellation is keyed by an int OrderID plus the token header.
     */
    @FormUrlEncoded
    @POST("CancelOrder")
    Call<WrapperBean<String>> cancelOrder(@Header("token") String header ,@Field("OrderID") int orderId);


    /**
     * File content goes as the form string "data", so binary content must be turned into text by
     * the caller first. Characters outside the form-safe set are percent-encoded, which enlarges
     * the body.
     */
    @FormUrlEncoded
    @POST("UploadFile")
    Call<WrapperBean<String>> uploadFile(@Header("token") String header, @Field("subPath") String subPath,
                                         @Field("fileName") String fileName, @Field("data") String data);

    /**
     * The file is named by the same subPath and fileName pair used by uploadFile.
     */
    @FormUrlEncoded
    @POST("DeleteUploadedFile")
    Call<WrapperBean<String>> deleteUploadFile(@Header("token") String header, @Field("subPath") String subPath,
                                               @Field("fileName") String fileName);

    /**
     * The order number is a String and is paired with the user id, unlike the int id taken by
     * cancelOrder.
     */
    @FormUrlEncoded
    @POST("DeleteOrderByOrderNo")
    Call<WrapperBean<String>> deleteOrderByOrderNo(@Header("token") String header,
                                                           @Field("UserId") int userId,
                                                           @Field("OrderNo") String orderNo);


    /**
     * This six-argument verifyMobileNo posts to "VerifyMobileNo", while the three-argument
     * overload at the end posts to "VerifyMobileWithOTP". Java picks the endpoint by argument
     * count.
     */
    @FormUrlEncoded
    @POST("VerifyMobileNo")
    Call<WrapperBean<String>> verifyMobileNo(@Header("token") String header,@Field("userId") int userId,
                                             @Field("mobileNo") String mobileNo,
                                             @Field("contactCountryCode") int contactCountryCode,
                                             @Field("newMobileNo") String newMobileNo,
                                             @Field("newContactCountryCode") int newContactCountryCode);


    /**
     * Like userLogin, this returns a UserInfoBean and sends no token header. The region, state,
     * district and taluk ids are plain ints.
     */
    @FormUrlEncoded
    @POST("UserRegistration")
    Call<WrapperBean<UserInfoBean>> registerUser(@Field("mobileNo") String mobileNo,
                                                 @Field("contactCountryCode") int contactCountryCode,
                                                 @Field("password") String password,
                                                 @Field("name") String name,
                                                 @Field("regionId") int regionId,
                                                 @Field("stateId") int stateId,
                                                 @Field("districtId") int districtId,
                                                 @Field("talukId") int talukId);

    /**
     * The new password is sent as a plain form field together with the mobile number and the token
     * header.
     */
    @FormUrlEncoded
    @POST("ResetPassword")
    Call<WrapperBean<String>> resetPassword(@Header("token") String header, @Field("mobileNo") String mobileNo,
                                            @Field("newPassword") String newPassword);

    /**
     * Country code and mobile number are sent as separate fields, the code as an int.
     */
    @FormUrlEncoded
    @POST("UpdateUserContact")
    Call<WrapperBean<String>> updateUserContact(@Header("token") String header, @Field("userId") int userId,
                                                @Field("mobileNo") String mobileNo,
                                                @Field("contactCountryCode") int contactCountryCode);


    /**
     * Sub-locations are fetched for a single location id sent under "LocID".
     */
    @FormUrlEncoded
    @POST("GetSubLocationByLocationID")
    Call<WrapperBean<List<SubLocationBean>>> getSubLocationByLocation(@Field("LocID") int locationId);


    /**
     * Town banners are looked up by a taluk id sent under "TalukID".
     */
    @FormUrlEncoded
    @POST("GetShopBannerByTown")
    Call<WrapperBean<List<TownBannerBean>>> getBannerByTown(@Field("TalukID") int talukId);

    /**
     * The Java parameter userId is sent under "RegId", and the keys mix casing ("DistrictId"
     * beside "TalukID").
     */
    @FormUrlEncoded
    @POST("Update_UserRegLocation")
    Call<WrapperBean<String>> updateCountryStateDistTalk(@Field("RegId") int userId,
                                                         @Field("RegionID") int regionId,
                                                         @Field("StateID") int stateId,
                                                         @Field("DistrictId") int districtId,
                                                         @Field("TalukID") int talukId);

    /**
     * Returns LocationBean items, the same type that getShopByDashboardCategory returns.
     */
    @FormUrlEncoded
    @POST("Get_LocationByTalukID")
    Call<WrapperBean<List<LocationBean>>> getLocationByTaluk(@Field("TalukID") int talukId);

    /**
     * CardNumber is a String, so leading zeros survive, unlike the int ids elsewhere.
     */
    @FormUrlEncoded
    @POST("GetCardDiscountByCardNumber")
    Call<WrapperBean<CardBean>> getCardDetails(@Field("RegId") int regId, @Field("CardNumber") String cardNumber);

    /**
     * Returns one DeliveryChargeBean for a location and sub-location pair; note the snake-case key
     * "subloc_id".
     */
    @FormUrlEncoded
    @POST("Get_FrightAmountByLocIdAndSubLocId")
    Call<WrapperBean<DeliveryChargeBean>> getDeliveryCharge(@Field("LocID") int locationId,
                                                            @Field("subloc_id") int subLocId);

    /**
     * Lists the service registrations for a user id sent as "UserID".
     */
    @FormUrlEncoded
    @POST("Get_ServiceRegByUserID")
    Call<WrapperBean<List<ServiceRegistrationBean>>> getService(@Field("UserID") int userId);


    /**
     * Returns a single DescriptionBean for one item id.
     */
    @FormUrlEncoded
    @POST("Get_ItemDescription")
    Call<WrapperBean<DescriptionBean>> getItemDescription(@Field("ItemID") int itemId);



    /**
     * Key "LocationID" here, while several item calls use "LocID".
     */
    @FormUrlEncoded
    @POST("getSubCategoryWithBannerByShopID")
    Call<WrapperBean<List<SubCategoryWithBannerBean>>> getSubCategoriesWithBannerByShop(@Field("LocationID") int locationId);

    /**
     * Categories are fetched per shop through the same "LocationID" key.
     */
    @FormUrlEncoded
    @POST("GetAllCategoriesByShop")
    Call<WrapperBean<List<CategoryBean>>> getAllCategoriesByShop(@Field("LocationID") int locationId);

    @GET("GetSubCategoryIdByCatID")
    Call<WrapperBean<List<SubCategoryBean>>> getSubCategoryByCategory(@Query("categoryID") int categoryId);

    /**
     * Two query parameters are appended in declaration order, so brandId 3 and locationId 12 give
     * brand_id=3&LocID=12.
     */
    @GET("GetItemsbyBrandIdandLocationId")
    Call<WrapperBean<List<ProductBean>>> getItemsByBrandId(@Query("brand_id") int brandId, @Query("LocID") int locationId);


    /**
     * Same query shape as the brand lookup, but the category key is "CategoryID".
     */
    @GET("Get_ItemByCategoryIdAndLocationID")
    Call<WrapperBean<List<ProductBean>>> getItemsByCategory(@Query("CategoryID") int categoryId, @Query("LocID") int locationId);


    /**
     * The sub-category key is "Subcat_ID".
     */
    @GET("Get_ItemsBySubCatIDandLocationID")
    Call<WrapperBean<List<ProductBean>>> getItemsBySubCategory(@Query("Subcat_ID") int subCatId, @Query("LocID") int locationId);

    /**
     * Unlike the search calls below, this posts a form and takes no query text or limit.
     */
    @FormUrlEncoded
    @POST("GetAllItemByShopID")
    Call<WrapperBean<List<SearchItemsBean>>> getAllItemByShop(@Field("LocationID") int locationId);

    /**
     * Retrofit percent-encodes the search text in the URL, and a null searchQuery drops that
     * parameter. limit is sent exactly as given, with no bounds check here.
     */
    @GET("GetAvailableShopItemInTownBySearchQuery")
    Call<WrapperBean<List<SearchItemsBean>>> getAvailableItemInTown(@Query("TownId") int townId,
                                                                    @Query("searchQuery") String searchQuery,
                                                                    @Query("limit") int limit);


    /**
     * The key is "TownID" here, but "TownId" in the item search above.
     */
    @GET("GetShopInTownBySearchQuery")
    Call<WrapperBean<List<SearchShopBean>>> getAvailableShopInTown(@Query("TownID") int townId,
                                                                   @Query("searchQuery") String searchQuery,
                                                                   @Query("limit") int limit);

    /**
     * Returns one ShopBean; the key is "ShopID".
     */
    @FormUrlEncoded
    @POST("GetShopDetilsByShopID")
    Call<WrapperBean<ShopBean>> getShopDetail(@Field("ShopID") int shopId);

    /**
     * Uses "LocId", a third spelling beside "LocID" and "LocationID".
     */
    @GET("GetAvailableItemDetailByLocation")
    Call<WrapperBean<List<SearchItemsBean>>> getAvailableItemDetail(@Query("LocId") int locationId,
                                                                    @Query("searchQuery") String searchQuery,
                                                                    @Query("limit") int limit);


    /**
     * Town search is limited to one region id and follows the same searchQuery and limit pattern.
     */
    @GET("GetTownInRegionBySearchQuery")
    Call<WrapperBean<List<TownSearchBean>>> getTownInRegion(@Query("RegionID") int regionId,
                                                                       @Query("searchQuery") String searchQuery,
                                                                       @Query("limit") int limit);

    // for getting all brands of a shop
    @FormUrlEncoded
    @POST("GetBrandsByShopID")
    Call<WrapperBean<List<BrandBean>>> getAllBrandsByShop(@Field("LocationID") int locationId);


    /**
     * The keywords string is sent under "KeyName".
     */
    @FormUrlEncoded
    @POST("GetShopByDashBoardCategory")
    Call<WrapperBean<List<LocationBean>>> getShopByDashboardCategory(@Field("TownID") int townId,
                                                                            @Field("KeyName") String keywords);


    // location api call start here
    @GET("GetRegion")
    Call<WrapperBean<List<CountryBean>>> getCountry();

    /**
     * This no-argument getState issues a GET to "GetState"; the overload taking regionId posts to
     * "GetStateByRegionID".
     */
    @GET("GetState")
    Call<WrapperBean<List<StateBean>>> getState();

    /**
     * Takes no arguments and returns the dashboard category list.
     */
    @GET("GetDashBoardCategory")
    Call<WrapperBean<List<DashboardCategoryBean>>> getDashboardCategory();

    /**
     * Overload of getState; the region id is sent as the form key "RegionID".
     */
    @FormUrlEncoded
    @POST("GetStateByRegionID")
    Call<WrapperBean<List<StateBean>>> getState(@Field("RegionID") int regionId);

    /**
     * District lookup keyed by "StateID".
     */
    @FormUrlEncoded
    @POST("Get_DistrictByStateID")
    Call<WrapperBean<List<DistrictBean>>> getDistrictByState(@Field("StateID") int stateId);

    /**
     * The key here is lower-case "districtId", while Update_UserRegLocation uses "DistrictId".
     */
    @FormUrlEncoded
    @POST("Get_TalukByDistrictId")
    Call<WrapperBean<List<TalukBean>>> getTalukByDistrict(@Field("districtId") int districtId);

    /**
     * Same shape as downloadFileWithDynamicUrl: it takes a full URL and returns a streamed raw
     * body that the caller must close.
     */
    @GET
    @Streaming
    Call<ResponseBody> getStatus(@Url String url);

    /**
     * A GET whose region id goes in the query string; it returns a list.
     */
    @GET("GetDefaultTown")
    Call<WrapperBean<List<DefaultTownBean>>> getDefaultTown(@Query("RegionID") int regionId);

    /**
     * Takes no arguments; the result supplies NatureOfComplaintBean entries.
     */
    @GET("Get_NatureComplaint")
    Call<WrapperBean<List<NatureOfComplaintBean>>> getNatureOfComplaint();
    // location api call end here

    @FormUrlEncoded
    @POST("Messaging")
    Call<WrapperBean<String>> sendMessage(@Header("token") String header, @Field("topic") String deviceToken,
                                          @Field("data") String orderNo);

    /**
     * Three-argument overload of verifyMobileNo; the code is sent under "countryCode" rather than
     * "contactCountryCode".
     */
    @FormUrlEncoded
    @POST("VerifyMobileWithOTP")
    Call<WrapperBean<String>> verifyMobileNo(@Header("token") String header,@Field("mobileNo") String mobileNo,
                                             @Field("countryCode") int countryCode);

}
