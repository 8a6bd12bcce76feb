/*
 * Holds one order line: the item, the quantity with its unit, the rate, discount, gross and net
 * amounts, and an optional special request, with no computation between them.
 */
package com.alsavio.gtct.beans;


/**
 * One line of an order as it is sent to the server.
 */
public class SendOrderDetailsBean {
    private int itemId;
    /**
     * qty is a double, so fractional amounts are kept; qty, discount, gross and net have setters
     * but no getters here.
     */
    private double qty;
    private String unit;
    private double salesRate;
    private double discount;
    /**
     * gross and net are stored as set, and nothing here derives them from qty, salesRate or
     * discount.
     */
    private double gross;
    private double net;
    private String specialRequest;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getSalesRate() {
        return salesRate;
    }

    public void setSalesRate(double salesRate) {
        this.salesRate = salesRate;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setGross(double gross) {
        this.gross = gross;
    }

    public void setNet(double net) {
        this.net = net;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }
}
