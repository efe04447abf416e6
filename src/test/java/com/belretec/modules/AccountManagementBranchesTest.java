package com.belretec.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrilor.in.Others.MainActivity;
import com.dorrilor.in.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Branches the account management jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementBranchesTest {

    /** The home screen opens balance and change MPIN with the merchant, and shows each kind of reply. */
    @Test
    public void homeScreenOpensBalanceAndChangeMpinAndShowsTheirReply() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        TextView shown = home.findViewById(R.id.upi_manage_result);

        home.findViewById(R.id.btn_upi_balance).performClick();
        ShadowActivity.IntentForResult balance = shadow.getNextStartedActivityForResult();
        assertEquals("com.belretec.modules.balanceenquiry.BalanceEnquiryActivity", balance.intent.getComponent().getClassName());
        assertEquals("YESB0000001", balance.intent.getStringExtra("mid"));
        assertEquals("bank-merchant-key-0001", balance.intent.getStringExtra("enckey"));
        shadow.receiveResult(balance.intent, Activity.RESULT_OK,
                new Intent().putExtra("status", "S").putExtra("accBalance", "2500.00"));
        assertEquals("Balance: Rs 2500.00", shown.getText().toString());

        home.findViewById(R.id.btn_upi_change_mpin).performClick();
        ShadowActivity.IntentForResult change = shadow.getNextStartedActivityForResult();
        assertEquals("com.belretec.modules.changempin.ChangeMpinActivity", change.intent.getComponent().getClassName());
        assertEquals("bank-merchant-key-0001", change.intent.getStringExtra("merchantKey"));
        shadow.receiveResult(change.intent, Activity.RESULT_OK,
                new Intent().putExtra("status", "MC05").putExtra("statusDesc", "Technical Error"));
        assertEquals("MC05: Technical Error", shown.getText().toString());
        shadow.receiveResult(change.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No result", shown.getText().toString());
    }
}
