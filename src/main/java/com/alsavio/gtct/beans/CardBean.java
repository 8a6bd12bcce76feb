/*
 * Holds a card's id, number, type and percentage as plain values with getters and setters.
 */
package com.alsavio.gtct.beans;


/**
 * The GTC smart card of a user and its discount.
 */
public class CardBean {
    private int cardId;
    /**
     * Kept as a String, so leading zeros survive.
     */
    private String cardNumber;
    private String cardType;
    /**
     * Stored exactly as set, as a double, with no range check.
     */
    private double cardPercentage;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public double getCardPercentage() {
        return cardPercentage;
    }

    public void setCardPercentage(double cardPercentage) {
        this.cardPercentage = cardPercentage;
    }
}
