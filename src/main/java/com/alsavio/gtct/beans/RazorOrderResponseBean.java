/*
 * Holds a reply to an order request: a response code and message, plus an order id, amount,
 * contact number and email. All fields are plain values with getters and setters.
 */
package com.alsavio.gtct.beans;


/**
 * What placing an order answered, with what the payment needs.
 */
public class RazorOrderResponseBean {
    /**
     * An int that defaults to 0 when unset.
     */
    private int responseCode;
    private String message;
    /**
     * A String, unlike the int ids of the other beans, so it can hold ids that are not numbers.
     */
    private String orderId;
    /**
     * A double held as given; nothing here converts it between currency units.
     */
    private double amount;
    /**
     * The contact number is a String, so a leading plus sign or leading zeros are kept.
     */
    private String contactNo;
    private String email;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
