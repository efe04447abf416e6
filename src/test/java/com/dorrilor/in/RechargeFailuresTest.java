/*
 * Runs a recharge through all nine recharge and bill screens under three conditions. The first is
 * no push token and a non-RSA signing certificate; the second is RechargeServer stopped after the
 * online payment; the third is a wallet balance with paise, or no balance reachable. SCREENS
 * drives each loop, and fill opens screen i from home and types a Rs 50 recharge, with the picker
 * steps that screen needs. fill reuses BillPaymentTest's picker and bill helpers. start presets
 * SecondFragment's static operator fields to code 72 before any screen opens.
 */
package com.dorrilor.in;

import static com.dorrilor.in.RechargeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.widget.TextView;

import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.stubs.RechargeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Base64;

/** Every recharge and bill screen when a token is missing, the network fails or the wallet balance has paise. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFailuresTest {
    /** Home button, screen, its proceed button and its wallet balance view (0: none shown). */
    private static final Object[][] SCREENS = {
            {R.id.btn_mobile, Activity_Mobile.class, R.id.btn_mob, R.id.amtt},
            {R.id.btn_datacard, Activity_Data.class, R.id.datasubmit, R.id.amtt},
            {R.id.btn_dth, FirstFragment.class, R.id.submit, R.id.amttt},
            {R.id.btn_landline, Activity_Landline.class, R.id.landbill, R.id.amtt},
            {R.id.btn_electricity, SecondFragment.class, R.id.elecbill, 0},
            {R.id.btn_elect_best, Elect_Best.class, R.id.elecbill, R.id.amtttt},
            {R.id.btn_elect_msedc, Elect_Msedc.class, R.id.elecbill, R.id.amtttt},
            {R.id.btn_elect_reliance, Elect_Reliance_Energy.class, R.id.elecbill, R.id.amtttt},
            {R.id.btn_elect_tata, Elect_Tata_Power.class, R.id.elecbill, R.id.amtttt}};
    /** A signing certificate with an EC key (apps may be signed with one). */
    private static final String EC_CERT = "MIIBMzCB26ADAgECAghoaflXI4UXQTAKBggqhkjOPQQDAjAOMQwwCgYDVQQDEwNhcHAwIBcNMjYxMjE4MjI0MjQzWhgPMjEyNjExMjQyMjQyNDNaMA4xDDAKBgNVBAMTA2FwcDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLKT/Cr/WE0TjYbfev0ZsKxLbx43scp2xPsERiVeUCpGyPOLo6vMzMFsHFAqikg2Tljk/r7sx9HGvffr0SepNP+jITAfMB0GA1UdDgQWBBSoHKm+YS7RtJpaWr++25y1RjjEETAKBggqhkjOPQQDAgNHADBEAiA7K1NZyLuNGDtqPkXXOx+L4q0qC7PSeiJSeGNIQJFteAIgeIvAGqt1n99Fx6V+O6XeQIQWlEoj/V6b/dU2f+WXhVo=";
    /**
     * Replaced before each test. The asserts read its transactions.
     */
    private RechargeServer server;

    @Before
    public void start() throws Exception {
        server = setUp();
        // Static fields keep their value across tests in the same JVM, so each test sets them
        // afresh.
        SecondFragment.operatorCode = "72";
        SecondFragment.operatorName = "Reliance Energy Limited";
    }

    private static Activity open(int i) throws Exception {
        // asSubclass checks that the class is an Activity before openFromHome receives it.
        return openFromHome((Integer) SCREENS[i][0], ((Class<?>) SCREENS[i][1]).asSubclass(Activity.class));
    }

    /** Opens screen i and fills a recharge of Rs 50 (on the electricity screens, Reliance Energy's consumer 100000001). */
    private static Activity fill(int i) throws Exception {
        Activity s = open(i);
        // The cases follow SCREENS order: mobile, data card, DTH, landline, the fetch-and-pay
        // electricity screen, and then the four single-board screens under default.
        switch (i) {
            case 0:
                s.findViewById(R.id.btnDemoOperator).performClick();
                // For the mobile screen, pick takes the operator and then the circle.
                pick(s, OperatorSelectionActivity.class, "Jio", "Mumbai");
                type(s, R.id.mobile, "9876543210");
                type(s, R.id.amount, "50");
                break;
            case 1:
                s.findViewById(R.id.datacircle).performClick();
                pick(s, Data_OPTSelectionActivity.class, "JioFi");
                type(s, R.id.dataviewcard, "8800112233");
                type(s, R.id.dataamt, "50");
                break;
            case 2:
                s.findViewById(R.id.dthcircle).performClick();
                pick(s, DTH_OPTSelectionActivity.class, "Tata Sky");
                type(s, R.id.dthviewcard, "1122334455");
                type(s, R.id.dthamount, "50");
                break;
            case 3:
                s.findViewById(R.id.teloperator).performClick();
                BillPaymentTest.pickRow(s, Landline_OPTSelectionActivity.class, "BSNL Landline");
                s.findViewById(R.id.landuid).performClick();
                pick(s, Data_OPTSelectionActivity_Three.class, "Mumbai");
                type(s, R.id.numm, "02224567890");
                type(s, R.id.anumm, "7001");
                type(s, R.id.landamt, "50");
                break;
            case 4:
                s.findViewById(R.id.elecoperator).performClick();
                BillPaymentTest.pickRow(s, Electricity_OPTSelectionActivity.class, "Reliance Energy Limited");
                type(s, R.id.elecviewcard, "100000001");
                type(s, R.id.cyclet, "3");
                // This screen pays the fetched bill, 450.50 for this consumer, rather than a typed
                // 50.
                BillPaymentTest.ok(BillPaymentTest.fetchBill((SecondFragment) s));
                break;
            // No board is picked here. The screen relies on the operator code 72 set in start;
            // RechargeBranchesTest shows that with no code, proceeding is refused.
            default:
                type(s, R.id.elecviewcard, "100000001");
                type(s, R.id.amtt, "50");
        }
        return s;
    }

    /** The push token not yet issued (first launch) and a signing key that is not RSA: each screen's recharge still goes through. */
    @Test
    public void missingTokensStillRecharge() throws Exception {
        // 5000 covers the wallet share of all nine payments: 8 x 50 + 450.50 = 850.50.
        server.setBalance(URLS.UserId, "5000");
        // Replaces the package's signatures with the EC certificate, so code that reads the
        // signing key finds a key that is not RSA.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dorrilor.in")
                .signatures = new Signature[]{new Signature(Base64.getDecoder().decode(EC_CERT))};
        for (int i = 0; i < SCREENS.length; i++) {
            // Clearing these preferences each round removes any push token stored during the
            // previous screen, so every screen starts without one.
            RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", 0).edit().clear().commit();
            Activity s = fill(i);
            s.findViewById(R.id.chkboxSignUp_terms).performClick();
            s.findViewById((Integer) SCREENS[i][2]).performClick();
            assertTrue(SCREENS[i][1].toString(), resultDialogText().contains("Recharge successful"));
            // OK closes the result dialog before the next screen opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        }
        // One transaction per screen, nine in all.
        assertEquals(SCREENS.length, server.transactions().size());
    }

    /** The network lost after the online payment: each screen shows its failed dialog; each operator list says it could not load. */
    @Test
    public void networkFailureAfterPaymentShowsFailedDialog() throws Exception {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity s = fill(i);
            // Without the terms box, proceeding starts the online payment.
            s.findViewById((Integer) SCREENS[i][2]).performClick();
            // The server is stopped after proceeding and before payShortfall. Only the request
            // that follows the payment meets a dead server; the pickers and bill fetch in fill
            // already ran.
            RechargeServer.stop();
            payShortfall(s, "00");
            String shown = resultDialogText();
            // The failed dialog must not carry the electricity screen's fetched amount of 450.50.
            assertTrue(SCREENS[i][1].toString(), shown.contains("Recharge failed") && !shown.contains("450.50"));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
            // Restarted because the next fill loads its pickers and bill from the server.
            RechargeServer.start();
        }
        // Stopped again so that each operator picker's load fails.
        RechargeServer.stop();
        for (Class<? extends Activity> picker : Arrays.asList(Electricity_OPTSelectionActivity.class, Landline_OPTSelectionActivity.class, Data_OPTSelectionActivity.class)) {
            ShadowToast.reset();
            // The picker is built without an intent; with the server down its load ends in the
            // toast waited for below.
            Robolectric.buildActivity(picker).setup();
            waitUntil(() -> "Could not load the operators".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** A wallet balance with paise is shown as it is; a balance that could not be fetched leaves each screen usable, without "null". */
    @Test
    public void balanceWithPaiseOrUnreachable() throws Exception {
        // A balance of 500.75 must show as ₹500.75, with its paise kept.
        server.setBalance(URLS.UserId, "500.75");
        for (int i = 0; i < SCREENS.length; i++) {
            Activity s = open(i);
            // Screens whose SCREENS entry has 0 in the last column show no balance and are
            // skipped.
            if ((Integer) SCREENS[i][3] != 0) assertEquals("\u20B9500.75", ((TextView) s.findViewById((Integer) SCREENS[i][3])).getText().toString());
        }
        // With the server stopped the balance fetch fails; each label must still not read "null".
        RechargeServer.stop();
        for (int i = 0; i < SCREENS.length; i++) {
            Activity s = open(i);
            if ((Integer) SCREENS[i][3] != 0) assertFalse(((TextView) s.findViewById((Integer) SCREENS[i][3])).getText().toString().contains("null"));
        }
    }
}
