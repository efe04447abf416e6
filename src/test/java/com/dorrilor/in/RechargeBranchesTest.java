/*
 * Checks that the recharge screens refuse bad input before anything is paid, and that a failure
 * reply from RechargeServer ends in the failed dialog with the wallet untouched. Also checks that
 * a payment cancelled on the UPI screen leaves the data card screen as it was typed. Each test
 * gets a fresh server from setUp and reads its transaction list and balance after driving the
 * screens.
 */
package com.dorrilor.in;

import static com.dorrilor.in.RechargeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.stubs.RechargeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The rules the recharge jobs rest on: the screen's checks, and a failure reply from the server. */
@RunWith(RobolectricTestRunner.class)
public class RechargeBranchesTest {
    /**
     * Replaced before each test by setUp. The asserts read its transactions and balance.
     */
    private RechargeServer server;

    @Before
    public void start() throws Exception {
        server = setUp();
    }

    /** A short number or a missing operator (on each screen that picks one) is refused on the screen; nothing is paid or sent. */
    @Test
    public void screenChecksBeforePaying() throws Exception {
        Activity_Mobile mobile = openFromHome(R.id.btn_mobile, Activity_Mobile.class);
        ((EditText) mobile.findViewById(R.id.mobile)).setText("98765");
        ((EditText) mobile.findViewById(R.id.amount)).setText("100");
        mobile.findViewById(R.id.btn_mob).performClick();
        // A five-digit number fails the length check and the error lands on the number field.
        // After ten digits, the next check is the operator.
        assertEquals("Invalid Number", ((EditText) mobile.findViewById(R.id.mobile)).getError().toString());
        ((EditText) mobile.findViewById(R.id.mobile)).setText("9876543210");
        mobile.findViewById(R.id.btn_mob).performClick();
        // With no operator picked, the error goes on the operator button instead.
        assertEquals("required", ((TextView) mobile.findViewById(R.id.btnDemoOperator)).getError().toString());
        // Neither click started a payment screen.
        assertNull(shadowOf(mobile).getNextStartedActivityForResult());

        // The data card, landline and board screens, Proceed with no operator or board picked (none from SecondFragment either).
        SecondFragment.operatorCode = null;
        // Each row holds the home button, the operator view that should get the error, and the
        // proceed button. SecondFragment's static code is cleared just above, so no operator
        // chosen there carries into these screens.
        int[][] screens = {{R.id.btn_datacard, R.id.datacircle, R.id.datasubmit}, {R.id.btn_landline, R.id.teloperator, R.id.landbill},
                {R.id.btn_elect_best, R.id.elecoperator, R.id.elecbill}, {R.id.btn_elect_msedc, R.id.elecoperator, R.id.elecbill},
                {R.id.btn_elect_reliance, R.id.elecoperator, R.id.elecbill}, {R.id.btn_elect_tata, R.id.elecoperator, R.id.elecbill}};
        Class<?>[] types = {Activity_Data.class, Activity_Landline.class, Elect_Best.class, Elect_Msedc.class,
                Elect_Reliance_Energy.class, Elect_Tata_Power.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = openFromHome(screens[i][0], types[i].asSubclass(Activity.class));
            screen.findViewById(screens[i][2]).performClick();
            // String.valueOf turns a missing error into "null", which fails the compare. The
            // screen's class name is the failure message.
            assertEquals(types[i].getSimpleName(), "required", String.valueOf(((TextView) screen.findViewById(screens[i][1])).getError()));
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
        assertTrue(server.transactions().isEmpty());
    }

    /** The server refuses the recharge (amount 0): the failed dialog shows its message, the wallet is untouched. */
    @Test
    public void serverFailureReplyShowsFailedDialog() throws Exception {
        Activity_Data data = openFromHome(R.id.btn_datacard, Activity_Data.class);
        data.findViewById(R.id.datacircle).performClick();
        pick(data, Data_OPTSelectionActivity.class, "Vodafone Data Card");
        ((EditText) data.findViewById(R.id.dataviewcard)).setText("8800112233");
        ((EditText) data.findViewById(R.id.dataamt)).setText("0");
        // Ticking the terms box sends the payment from the wallet, so the request reaches the
        // server without the UPI step.
        data.findViewById(R.id.chkboxSignUp_terms).performClick();
        // The amount 0 reaches the server, which refuses it with "Invalid amount".
        data.findViewById(R.id.datasubmit).performClick();
        String text = resultDialogText();
        assertTrue(text, text.contains("Recharge failed") && text.contains("Invalid amount"));
        // The refused recharge leaves the balance at 500.
        assertEquals(new BigDecimal("500"), server.balance(URLS.UserId));
        assertTrue(server.transactions().isEmpty());
    }

    /** A payment the UPI screen gives no reply for (cancelled) leaves the screen as it is. */
    @Test
    public void cancelledPaymentDoesNothing() throws Exception {
        Activity_Data data = openFromHome(R.id.btn_datacard, Activity_Data.class);
        data.findViewById(R.id.datacircle).performClick();
        pick(data, Data_OPTSelectionActivity.class, "Airtel Data Card");
        ((EditText) data.findViewById(R.id.dataviewcard)).setText("8800112233");
        ((EditText) data.findViewById(R.id.dataamt)).setText("99");
        // With no terms box ticked, proceeding starts the wallet payment screen for a result.
        data.findViewById(R.id.datasubmit).performClick();
        android.content.Intent request = shadowOf(data).getNextStartedActivityForResult().intent;
        // The wallet screen is built from that request and in turn starts the UPI screen for a
        // result.
        Activity wallet = org.robolectric.Robolectric.buildActivity(com.dorrilor.in.pg.MyWallet_Activity_pbz.class, request).setup().get();
        android.content.Intent upi = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // The UPI screen answers with a cancel and no data.
        shadowOf(wallet).receiveResult(upi, Activity.RESULT_CANCELED, null);
        // The wallet screen passes the cancel on as its own result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wallet).getResultCode());
        // The data card screen receives that cancel, as it would when the wallet screen finishes.
        shadowOf(data).receiveResult(request, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        waitUntil(() -> true);
        assertTrue(server.transactions().isEmpty());
        // No transaction was sent, and the typed number is still in its field.
        assertEquals("8800112233", ((EditText) data.findViewById(R.id.dataviewcard)).getText().toString());
    }
}
