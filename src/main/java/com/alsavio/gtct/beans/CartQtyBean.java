package com.alsavio.gtct.beans;


/**
 * Quantity of one cart line, and whether it was typed in rather than picked.
 */
public class CartQtyBean {
    private String quantity;
    private boolean customQty;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isCustomQty() {
        return customQty;
    }

    public void setCustomQty(boolean customQty) {
        this.customQty = customQty;
    }
}
