/*
 * Declares the shop backend's HTTP endpoints as Retrofit calls, each path resolved against the
 * base URL of the Retrofit instance that builds the proxy. Every call except the two @Url
 * downloads returns a WrapperBean around a typed payload, such as a list of beans or a plain
 * string. GET calls put their arguments in the query string, and @FormUrlEncoded POSTs put them in
 * the request body. Only the password, order insert, cancel and delete, payment, messaging and
 * file upload calls send a token header.
 */
package com.alsavio.gtct.services.webservice;

import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.BannerBean;
import com.alsavio.gtct.beans.BrandBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CategoryBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.DeliveryChargeBean;
import com.alsavio.gtct.beans.DescriptionBean;
import com.alsavio.gtct.beans.DistrictBean;
import com.alsavio.gtct.beans.LocationBean;
import com.alsavio.gtct.beans.MyOrderBean;
import com.alsavio.gtct.beans.NatureOfComplaintBean;
import com.alsavio.gtct.beans.OfferBean;
import com.alsavio.gtct.beans.ProductBean;
import com.alsavio.gtct.beans.SearchItemsBean;
import com.alsavio.gtct.beans.ServiceRegistrationBean;
import com.alsavio.gtct.beans.StateBean;
import com.alsavio.gtct.beans.StockPriceBean;
import com.alsavio.gtct.beans.SubCategoryBean;
import com.alsavio.gtct.beans.SubCategoryWithBannerBean;
import com.alsavio.gtct.beans.SubLocationBean;
import com.alsavio.gtct.beans.TalukBean;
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

public interface WebApiCall {

    @GET("GetBrands")
    Call<WrapperBean<List<BrandBean>>> getAllBrands();

    @FormUrlEncoded
    @POST("ResetPassword")
    Call<WrapperBean<String>> resetPassword(@Header("token") String token, @Field("mobileNo") String mobileNo, @Field("newPassword") String newPassword);

    /**
     * The message parameter is posted under the field name content, alongside the mobile number.
     */
    @FormUrlEncoded
    @POST("ForgetPassword")
    Call<WrapperBean<String>> forgotPassword(@Header("token") String token, @Field("mobileNo") String mobileNo, @Field("content") String message);

    @GET("Ge_tBanner")
    Call<WrapperBean<List<BannerBean>>> getBanner();

    @GET("getSubCategoryWithBanner")
    Call<WrapperBean<List<SubCategoryWithBannerBean>>> getSubCategoriesWithBanner();

    /**
     * Posts the numeric id as OrderID; deleteOrderByRazorOrderId instead posts a string under
     * OrderId, and deleteOrderByOrderNo posts the order number string together with the user id.
     */
    @FormUrlEncoded
    @POST("CancelOrder")
    Call<WrapperBean<String>> cancelOrder(@Header("token") String token,@Field("OrderID") int OrderID);

    @FormUrlEncoded
    @POST("DeleteOrderByRazorpayOrderId")
    Call<WrapperBean<String>> deleteOrderByRazorOrderId(@Header("token") String token,@Field("OrderId") String OrderId);

    @FormUrlEncoded
    @POST("DeleteOrderByOrderNo")
    Call<WrapperBean<String>> deleteOrderByOrderNo(@Header("token") String token,@Field("UserId") int userId,@Field("OrderNo") String orderNo);

    /**
     * Forwards the order id, payment id and signature as separate form fields; this call checks
     * none of them itself.
     */
    @FormUrlEncoded
    @POST("ValidatePaymentSignature")
    Call<WrapperBean<String>> validatePayment(@Header("token") String token,@Field("razorOrderId") String razorOrderId,@Field("razorPaymentId") String razorPaymentId,@Field("razorSignature") String razorSignature);

    /**
     * Detail is one string field, so any structure inside it is built by the caller.
     */
    @FormUrlEncoded
    @POST("InsertUserPaymentOption")
    Call<WrapperBean<String>> insertAtmCard(@Header("token") String token,@Field("UserId") int userId,@Field("Detail") String Detail);

    @FormUrlEncoded
    @POST("DeleteUserPaymentOption")
    Call<WrapperBean<String>> deleteAtmCard(@Header("token") String token,@Field("PaymentOptionId") int PaymentOptionId);

    /**
     * A read that still uses POST and the token header, unlike most other lookups here.
     */
    @FormUrlEncoded
    @POST("GetUserPaymentOption")
    Call<WrapperBean<List<AtmCardBean>>> getAtmCards(@Header("token") String token,@Field("UserId") int UserId);

    /**
     * The whole order travels as one JSON string in orderJson, so the caller serialises it first;
     * nothing here checks its shape.
     */
    @FormUrlEncoded
    @POST("InsertOrder")
    Call<WrapperBean<String>> insertOrder(@Header("token") String token,@Field("orderJson") String orderJson);

    @FormUrlEncoded
    @POST("Messaging")
    Call<WrapperBean<String>> sendMessage(@Header("token") String token,@Field("topic") String topic,@Field("data") String data);

