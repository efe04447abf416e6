package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.belretec.common.UpiUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import bank.BankServer;

/** The api activities, started with their callers' extras against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiActivitiesTest {

    static final String MID = "YESB0000001";
    static final String KEY = "bank-merchant-key-0001";
    BankServer bank;

    @Before
    public void setUp() throws Exception {
        bank = BankServer.start();
        bank.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-test-1");
    }

    static Bundle extras(String... pairs) {
        Bundle b = new Bundle();
        b.putString("merchantId", MID);
        b.putString("enckey", KEY);
        b.putString("merchantTxnId", "REQ0001");
        b.putString("gcmId", "test");
        for (int i = 1; i <= 10; i++) {
            b.putString("add" + i, i > 8 ? "NA" : "");
        }
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    /** Starts the activity as its callers do and waits for the bundle it finishes with. */
    static Bundle run(Class<? extends Activity> type, Bundle extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @Test
    public void checkDeviceBindsTheDeviceThroughTheSmsGateway() throws Exception {
        Bundle first = run(CheckDevice.class, extras());
        assertEquals("DN", first.getString("deviceStatus"));
        assertEquals("SN", first.getString("smsStatus"));

        // the app sends the binding SMS; the network hands it to the gateway from the SIM's number
        UpiUtils.sendSms(first.getString("smsGateWayNo"), first.getString("smsContent"),
                first.getString("smsEncKey"), RuntimeEnvironment.getApplication(), null, null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertTrue(bank.receiveSms("919876543210", sms.getDestinationAddress(), sms.getText()));

        Bundle second = run(CheckDevice.class, extras());
        assertEquals("DN", second.getString("deviceStatus"));
        assertEquals("SNN", second.getString("simStatus"));
        assertEquals("SS", second.getString("smsStatus"));
        assertEquals("9876543210", second.getString("mobileNo"));
    }

    @Test
    public void unknownMerchantKeyEndsInSslPinningError() throws Exception {
        Bundle result = run(CheckDevice.class, extras("enckey", "not-the-merchant-key"));
        assertEquals("MC12", result.getString("status"));
    }

    @Test
    public void bankListHandsBackTheBanks() throws Exception {
        Bundle result = run(BankList.class, extras());
        assertEquals("S", result.getString("status"));
        JSONArray banks = new JSONArray(result.getString("bankDetails"));
        assertEquals("SBIN", banks.getJSONObject(0).getString("bankCode"));
        assertEquals(4, banks.length());
    }

    @Test
    public void checkVirtualAddressTellsKnownFromUnknown() throws Exception {
        Bundle known = run(CheckVirtualAddress.class, extras("virtualAddress", "ravi@yesb", "vaReqtype", "R"));
        assertEquals("VE", known.getString("status"));
        assertEquals("RXXX XXXXX", known.getString("maskName"));
        Bundle unknown = run(CheckVirtualAddress.class, extras("virtualAddress", "nobody@yesb", "vaReqtype", "R"));
        assertEquals("VN", unknown.getString("status"));
    }

    @Test
    public void registrationAccountListListsTheMobilesAccountsAtTheBank() throws Exception {
        Bundle result = run(RegistrationAccountList.class, extras("bankCode", "SBIN", "mobileNo", "9876543210"));
        assertEquals("S", result.getString("status"));
        JSONArray accounts = new JSONArray(result.getString("accList"));
        assertEquals(1, accounts.length());
        assertEquals(1001, accounts.getJSONObject(0).getInt("accId"));
        assertEquals("MT20", run(RegistrationAccountList.class,
                extras("bankCode", "HDFC", "mobileNo", "9876543210")).getString("status"));
    }
}
