/*
 * Holds an accepted promo code's id, name and discount amount.
 */
package com.alsavio.gtct.beans;


/**
 * A promo code accepted for an order.
 */
public class PromoCodeBean {
    private int promoCodeId;
    /**
     * The code name is kept as a String exactly as set.
     */
    private String promoCodeName;
    /**
     * Held exactly as given, as a double; nothing here checks that it is non-negative.
     */
    private double discountAmount;

    public int getPromoCodeId() {
        return promoCodeId;
    }

    public void setPromoCodeId(int promoCodeId) {
        this.promoCodeId = promoCodeId;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }
}