    /**
     * Posts the same fields to the same endpoint as registerUser1, which differs only in its
     * payload type, so a change to a field name must be made in both. The address goes under the
     * field name Adress, as in the delivery-address calls.
     */
    @FormUrlEncoded
    @POST("UserRegistration")
    Call<WrapperBean<UserInfoBean>> registerUser(@Field("Mobile") String mobile,@Field("Password") String password,
                                                 @Field("name") String name,@Field("Adress") String address,
                                                 @Field("StateId") int stateId,@Field("DistrictId") int districtId,
                                                 @Field("TalukID") int talukId,@Field("LocID") int locId);

    /**
     * The payload is read as Object, so callers have to inspect its shape themselves.
     */
    @FormUrlEncoded
    @POST("UserRegistration")
    Call<WrapperBean<Object>> registerUser1(@Field("Mobile") String mobile,@Field("Password") String password,
                                   @Field("name") String name,@Field("Adress") String address,
                                   @Field("StateId") int stateId,@Field("DistrictId") int districtId,
                                   @Field("TalukID") int talukId,@Field("LocID") int locId);

    /**
     * Sends no token header; the payload is the UserInfoBean of the user who logged in.
     */
    @FormUrlEncoded
    @POST("UserLogin")
    Call<WrapperBean<UserInfoBean>> userLogin(@Field("Mobile") String mobile,@Field("Password") String password);

    /**
     * Int arguments become query parameters; for example, locId 12 gives ?LocId=12 after the path.
     */
    @GET("GetAvailableItemDetailByLocation")
    Call<WrapperBean<List<SearchItemsBean>>> getAvailableItemDetail(@Query("LocId") int locId);

    /**
     * Query names must match as written, and their case differs between endpoints, such as LocId
     * above and LocID here.
     */
    @GET("Get_ItemByCategoryIdAndLocationID")
    Call<WrapperBean<List<ProductBean>>> getItemsByCategory(@Query("CategoryID") int categoryID, @Query("LocID") int locId);

    @GET("GetItemsbyBrandIdandLocationId")
    Call<WrapperBean<List<ProductBean>>> getItemsByBrandId(@Query("brand_id") int brandID, @Query("LocID") int locId);

    /**
     * Same shape as getItemsByCategory, but filtered by the sub-category id sent as Subcat_ID.
     */
    @GET("Get_ItemsBySubCatIDandLocationID")
    Call<WrapperBean<List<ProductBean>>> getItemsBySubCategory(@Query("Subcat_ID") int subCatID, @Query("LocID") int locId);

    @GET("GetSubCategoryIdByCatID")
    Call<WrapperBean<List<SubCategoryBean>>> getSubCategoryByCategory(@Query("categoryID") int categoryId);

    /**
     * Unlike getAvailableItemDetail, sends no location id, so nothing in the request narrows the
     * list.
     */
    @GET("GetAllItem")
    Call<WrapperBean<List<SearchItemsBean>>> getAllItem();

    @GET("GetAllCategories")
    Call<WrapperBean<List<CategoryBean>>> getAllCategories();

    @GET("GetState")
    Call<WrapperBean<List<StateBean>>> getState();

    /**
     * Each lookup here posts one id and returns the next level's list: a state id gives districts,
     * a district id gives taluks, a taluk id gives locations, and getSubLocationByLocation takes a
     * location id.
     */
    @FormUrlEncoded
    @POST("Get_DistrictByStateID")
    Call<WrapperBean<List<DistrictBean>>> getDistrictByState(@Field("StateID") int stateId);

    @FormUrlEncoded
    @POST("Get_TalukByDistrictId")
    Call<WrapperBean<List<TalukBean>>> getTalukByDistrict(@Field("districtId") int districtId);

    @FormUrlEncoded
    @POST("Get_LocationByTalukID")
    Call<WrapperBean<List<LocationBean>>> getLocationByTaluk(@Field("TalukID") int talukId);

    /**
     * Returns one DescriptionBean for the item, not a list.
     */
    @FormUrlEncoded
    @POST("Get_ItemDescription")
    Call<WrapperBean<DescriptionBean>> getItemDescription(@Field("ItemID") int itemId);

    /**
     * Fetches orders by user id without the token header that the order-changing calls send.
     */
    @FormUrlEncoded
    @POST("GetOrderDetails")
    Call<WrapperBean<List<MyOrderBean>>> getUserOrder(@Field("user_id") int userId);

    @FormUrlEncoded
    @POST("GetSubLocationByLocationID")
    Call<WrapperBean<List<SubLocationBean>>> getSubLocationByLocation(@Field("LocID") int locationID);

    @FormUrlEncoded
    @POST("Get_DeliveryAdress")
    Call<WrapperBean<List<DeliveryAddressBean>>> getDeliveryAddress(@Field("User_ID") int userID);

