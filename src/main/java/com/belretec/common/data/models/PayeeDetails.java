/*
 * Holds the payee side of a payment, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. The Parcel constructor reads the ten strings in the exact order
 * writeToParcel writes them, and CREATOR lets the platform call that constructor when rebuilding
 * an instance.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayeeDetails implements Parcelable {

    @SerializedName("vpaType")
    @Expose
    public String vpaType;

    @SerializedName("virtualAddress")
    @Expose
    public String virtualAddress;

    @SerializedName("aadharNo")
    @Expose
    public String aadharNo;

    @SerializedName("mobileNo")
    @Expose
    public String mobileNo;

    @SerializedName("mmId")
    @Expose
    public String mmId;

    @SerializedName("accountNo")
    @Expose
    public String accountNo;

    @SerializedName("ifsc")
    @Expose
    public String ifsc;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("accountId")
    @Expose
    public String accountId;

    /**
     * This field has no Gson annotations, so Gson maps it under the key bankCode, or skips it when
     * built with excludeFieldsWithoutExposeAnnotation; it is still written to and read from the
     * Parcel.
     */
    public String bankCode;

    public PayeeDetails() {
    }

    /**
     * Each readString must line up with the matching writeString; adding or reordering a field in
     * only one place shifts every later value.
     */
    protected PayeeDetails(Parcel in) {
        this.vpaType = in.readString();
        this.virtualAddress = in.readString();
        this.aadharNo = in.readString();
        this.mobileNo = in.readString();
        this.mmId = in.readString();
        this.accountNo = in.readString();
        this.ifsc = in.readString();
        this.name = in.readString();
        this.accountId = in.readString();
        this.bankCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(vpaType);
        parcel.writeString(virtualAddress);
        parcel.writeString(aadharNo);
        parcel.writeString(mobileNo);
        parcel.writeString(mmId);
        parcel.writeString(accountNo);
        parcel.writeString(ifsc);
        parcel.writeString(name);
        parcel.writeString(accountId);
        parcel.writeString(bankCode);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayeeDetails> CREATOR = new Creator<PayeeDetails>() {
        @Override
        public PayeeDetails createFromParcel(Parcel in) {
            return new PayeeDetails(in);
        }

        @Override
        public PayeeDetails[] newArray(int size) {
            return new PayeeDetails[size];
        }
    };
}
