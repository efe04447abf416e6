/*
 * Holds one bank account behind a UPI address, filled by Gson from JSON (the @SerializedName keys
 * map server names such as accId and maskedAccountNumber onto these fields) and passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order. bankId and checkedAccount are not part of that sequence, so a
 * copy rebuilt from a parcel holds 0 and false for them.
 */
package com.belretec.common.data.models.response.banking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountDetail implements Parcelable {
    public int bankId;
    @SerializedName("accId")
    public int accountId;
    @SerializedName("accountName")
    public String accountHolderName;
    public String bankName;
    public String bankCode;
    public String bankIconURL;
    /**
     * Filled from the server's maskedAccountNumber key, and toString returns it, so anything that
     * prints the object shows this value.
     */
    @SerializedName("maskedAccountNumber")
    public String accountNumber;
    public String ifscCode;
    public String preferredFlag;
    /**
     * Kept as the String the JSON carries, so no number parsing or formatting is applied.
     */
    public String accountBalance;
    public boolean canShowBalance;
    public boolean checkedAccount;
    @SerializedName("mpinFlag")
    public String upiPinFlag;
    @SerializedName("uPinLength")
    public int upiPinLength;

    public AccountDetail() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means inserting
     * it at the same position in both methods.
     */
    protected AccountDetail(Parcel in) {
        bankIconURL = in.readString();
        accountNumber = in.readString();
        accountBalance = in.readString();
        canShowBalance = in.readByte() != 0;
        accountHolderName = in.readString();
        accountId = in.readInt();
        ifscCode = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        preferredFlag = in.readString();
        upiPinFlag = in.readString();
        upiPinLength = in.readInt();
    }

    public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
        @Override
        public AccountDetail createFromParcel(Parcel source) {
            return new AccountDetail(source);
        }

        @Override
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return accountNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankIconURL);
        dest.writeString(accountNumber);
        dest.writeString(accountBalance);
        // A Parcel has no boolean writer here, so the flag travels as one byte, 1 or 0, and any
        // nonzero byte reads back as true.
        dest.writeByte((byte) (canShowBalance ? 1 : 0));
        dest.writeString(accountHolderName);
        dest.writeInt(accountId);
        dest.writeString(ifscCode);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(preferredFlag);
        dest.writeString(upiPinFlag);
        dest.writeInt(upiPinLength);
    }
}
