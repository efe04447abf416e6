/*
 * Robolectric tests that start each api activity with the extras its callers pass, drive any PIN
 * screen it opens, and check the bundle it finishes with and the bank's state afterwards. setUp
 * starts and resets BankServer, fixes the device's Android id and IMEI and clears
 * CLServiceHolder.service. extras builds the common merchant extras, and run starts an activity,
 * pumps the main looper until it finishes and fills in PinEntryActivity when that is launched.
 * Tests that need a registered payer first call registerAsha, then check the returned bundle and
 * BankServer's accessors.
 */
package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.belretec.api.utils.CLServiceHolder;
import com.belretec.api.utils.DeviceUtils;

import com.belretec.common.UpiUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.npci.upi.security.services.PinEntryActivity;
import org.robolectric.shadows.ShadowSmsManager;

import java.math.BigDecimal;

import bank.BankServer;
import bank.BankTestState;

/** The api activities, started with their callers' extras against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiActivitiesTest {

    /**
     * The same merchant id and key the app passes; unknownMerchantKeyEndsInSslPinningError
     * replaces only the key.
     */
    static final String MID = "YESB0000001";
    static final String KEY = "bank-merchant-key-0001";
    BankServer bank;

    @Before
    public void setUp() throws Exception {
        bank = BankServer.start();
        bank.reset();
        // The Android id must match the "android-test-1" that registerAsha binds the profile to.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "android-test-1");
        // a fresh process: the PIN library binds again, to this test's application
        CLServiceHolder.service = null;
        // the phone's IMEI, which the PIN library binds to
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    }

    /**
     * Base extras that every caller sends: merchant id and key, merchantTxnId "REQ0001" (which the
     * pay and remove tests expect back), a gcmId, and add1..add10. Then each pair, given as key
     * and value, adds or replaces an entry; for example, extras("enckey", "x") replaces only the
     * key.
     */
    static Bundle extras(String... pairs) {
        Bundle b = new Bundle();
        b.putString("merchantId", MID);
        b.putString("enckey", KEY);
        b.putString("merchantTxnId", "REQ0001");
        b.putString("gcmId", "test");
        for (int i = 1; i <= 10; i++) {
            // i > 8 selects add9 and add10, which get "NA"; add1..add8 stay empty.
            b.putString("add" + i, i > 8 ? "NA" : "");
        }
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    /**
     * Starts the activity as its callers do and waits for the bundle it finishes with; when the PIN
     * screen opens, the credentials are typed into it by subtype (MPIN, NMPIN, OTP) in pairs.
     */
    static Bundle run(Class<? extends Activity> type, Bundle extras, String... pins) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Polls at most 200 times, 50 ms apart (about 10 seconds), idling the main looper each
        // pass so that posted callbacks run and the activity can finish.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each started activity is taken off the queue once; only a PinEntryActivity is built
            // and filled, and any other is dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(PinEntryActivity.class.getName())) {
                Activity pin = Robolectric.buildActivity(PinEntryActivity.class, started).setup().get();
                for (int p = 0; p < pins.length; p += 2) {
                    ((EditText) pin.getWindow().getDecorView().findViewWithTag(pins[p])).setText(pins[p + 1]);
                }
                pin.getWindow().getDecorView().findViewWithTag("submit").performClick();
            }
        }
        // A run that never finishes, or finishes without RESULT_OK, fails here before the extras
        // are read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @Test
    public void checkDeviceBindsTheDeviceThroughTheSmsGateway() throws Exception {
        // Before any SMS the device and SMS are reported unbound: "DN" and "SN".
        Bundle first = run(CheckDevice.class, extras());
        assertEquals("DN", first.getString("deviceStatus"));
        assertEquals("SN", first.getString("smsStatus"));

        // the app sends the binding SMS; the network hands it to the gateway from the SIM's number
        UpiUtils.sendSms(first.getString("smsGateWayNo"), first.getString("smsContent"),
                first.getString("smsEncKey"), RuntimeEnvironment.getApplication(), null, null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Delivers the SMS to the bank as if sent from 919876543210; the second check then reports
        // the number without the leading 91.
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
        // The bank list holds four banks, with SBIN first.
        assertEquals(4, banks.length());
    }

    @Test
    public void checkVirtualAddressTellsKnownFromUnknown() throws Exception {
        Bundle known = run(CheckVirtualAddress.class, extras("virtualAddress", "ravi@yesb", "vaReqtype", "R"));
        assertEquals("VE", known.getString("status"));
        // A known VPA returns its holder's name masked; an unknown one gives "VN" instead of "VE".
        assertEquals("RXXX XXXXX", known.getString("maskName"));
        Bundle unknown = run(CheckVirtualAddress.class, extras("virtualAddress", "nobody@yesb", "vaReqtype", "R"));
        assertEquals("VN", unknown.getString("status"));
    }

    @Test
    public void registrationAccountListListsTheMobilesAccountsAtTheBank() throws Exception {
        Bundle result = run(RegistrationAccountList.class, extras("bankCode", "SBIN", "mobileNo", "9876543210"));
        assertEquals("S", result.getString("status"));
        JSONArray accounts = new JSONArray(result.getString("accList"));
        assertEquals(2, accounts.length());
        assertEquals(1001, accounts.getJSONObject(0).getInt("accId"));
        // The same mobile has no accounts at HDFC, which gives "MT20" instead of "S".
        assertEquals("MT20", run(RegistrationAccountList.class,
                extras("bankCode", "HDFC", "mobileNo", "9876543210")).getString("status"));
    }

    @Test
    public void collectInboxListsNothingForAVpaWithoutRequests() throws Exception {
        Bundle result = run(CollectInbox.class, extras("payerVA", "ravi@yesb"));
        assertEquals("S", result.getString("status"));
        assertEquals(0, new JSONArray(result.getString("collReqList")).length());
    }

    /** Asha (9876543210, asha@sbin, account 1001 with 5000.00) registered on this device with MPIN 123456. */
    void registerAsha() {
        BankTestState.registered(bank, "9876543210", "asha@sbin", "android-test-1",
                DeviceUtils.getActiveIccId(RuntimeEnvironment.getApplication()), "123456");
    }

    @Test
    public void balanceEnquiryChecksTheMpin() throws Exception {
        registerAsha();
        Bundle result = run(BalanceEnquiry.class, extras("accId", "1001"), "MPIN", "123456");
        assertEquals("S", result.getString("status"));
        assertEquals("5000.00", result.getString("accBalance"));
        // A wrong MPIN gives "ZM" instead of a balance.
        assertEquals("ZM", run(BalanceEnquiry.class, extras("accId", "1001"), "MPIN", "654321").getString("status"));
    }

    @Test
    public void changeMpinNeedsTheOldMpin() throws Exception {
        registerAsha();
        assertEquals("ZM", run(ChangeMpin.class, extras(), "MPIN", "111111", "NMPIN", "222222").getString("status"));
        // Checks that the failed change left the stored MPIN as it was.
        assertEquals("123456", bank.mpinOf("1001"));
        assertEquals("S", run(ChangeMpin.class, extras(), "MPIN", "123456", "NMPIN", "222222").getString("status"));
        assertEquals("222222", bank.mpinOf("1001"));
    }

    @Test
    public void payMovesTheMoneyOrTellsWhyNot() throws Exception {
        registerAsha();
        // Pays 100 from 1001 to ravi@yesb: 5000.00 becomes 4900.00, and account 2001 ends at
        // 900.00, so it held 800.00 before.
        Bundle paid = run(PayActivity.class, extras("accId", "1001", "payeePayAddress", "ravi@yesb", "amount", "100"), "MPIN", "123456");
        assertEquals("S/REQ0001/00", paid.getString("status") + "/" + paid.getString("orderNo") + "/" + paid.getString("responsecode"));
        assertEquals(new BigDecimal("4900.00"), bank.balance("1001"));
        assertEquals(new BigDecimal("900.00"), bank.balance("2001"));
        // An unknown payee gives "ZH"; no credentials are passed for this run.
        assertEquals("ZH", run(PayActivity.class, extras("accId", "1001", "payeePayAddress", "nobody@yesb", "amount", "1")).getString("status"));
        // 9000 is more than the 4900.00 left, which gives "Z9", and the next line shows that no
        // money moved.
        assertEquals("Z9", run(PayActivity.class, extras("accId", "1001", "payeePayAddress", "ravi@yesb", "amount", "9000"), "MPIN", "123456").getString("status"));
        assertEquals(new BigDecimal("4900.00"), bank.balance("1001"));
    }

    @Test
    public void collectApproveDeclinesOrPaysWithTheMpin() throws Exception {
        registerAsha();
        String declined = BankTestState.collect(bank, "ravi@yesb", "asha@sbin", "50");
        // reqType "R" declines the collect with no PIN, and the bank marks it "R".
        assertEquals("S", run(CollectApprove.class, extras("npciTrnRefNo", declined, "reqType", "R")).getString("status"));
        assertEquals("R", bank.collectStatus(declined));
        String approved = BankTestState.collect(bank, "ravi@yesb", "asha@sbin", "50");
        Bundle wrong = run(CollectApprove.class, extras("npciTrnRefNo", approved, "reqType", "A", "amount", "50"), "MPIN", "000000");
        // A wrong MPIN gives "ZM" and leaves the collect pending as "P".
        assertEquals("ZM/P", wrong.getString("status") + "/" + bank.collectStatus(approved));
        Bundle paid = run(CollectApprove.class, extras("npciTrnRefNo", approved, "reqType", "A", "amount", "50"), "MPIN", "123456");
        assertEquals("S/A", paid.getString("status") + "/" + bank.collectStatus(approved));
        // Approving the collect takes 50 from a fresh 5000.00, leaving 4950.00.
        assertEquals(new BigDecimal("4950.00"), bank.balance("1001"));
    }

    /** A bank that leaves add1..add10 blank: its replies still reach the caller as the bank gave them. */
    @Test
    public void repliesWithBlankAddFieldsReachTheCaller() throws Exception {
        registerAsha();
        // From here the bank leaves add1..add10 blank in its replies.
        bank.blankAdds = true;
        Bundle paid = run(PayActivity.class, extras("accId", "1001", "payeePayAddress", "ravi@yesb", "amount", "100"), "MPIN", "123456");
        // add10 comes back as "" instead of "NA"; a missing key would have printed "null" here.
        assertEquals("S/00/", paid.getString("status") + "/" + paid.getString("responsecode") + "/" + paid.getString("add10"));
        String approved = BankTestState.collect(bank, "ravi@yesb", "asha@sbin", "50");
        assertEquals("S", run(CollectApprove.class, extras("npciTrnRefNo", approved, "reqType", "A", "amount", "50"), "MPIN", "123456").getString("status"));
        // 4850.00 is 5000.00 minus the 100 payment and the 50 collect made above.
        assertEquals("4850.00", run(BalanceEnquiry.class, extras("accId", "1001"), "MPIN", "123456").getString("accBalance"));
        assertEquals("S", run(ChangeMpin.class, extras(), "MPIN", "123456", "NMPIN", "222222").getString("status"));
        assertEquals("S", run(BankList.class, extras()).getString("status"));
    }

    @Test
    public void removeAccountHandsBackTheMerchantTxnId() throws Exception {
        registerAsha();
        BankTestState.linked(bank, "9876543210", "1002");
        Bundle removed = run(RemoveAccount.class, extras("accountId", "1002", "RegType", "R"));
        // The merchantTxnId handed back is the "REQ0001" that extras put in.
        assertEquals("S/REQ0001", removed.getString("status") + "/" + removed.getString("merchantTxnId"));
    }

    @Test
    public void deregisterProfileRemovesTheDevicesProfile() throws Exception {
        registerAsha();
        assertEquals("S", run(DeregisterProfile.class, extras("mobileNo", "9876543210", "secretQuestionId", "1", "secretAns", "school")).getString("status"));
        // After deregistration the bank has no VPA for the number.
        assertEquals(null, bank.vpaOf("9876543210"));
    }
}
