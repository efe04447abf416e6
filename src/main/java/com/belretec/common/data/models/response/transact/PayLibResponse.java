/*
 * Carries the result of a UPI payment call: the otpNpciTranId and npciTranId ids, customer
 * reference, amount, status and description, note, reference id and URL, plus nested request,
 * device, payee and payer objects. Gson fills it using the @SerializedName keys, and @Expose marks
 * every field for a Gson built to honour only exposed fields. It is also Parcelable: the Parcel
 * constructor reads exactly the sequence writeToParcel writes, loading each nested object with its
 * own class loader.
 */
package com.belretec.common.data.models.response.transact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.PayeeDetails;
import com.belretec.common.data.models.PayerDetails;
import com.belretec.common.data.models.request.CredDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.request.RequestInfo;

public class PayLibResponse implements Parcelable {


    @SerializedName("otpNpciTranId")
    @Expose
    public String otpNpciTranId;
    @SerializedName("requestInfo")
    @Expose
    public RequestInfo requestInfo;
    @SerializedName("cred")
    @Expose
    public CredDetails cred;
    /**
     * Boxed Integer, so a missing JSON key leaves null rather than 0.
     */
    @SerializedName("upiTranRefNo")
    @Expose
    public Integer upiTranRefNo;
    @SerializedName("npciTranId")
    @Expose
    public String npciTranId;
    @SerializedName("custRefNo")
    @Expose
    public String custRefNo;
    /**
     * Kept as the String received; no numeric parsing happens in this class.
     */
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("deviceInfo")
    @Expose
    public DeviceDetails deviceInfo;
    @SerializedName("payeeType")
    @Expose
    public PayeeDetails payeeType;
    @SerializedName("payerType")
    @Expose
    public PayerDetails payerType;
    @SerializedName("refId")
    @Expose
    public String refId;
    @SerializedName("refUrl")
    @Expose
    public String refUrl;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("statusDesc")
    @Expose
    public String statusDesc;
    /**
     * The JSON key is spelled tranactionNote, and the response must use that spelling for this
     * field to be filled.
     */
    @SerializedName("tranactionNote")
    @Expose
    public String tranactionNote;

    /**
     * cred and upiTranRefNo are left out of the sequence, so after a parcel round trip they are
     * null.
     */
    protected PayLibResponse(Parcel in) {
        otpNpciTranId = in.readString();
        // readParcelable returns null when writeParcelable was given null, so absent nested
        // objects survive the round trip as null.
        requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        npciTranId = in.readString();
        custRefNo = in.readString();
        amount = in.readString();
        deviceInfo = in.readParcelable(DeviceDetails.class.getClassLoader());
        payeeType = in.readParcelable(PayeeDetails.class.getClassLoader());
        payerType = in.readParcelable(PayerDetails.class.getClassLoader());
        refId = in.readString();
        refUrl = in.readString();
        status = in.readString();
        statusDesc = in.readString();
        tranactionNote = in.readString();
    }

    public static final Creator<PayLibResponse> CREATOR = new Creator<PayLibResponse>() {
        @Override
        public PayLibResponse createFromParcel(Parcel source) {
            return new PayLibResponse(source);
        }

        @Override
        public PayLibResponse[] newArray(int size) {
            return new PayLibResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otpNpciTranId);
        // writeParcelable stores the class name before the object, which lets readParcelable pick
        // the right CREATOR on the other side.
        dest.writeParcelable(requestInfo, flags);
        dest.writeString(npciTranId);
        dest.writeString(custRefNo);
        dest.writeString(amount);
        dest.writeParcelable(deviceInfo, flags);
        dest.writeParcelable(payeeType, flags);
        dest.writeParcelable(payerType, flags);
        dest.writeString(refId);
        dest.writeString(refUrl);
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeString(tranactionNote);
    }
}
