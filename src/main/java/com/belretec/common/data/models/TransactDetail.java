/*
 * Bundles one transaction's details, including nested device, payee, payer, additional-info,
 * credential and request objects, so Gson can map them from JSON and Android can pass them as a
 * Parcelable. The Parcel constructor reads values in the same order writeToParcel writes them,
 * which is not declaration order: transactionNote comes first and transactionId last. Nested
 * objects travel through writeParcelable and readParcelable with their own class loaders. The
 * transient flags for pre-filled positions and for an editable amount or remark are skipped by
 * Gson and are not in the Parcel, so a rebuilt instance has them at 0 or false.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.request.CredDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.request.RequestInfo;

public class TransactDetail implements Parcelable {

    /**
     * upiTransRefNo is a long mapped from JSON, separate from the String field upiTranRefNo
     * further down; the Parcel writes both.
     */
    @SerializedName("upiTransRefNo")
    @Expose
    public long upiTransRefNo;

    @SerializedName("deviceInfo")
    public DeviceDetails deviceDetails;

    @SerializedName("payeeType")
    public PayeeDetails payeeDetails;

    @SerializedName("payerType")
    public PayerDetails payerDetails;

    @SerializedName("tid")
    public String transactionId;

    @SerializedName("npciTranId")
    @Expose
    public String npciTranId;

    @SerializedName("transactionNote")
    @Expose
    public String transactionNote;

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("addInfo")
    public AdditionalInfo additionalInfo;

    @SerializedName("cred")
    public CredDetails credDetails;

    @SerializedName("requestInfo")
    public RequestInfo requestInfo;

    public String transactionFlag;

    /**
     * This is a primitive int, so it stays 0 when the JSON omits the key.
     */
    @SerializedName("expiryTime")
    @Expose
    public int expiryTime;

    public String approvalStatus;
    public String addressType;
    public String disputeType;
    public String disputeRemark;
    public String upiTranRefNo;
    public String custRefNo;
    public String currencyCode;
    public String rrn;

    @SerializedName("aeps_trans_ref_no")
    public String aepsTransactionRefNumber;

    @SerializedName("ref_id")
    @Expose
    public String refId;

    @SerializedName("txn_init_by")
    @Expose
    public String txnInitBy;

    @SerializedName("ref_url")
    @Expose
    public String refUrl;

    public String merchantCatCode;

    public String minAmount;

    public transient int accountPreFillPosition;

    public transient int vpaPreFillPosition;

    public transient boolean isAmountEditable;

    public transient boolean isRemarkEditable;

    public TransactDetail() {
    }

    protected TransactDetail(Parcel in) {
        transactionNote = in.readString();
        upiTransRefNo = in.readLong();
        npciTranId = in.readString();
        amount = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR; a null nested
        // object written by writeParcelable reads back as null.
        deviceDetails = in.readParcelable(DeviceDetails.class.getClassLoader());
        payeeDetails = in.readParcelable(PayeeDetails.class.getClassLoader());
        payerDetails = in.readParcelable(PayerDetails.class.getClassLoader());
        additionalInfo = in.readParcelable(AdditionalInfo.class.getClassLoader());
        requestInfo=in.readParcelable(RequestInfo.class.getClassLoader());
        transactionFlag = in.readString();
        expiryTime = in.readInt();
        approvalStatus = in.readString();
        addressType = in.readString();
        disputeType = in.readString();
        disputeRemark = in.readString();
        upiTranRefNo = in.readString();
        custRefNo = in.readString();
        currencyCode = in.readString();
        rrn = in.readString();
        aepsTransactionRefNumber = in.readString();
        refId = in.readString();
        txnInitBy = in.readString();
        refUrl = in.readString();
        merchantCatCode = in.readString();
        minAmount = in.readString();
        transactionId = in.readString();
    }

    public static final Creator<TransactDetail> CREATOR = new Creator<TransactDetail>() {
        @Override
        public TransactDetail createFromParcel(Parcel in) {
            return new TransactDetail(in);
        }

        @Override
        public TransactDetail[] newArray(int size) {
            return new TransactDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor; a change must be made in
        // both places at the same position, or later reads take the wrong values or types.
        dest.writeString(transactionNote);
        // upiTransRefNo is written as a long, so the reader must use readLong at the same step.
        dest.writeLong(upiTransRefNo);
        dest.writeString(npciTranId);
        dest.writeString(amount);
        dest.writeParcelable(deviceDetails, flags);
        dest.writeParcelable(payeeDetails, flags);
        dest.writeParcelable(payerDetails, flags);
        dest.writeParcelable(additionalInfo, flags);
        dest.writeParcelable(requestInfo,flags);
        dest.writeString(transactionFlag);
        dest.writeInt(expiryTime);
        dest.writeString(approvalStatus);
        dest.writeString(addressType);
        dest.writeString(disputeType);
        dest.writeString(disputeRemark);
        dest.writeString(upiTranRefNo);
        dest.writeString(custRefNo);
        dest.writeString(currencyCode);
        dest.writeString(rrn);
        dest.writeString(aepsTransactionRefNumber);
        dest.writeString(refId);
        dest.writeString(txnInitBy);
        dest.writeString(refUrl);
        dest.writeString(merchantCatCode);
        dest.writeString(minAmount);
        dest.writeString(transactionId);
    }
}
