/*
 * Holds the payer side of a payment for Gson mapping and Parcel transfer; Gson maps the annotated
 * keys, and CREATOR rebuilds instances from a Parcel.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayerDetails implements Parcelable {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("virtualAddress")
    @Expose
    public String virtualAddress;

    @SerializedName("accountId")
    @Expose
    public String accountId;

    @SerializedName("accountNo")
    @Expose
    public String accountNo;

    @SerializedName("payerBankName")
    @Expose
    public String payerBankName;

    public String payerBankCode;

    public PayerDetails() {
    }

    protected PayerDetails(Parcel in) {
        name = in.readString();
        virtualAddress = in.readString();
        accountId = in.readString();
        accountNo = in.readString();
        payerBankName = in.readString();
    }

    /**
     * The write order must stay in step with the Parcel constructor, since Parcel strings carry no
     * field names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(virtualAddress);
        parcel.writeString(accountId);
        parcel.writeString(accountNo);
        parcel.writeString(payerBankName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel the class, so it must stay
     * public static final.
     */
    public static final Creator<PayerDetails> CREATOR = new Creator<PayerDetails>() {
        @Override
        public PayerDetails createFromParcel(Parcel in) {
            return new PayerDetails(in);
        }

        @Override
        public PayerDetails[] newArray(int size) {
            return new PayerDetails[size];
        }
    };
}
