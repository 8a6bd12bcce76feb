/*
 * Holds a chat contact's id, name, mobile number and a color as plain values.
 */
package com.alsavio.gtct.beans;


/**
 * A shop listed to start a chat with.
 */
public class ChatUsersBean {
    private int id;
    private String name;
    /**
     * Kept as a String, so a leading plus sign or leading zeros are kept exactly as given.
     */
    private String mobileNo;
    private int color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
