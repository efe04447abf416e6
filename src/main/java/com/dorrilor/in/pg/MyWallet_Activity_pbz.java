package com.dorrilor.in.pg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Adds money to the wallet: pays the extra "amount" through the UPI module's payment screen
 * (IntentHandlerActivity, given a upi://pay link) and returns the reply's responseCode under
 * RESULT_WALLET ("00" is paid).
 */
public class MyWallet_Activity_pbz extends Activity {
    public static String RESULT_WALLET = "result_wallet";

    public static String MID = "YESB0000001";
    public static String MERCHANT_KEY = "bank-merchant-key-0001";
    public static String WALLET_VPA = "wallet@recharge";
    private static final int REQUEST_PAY = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // amount must be a decimal string; BigDecimal throws on null or non-numeric text before
        // anything is started.
        String amount = getIntent().getStringExtra("amount");
        Bundle bundle = new Bundle();
        bundle.putString("mid", MID);
        bundle.putString("merchantKey", MERCHANT_KEY);
        // Example: amount "100" becomes am=100.00 and "12.345" becomes am=12.35 under HALF_UP; tr
        // is "W" followed by the current time in milliseconds.
        bundle.putString("intentData", "upi://pay?pa=" + WALLET_VPA + "&pn=Recharge Wallet&am="
                + new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString() // a UPI amount has two decimals
                + "&tr=W" + System.currentTimeMillis() + "&tn=Add money to wallet&cu=INR");
        Intent intent = new Intent();
        intent.setClassName(this, "com.belretec.modules.IntentHandlerActivity");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("response") != null) {
                String responseCode = Uri.parse("upi://reply?" + data.getStringExtra("response")).getQueryParameter("responseCode");
                Intent result = new Intent();
                // A reply without responseCode passes "" back, so the caller gets a string, not
                // null.
                result.putExtra(RESULT_WALLET, responseCode == null ? "" : responseCode);
                setResult(RESULT_OK, result);
            } else {
                // A result that is not OK, has no data or has no "response" string ends as
                // RESULT_CANCELED with no intent.
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
