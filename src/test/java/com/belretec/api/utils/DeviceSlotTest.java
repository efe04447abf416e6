/*
 * Checks DeviceUtils.matchDeviceSlot and matchSimSlot on a simulated dual-SIM phone whose two
 * slots carry fixed IMEIs. Each test first calls phone, which grants READ_PHONE_STATE, sets both
 * device IDs and installs one active subscription per ICCID given. The matchers then return a slot
 * label such as "D2S2", or an empty string when nothing matches. The three boolean arguments are
 * passed exactly as each test gives them.
 */
package com.belretec.api.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Which SIM slot a device ID or an ICCID belongs to, on a dual SIM phone (IMEI per slot). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceSlotTest {
    static final String IMEI1 = "356938035643809", IMEI2 = "356938035643817";
    static final String ICC1 = "8991101200003204510", ICC2 = "8991101200003204528", ICC3 = "8991101200003204536";
    final Application context = RuntimeEnvironment.getApplication();

    /** The phone with its two IMEIs and a subscription for each ICCID given, in slot order. */
    void phone(String... iccIds) {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(0, IMEI1);
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(1, IMEI2);
        SubscriptionInfo[] subscriptions = new SubscriptionInfo[iccIds.length];
        for (int i = 0; i < iccIds.length; i++) {
            // Subscription ids start at 1 while slot indexes start at 0, so the ICCID at index i
            // sits in slot i; phone(ICC1, ICC2) puts ICC2 in slot 1, the second slot.
            subscriptions[i] = SubscriptionInfoBuilder.newBuilder().setId(i + 1).setSimSlotIndex(i).setIccId(iccIds[i]).buildSubscriptionInfo();
        }
        // The list given here becomes the full set of active subscriptions, so calling phone again
        // with fewer ICCIDs leaves only those active.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(subscriptions);
    }

    @Test
    public void deviceSlotIsTheOneWhoseDeviceIdWasPassed() {
        phone(ICC1, ICC2);
        // only SIM 2 ready
        assertEquals("D2S2", DeviceUtils.matchDeviceSlot(context, true, false, true, IMEI2));
        assertEquals("D1S1", DeviceUtils.matchDeviceSlot(context, true, false, true, IMEI1));
        // An IMEI that neither slot reports yields an empty string, not a default slot.
        assertEquals("", DeviceUtils.matchDeviceSlot(context, true, false, true, "000000000000000"));
    }

    @Test
    public void simSlotIsEmptyWhenNoSubscriptionHoldsTheIccId() {
        phone(ICC1, ICC2);
        assertEquals("D2S2", DeviceUtils.matchSimSlot(context, true, false, true, ICC2));
        assertEquals("", DeviceUtils.matchSimSlot(context, true, false, true, ICC3));
        // Reconfigured with a single subscription in slot 0 and different flag values; ICC2 is
        // then no longer active and matches nothing.
        phone(ICC1);
        assertEquals("D1S1", DeviceUtils.matchSimSlot(context, false, true, false, ICC1));
        assertEquals("", DeviceUtils.matchSimSlot(context, false, true, false, ICC2));
    }
}
