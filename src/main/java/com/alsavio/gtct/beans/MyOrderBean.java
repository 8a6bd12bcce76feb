/*
 * Holds one order from a JSON response. Gson maps each annotated key onto a field and turns the
 * nested "items" array into MyOrderDetailBean objects. The bean carries amounts, an order Date,
 * delivery and salesman details and currency strings, all reached through plain getters and
 * setters. It implements Serializable, so Java serialization writes the item list along with the
 * order. SortByDate orders a list of orders so the newest comes first.
 */
package com.alsavio.gtct.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Declares no constructor, so Gson and callers use the implicit no-argument one, and any key
 * missing from the JSON leaves its field at 0, 0.0 or null.
 */
public class MyOrderBean implements Serializable {
    /**
     * Gson matches each annotated key exactly, case included; renaming the Java field is harmless,
     * but changing the key string leaves the field at its default.
     */
    @SerializedName("OrderID")
    private int orderId;
    @SerializedName("GrossAmount")
    private double grossAmount;
    @SerializedName("TotalDiscount")
    private double discountAmount;

    @SerializedName("ShippingCharge")
    private double shippingCharge;
    @SerializedName("NetAmount")
    private double netAmount;
    /**
     * Filled from the key Item_count, whose spelling style differs from the other keys.
     */
    @SerializedName("Item_count")
    private int orderCount;
    /**
     * Turned into a Date by whatever date handling the Gson instance has; SortByDate needs it to
     * be non-null.
     */
    @SerializedName("OrderDate")
    private Date orderDate;
    @SerializedName("OrderStatus")
    private String status;
    @SerializedName("PaymentType")
    private String paymentType;
    @SerializedName("DeliveryType")
    private String deliveryType;
    @SerializedName("SalesManName")
    private String salesmanName;
    /**
     * The salesman's number arrives under the plain key Contact.
     */
    @SerializedName("Contact")
    private String salesmanContactNo;
    @SerializedName("Currency")
    private String currency;
    /**
     * Read from the key Separate and kept as a raw string next to currency.
     */
    @SerializedName("Separate")
    private String currencySeparator;
    @SerializedName("ShopName")
    private String shopName;
    @SerializedName("CustomerMobile")
    private String customerMobile;
    @SerializedName("DeliveryAddress")
    private String deliveryAddress;
    @SerializedName("DeliveryContactNo")
    private String deliveryContactNo;
    @SerializedName("DeliveryAddressData")
    private String deliveryAddressData;
    /**
     * Stays null, not empty, when the response has no items key, so code iterating it must check
     * for null first.
     */
    @SerializedName("items")
    private List<MyOrderDetailBean> orderDetails;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(double shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * bean.
     */
    public List<MyOrderDetailBean> getOrderDetails() {
        return orderDetails;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanContactNo() {
        return salesmanContactNo;
    }

    public void setSalesmanContactNo(String salesmanContactNo) {
        this.salesmanContactNo = salesmanContactNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySeparator() {
        return currencySeparator;
    }

    public void setCurrencySeparator(String currencySeparator) {
        this.currencySeparator = currencySeparator;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setOrderDetails(List<MyOrderDetailBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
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

    /**
     * Lists every field in declaration order. deliveryAddressData is shown only as the result of
     * TextUtils.isEmpty, so null or "" prints true and any text prints false. orderDetails is
     * rendered by the list's own toString, which calls toString on each detail bean.
     */
    @Override
    public String toString() {
        return "MyOrderBean{" +
                "orderId=" + orderId +
                ", grossAmount=" + grossAmount +
                ", discountAmount=" + discountAmount +
                ", shippingCharge=" + shippingCharge +
                ", netAmount=" + netAmount +
                ", orderCount=" + orderCount +
                ", orderDate=" + orderDate +
                ", status='" + status + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", deliveryType='" + deliveryType + '\'' +
                ", salesmanName='" + salesmanName + '\'' +
                ", salesmanContactNo='" + salesmanContactNo + '\'' +
                ", currency='" + currency + '\'' +
                ", currencySeparator='" + currencySeparator + '\'' +
                ", shopName='" + shopName + '\'' +
                ", customerMobile='" + customerMobile + '\'' +
                ", deliveryAddress='" + deliveryAddress + '\'' +
                ", deliveryContactNo='" + deliveryContactNo + '\'' +
                ", deliveryAddressData='" + TextUtils.isEmpty(deliveryAddressData) + '\'' +
                ", orderDetails=" + orderDetails +
                '}';
    }

    /**
     * Comparator for newest-first order: an order placed later sorts ahead of one placed earlier.
     */
    public static class SortByDate implements Comparator<MyOrderBean> {
        @Override
        public int compare(MyOrderBean o1, MyOrderBean o2) {
            // Calling compareTo on o2's date with o1's date reverses Date's natural ascending
            // order. Both orders need a non-null orderDate, or this throws NullPointerException.
            return o2.getOrderDate().compareTo(o1.getOrderDate());
        }
    }

}
