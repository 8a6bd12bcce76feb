package com.alsavio.gtct.beans;


/**
 * The delivery charge of a shop for an area.
 */
public class DeliveryChargeBean {
    private double deliveryCharge;

    public double getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(double deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }
}
