/*
 * Runs each recharge job through the app's own screens and checks what the recharge server
 * records. Every test opens a screen from the home screen with openFromHome, picks the operator
 * with pick, types the number and amount, and submits. When money must be paid online,
 * payShortfall answers the payment screen and returns the amount the UPI link asked for. The test
 * then reads the result dialog, the newest transaction and the wallet balance. The expected
 * numbers assume a wallet of ₹500 at the start of each test, as the first assertion shows.
 */
package com.dorrilor.in;

import static com.dorrilor.in.RechargeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrilor.in.Others.MainActivity;
import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.stubs.RechargeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** The recharge jobs, each from the home screen against the recharge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    /**
     * Replaced before every test, so transactions and balances never carry over from one test to
     * the next.
     */
    private RechargeServer server;

    @Before
    public void start() throws Exception {
        server = setUp();
    }

    /**
     * The newest record is the last in the list, so this assumes the job recorded at least one
     * transaction.
     */
    private Map<String, String> lastTransaction() {
        List<Map<String, String>> txns = server.transactions();
        return txns.get(txns.size() - 1);
    }

    /** Prepaid paid online in full, postpaid paid from the wallet plus an online top-up of the shortfall. */
    @Test
    public void mobilePrepaidAndPostpaid() throws Exception {
        Activity_Mobile mobile = openFromHome(R.id.btn_mobile, Activity_Mobile.class);
        // The ₹500 shown here is the wallet balance that every shortfall and remaining balance
        // below is worked from.
        assertEquals("\u20B9500", ((TextView) mobile.findViewById(R.id.amtt)).getText().toString());
        mobile.findViewById(R.id.btnDemoOperator).performClick();
        // Taps the operator row and then the circle row; the button label joins them with " -  ",
        // two spaces included.
        pick(mobile, OperatorSelectionActivity.class, "Jio", "Mumbai");
        assertEquals("Jio -  Mumbai", ((TextView) mobile.findViewById(R.id.btnDemoOperator)).getText().toString());
        type(mobile, R.id.mobile, "9876543210");
        type(mobile, R.id.amount, "199");
        mobile.findViewById(R.id.btn_mob).performClick();
        // The terms box is not ticked, so the whole 199 is paid online rather than only the part
        // the wallet can't cover; "00" makes the payment succeed.
        assertEquals("199.00", payShortfall(mobile, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        Map<String, String> txn = lastTransaction();
        assertEquals("Prepaid/3/9876543210/199/online", txn.get("rtype") + "/" + txn.get("operator") + "/"
                + txn.get("number") + "/" + txn.get("amount") + "/" + txn.get("mode"));
        // The wallet keeps its 500 because none of the recharge came from it.
        assertEquals(new BigDecimal("500"), server.balance(URLS.UserId));

        mobile = openFromHome(R.id.btn_mobile, Activity_Mobile.class);
        mobile.findViewById(R.id.postpaid).performClick();
        mobile.findViewById(R.id.btnDemoOperator).performClick();
        pick(mobile, OperatorSelectionActivity_Postpaid.class, "Airtel Postpaid", "Delhi NCR");
        type(mobile, R.id.mobile, "9123456789");
        type(mobile, R.id.amount, "650");
        // Ticking the terms box lets the wallet count: 650 - 500 = 150 is left to pay online.
        mobile.findViewById(R.id.chkboxSignUp_terms).performClick();
        mobile.findViewById(R.id.btn_mob).performClick();
        assertEquals("150.00", payShortfall(mobile, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        txn = lastTransaction();
        assertEquals("Postpaid/11/650/online_wallet/500", txn.get("rtype") + "/" + txn.get("operator") + "/"
                + txn.get("amount") + "/" + txn.get("mode") + "/" + txn.get("from_wallet"));
        // signum is used instead of equals because BigDecimal.equals also compares scale, so 0 and
        // 0.00 would not match.
        assertEquals(0, server.balance(URLS.UserId).signum());
    }

    /** A data card recharge paid from the wallet alone, which holds enough. */
    @Test
    public void dataCardFromWallet() throws Exception {
        Activity_Data data = openFromHome(R.id.btn_datacard, Activity_Data.class);
        data.findViewById(R.id.datacircle).performClick();
        pick(data, Data_OPTSelectionActivity.class, "JioFi");
        type(data, R.id.dataviewcard, "8800112233");
        type(data, R.id.dataamt, "249");
        // With the box ticked and 500 ≥ 249, no payment screen opens and the wallet alone pays.
        data.findViewById(R.id.chkboxSignUp_terms).performClick();
        data.findViewById(R.id.datasubmit).performClick();
        assertTrue(resultDialogText().contains("Recharge successful"));
        assertEquals("DATA CARD/23/wallet", lastTransaction().get("rtype") + "/" + lastTransaction().get("operator") + "/" + lastTransaction().get("mode"));
        // 500 - 249 = 251 left in the wallet.
        assertEquals(new BigDecimal("251"), server.balance(URLS.UserId));

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The result dialog's OK button sends the user back to the home screen.
        dialog.findViewById(R.id.btnok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
    }

    /** A DTH recharge paid online. */
    @Test
    public void dth() throws Exception {
        FirstFragment dth = openFromHome(R.id.btn_dth, FirstFragment.class);
        assertEquals("\u20B9500", ((TextView) dth.findViewById(R.id.amttt)).getText().toString());
        dth.findViewById(R.id.dthcircle).performClick();
        pick(dth, DTH_OPTSelectionActivity.class, "Tata Sky");
        // After the pick, the button shows the operator's number, a hyphen and its name.
        assertEquals("31 - Tata Sky", ((TextView) dth.findViewById(R.id.dthcircle)).getText().toString());
        type(dth, R.id.dthviewcard, "1122334455");
        type(dth, R.id.dthamount, "300");
        dth.findViewById(R.id.submit).performClick();
        // Without the ticked box, the whole 300 is paid online.
        assertEquals("300.00", payShortfall(dth, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        assertEquals("DTH/31/1122334455/online", lastTransaction().get("rtype") + "/" + lastTransaction().get("operator") + "/"
                + lastTransaction().get("number") + "/" + lastTransaction().get("mode"));
    }

    /** The wallet is short and the payment of the shortfall fails. */
    @Test
    public void failedShortfallPaymentShowsAddMoneyFailed() throws Exception {
        FirstFragment dth = openFromHome(R.id.btn_dth, FirstFragment.class);
        dth.findViewById(R.id.dthcircle).performClick();
        pick(dth, DTH_OPTSelectionActivity.class, "Dish TV");
        type(dth, R.id.dthviewcard, "5566778899");
        type(dth, R.id.dthamount, "700");
        dth.findViewById(R.id.chkboxSignUp_terms).performClick();
        dth.findViewById(R.id.submit).performClick();
        // 700 - 500 = 200 is asked for; any code other than "00" makes payShortfall report
        // FAILURE.
        assertEquals("200.00", payShortfall(dth, "U30"));
        assertTrue(resultDialogText().contains("Adding money to the wallet failed"));
        // A failed top-up records no recharge and leaves the 500 in the wallet.
        assertTrue(server.transactions().isEmpty());
        assertEquals(new BigDecimal("500"), server.balance(URLS.UserId));
    }

    /** Pick the number from contacts. */
    @Test
    public void pickNumberFromContacts() throws Exception {
        // Registers the test's contacts provider under the contacts authority, and grants
        // READ_CONTACTS so the screen may query it.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity_Mobile mobile = openFromHome(R.id.btn_mobile, Activity_Mobile.class);
        mobile.findViewById(R.id.pickupcontact).performClick();
        Intent request = shadowOf(mobile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Hands back contact 7 as the picked contact; the screen must then fill in that contact's
        // number and show the contact's name in a toast.
        shadowOf(mobile).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("9876543210", ((EditText) mobile.findViewById(R.id.mobile)).getText().toString());
        assertEquals("Asha Rao", ShadowToast.getTextOfLatestToast());
    }
}
