/*
 * Holds one service complaint with its item, nature, note, contact number, position, status and
 * image path, and provides a comparator that orders complaints by date. Fields are stored as set,
 * with no checks. registrationId and natureName have getters but no setters in this class.
 */
package com.alsavio.gtct.beans;

import java.util.Comparator;
import java.util.Date;

/**
 * A service complaint, as it is sent and as the server lists it.
 */
public class ServiceRegistrationBean {
    private int registrationId;
    /**
     * Stored by reference because Date is mutable, so changing the object passed to setDate or
     * returned by getDate also changes this complaint's date.
     */
    private Date date;
    private int itemId;
    private String itemName;
    private int natureId;
    private String natureName;
    private String note;
    private String phoneNumber;
    /**
     * Both coordinates default to 0.0 when unset.
     */
    private double latitude;
    private double longitude;
    private String status;
    private String imagePath;

    public int getRegistrationId() {
        return registrationId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getNatureId() {
        return natureId;
    }

    public void setNatureId(int natureId) {
        this.natureId = natureId;
    }

    public String getNatureName() {
        return natureName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Newest registration first.
     */
    public static class SortByDate implements Comparator<ServiceRegistrationBean> {
        /**
         * Sorts by descending date: when a is dated later than b, b.date.compareTo(a.date) is
         * negative, so a comes first.
         */
        @Override
        public int compare(ServiceRegistrationBean a, ServiceRegistrationBean b) {
            // If either complaint has no date, the pair compares as equal (0), so a null date
            // never throws here.
            if (a.date == null || b.date == null) {
                return 0;
            }
            // Reading the private date field directly works because a nested class may use the
            // outer class's private fields.
            return b.date.compareTo(a.date);
        }
    }
}
