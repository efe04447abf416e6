/*
 * Writes a CheckDeviceResponse into an Intent extra, flattens the Intent to a Parcel and reads it
 * back, checking that the string and three numeric fields survive. The parcel position is rewound
 * to 0 before reading. The extras class loader is set so the Parcelable class can be found when
 * the extra is unpacked.
 */
package com.belretec.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.belretec.common.data.models.response.CheckDeviceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A device check reply handed to the next screen in an intent, as the registration screens do. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CheckDeviceResponseTest {

    @Test
    public void deviceCheckReplyKeepsItsNumbersThroughAParcel() {
        CheckDeviceResponse response = new CheckDeviceResponse();
        response.deviceStatus = "DR";
        response.statusCode = 0;
        response.initCustId = 4711;
        response.accId = 1001;
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra("update_details", response).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(CheckDeviceResponse.class.getClassLoader());
        CheckDeviceResponse back = received.getParcelableExtra("update_details");
        assertEquals("DR/0/4711/1001", back.deviceStatus + "/" + back.statusCode + "/" + back.initCustId + "/" + back.accId);
    }
}