    /**
     * Needs both the location and sub-location ids; the payload is a single DeliveryChargeBean.
     */
    @FormUrlEncoded
    @POST("Get_FrightAmountByLocIdAndSubLocId")
    Call<WrapperBean<DeliveryChargeBean>> getDeliveryCharge(@Field("LocID") int locId, @Field("subloc_id") int subLocId);

    /**
     * Lat and Long are posted as the decimal text of the doubles, so 9.5 goes out as 9.5; no token
     * header is sent.
     */
    @FormUrlEncoded
    @POST("Insert_DeliveryAdress")
    Call<WrapperBean<String>> insertDeliveryAddress(@Field("User_ID") int userId, @Field("Full_Name") String fullName, @Field("Adress") String address,
                                                    @Field("Phone_No") String phone, @Field("Location_Info") String locInfo, @Field("Lat") double lat,
                                                    @Field("Long") double lon);

    /**
     * Takes the same fields as insertDeliveryAddress, plus the ID of the address to update.
     */
    @FormUrlEncoded
    @POST("Update_DeliveryAdress")
    Call<WrapperBean<String>> updateDeliveryAddress(@Field("ID") int addressId, @Field("User_ID") int userId, @Field("Full_Name") String fullName,
                                                    @Field("Adress") String address, @Field("Phone_No") String phone,
                                                    @Field("Location_Info") String locInfo, @Field("Lat") double lat,
                                                    @Field("Long") double lon);

    /**
     * Deletes by address id alone; no user id is sent.
     */
    @FormUrlEncoded
    @POST("Delete_DeliveryAdress")
    Call<WrapperBean<String>> deleteDeliveryAddress(@Field("ID") int addressId);

    /**
     * The int argument is posted as RegId, alongside the card number string.
     */
    @FormUrlEncoded
    @POST("GetCardDiscountByCardNumber")
    Call<WrapperBean<CardBean>> getCardDetails(@Field("RegId") int cardId, @Field("CardNumber") String cardNumber);

    /**
     * The parameter named cardId is sent as RegId, the same field that getCardDetails uses.
     */
    @FormUrlEncoded
    @POST("Update_UserRegLocationByState")
    Call<WrapperBean<String>> updateStateDistTalkBranch(@Field("RegId") int cardId, @Field("StateID") int stateId,
                                                        @Field("DistrictId") int districtId, @Field("TalukID") int talukId,
                                                        @Field("LocID") int locId);

    @GET("Get_NatureComplaint")
    Call<WrapperBean<List<NatureOfComplaintBean>>> getNatureOfComplaint();

    /**
     * The date field is posted exactly as the caller formats it; no date conversion happens here.
     */
    @FormUrlEncoded
    @POST("Insert_ServiceRegistraion")
    Call<WrapperBean<String>> insertServiceRegistration(@Field("UserID") int userId, @Field("LocID") int locId, @Field("ItemName") String items,
                                                        @Field("NatureID") int natureId, @Field("Note") String description,
                                                        @Field("PhoneNum") String phone, @Field("date") String dateTime,
                                                        @Field("Lat") double lat, @Field("Long") double lon, @Field("imagepath") String imagePath);

    @FormUrlEncoded
    @POST("Get_ServiceRegByUserID")
    Call<WrapperBean<List<ServiceRegistrationBean>>> getService(@Field("UserID") int userId);

    /**
     * Posts only RegId, with no user id or token header.
     */
    @FormUrlEncoded
    @POST("Cancel_serviceRegistration")
    Call<WrapperBean<String>> cancelService(@Field("RegId") int regId);

    /**
     * Items go as one JSON string under itemsJson together with the location id; the reply is a
     * list of stock and price entries.
     */
    @FormUrlEncoded
    @POST("GetStockAndPriceByItem")
    Call<WrapperBean<List<StockPriceBean>>> getStockAndPriceByItem(@Field("LocID") int locId, @Field("itemsJson") String item);

    /**
     * The file content goes in the form field data as a string that the caller has already
     * prepared; form encoding then percent-escapes it, so large contents grow in transit.
     */
    @FormUrlEncoded
    @POST("UploadFile")
    Call<WrapperBean<String>> uploadFile(@Header("token") String token,@Field("subPath") String subPath, @Field("fileName") String fileName, @Field("data") String bytes);

    /**
     * Identifies the file by the same subPath and fileName pair that uploadFile used.
     */
    @FormUrlEncoded
    @POST("DeleteUploadedFile")
    Call<WrapperBean<String>> deleteUploadFile(@Header("token") String token,@Field("subPath") String subPath, @Field("fileName") String fileName);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String string);

    /**
     * Declared the same way as downloadFileWithDynamicUrl: a GET to an address given by the
     * caller, whose unbuffered body the caller must close.
     */
    @GET
    @Streaming
    Call<ResponseBody> getStatus(@Url String string);

    /**
     * Requests offers by location id only.
     */
    @FormUrlEncoded
    @POST("GetItemOfferByLocID")
    Call<WrapperBean<List<OfferBean>>> getOffers(@Field("LocID") int locId);
}
