/*
 * Holds a user's profile, mapped from JSON by Gson with several renamed keys and passed as a
 * Parcelable. The two booleans go into the Parcel as one byte each, 1 or 0, and any nonzero byte
 * reads back as true. The Parcel constructor and writeToParcel follow the same order of eleven
 * values, ending with tempVPA and tempAccountId.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belretec.common.data.models.response.SecurityQuestion;

public class UserDetails implements Parcelable {

    public String name;

    @SerializedName("email")
    public String emailId;

    @SerializedName("altMobNo")
    public String alternativeMobileNumber;

    public boolean isMerchant;

    public boolean showMerchant;

    @SerializedName("mcc")
    public String businessTypeCode;

    @SerializedName("mobileNo")
    public String mobileNumber;

    @SerializedName("businessAddress")
    public String address;

    @SerializedName("secretDetails")
    public SecurityQuestion securityQuestion;

    @SerializedName("virtualAddress")
    public String tempVPA;

    /**
     * This field is mapped from the JSON key accountId as an int, so that key must hold a value
     * Gson can read as an int; when the key is absent the field stays 0.
     */
    @SerializedName("accountId")
    public int tempAccountId;

    public UserDetails() {
    }

    protected UserDetails(Parcel in) {
        name = in.readString();
        emailId = in.readString();
        alternativeMobileNumber = in.readString();
        isMerchant = in.readByte() != 0;
        showMerchant = in.readByte() != 0;
        businessTypeCode = in.readString();
        mobileNumber = in.readString();
        address = in.readString();
        // securityQuestion is nested through readParcelable with its class loader and reads back
        // null when it was written as null.
        securityQuestion = in.readParcelable(SecurityQuestion.class.getClassLoader());
        tempVPA=in.readString();
        tempAccountId=in.readInt();
    }

    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(emailId);
        dest.writeString(alternativeMobileNumber);
        dest.writeByte((byte) (isMerchant ? 1 : 0));
        dest.writeByte((byte) (showMerchant ? 1 : 0));
        dest.writeString(businessTypeCode);
        dest.writeString(mobileNumber);
        dest.writeString(address);
        dest.writeParcelable(securityQuestion, flags);
        dest.writeString(tempVPA);
        dest.writeInt(tempAccountId);
    }
}
