/*
 * Tests shared behaviour reached through SetMpin, using a freshly started SetMpin for each case.
 * It covers converting a Bundle of extras to AppLocalData and back, the result helpers that finish
 * the activity with a status bundle, and DialogHelper's confirmation dialog. result() checks that
 * the activity is finishing with RESULT_OK before it returns the extras. Every helper checked
 * through it must therefore both finish and set that code.
 */
package com.belretec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.belretec.api.SetMpin;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules every UPI screen rests on, through an api activity (SetMpin started without "PCI" sends
 * nothing and only waits): extras to AppLocalData and back, and the result bundles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseActivityTest {

    private SetMpin start() {
        Intent intent = new Intent().putExtra("enckey", "k");
        return Robolectric.buildActivity(SetMpin.class, intent).setup().get();
    }

    private static Bundle result(Activity activity) {
        // A helper that finished with another code, or did not finish, fails here before any
        // status is compared.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    @Test
    public void extrasBecomeAppLocalDataAndBack() {
        SetMpin activity = start();

        // A null Bundle still gives an AppLocalData object, with strings set to "" and booleans
        // false.
        AppLocalData empty = activity.toAppLocalData(null);
        assertEquals("", empty.merchantTxnId);
        assertFalse(empty.isQrRequestType);

        Bundle extras = new Bundle();
        extras.putString("merchantTxnId", "T1");
        extras.putString("RegType", "RA");
        extras.putString("payeeName", null);
        extras.putBoolean("isQrRequestType", true);
        extras.putInt("amount", 5);
        extras.putString("notAField", "x");
        // Traced: merchantTxnId and RegType copy over, and the null payeeName becomes "". The int
        // amount 5 is not read as a string, so amount is "". isQrRequestType is true, the absent
        // isRemarkEditable stays false, and the unknown key notAField is ignored.
        AppLocalData data = activity.toAppLocalData(extras);
        assertEquals("T1", data.merchantTxnId);
        assertEquals("RA", data.RegType);
        assertEquals("", data.payeeName);
        assertEquals("", data.amount);
        assertTrue(data.isQrRequestType);
        assertFalse(data.isRemarkEditable);

        // Round trip through toBundle keeps the set fields and returns unset ones, like accId, as
        // "".
        AppLocalData back = activity.toAppLocalData(activity.toBundle(data));
        assertEquals("T1", back.merchantTxnId);
        assertEquals("", back.accId);
        assertTrue(back.isQrRequestType);
    }

    @Test
    public void resultHelpersFinishWithTheirStatus() {
        AppLocalData data = new AppLocalData();
        // merchantTxnID, with capital ID, is a different field from merchantTxnId above; this one
        // comes back as orderNo.
        data.merchantTxnID = "ORD1";
        data.amount = "10.00";

        SetMpin cancelled = start();
        cancelled.returnCancelledPaymentWithFlag(data);
        Bundle bundle = result(cancelled);
        assertEquals("MC07", bundle.getString("status"));
        // The flagged cancel puts "MC07-S" in sFlag, while the plain cancel below puts just
        // "MC07". Fields with no value, such as add10, come back as "".
        assertEquals("MC07-S", bundle.getString("sFlag"));
        assertEquals("ORD1", bundle.getString("orderNo"));
        assertEquals("", bundle.getString("add10"));

        SetMpin plainCancel = start();
        plainCancel.returnCancelledPayment(data);
        assertEquals("MC07", result(plainCancel).getString("sFlag"));

        SetMpin back = start();
        // The back key takes the cancel path too and ends with status MC07.
        back.onBackPressed();
        assertEquals("MC07", result(back).getString("status"));

        // Each row pairs a status with the statusDesc to expect; null means the description is not
        // checked.
        String[][] codes = {{"MC05", "Technical Error"}, {"MC11", null}, {"MC12", null}};
        for (String[] code : codes) {
            SetMpin activity = start();
            if (code[0].equals("MC05")) {
                activity.returnTechnicalError();
            } else if (code[0].equals("MC11")) {
                activity.returnNetworkIssue();
            } else {
                activity.returnSslPinningError();
            }
            Bundle b = result(activity);
            assertEquals(code[0], b.getString("status"));
            if (code[1] != null) {
                assertEquals(code[1], b.getString("statusDesc"));
            }
        }
    }

    @Test
    public void dialogButtonsReachTheirCallback() {
        SetMpin activity = start();
        final StringBuilder clicks = new StringBuilder();
        DialogHelper.showConfirmation(activity, "Deregister?", "Yes", "No", new DialogCallback() {
            @Override
            public void onPositiveClick() {
                clicks.append("yes");
            }

            @Override
            public void onNegativeClick() {
                clicks.append("no");
            }
        });
        // getLatestDialog returns the dialog showConfirmation just showed; idling after the click
        // lets any posted callback run before the check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("yes", clicks.toString());
    }
}
