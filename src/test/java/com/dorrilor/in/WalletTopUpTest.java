/*
 * Pays a DTH recharge whose wallet shortfall is settled through the UPI module and the local bank
 * server. The recharge is 700 and the wallet holds 500, so 200 is paid by UPI. Device, SIM and
 * phone state are set up first so that the bank knows this device as a registered profile. UpiFlow
 * then moves through the module's screens in order: the intent handler, account selection, PIN
 * entry, and back to the DTH screen.
 */
package com.dorrilor.in;

import static com.dorrilor.in.RechargeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belretec.modules.UpiFlow;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.pg.MyWallet_Activity_pbz;
import com.dorrilor.in.stubs.RechargeServer;

import org.junit.Test;
import bank.BankServer;
import bank.BankTestState;
import com.belretec.api.utils.CLServiceHolder;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.modules.IntentHandlerActivity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import org.junit.runner.RunWith;
import org.npci.upi.security.services.PinEntryActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** The recharge wallet topped up through the UPI module, then the recharge goes through. */
@RunWith(RobolectricTestRunner.class)
public class WalletTopUpTest {

    @Test
    public void dthShortfallPaidByUpi() throws Exception {
        RechargeServer server = setUp();
        BankServer bank = BankServer.start();
        // BankServer.start returns the same instance for the whole JVM, so reset drops bindings,
        // PINs and payments left by earlier tests.
        bank.reset();
        // The bank identifies a device by the Android id and SIM ICCID sent with each request.
        // Both must match the values registered below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        CLServiceHolder.service = null;
        // Registers the profile with MPIN 123456, which is the PIN typed on the PIN screen below.
        BankTestState.registered(bank, "9876543210", "asha@sbin", "test-device",
                DeviceUtils.getActiveIccId(RuntimeEnvironment.getApplication()), "123456");
        FirstFragment dth = openFromHome(R.id.btn_dth, FirstFragment.class);
        dth.findViewById(R.id.dthcircle).performClick();
        pick(dth, DTH_OPTSelectionActivity.class, "Dish TV");
        ((EditText) dth.findViewById(R.id.dthviewcard)).setText("5566778899");
        ((EditText) dth.findViewById(R.id.dthamount)).setText("700");
        dth.findViewById(R.id.chkboxSignUp_terms).performClick();
        dth.findViewById(R.id.submit).performClick();

        UpiFlow flow = new UpiFlow(dth);
        flow.to(IntentHandlerActivity.class);
        ShadowDialog.getLatestDialog().findViewById(com.belretec.R.id.okTextView).performClick(); // the shortfall, fixed
        AccountSelectionActivity select = flow.to(AccountSelectionActivity.class);
        select.findViewById(com.belretec.R.id.proceedButton).performClick();
        // The PIN screen's fields are found by tag rather than by id.
        PinEntryActivity pin = flow.to(PinEntryActivity.class);
        ((EditText) pin.getWindow().getDecorView().findViewWithTag("MPIN")).setText("123456");
        pin.getWindow().getDecorView().findViewWithTag("submit").performClick();
        flow.to(FirstFragment.class);
        assertTrue(resultDialogText().contains("Recharge successful"));
        List<Map<String, String>> txns = server.transactions();
        // Index 0 works because setUp starts with no transactions, so this DTH recharge is the
        // only one.
        assertEquals("DTH/online_wallet", txns.get(0).get("rtype") + "/" + txns.get(0).get("mode"));
        assertEquals(0, server.balance(URLS.UserId).signum());
        // The payer's account 1001 has lost 200 and the payee's account 9001 has gained 200. Scale
        // .00 is part of the match, because BigDecimal.equals compares it.
        assertEquals(new BigDecimal("4800.00"), bank.balance("1001"));
        assertEquals(new BigDecimal("200.00"), bank.balance("9001"));
    }
}
