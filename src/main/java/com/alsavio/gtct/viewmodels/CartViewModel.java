/*
 * Exposes the cart, wishlist, saved card, delivery address, payment and order calls of the shared
 * CartService to screens, and returns each service result as LiveData for the screen to observe.
 * Nearly every method passes its arguments through unchanged, so the behaviour of a call,
 * including its threading and what it reports on failure, is decided in the service. The ViewModel
 * itself holds only a LiveData of coordinates, a location string and two boolean flags. These
 * outlive configuration changes because the ViewModel is retained across them.
 */
package com.alsavio.gtct.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alsavio.gtct.beans.AtmCardBean;
import com.alsavio.gtct.beans.CardBean;
import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.CartQtyBean;
import com.alsavio.gtct.beans.DeliveryAddressBean;
import com.alsavio.gtct.beans.DeliveryChargeBean;
import com.alsavio.gtct.beans.ItemIdBean;
import com.alsavio.gtct.beans.LatLangBean;
import com.alsavio.gtct.beans.PromoCodeBean;
import com.alsavio.gtct.beans.RazorOrderResponseBean;
import com.alsavio.gtct.beans.ShopBean;
import com.alsavio.gtct.services.CartService;

import java.util.List;

public class CartViewModel extends AndroidViewModel {
    private static final String TAG = "CartViewModel";

    private final CartService service;
    /**
     * Written only through postValue in setLatLangLiveData. Values posted from a background thread
     * therefore reach observers on the main thread, and several posts made before the main thread
     * runs deliver only the last one.
     */
    private final MutableLiveData<LatLangBean> latLangLiveData;
    /**
     * Plain fields with no LiveData behind them, so nothing is notified when they change and
     * readers must call the getters. locationInfo starts null and both flags start false until a
     * screen sets them.
     */
    private String locationInfo;
    private boolean isUpdating;
    private boolean isDeliveryChargeUpdating;

    public CartViewModel(@NonNull Application application) {
        super(application);
        // Built from the Application passed to the constructor, which is the context
        // AndroidViewModel keeps for its whole life.
        service= CartService.getInstance(application);
        latLangLiveData = new MutableLiveData<>();
    }

    public LiveData<String> insertItemToCart(CartItemBean bean) {
        return service.insertItemToCart(bean);
    }

    public LiveData<List<CartItemBean>> getAllItems() {
        return service.getAllItems();
    }

    /**
     * isPlus and isWishlist go to the service exactly as given, and the same holds for every
     * isWishlist parameter in this class; what they select is decided by the service.
     */
    public LiveData<String> updateQuantity(int id, String unit, boolean isPlus, boolean isWishlist) {
        return service.updateQuantity(id,unit,isPlus,isWishlist);
    }

    public LiveData<String> deleteCartItem(int id, boolean isWishlist){
        return service.deleteCartItem(id,isWishlist);
    }

    public LiveData<String> clearCart() {
        return service.clearCart();
    }

    public LiveData<String> checkUnitAlreadyExist(int id, String unit,boolean isWishlist){
        return service.checkUnitAlreadyExist(id,unit,isWishlist);
    }

    public LiveData<Integer> getItemCount(int id, boolean isWishlist) {
        return service.getItemCount(id,isWishlist);
    }

    public LiveData<CartQtyBean> getItemQty(int id, boolean isWishlist) {
        return service.getItemQty(id,isWishlist);
    }

    public LiveData<String> getRazorId() {
        return service.getRazorId();
    }

    public LiveData<String> insertAtm(AtmCardBean bean) {
        return service.insertAtm(bean);
    }

    public LiveData<List<AtmCardBean>> getAtmCards() {
        return service.getAtmCards();
    }

    public LiveData<String> deleteAtmCard(int id) {
        return service.deleteAtmCard(id);
    }

    /**
     * Two overloads reach different service methods, one with no argument and one taking a townId,
     * so the caller picks one by whether it has a town to pass.
     */
    public LiveData<DeliveryChargeBean> getDeliveryCharge() {
        return service.getDeliveryCharge();
    }

    public LiveData<DeliveryChargeBean> getDeliveryCharge(int townId) {
        return service.getDeliveryCharge(townId);
    }

    public LiveData<String> getPriceAndStock(List<ItemIdBean> idList) {
        return service.getPriceAndStock(idList);
    }

    public LiveData<String> updateSpecialRequest(CartItemBean bean) {
        return service.updateSpecialRequest(bean);
    }

    public LiveData<String> getSpecialRequest(int cartId, boolean isWishlist) {
        return service.getSpecialRequest(cartId,isWishlist);
    }

    public LiveData<RazorOrderResponseBean> placeOrder(String orderNo) {
        return service.placeOrder(orderNo);
    }

    /**
     * The three Strings must be passed in the order transaction id, order id, signature. All share
     * one type, so the compiler will not catch them swapped.
     */
    public LiveData<String> validatePayment(String transactionId, String razorOrderId, String signature) {
        return service.validatePayment(transactionId,razorOrderId,signature);
    }

    public LiveData<String> deleteOrderByOrderNo(String orderNo) {
        return service.deleteOrderByOrderNo(orderNo);
    }

    public LiveData<String> deleteOrderByRazorOrderId(String razorOrderId) {
        return service.deleteOrderByRazorOrderId(razorOrderId);
    }

    public LiveData<CardBean> getCardDetail(String cardNo) {
        return service.getCardDetail(cardNo);
    }

    public LiveData<PromoCodeBean> checkPromoCode(String promoCode) {
        return service.checkPromoCode(promoCode);
    }

    public LiveData<ShopBean> getShopDetail() {
        return service.getShopDetail();
    }

    public LiveData<List<DeliveryAddressBean>> getDeliveryAddress() {
        return service.getDeliveryAddress();
    }

    public LiveData<String> insertDeliveryAddress(DeliveryAddressBean bean) {
        return service.insertDeliveryAddress(bean);
    }

    public LiveData<String> updateDeliveryAddress(DeliveryAddressBean bean) {
        return service.updateDeliveryAddress(bean);
    }

    public LiveData<String> deleteDeliveryAddress(int id) {
        return service.deleteDeliveryAddress(id);
    }

    /**
     * Because this uses postValue, it can be called from any thread.
     */
    public void setLatLangLiveData(LatLangBean bean) {
        latLangLiveData.postValue(bean);
    }

    /**
     * Returned as MutableLiveData, so a holder of this reference can also write values directly
     * and skip setLatLangLiveData.
     */
    public MutableLiveData<LatLangBean> getLatLangLiveData() {
        return latLangLiveData;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    /**
     * Both flags are stored and returned as they are, with no synchronisation and no side effects;
     * no method in this class reads them.
     */
    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setDeliveryChargeUpdating(boolean deliveryChargeUpdating) {
        isDeliveryChargeUpdating = deliveryChargeUpdating;
    }

    public boolean isDeliveryChargeUpdating() {
        return isDeliveryChargeUpdating;
    }
}
