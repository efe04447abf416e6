/*
 * Describes a UPI virtual address with its beneficiary id, display name, default flag, status and
 * the bank accounts behind it, as read by Gson from JSON and moved between screens as a
 * Parcelable. The account list is parcelled with writeTypedList and read back through
 * AccountDetail.CREATOR, so the orderings of both classes must stay in step. The QR image travels
 * twice, as raw bytes and as a Bitmap.
 */
package com.belretec.common.data.models.response.banking;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VPADetail implements Parcelable {
    @SerializedName("beneficiaryId")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("virtualAddress")
    public String vpaId;
    @SerializedName("spamVirtualAddress")
    public String spamVpaId;
    @SerializedName("spamRefNo")
    public long spamRefNo;
    @SerializedName("defVPAStatus")
    public boolean isDefault;
    public String status;
    public String statusDesc;
    @SerializedName("accountInfo")
    public List<AccountDetail> accountDetails;
    public boolean isVerified;
    public byte[] qrByteArray;
    /**
     * The Bitmap is parcelled through its own writeToParcel, which carries the image data, so a
     * large QR image enlarges the parcel.
     */
    public Bitmap qrBitmap;

    public VPADetail() {

    }

    /**
     * Mirrors writeToParcel field for field; reordering either side misreads every later value.
     */
    protected VPADetail(Parcel in) {
        id = in.readString();
        vpaId = in.readString();
        spamVpaId = in.readString();
        name = in.readString();
        // writeTypedList records a null list as a marker, and createTypedArrayList then returns
        // null, so a null accountDetails stays null after a round trip.
        accountDetails = in.createTypedArrayList(AccountDetail.CREATOR);
        isDefault = in.readByte() != 0;
        status = in.readString();
        statusDesc = in.readString();
        isVerified = in.readByte() != 0;
        qrByteArray = in.createByteArray();
        // The Bitmap class loader is used to recreate the image; a null written by writeParcelable
        // reads back as null.
        qrBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        spamRefNo = in.readLong();
    }

    public static final Creator<VPADetail> CREATOR = new Creator<VPADetail>() {
        @Override
        public VPADetail createFromParcel(Parcel source) {
            return new VPADetail(source);
        }

        @Override
        public VPADetail[] newArray(int size) {
            return new VPADetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns the address itself, so list views or logs that call toString show the UPI id.
        return vpaId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vpaId);
        dest.writeString(spamVpaId);
        dest.writeString(name);
        dest.writeTypedList(accountDetails);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(status);
        dest.writeString(statusDesc);
        dest.writeByte((byte) (isVerified ? 1 : 0));
        dest.writeByteArray(qrByteArray);
        dest.writeParcelable(qrBitmap, flags);
        dest.writeLong(spamRefNo);
    }
}
