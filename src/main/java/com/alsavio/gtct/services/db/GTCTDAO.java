/*
 * Declares storage for cart items and message counts. Cart rows are addressed by user id, store
 * id, product id and an isCombo flag, so the same product id can have separate normal and combo
 * rows in one user's cart for one store. getCartCount and getMessageCount return LiveData for
 * observing, while every other method returns a plain value.
 */
package com.alsavio.gtct.services.db;

import androidx.lifecycle.LiveData;

import com.alsavio.gtct.beans.CartItemBean;
import com.alsavio.gtct.beans.CartQtyBean;
import com.alsavio.gtct.beans.MessageCountBean;

import java.util.List;

public interface GTCTDAO {

    long insertToCart(CartItemBean product);

    /**
     * Replaces the variant, quantity and price fields of the row matched by the same user, store,
     * product and combo key used by the other cart methods.
     */
    int updateItem(int userId, int storeId, int productId, String variantName, double quantity, double price, double mrp, double discount, boolean isCombo);

    int updateStock(int userId, int storeId, int productId, double stock, boolean isCombo);

    int updateSpecialRequest(int userId, int storeId, int productId, String specialRequest, boolean isCombo);

    int getExistingItemCount(int userId, int storeId, int productId, boolean isCombo);

    CartQtyBean getItemQty(int userId, int storeId, int productId, boolean isCombo);

    List<CartItemBean> getAllCartItems(int userId, int storeId);

    LiveData<Integer> getCartCount(int userId, int storeId);

    /**
     * isIncrement picks the direction in which the matched row's quantity is changed.
     */
    int updateQuantity(int userId, int storeId, int productId, String variantName, boolean isIncrement, boolean isCombo);

    int removeItem(int userId, int storeId, int productId, boolean isCombo);

    /**
     * Takes no product or combo key, so it acts on every row for the given user and store.
     */
    int clearCart(int userId, int storeId);

    //MESSAGE COUNT-----------------------------------------------------------------------------------------------------

    long insertMessageCount(MessageCountBean countBean);

    int clearMessageCount();

    LiveData<Integer> getMessageCount();

    String getSpecialRequest(int userId, int storeId, int productId, boolean isCombo);

    String getMinimumReportingQty(int userId, int storeId, int productId, boolean isCombo);
}
