/*
 * Runs each payment job from its first screen with UpiFlow or a directly built activity, drives
 * the views the user would touch, and checks the returned intents and the bank's balances. setUp
 * resets the bank and registers the payer on a device whose ANDROID_ID and ICC id match, so the
 * registered screens (account list, MPIN) appear; a test that switches ANDROID_ID gets the verify
 * screen instead. The helpers are meant to run in order: confirm answers the amount dialog,
 * payFromAccountSelection picks an account, proceeds and enters the MPIN, and UpiFlow.finish runs
 * the chain until the first screen returns its result.
 */
package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belretec.R;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.common.AppConstants;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;
import com.belretec.modules.collect.request.CollectRequestActivity;
import com.belretec.modules.initial.appselection.TransactionActivity;
import com.belretec.modules.initial.verify.VerifyActivity;
import com.belretec.modules.scanqr.QRScanActivity;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import bank.BankServer;
import bank.BankTestState;
import com.belretec.api.utils.CLServiceHolder;
import com.belretec.api.utils.DeviceUtils;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.npci.upi.security.services.PinEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The payment jobs, each from its first screen against the bank stand-in, ending in its balances. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentJobsTest {
    /**
     * MID and KEY go into every starting intent; MPIN is the PIN registered in setUp, so any other
     * PIN is refused by the bank.
     */
    static final String MID = "YESB0000001", KEY = "bank-merchant-key-0001", PAYER = "asha@sbin", PAYEE = "ravi@yesb", MPIN = "123456";
    BankServer bank;

    /**
     * Runs before every test, so each test starts from the same balances and registration rather
     * than from the last test's payments.
     */
    @Before
    public void setUp() throws Exception {
        // Permissions are granted up front so no screen stops on a permission prompt that no test
        // answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        bank = BankServer.start();
        bank.reset();
        // The ANDROID_ID written here must equal the device id passed to registered below, or the
        // app treats the device as not bound.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Clearing the static service keeps one test from reusing the service object that an
        // earlier test left behind.
        CLServiceHolder.service = null;
        BankTestState.registered(bank, "9876543210", PAYER, "test-device",
                DeviceUtils.getActiveIccId(RuntimeEnvironment.getApplication()), MPIN);
    }

    static Intent link(String link) {
        return new Intent().putExtra("mid", MID).putExtra("merchantKey", KEY).putExtra("intentData", link);
    }

    /**
     * Robolectric gives the list no layout pass, and findViewHolderForAdapterPosition finds only
     * laid-out rows; the exact 1080×4000 measure and layout bind the rows first, since an unbound
     * row would make the click throw a NullPointerException.
     */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Answers the amount dialog, the latest one shown, by typing the amount and pressing OK; a
     * refused amount leaves the dialog open, so confirm can be called again.
     */
    static void confirm(String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.amountEditText)).setText(amount);
        dialog.findViewById(R.id.okTextView).performClick();
    }

    /**
     * Runs the flow until the PIN screen is on top and idle, then fills the field tagged MPIN and
     * clicks the one tagged submit.
     */
    static void enterMpin(UpiFlow flow, String mpin) throws Exception {
        PinEntryActivity pin = flow.to(PinEntryActivity.class);
        ((EditText) pin.getWindow().getDecorView().findViewWithTag("MPIN")).setText(mpin);
        pin.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    /** Pick the account, proceed (the payee's VPA is checked), enter the MPIN: returns the first screen's result. */
    static Intent payFromAccountSelection(UpiFlow flow) throws Exception {
        return payFromAccountSelection(flow, MPIN);
    }

    /**
     * After the MPIN, finish runs until the first screen finishes, and that screen's result intent
     * is what the caller of the app would receive.
     */
    static Intent payFromAccountSelection(UpiFlow flow, String mpin) throws Exception {
        AccountSelectionActivity select = flow.to(AccountSelectionActivity.class);
        tap(select.findViewById(R.id.accountsRecyclerView), 0);
        select.findViewById(R.id.proceedButton).performClick();
        enterMpin(flow, mpin);
        flow.finish();
        assertTrue(flow.first().isFinishing());
        return shadowOf(flow.first()).getResultIntent();
    }

    /** A upi://pay link, the amount confirmed within its limits, paid from the picked account; a wrong MPIN pays nothing. */
    @Test
    public void payLink() throws Exception {
        // With am=99 and no mam, confirming 99 is accepted; the wrong PIN 135790 then returns
        // responseCode ZM and leaves account 1001 at 5000.00.
        UpiFlow refused = UpiFlow.start(IntentHandlerActivity.class, link("upi://pay?pa=" + PAYEE + "&pn=Corner%20Shop&am=99&tr=T99"));
        confirm("99");
        String wrong = payFromAccountSelection(refused, "135790").getStringExtra("response");
        assertTrue(wrong, wrong.startsWith("txnId=T99&responseCode=ZM&"));
        assertEquals(new BigDecimal("5000.00"), bank.balance("1001"));
        // mam=50 sets the lowest amount: confirming 20 is refused with a toast naming 50, and 80
        // is accepted, so 1001 drops 5000.00−80 = 4920.00 and 2001 rises to 880.00, which puts its
        // starting balance at 800.00.
        UpiFlow flow = UpiFlow.start(IntentHandlerActivity.class, link("upi://pay?pa=" + PAYEE + "&pn=Corner%20Shop&am=100&mam=50&tr=T100&tn=Order%2042"));
        confirm("20");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("50"));
        confirm("80");
        String response = payFromAccountSelection(flow).getStringExtra("response");
        assertTrue(response, response.startsWith("txnId=T100&responseCode=00&"));
        assertEquals(new BigDecimal("4920.00"), bank.balance("1001"));
        assertEquals(new BigDecimal("880.00"), bank.balance("2001"));
    }

    static Intent scanned(String qr) {
        return new Intent().putExtra(Intents.Scan.RESULT, qr).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
    }

    /** A VPA QR and an account+IFSC QR scanned and paid. */
    @Test
    public void payScannedQr() throws Exception {
        // One QR names the payee by VPA, the other by a TLV field 08 carrying a bank code and
        // account; both are paid 35.00.
        String[] payees = {UpiQrParserTest.vpaPayee(PAYEE, null), UpiQrParserTest.tlv("08", "YESB0000001" + "50098765432")};
        for (String payee : payees) {
            // The scan screen starts the scanner, so finish stops there with the scanner intent in
            // outside, and reply hands it the scanned QR.
            UpiFlow flow = UpiFlow.start(QRScanActivity.class, new Intent().putExtra("mid", MID).putExtra("merchantKey", KEY));
            flow.finish().reply(Activity.RESULT_OK, scanned(UpiQrParserTest.qr(payee, "5411", "35.00", "Tea")));
            flow.to(IntentHandlerActivity.class);
            confirm("35");
            Intent result = payFromAccountSelection(flow);
            assertEquals("S", result.getStringExtra("status"));
        }
        // Two payments of 35 take 1001 from 5000.00 to 4930.00; only the VPA payment reaches 2001
        // (800.00+35), so the account QR's 35 lands in 1002.
        assertEquals(new BigDecimal("4930.00"), bank.balance("1001"));
        assertEquals(new BigDecimal("835.00"), bank.balance("2001"));
        assertEquals(new BigDecimal("1235.50"), bank.balance("1002"));
    }

    /** A collect request sent to a VPA that is checked first; an unknown VPA is refused. */
    @Test
    public void collectRequest() throws Exception {
        // Asha's screen asks Ravi's VPA (in another UPI app) to pay her.
        Intent start = new Intent().putExtra("mid", MID).putExtra("merchantKey", KEY).putExtra("payeePayAddress", PAYER)
                .putExtra("payeeName", "Corner Shop").putExtra("amount", "45").putExtra("merchantTxnID", "T300")
                .putExtra("transactionDesc", "Order 43").putExtra("paymentType", "P2M").putExtra("transactionType", "PAY")
                .putExtra("virtualAddress", PAYER).putExtra("mobileNo", "9876543210").putExtra("add2", "").putExtra("add3", "");
        // The screen is driven by hand; flow.to after each click runs the looper until the screen
        // is idle again after the VPA check.
        UpiFlow flow = UpiFlow.start(PayUsingOtherAppActivity.class, start);
        PayUsingOtherAppActivity screen = (PayUsingOtherAppActivity) flow.top();
        EditText vpa = screen.findViewById(R.id.vpaToValidateEditText);
        vpa.setText("nobody@bank");
        screen.findViewById(R.id.bottomButton).performClick();
        flow.to(PayUsingOtherAppActivity.class);
        // An unknown VPA keeps the user on the screen with an alert carrying the not-available
        // message.
        assertEquals(screen.getString(R.string.yes_sdk_vpa_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        vpa.setText(PAYEE);
        screen.findViewById(R.id.bottomButton).performClick();
        flow.to(PayUsingOtherAppActivity.class);
        // The second press, after a VPA that passed the check, sends the collect request and
        // finishes the screen.
        screen.findViewById(R.id.bottomButton).performClick();
        flow.finish();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("S/Collect request sent/" + PAYEE, result.getStringExtra("status") + "/" + result.getStringExtra("statusDesc")
                + "/" + result.getStringExtra("payerVA"));
        // The bank still lists the request as P, since the payee has not acted on it.
        assertEquals("P", bank.collectStatus(result.getStringExtra("npciTxnId")));

        // the request screen closes on the reply (its add values blank here), and its three-minute countdown stops with it
        bank.blankAdds = true;
        // Built without UpiFlow because this screen starts nothing; the loop idles the looper
        // every 50 ms for up to 300 rounds (15 s) until the screen finishes on the reply.
        ActivityController<CollectRequestActivity> request = Robolectric.buildActivity(CollectRequestActivity.class, new Intent(start).putExtra("payerVA", PAYEE)).setup();
        for (int i = 0; i < 300 && !request.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("S", shadowOf(request.get()).getResultIntent().getStringExtra("status"));
        // After destroy, five seconds of main-looper time pass; an unchanged timer text shows the
        // countdown is no longer posting ticks.
        request.pause().stop().destroy();
        TextView time = request.get().findViewById(R.id.timeTextView);
        String shown = time.getText().toString();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(shown, time.getText().toString());
    }

    /** Another UPI app that takes upi:// links. */
    static ComponentName installOtherApp() throws Exception {
        // Registers an activity of another package with a VIEW filter for the upi scheme, so
        // queryIntentActivities and the chooser find it.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName other = new ComponentName("com.other.upi", "com.other.upi.PayActivity");
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(pm).addIntentFilterForActivity(other, filter);
        return other;
    }

    /** Pay through another UPI app from the account list (chooser); with none installed the error comes back. */
    @Test
    public void payThroughAnotherApp() throws Exception {
        // Disabling the component later through this PackageManager is what makes the app appear
        // uninstalled.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName other = installOtherApp();

        // The chooser's bare upi://pay VIEW intent lists the other app only, not this app's link handler.
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pa=" + PAYEE)), 0);
        assertEquals(1, apps.size());
        assertEquals(other.getClassName(), apps.get(0).activityInfo.name);

        UpiFlow flow = UpiFlow.start(IntentHandlerActivity.class, link("upi://pay?pa=" + PAYEE + "&pn=Corner%20Shop&am=60&tr=T400"));
        confirm("60");
        AccountSelectionActivity select = flow.to(AccountSelectionActivity.class);
        RecyclerView list = select.findViewById(R.id.accountsRecyclerView);
        // The other-app row is the list's last row, after the accounts.
        tap(list, list.getAdapter().getItemCount() - 1);
        // the accounts' dots are worded "Default"; the other-app row has neither dot nor word
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.primaryIndicatorTextView).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.primaryIndicatorTextView).getVisibility());
        // The chooser intent has no component, so finish stops there and saves it in outside.
        flow.finish();
        Intent link = flow.outside.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAYEE + "/60/T400", link.getData().getQueryParameter("pa") + "/" + link.getData().getQueryParameter("am") + "/" + link.getData().getQueryParameter("tr"));
        // The other app's reply goes back to the account list and on to the first screen, which
        // returns the response string unchanged.
        flow.reply(Activity.RESULT_OK, new Intent().putExtra("response", "txnId=T400&responseCode=00&ApprovalRefNo=A7&Status=SUCCESS&txnRef=R7")).finish();
        assertEquals("txnId=T400&responseCode=00&ApprovalRefNo=A7&Status=SUCCESS&txnRef=R7",
                shadowOf(flow.first()).getResultIntent().getStringExtra("response"));

        flow = UpiFlow.start(IntentHandlerActivity.class, link("upi://pay?pa=" + PAYEE + "&pn=Corner%20Shop&am=60&tr=T401"));
        confirm("60");
        select = flow.to(AccountSelectionActivity.class);
        // none installed
        pm.setComponentEnabledSetting(other, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        list = select.findViewById(R.id.accountsRecyclerView);
        tap(list, list.getAdapter().getItemCount() - 1);
        // A plain looper idle is enough here because the screen finishes by itself without
        // starting another activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isFinishing());
        assertEquals("MC05/No UPI app found", shadowOf(select).getResultIntent().getStringExtra("status") + "/"
                + shadowOf(select).getResultIntent().getStringExtra("statusDesc"));
    }

    /**
     * NOTE holds & and =, which would split a query string if left unencoded; REPLY lists its
     * fields out of order, and the result is expected with txnId first.
     */
    static final String NOTE = "Tea & cake=2", REPLY = "Status=SUCCESS&txnRef=R7&ApprovalRefNo=A7&responseCode=00&txnId=T402";

    /** The link in the chooser: the whole note, and the default return URL for a link without one. */
    static void assertOtherAppLink(Intent chooser) {
        // getQueryParameter decodes the value, so tn equal to the whole NOTE proves the note was
        // encoded when the link was built, and url is the default because the merchant link has
        // none.
        Uri link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals(PAYEE + "/Corner Shop/" + NOTE + "/" + AppConstants.DEFAULT_REF_URL, link.getQueryParameter("pa") + "/"
                + link.getQueryParameter("pn") + "/" + link.getQueryParameter("tn") + "/" + link.getQueryParameter("url"));
    }

    /**
     * Paying through another app from each screen that offers it, for a link without a return URL
     * whose note holds & and =: the app gets the whole note and the default URL, and its reply,
     * fields in another order, is read by key.
     */
    @Test
    public void otherAppFromEachScreen() throws Exception {
        installOtherApp();
        // %26 and %3D are the encoded & and = of NOTE, so the note stays one parameter of the
        // incoming link.
        String link = "upi://pay?pa=" + PAYEE + "&pn=Corner%20Shop&am=60&tr=T402&tn=Tea%20%26%20cake%3D2";
        // the account list on this registered device, the verify screen on a device not yet bound
        for (String device : new String[]{"test-device", "new-device"}) {
            // test-device matches the registration and opens the account list; new-device does
            // not, and opens the verify screen, which offers another app as well.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
            UpiFlow flow = UpiFlow.start(IntentHandlerActivity.class, link(link));
            confirm("60");
            if (device.equals("test-device")) {
                RecyclerView list = flow.to(AccountSelectionActivity.class).findViewById(R.id.accountsRecyclerView);
                tap(list, list.getAdapter().getItemCount() - 1);
            } else {
                flow.to(VerifyActivity.class).findViewById(R.id.otherAppButton).performClick();
            }
            flow.finish();
            assertOtherAppLink(flow.outside);
            flow.reply(Activity.RESULT_OK, new Intent().putExtra("response", REPLY)).finish();
            assertEquals("txnId=T402&responseCode=00&ApprovalRefNo=A7&Status=SUCCESS&txnRef=R7",
                    shadowOf(flow.first()).getResultIntent().getStringExtra("response"));
        }
        // The same payment as direct extras, for the two screens that take them instead of a link.
        Intent pay = new Intent().putExtra("mid", MID).putExtra("merchantKey", KEY).putExtra("payeePayAddress", PAYEE)
                .putExtra("payeeName", "Corner Shop").putExtra("amount", "60").putExtra("merchantTxnID", "T402")
                .putExtra("transactionDesc", NOTE).putExtra("currency", "INR").putExtra("paymentType", "P2P")
                .putExtra("transactionType", "PAY").putExtra("add3", "ME_COLLECT_AND_INTENT");
        for (Activity screen : new Activity[]{Robolectric.buildActivity(TransactionActivity.class, pay).setup().get(),
                Robolectric.buildActivity(PayUsingOtherAppActivity.class, pay).setup().get()}) {
            while (shadowOf(screen).getNextStartedActivityForResult() != null) ;  // the device check
            screen.findViewById(screen instanceof TransactionActivity ? R.id.otherAppButton : R.id.openAnotherUpiAppButton).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertOtherAppLink(chooser);
            // The reply goes straight to the screen, which reads it by key and sets its result
            // extras, checked field by field below.
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", REPLY));
            Bundle result = shadowOf(screen).getResultIntent().getExtras();
            assertEquals("SUCCESS/T402/00/A7/R7", result.getString("status") + "/" + result.getString("orderNo") + "/"
                    + result.getString("responsecode") + "/" + result.getString("approvalCode") + "/" + result.getString("refId"));
        }
    }
}
