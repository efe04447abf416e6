package com.belretec.common.data.models.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The requestInfo block of a device check. No member of it is read, so it carries nothing.
 */
public class RequestInfo implements Parcelable {
    public final static Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        public RequestInfo[] newArray(int size) {
            return (new RequestInfo[size]);
        }
    };

    public RequestInfo() {
    }

    protected RequestInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
