/*
 * Holds one order as plain fields set one by one before sending, with its lines kept in
 * orderDetails as SendOrderDetailsBean objects. No method computes or checks any value, so
 * amounts, ids and texts stay exactly as the caller sets them. Unset numbers stay 0, and unset
 * strings and the list stay null, so a caller that skips a setter sends those defaults.
 */
package com.alsavio.gtct.beans;

import java.util.List;

/**
 * An order as it is sent to the server.
 */
public class SendOrderBean {
    /**
     * Written only through setCustomerId, and the class has no getter for it. The same holds for
     * customerName, subLocationId, orderAmount and discount.
     */
    private int customerId;
    private String customerName;
    private String address;
    private String deliveryContactNo;
    private String deliveryAddressData;
    private String remarks;
    /**
     * Latitude and longitude default to 0.0 when never set, so an unset position reads as 0, 0
     * rather than as missing.
     */
    private double latitude;
    private double longitude;
    private String mobileNo;
    /**
     * Defaults to 0 when no promo code is set, and nothing here keeps promoCodeId and
     * promoCodeName in step.
     */
    private int promoCodeId;
    private String promoCodeName;
    private String orderNo;
    /**
     * locationId and subLocationId are plain ints that are 0 when unset, and no check ties the
     * sub-location to the location.
     */
    private int locationId;
    private int subLocationId;
    /**
     * orderAmount, shippingCharge, discount and grandTotal are independent fields. Nothing here
     * derives grandTotal from the others, so it carries whatever total the caller worked out.
     */
    private double orderAmount;
    private double shippingCharge;
    private double discount;
    private double grandTotal;
    /**
     * orderCount is set on its own and is not checked against the size of orderDetails.
     */
    private int orderCount;
    private String paymentType;
    /**
     * orderDate is a String, so its format is whatever the caller writes; no parsing happens here.
     */
    private String orderDate;
    private String deliveryType;
    private int townId;
    private int countryId;
    /**
     * Null until setOrderDetails is called.
     */
    private List<SendOrderDetailsBean> orderDetails;

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeliveryContactNo() {
        return deliveryContactNo;
    }

    public void setDeliveryContactNo(String deliveryContactNo) {
        this.deliveryContactNo = deliveryContactNo;
    }

    public String getDeliveryAddressData() {
        return deliveryAddressData;
    }

    public void setDeliveryAddressData(String deliveryAddressData) {
        this.deliveryAddressData = deliveryAddressData;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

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

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setSubLocationId(int subLocationId) {
        this.subLocationId = subLocationId;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(double shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so changes made through the
     * returned list change this order.
     */
    public List<SendOrderDetailsBean> getOrderDetails() {
        return orderDetails;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setOrderDetails(List<SendOrderDetailsBean> orderDetails) {
        this.orderDetails = orderDetails;
    }
}
