/*
 * Carries a device-check reply that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the framework when it rebuilds
 * an object. Nested objects travel as their own Parcelables, strings one by one and nullable
 * Integers as tagged values. The no-argument constructor is the one Gson uses, leaving absent
 * fields at their defaults.
 */
package com.belretec.common.data.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.request.RequestInfo;

public class CheckDeviceResponse implements Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances; newArray
     * only allocates an empty array of the given size.
     */
    public final static Creator<CheckDeviceResponse> CREATOR = new Creator<CheckDeviceResponse>() {


        public CheckDeviceResponse createFromParcel(Parcel in) {
            return new CheckDeviceResponse(in);
        }

        public CheckDeviceResponse[] newArray(int size) {
            return (new CheckDeviceResponse[size]);
        }

    };
    @SerializedName("listKeysFlag")
    @Expose
    public String listKeysFlag;
    @SerializedName("requestInfo")
    @Expose
    public RequestInfo requestInfo;
    @SerializedName("deviceInfo")
    @Expose
    public DeviceDetails deviceInfo;
    @SerializedName("userInfo")
    @Expose
    public UserDetails userInfo;
    @SerializedName("simStatus")
    @Expose
    public String simStatus;
    @SerializedName("userMsg")
    @Expose
    public String userMsg;
    @SerializedName("flowSimId")
    @Expose
    public String flowSimId;
    public AdditionalInfo addInfo;
    public String requestType;
    @SerializedName("deviceId")
    @Expose
    public String deviceId;
    @SerializedName("statusCode")
    @Expose
    public Integer statusCode;
    @SerializedName("statusDesc")
    @Expose
    public String statusDesc;
    @SerializedName("smsStatus")
    @Expose
    public String smsStatus;
    @SerializedName("wifiMac")
    @Expose
    public String wifiMac;
    @SerializedName("bluetoothMac")
    @Expose
    public String bluetoothMac;
    @SerializedName("androidId")
    @Expose
    public String androidId;
    @SerializedName("simSerialNo")
    @Expose
    public String simSerialNo;
    @SerializedName("smsGateWayNo")
    @Expose
    public String smsGateWayNo;
    @SerializedName("pspRefNo")
    @Expose
    public String pspRefNo;
    @SerializedName("deviceStatus")
    @Expose
    public String deviceStatus;
    @SerializedName("smsGateWayKey")
    @Expose
    public String smsGateWayKey;
    @SerializedName("smsGateWayContent")
    @Expose
    public String smsGateWayContent;
    public String status;
    @SerializedName("initCustId")
    @Expose
    public Integer initCustId;
    /**
     * The JSON key is accountId although the field is accId.
     */
    @SerializedName("accountId")
    @Expose
    public Integer accId;

    public CheckDeviceResponse() {
    }


    // statusCode, initCustId and accId may be null, so they travel as values
    protected CheckDeviceResponse(Parcel in) {
        this.listKeysFlag = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR, and a null
        // written by writeParcelable comes back as null.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        this.deviceInfo = in.readParcelable(DeviceDetails.class.getClassLoader());
        this.userInfo = in.readParcelable(UserDetails.class.getClassLoader());
        this.simStatus = in.readString();
        this.userMsg = in.readString();
        this.flowSimId = in.readString();
        this.addInfo = in.readParcelable(AdditionalInfo.class.getClassLoader());
        this.requestType = in.readString();
        this.deviceId = in.readString();
        this.statusDesc = in.readString();
        this.smsStatus = in.readString();
        this.wifiMac = in.readString();
        this.bluetoothMac = in.readString();
        this.androidId = in.readString();
        this.simSerialNo = in.readString();
        this.smsGateWayNo = in.readString();
        this.pspRefNo = in.readString();
        this.deviceStatus = in.readString();
        this.smsGateWayKey = in.readString();
        this.smsGateWayContent = in.readString();
        this.status = in.readString();
        // These three are read last because writeToParcel writes them last, after status, whatever
        // their place among the declarations; moving either side alone would shift every later
        // read.
        this.statusCode = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.initCustId = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.accId = ((Integer) in.readValue((Integer.class.getClassLoader())));
    }

    @Override
    public int describeContents() {
        // 0 says the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every change here must be mirrored at the same position in the Parcel constructor, since
        // a Parcel holds values without names.
        dest.writeString(this.listKeysFlag);
        dest.writeParcelable(this.requestInfo, flags);
        dest.writeParcelable(this.deviceInfo, flags);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.simStatus);
        dest.writeString(this.userMsg);
        dest.writeString(this.flowSimId);
        dest.writeParcelable(this.addInfo, flags);
        dest.writeString(this.requestType);
        dest.writeString(this.deviceId);
        dest.writeString(this.statusDesc);
        dest.writeString(this.smsStatus);
        dest.writeString(this.wifiMac);
        dest.writeString(this.bluetoothMac);
        dest.writeString(this.androidId);
        dest.writeString(this.simSerialNo);
        dest.writeString(this.smsGateWayNo);
        dest.writeString(this.pspRefNo);
        dest.writeString(this.deviceStatus);
        dest.writeString(this.smsGateWayKey);
        dest.writeString(this.smsGateWayContent);
        dest.writeString(this.status);
        // writeValue stores a type tag before the number, so a null Integer survives where
        // writeInt would unbox it and throw.
        dest.writeValue(this.statusCode);
        dest.writeValue(this.initCustId);
        dest.writeValue(this.accId);
    }
}
