/*
 * Parcels the device's primary and secondary SimData, either of which may be null, by writing the
 * primary and then the secondary through one helper and reading them back in that same order
 * through its mirror.
 */
package com.belretec.common.data.models.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.belretec.common.data.models.SimData;

/**
 * The SIMs of the device. SimData is not Parcelable, so its fields are parcelled here, each SIM
 * behind a flag telling whether it is there.
 */
public class DeviceDetails implements Parcelable {
    public final static Creator<DeviceDetails> CREATOR = new Creator<DeviceDetails>() {
        public DeviceDetails createFromParcel(Parcel in) {
            return new DeviceDetails(in);
        }

        public DeviceDetails[] newArray(int size) {
            return (new DeviceDetails[size]);
        }
    };
    public SimData primarySimData;
    public SimData secondarySimData;

    public DeviceDetails() {
    }

    protected DeviceDetails(Parcel in) {
        this.primarySimData = readSimData(in);
        this.secondarySimData = readSimData(in);
    }

    private static SimData readSimData(Parcel in) {
        // A 0 flag means no SIM was written, so nothing more of this entry is read and the next
        // read starts at the following SIM's flag.
        if (in.readInt() == 0) {
            return null;
        }
        SimData simData = new SimData();
        // The three strings and then the two ints must be read in exactly the order writeSimData
        // writes them, or every later field shifts.
        simData.simSerialNumber = in.readString();
        simData.carrierName = in.readString();
        simData.simStatePair = in.readString();
        simData.subscriptionNumber = in.readInt();
        simData.slotNo = in.readInt();
        return simData;
    }

    private static void writeSimData(Parcel dest, SimData simData) {
        if (simData == null) {
            dest.writeInt(0);
            return;
        }
        // A 1 marks a present SIM; a device with no secondary SIM, for example, ends its parcel
        // with a single 0.
        dest.writeInt(1);
        dest.writeString(simData.simSerialNumber);
        dest.writeString(simData.carrierName);
        dest.writeString(simData.simStatePair);
        dest.writeInt(simData.subscriptionNumber);
        dest.writeInt(simData.slotNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeSimData(dest, this.primarySimData);
        writeSimData(dest, this.secondarySimData);
    }
}
