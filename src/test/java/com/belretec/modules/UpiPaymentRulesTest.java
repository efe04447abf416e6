/*
 * Drives the intent handler and the QR scanner screens under Robolectric with payment links and
 * scanned QR text, then checks the toasts, alerts, results and started-activity intents each one
 * produces. link() opens a handler on a link, and confirm() types an amount into its dialog and
 * presses OK. scan() starts a scanner and feeds it a capture result; handedLink() and alertOf()
 * then read what the scanner did next. The QR texts come from UpiQrParserTest's builders, so
 * changing those builders changes what these tests expect.
 */
package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belretec.R;
import com.belretec.modules.initial.appselection.TransactionActivity;
import com.belretec.modules.scanqr.QRScanActivity;
import com.google.zxing.client.android.Intents;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The amount, payee and QR rules the payment jobs rest on, up to the hand-over to TransactionActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpiPaymentRulesTest {

    /**
     * setup() runs the activity through create, start and resume, so its amount dialog or error
     * alert is already showing when this returns.
     */
    private static IntentHandlerActivity link(String link) {
        Intent intent = new Intent().putExtra("mid", "M1").putExtra("merchantKey", "K1").putExtra("intentData", link);
        return Robolectric.buildActivity(IntentHandlerActivity.class, intent).setup().get();
    }

    private static String confirm(Dialog dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.amountEditText)).setText(amount);
        dialog.findViewById(R.id.okTextView).performClick();
        // Returns the newest toast so far, which is a stale earlier one if this click raised none,
        // so a result from a valid amount says nothing.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The amount must lie between the link's minimum and its amount, and be 1 or more. */
    @Test
    public void amountRules() {
        IntentHandlerActivity handler = link("upi://pay?pa=shop%40bank&pn=Corner%20Shop&am=100&mam=50&tr=T1&url=https%3A%2F%2Fshop.example%2Fo%2F1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The range message joins two strings around the link's mam and am, giving "<range>50
        // <note2>100"; 20 (under mam) and 150 (over am) both get this same text.
        String range = handler.getString(R.string.yes_sdk_amount_range) + "50 " + handler.getString(R.string.yes_sdk_amount_range_note2) + "100";
        assertEquals(range, confirm(dialog, "20"));
        assertEquals(range, confirm(dialog, "150"));
        // An empty field gets the invalid-amount message, not the range one.
        assertEquals(handler.getString(R.string.invald_amount), confirm(dialog, ""));
        confirm(dialog, "60");
        // Taking the next started activity also removes it, so each payment start can be read only
        // once.
        Intent pay = shadowOf(handler).getNextStartedActivityForResult().intent;
        assertEquals(TransactionActivity.class.getName(), pay.getComponent().getClassName());
        // The percent-encoded pa, pn and url arrive decoded, for example shop%40bank becomes
        // shop@bank, and the typed 60 replaces the link's am of 100.
        assertEquals("60/shop@bank/Corner Shop/T1/https://shop.example/o/1", pay.getStringExtra("amount") + "/"
                + pay.getStringExtra("payeePayAddress") + "/" + pay.getStringExtra("payeeName") + "/"
                + pay.getStringExtra("merchantTxnID") + "/" + pay.getStringExtra("refurl"));

        // a link with no amount: any amount of 1 or more, "0.5" refused
        handler = link("upi://pay?pa=shop@bank&pn=Shop");
        // getLatestDialog gives the newest dialog, which belongs to the second handler.
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("shop@bank", ((TextView) dialog.findViewById(R.id.payeeUPIidTextView)).getText().toString());
        assertEquals(handler.getString(R.string.invald_amount), confirm(dialog, "0.5"));
        // With no am in the link, the amount field stays editable.
        assertTrue(((EditText) dialog.findViewById(R.id.amountEditText)).isFocusable());
    }

    /** A fixed amount with decimals, on a device whose locale writes a comma, reaches the payment as the link gave it. */
    @Test
    public void fixedAmountOnACommaLocale() {
        // The default locale is global to the JVM, so it is restored in finally even when an
        // assertion fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            IntentHandlerActivity handler = link("upi://pay?pa=shop@bank&pn=Shop&am=99.50&tr=T3");
            ShadowDialog.getLatestDialog().findViewById(R.id.okTextView).performClick();
            // "99.50" arrives as "99.5": the trailing zero is dropped, and the German comma never
            // appears.
            assertEquals("99.5", shadowOf(handler).getNextStartedActivityForResult().intent.getStringExtra("amount"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A bad payee address or name, or a fixed amount under the minimum, is refused; going back cancels (MC07). */
    @Test
    public void payeeRules() {
        // The three cases are a payee with no @, a name holding an & (%26 decodes to it), and a
        // fixed am of 10 under a mam of 50.
        for (String bad : new String[]{"pa=shop&pn=Shop&am=10", "pa=shop@bank&pn=Shop%26Co&am=10", "pa=shop@bank&pn=Shop&am=10&mam=50"}) {
            IntentHandlerActivity handler = link("upi://pay?" + bad + "&tr=T2");
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(handler.getString(R.string.yes_sdk_invalid_payment_details), shadowOf(alert).getMessage().toString());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Draining the main looper runs the work the click queued, so that isFinishing
            // reflects it.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(handler.isFinishing());
            // txnId echoes the link's tr=T2, and the other fields stay empty for a cancelled
            // payment.
            assertEquals("txnId=T2&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=",
                    shadowOf(handler).getResultIntent().getStringExtra("response"));
        }
    }

    private static QRScanActivity scan(String contents) {
        // The camera permission is granted first, so the scanner starts capture straight away
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class,
                new Intent().putExtra("mid", "M1").putExtra("merchantKey", "K1")).setup().get();
        Intent request = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.getComponent().getClassName());
        // Acts as the capture screen returning with a QR_CODE result holding the given text.
        shadowOf(scanner).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        return scanner;
    }

    private static Uri handedLink(QRScanActivity scanner) {
        Intent pay = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(IntentHandlerActivity.class.getName(), pay.getComponent().getClassName());
        // The flag marks the hand-over as coming from a scan rather than from a link.
        assertTrue(pay.getBooleanExtra("isQrRequestType", false));
        return Uri.parse(pay.getStringExtra("intentData"));
    }

    /**
     * Earlier alerts stay in the shadow's record, which is why the loop below resets it before
     * each scan.
     */
    private static String alertOf(QRScanActivity scanner) {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A UPI QR becomes a upi://pay link (payee, INR, editable note); a category 0000, an account QR without reference, other text are refused. */
    @Test
    public void qrRules() {
        String vpaPayee = UpiQrParserTest.vpaPayee("shop@bank", null);
        // The note "***Rent" arrives as tn=Rent. mc comes from tag 52 and cu=INR from currency
        // 356, while tr and url come from subtags 01 and 02 of tag 27. mam is 0.0 when the payee
        // entry has no minimum.
        Uri uri = handedLink(scan(UpiQrParserTest.qr(vpaPayee, "5411", "120.00", "***Rent")));
        assertEquals("shop@bank/REF123/5411/120.00/INR/Corner Shop/Rent/0.0/https://shop.example/o/1",
                uri.getQueryParameter("pa") + "/" + uri.getQueryParameter("tr") + "/" + uri.getQueryParameter("mc") + "/"
                        + uri.getQueryParameter("am") + "/" + uri.getQueryParameter("cu") + "/" + uri.getQueryParameter("pn") + "/"
                        + uri.getQueryParameter("tn") + "/" + uri.getQueryParameter("mam") + "/" + uri.getQueryParameter("url"));

        uri = handedLink(scan(UpiQrParserTest.qr(UpiQrParserTest.tlv("08", "BANK0001234001122334455"), "5411", null, null)));
        assertEquals("001122334455@BANK0001234.ifsc.npci/0.0", uri.getQueryParameter("pa") + "/" + uri.getQueryParameter("am"));

        QRScanActivity scanner = scan(UpiQrParserTest.qr(vpaPayee, "0000", "10", null));
        assertEquals(scanner.getString(R.string.invalid_mcccode), alertOf(scanner));
        // Built by hand without tag 27, so the QR carries no reference and gets the order-number
        // alert rather than the invalid-QR one.
        String noRef = UpiQrParserTest.tlv("00", "01") + UpiQrParserTest.tlv("08", "BANK0001234001122334455")
                + UpiQrParserTest.tlv("52", "5411") + UpiQrParserTest.tlv("53", "356") + UpiQrParserTest.tlv("63", "ABCD");
        scanner = scan(noRef);
        assertEquals(scanner.getString(R.string.invalid_orderno), alertOf(scanner));
        // an amount or minimum that is not a number, no category, no currency: the invalid-QR alert
        String fine = UpiQrParserTest.qr(vpaPayee, "5411", "10", null);
        // The four bad QRs are an amount "ten", a minimum "five", the category entry cut out with
        // replace, and the currency entry cut out the same way.
        for (String bad : new String[]{UpiQrParserTest.qr(vpaPayee, "5411", "ten", null), UpiQrParserTest.qr(UpiQrParserTest.vpaPayee("shop@bank", "five"), "5411", "10", null),
                fine.replace(UpiQrParserTest.tlv("52", "5411"), ""), fine.replace(UpiQrParserTest.tlv("53", "356"), "")}) {
            ShadowAlertDialog.reset();
            scanner = scan(bad);
            // The QR text is the assertion message, so a failure names the case that broke.
            assertEquals(bad, scanner.getString(R.string.yes_sdk_invalid_qr), alertOf(scanner));
        }
        scanner = scan("https://example.com/not-a-payment");
        assertEquals(scanner.getString(R.string.yes_sdk_invalid_qr), alertOf(scanner));
        // Pressing OK on the invalid-QR alert finishes the scanner.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
    }
}
