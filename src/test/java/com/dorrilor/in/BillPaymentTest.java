/*
 * Drives the home screen's landline and electricity bill screens through Robolectric, then checks
 * what RechargeServer recorded: its transaction list and the wallet balance. Each test gets a
 * fresh server from setUp, and txn flattens one recorded transaction into a single slash-joined
 * string, so one compare covers a whole payment. pickRow, fetchBill and ok are static so
 * RechargeFailuresTest can reuse them on the same screens. In these tests a payment made after
 * chkboxSignUp_terms is clicked is recorded as wallet or online_wallet, and one made without that
 * click as online. The online path goes through payShortfall, and every payment ends in the dialog
 * read by resultDialogText.
 */
package com.dorrilor.in;

import static com.dorrilor.in.RechargeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrilor.in.Others.MainActivity;
import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.stubs.RechargeServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** Landline and electricity bill payment and the transaction history, from the home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    /**
     * Replaced before each test. Its transactions() list and balance(URLS.UserId) are what the
     * asserts read after the screens have been driven.
     */
    private RechargeServer server;

    @Before
    public void start() throws Exception {
        server = setUp();
    }

    /**
     * Reads the current text of a TextView. An id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Joins rtype, operator, number, amount and mode with slashes. For example, the first board
     * payment becomes ELECTRICITY/56/400000001/120/wallet. The index counts in the order the
     * server recorded the transactions, and a missing key appears as "null".
     */
    private String txn(int index) {
        Map<String, String> t = server.transactions().get(index);
        return t.get("rtype") + "/" + t.get("operator") + "/" + t.get("number") + "/" + t.get("amount") + "/" + t.get("mode");
    }

    /** Builds the RecyclerView picker the screen started, taps the named row and hands its result back. */
    static void pickRow(Activity screen, Class<? extends Activity> picker, String name) throws Exception {
        // getNextStartedActivityForResult consumes the recorded start. Each pickRow must therefore
        // follow exactly one click that opened the picker, and with none the chained .intent
        // throws NullPointerException.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), request.getComponent().getClassName());
        // The picker is built with the caller's request intent so that the result it sets answers
        // that request.
        Activity activity = Robolectric.buildActivity(picker, request).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_operator);
        // The rows come from a load that finishes later, so the wait polls until the adapter
        // exists and has at least one item.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without an explicit measure and layout the list has no child views to search. Only the
        // rows that fit in the 480x1600 area become children and can be matched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // If no laid-out row matches name, row stays null and the coordinate line throws
        // NullPointerException. When names repeat, the last matching row wins.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.operator_name);
            if (name.equals(label.getText().toString())) row = list.getChildAt(i);
        }
        // Aims at the row's centre in list coordinates. For example, a row at y=160 with height 80
        // is tapped at y=200.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, 50 ms apart, form a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Passes the picker's result code and intent back to the calling screen, as the system
        // would after the picker finishes.
        shadowOf(screen).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /** Taps "Fetch bill" and waits for the bill dialog; returns it. */
    static AlertDialog fetchBill(SecondFragment screen) throws Exception {
        // Remembered so that the wait accepts only a dialog shown after this click, not one left
        // over from an earlier fetch.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.checkpay).performClick();
        // The dialog appears once the fetch reply arrives. The instanceof check skips any dialog
        // shown in between that is not an AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's OK button (its handler runs on the main looper). */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button handler posted, so the caller's asserts
        // see the screen after it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A BSNL landline bill (operator, service type and circle picked) paid online, sent once. */
    @Test
    public void landlineBill() throws Exception {
        Activity_Landline land = openFromHome(R.id.btn_landline, Activity_Landline.class);
        // ₹500 is the starting wallet balance left by setUp; serverFailureReply checks the same
        // figure on the server.
        assertEquals("\u20B9500", text(land, R.id.amtt));
        land.findViewById(R.id.teloperator).performClick();
        pickRow(land, Landline_OPTSelectionActivity.class, "BSNL Landline");
        // The operator field shows the operator code, then a dash, then the name; here the code is
        // 41.
        assertEquals("41 - BSNL Landline", text(land, R.id.teloperator));
        // The radio group becomes visible once this operator is picked.
        assertEquals(View.VISIBLE, land.findViewById(R.id.radiogroup).getVisibility());
        land.findViewById(R.id.postpaid).performClick();
        land.findViewById(R.id.landuid).performClick();
        pick(land, Data_OPTSelectionActivity_Three.class, "Mumbai");
        assertEquals("2 - Mumbai", text(land, R.id.landuid));
        type(land, R.id.numm, "02224567890");
        type(land, R.id.anumm, "7001");
        type(land, R.id.landamt, "600");
        land.findViewById(R.id.landbill).performClick();
        // No terms box is ticked, so the whole 600 is asked for online. payShortfall is expected
        // to return that amount with two decimals.
        assertEquals("600.00", payShortfall(land, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        // Exactly one transaction shows the payment was sent once.
        assertEquals(1, server.transactions().size());
        assertEquals("LANDLINE/41/02224567890/600/online", txn(0));
    }

    /** A bill on each of the four board screens; the wallet pays three, the fourth is paid online. */
    @Test
    public void electricityBoards() throws Exception {
        // Each row holds the home button, the screen class, the board name, the operator code, the
        // consumer number and the amount.
        Object[][] boards = {
                {R.id.btn_elect_best, Elect_Best.class, "BEST Undertaking", "56", "400000001", "120"},
                {R.id.btn_elect_msedc, Elect_Msedc.class, "MSEDC Limited - Maharashtra", "54", "200000001", "100"},
                {R.id.btn_elect_reliance, Elect_Reliance_Energy.class, "Reliance Energy Limited", "72", "100000001", "80"},
                {R.id.btn_elect_tata, Elect_Tata_Power.class, "Tata Power", "57", "500000001", "150"}};
        for (Object[] b : boards) {
            @SuppressWarnings("unchecked")
            Activity board = openFromHome((Integer) b[0], (Class<Activity>) b[1]);
            // The label must track the server balance, which falls after each wallet payment. The
            // four boards open showing 500, 380, 280 and 200.
            assertEquals("\u20B9" + server.balance(URLS.UserId).toPlainString(), text(board, R.id.amtttt));
            board.findViewById(R.id.elecoperator).performClick();
            pickRow(board, Electricity_OPTSelectionActivity.class, (String) b[2]);
            type(board, R.id.elecviewcard, (String) b[4]);
            type(board, R.id.cyclet, "1");
            type(board, R.id.bunit, "MUM");
            type(board, R.id.amtt, (String) b[5]);
            // Only the last board skips the terms box, and its payment goes online.
            boolean online = b[1] == Elect_Tata_Power.class;
            if (!online) board.findViewById(R.id.chkboxSignUp_terms).performClick();
            assertEquals(b[3] + " - " + b[2], text(board, R.id.elecoperator));
            board.findViewById(R.id.elecbill).performClick();
            if (online) assertEquals(b[5] + ".00", payShortfall(board, "00"));
            assertTrue(resultDialogText().contains("Recharge successful"));
        }
        List<Map<String, String>> all = server.transactions();
        assertEquals(4, all.size());
        assertEquals("ELECTRICITY/56/400000001/120/wallet", txn(0));
        assertEquals("ELECTRICITY/54/200000001/100/wallet", txn(1));
        assertEquals("ELECTRICITY/72/100000001/80/wallet", txn(2));
        assertEquals("ELECTRICITY/57/500000001/150/online", txn(3));
        // 500 - 120 - 100 - 80 = 200. The online payment leaves the wallet alone.
        assertEquals(new BigDecimal("200"), server.balance(URLS.UserId));
    }

    /**
     * SecondFragment fetches the bill of the chosen board and pays it; the single-board screens then show
     * that operator; the transaction history (ListAdapter_th rows) lists the payment.
     */
    @Test
    public void fetchAndPayBillThenHistory() throws Exception {
        SecondFragment elec = openFromHome(R.id.btn_electricity, SecondFragment.class);
        elec.findViewById(R.id.elecoperator).performClick();
        pickRow(elec, Electricity_OPTSelectionActivity.class, "Reliance Energy Limited");
        // The billing-cycle field becomes visible for this board.
        assertEquals(View.VISIBLE, elec.findViewById(R.id.cycle1).getVisibility());
        type(elec, R.id.elecviewcard, "100000001");
        type(elec, R.id.cyclet, "3");
        AlertDialog bill = fetchBill(elec);
        assertEquals("Your total bill is 450.50", message(bill));
        ok(bill);
        // Pressing OK copies the fetched bill into amt1 as the amount to pay.
        assertEquals("450.50", text(elec, R.id.amt1));
        elec.findViewById(R.id.chkboxSignUp_terms).performClick();
        elec.findViewById(R.id.elecbill).performClick();
        assertTrue(resultDialogText().contains("Recharge successful"));
        // 450.50 is recorded as 450.5, and 500 - 450.5 leaves 49.5 in the wallet.
        assertEquals("ELECTRICITY/72/100000001/450.5/wallet", txn(0));
        assertEquals(new BigDecimal("49.5"), server.balance(URLS.UserId));
        // Paying clears the amount the server holds as due for consumer 100000001 under operator
        // 72.
        assertEquals(0, server.billDue("72", "100000001").signum());

        Elect_Reliance_Energy board = openFromHome(R.id.btn_elect_reliance, Elect_Reliance_Energy.class);
        // The single-board screen shows the operator picked in SecondFragment, code 72.
        assertEquals("72 - Reliance Energy Limited", text(board, R.id.elecoperator));

        Trans_History history = openFromHome(R.id.btn_history, Trans_History.class);
        ListView list = history.findViewById(R.id.list_th);
        // One row for the one payment. getView with a null convertView inflates a fresh row to
        // read from.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // TXN1 is the server's order number for its first transaction.
        assertEquals("Order Number TXN1", ((TextView) row.findViewById(R.id.td)).getText().toString());
        assertEquals("ELECTRICITY", ((TextView) row.findViewById(R.id.typecrn)).getText().toString());
        assertEquals("100000001", ((TextView) row.findViewById(R.id.dotc1)).getText().toString());
        assertEquals("Reliance Energy Limited", ((TextView) row.findViewById(R.id.dotc2)).getText().toString());
        // The amount is shown as recorded, 450.5, after the rupee sign and a space.
        assertEquals("\u20B9 450.5", ((TextView) row.findViewById(R.id.amt)).getText().toString());
    }

    /** Bill fetch result codes: 3 (nothing due) goes home, 1 (unknown consumer) is a toast, 0 with a decimal bill paid online
     * (after a failed check of another number), and one over the wallet paid with its shortfall. */
    @Test
    public void billFetchResultCodes() throws Exception {
        SecondFragment elec = openFromHome(R.id.btn_electricity, SecondFragment.class);
        elec.findViewById(R.id.elecoperator).performClick();
        pickRow(elec, Electricity_OPTSelectionActivity.class, "Reliance Energy Limited");
        type(elec, R.id.elecviewcard, "100000002");
        type(elec, R.id.cyclet, "3");
        // Consumer 100000002 owes nothing under this board, so the fetched bill is 0.
        AlertDialog zero = fetchBill(elec);
        assertEquals("Your total bill is 0", message(zero));
        // Earlier starts are cleared so that the next one read is the start triggered by OK.
        shadowOf(elec).clearNextStartedActivities();
        ok(zero);
        // OK on a zero bill returns to the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(elec).getNextStartedActivity().getComponent().getClassName());

        type(elec, R.id.elecviewcard, "999");
        elec.findViewById(R.id.checkpay).performClick();
        // An unknown consumer number is reported by a toast, not by a dialog.
        waitUntil(() -> "Invalid consumer number".equals(ShadowToast.getTextOfLatestToast()));

        elec.findViewById(R.id.elecoperator).performClick();
        pickRow(elec, Electricity_OPTSelectionActivity.class, "Torrent Power");
        // This board shows a city field.
        assertEquals(View.VISIBLE, elec.findViewById(R.id.cityy).getVisibility());
        type(elec, R.id.elecviewcard, "300000001");
        type(elec, R.id.city, "Ahmedabad");
        AlertDialog bill = fetchBill(elec);
        ok(bill);
        // A check of a mistyped number fails; the bill shown is still paid once the number is put back.
        type(elec, R.id.elecviewcard, "999");
        // Reset so that the wait matches the toast from this check rather than the identical
        // earlier one.
        ShadowToast.reset();
        elec.findViewById(R.id.checkpay).performClick();
        waitUntil(() -> "Invalid consumer number".equals(ShadowToast.getTextOfLatestToast()));
        type(elec, R.id.elecviewcard, "300000001");
        elec.findViewById(R.id.elecbill).performClick();
        // Without the terms box, the fetched 680.75 is paid online in full, so the wallet stays at
        // 500.
        assertEquals("680.75", payShortfall(elec, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        assertEquals("ELECTRICITY/55/300000001/680.75/online", txn(0));
        assertTrue(server.transactions().size() == 1 && server.balance(URLS.UserId).equals(new BigDecimal("500")));

        // A bill over the wallet's Rs 500: the shortfall is asked of UPI with two decimals.
        type(elec, R.id.elecviewcard, "300000002");
        // Consumer 300000002 owes 1375.40. With the terms box ticked, the wallet gives its 500 and
        // UPI is asked for 1375.40 - 500 = 875.40. The payment is recorded as online_wallet.
        ok(fetchBill(elec));
        elec.findViewById(R.id.chkboxSignUp_terms).performClick();
        elec.findViewById(R.id.elecbill).performClick();
        assertEquals("875.40", payShortfall(elec, "00"));
        assertTrue(resultDialogText().contains("Recharge successful"));
        assertEquals("ELECTRICITY/55/300000002/1375.4/online_wallet", txn(1));
    }

    /** The server's failure reply (no bill for the consumer number) shows its message in the failure dialog; nothing is debited. */
    @Test
    public void serverFailureReply() throws Exception {
        Elect_Best best = openFromHome(R.id.btn_elect_best, Elect_Best.class);
        best.findViewById(R.id.elecoperator).performClick();
        pickRow(best, Electricity_OPTSelectionActivity.class, "BEST Undertaking");
        // The server holds no bill for 999999, so it answers the payment with a failure message.
        type(best, R.id.elecviewcard, "999999");
        type(best, R.id.amtt, "50");
        best.findViewById(R.id.chkboxSignUp_terms).performClick();
        best.findViewById(R.id.elecbill).performClick();
        assertTrue(resultDialogText().contains("No bill found for consumer number 999999"));
        // A failed reply records no transaction and leaves the balance at 500.
        assertTrue(server.transactions().isEmpty());
        assertEquals(new BigDecimal("500"), server.balance(URLS.UserId));
        // OK on the failure dialog returns to the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(best).getNextStartedActivity().getComponent().getClassName());
    }
}
