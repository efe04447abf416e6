/*
 * Holds one optional text, addInfo1, which Gson reads and writes under the JSON name "addInfo1"
 * and which crosses Android parcels as a single string.
 */
package com.belretec.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Free-form additional information of a device check.
 */
public class AdditionalInfo implements Parcelable {
    public final static Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        public AdditionalInfo[] newArray(int size) {
            return (new AdditionalInfo[size]);
        }
    };
    @SerializedName("addInfo1")
    @Expose
    public String addInfo1;

    public AdditionalInfo() {
    }

    /**
     * Reads back the one string that writeToParcel wrote; a field added later must be read here in
     * the same order as it is written there.
     */
    protected AdditionalInfo(Parcel in) {
        this.addInfo1 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addInfo1);
    }
}
