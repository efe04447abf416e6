/*
 * Parcelable model of a collect request, filled by Gson through the @SerializedName mappings and
 * passed between Android components as a Parcel. Several JSON keys land in differently named
 * fields: payeeVa goes into requestVpa, collectExpTime into expTime, txnNote into remarks and
 * txnAmount into amount. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Changing one order without the other shifts every later value into
 * the wrong field.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CollectRequest implements Parcelable {
    public int notificationIcon;
    /**
     * Nested instance of the same type, parcelled recursively; null is written and read back as
     * null.
     */
    public CollectRequest collectRequest;

    /**
     * No annotation, so Gson matches this field by its own name.
     */
    public String payeeName;
    @SerializedName("payeeVa")
    public String requestVpa;
    @SerializedName("upiTrnRefNo")
    public String upiTrnRefNo;
    @SerializedName("txnId")
    public String txnId;
    @SerializedName("pyAccNo")
    public String pyAccNo;
    @SerializedName("reqDate")
    public String reqDate;
    @SerializedName("collectExpTime")
    public String expTime;
    @SerializedName("expDate")
    public String expDate;
    @SerializedName("txnNote")
    public String remarks;
    @SerializedName("txnAmount")
    public String amount;
    @SerializedName("custRefNo")
    public String custRefNo;

    /**
     * These three have no accessors here but still travel through the Parcel.
     */
    private String title;
    private String body;
    private String time;

    public CollectRequest() {
    }

    protected CollectRequest(Parcel in) {
        notificationIcon = in.readInt();
        // The class loader is passed so the nested CollectRequest can be recreated when the Parcel
        // is read.
        collectRequest = in.readParcelable(CollectRequest.class.getClassLoader());
        payeeName = in.readString();
        requestVpa = in.readString();
        upiTrnRefNo = in.readString();
        txnId = in.readString();
        pyAccNo = in.readString();
        reqDate = in.readString();
        expTime = in.readString();
        expDate = in.readString();
        remarks = in.readString();
        amount = in.readString();
        custRefNo = in.readString();
        title = in.readString();
        body = in.readString();
        time = in.readString();
    }

    public static final Creator<CollectRequest> CREATOR = new Creator<CollectRequest>() {
        @Override
        public CollectRequest createFromParcel(Parcel in) {
            return new CollectRequest(in);
        }

        @Override
        public CollectRequest[] newArray(int size) {
            return new CollectRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(notificationIcon);
        parcel.writeParcelable(collectRequest, flags);
        parcel.writeString(payeeName);
        parcel.writeString(requestVpa);
        parcel.writeString(upiTrnRefNo);
        parcel.writeString(txnId);
        parcel.writeString(pyAccNo);
        parcel.writeString(reqDate);
        parcel.writeString(expTime);
        parcel.writeString(expDate);
        parcel.writeString(remarks);
        parcel.writeString(amount);
        parcel.writeString(custRefNo);
        parcel.writeString(title);
        parcel.writeString(body);
        parcel.writeString(time);
    }
}
