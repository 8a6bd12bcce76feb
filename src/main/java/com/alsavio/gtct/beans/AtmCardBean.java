/*
 * Holds one saved payment card as plain values: an id, a detail text, a card name and number, and
 * an expiry month and year.
 */
package com.alsavio.gtct.beans;


/**
 * A saved payment card. The server keeps only id and detail (base64 JSON of the other fields).
 */
public class AtmCardBean {
    private int id;
    /**
     * There is a getter but no setter, and nothing in this class builds detail from the other
     * fields or keeps it in step with them.
     */
    private String detail;
    private String cardName;
    private String cardNumber;
    /**
     * Both expiry values are ints that stay 0 until set, and nothing here checks that a month lies
     * in 1 to 12.
     */
    private int expiryMonth;
    private int expiryYear;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(int expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(int expiryYear) {
        this.expiryYear = expiryYear;
    }
}
