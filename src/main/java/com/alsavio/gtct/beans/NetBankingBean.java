/*
 * Holds one net banking bank's id, code, name and logo URL, and implements Parcelable so it can
 * pass through Android Parcels. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. CREATOR lets Android rebuild single instances and arrays.
 */
package com.alsavio.gtct.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank that net banking offers.
 */
public class NetBankingBean implements Parcelable {
    private int id;
    private String bankCode;
    private String bankName;
    private String bankLogoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        this.bankLogoUrl = bankLogoUrl;
    }

    /**
     * The no-argument constructor sits beside the Parcel one so an instance can be made empty and
     * then filled through setters.
     */
    public NetBankingBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes: the int id, then bankCode, bankName and
     * bankLogoUrl. A new field must be added to both methods at the same position, or every later
     * read picks up shifted data.
     */
    protected NetBankingBean(Parcel in) {
        id = in.readInt();
        bankCode = in.readString();
        bankName = in.readString();
        bankLogoUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes here must stay identical to the order of the reads in the Parcel
        // constructor.
        dest.writeInt(id);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(bankLogoUrl);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling. newArray
     * returns an array of the given size with every slot null.
     */
    public static final Creator<NetBankingBean> CREATOR = new Creator<NetBankingBean>() {
        @Override
        public NetBankingBean createFromParcel(Parcel in) {
            return new NetBankingBean(in);
        }

        @Override
        public NetBankingBean[] newArray(int size) {
            return new NetBankingBean[size];
        }
    };
}
