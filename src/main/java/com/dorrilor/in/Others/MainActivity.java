/*
 * Home screen: each button starts another screen by its class name, and the UPI buttons start
 * module screens for a result and show what those screens hand back. onCreate first stores
 * URLS.UserId as the session user if none is stored, then wires the buttons through open, openUpi
 * and openUpiRegistration, each of which attaches one click listener. onActivityResult sorts
 * results by request code: registration goes to showRegistrationResult, balance and change-MPIN
 * fill upi_manage_result, and any other code is ignored.
 */
package com.dorrilor.in.Others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrilor.in.R;
import com.dorrilor.in.pg.MyWallet_Activity_pbz;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SessionManager sessionManager = new SessionManager(this);
        // Only runs when no id is stored yet, so an id already in the session is kept.
        if (sessionManager.getUserDetails().get("eid") == null) {
            sessionManager.createSession(URLS.UserId);
        }

        open(R.id.btn_mobile, "com.dorrilor.in.Activity_Mobile");
        open(R.id.btn_datacard, "com.dorrilor.in.Activity_Data");
        open(R.id.btn_dth, "com.dorrilor.in.FirstFragment");
        open(R.id.btn_landline, "com.dorrilor.in.Activity_Landline");
        open(R.id.btn_electricity, "com.dorrilor.in.SecondFragment");

        // the four single-board electricity screens and the transaction history
        open(R.id.btn_elect_best, "com.dorrilor.in.Elect_Best");
        open(R.id.btn_elect_msedc, "com.dorrilor.in.Elect_Msedc");
        open(R.id.btn_elect_reliance, "com.dorrilor.in.Elect_Reliance_Energy");
        open(R.id.btn_elect_tata, "com.dorrilor.in.Elect_Tata_Power");
        open(R.id.btn_history, "com.dorrilor.in.Trans_History");

        // UPI module: account management
        openUpi(R.id.btn_upi_balance, "com.belretec.modules.balanceenquiry.BalanceEnquiryActivity", REQUEST_UPI_BALANCE);
        openUpi(R.id.btn_upi_change_mpin, "com.belretec.modules.changempin.ChangeMpinActivity", REQUEST_UPI_CHANGE_MPIN);

        openUpiRegistration();
    }

    // UPI module: account management. The screens read the merchant as mid/merchantKey and as
    // merchantId/enckey: the app's merchant id and key at the bank.
    static final String UPI_MANAGE_MID = "YESB0000001";
    static final String UPI_MANAGE_MERCHANT_KEY = "bank-merchant-key-0001";
    /**
     * These request codes differ from UPI_REGISTRATION_REQUEST (301), so onActivityResult can tell
     * the three kinds of result apart.
     */
    private static final int REQUEST_UPI_BALANCE = 311;
    private static final int REQUEST_UPI_CHANGE_MPIN = 312;

    private void openUpi(int buttonId, final String screen, final int requestCode) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(MainActivity.this, screen);
                intent.putExtra("mid", UPI_MANAGE_MID);
                intent.putExtra("merchantKey", UPI_MANAGE_MERCHANT_KEY);
                intent.putExtra("merchantId", UPI_MANAGE_MID);
                intent.putExtra("enckey", UPI_MANAGE_MERCHANT_KEY);
                // Started for a result under the given request code, which onActivityResult uses
                // to pick where the reply is shown.
                startActivityForResult(intent, requestCode);
            }
        });
    }

    /** Shows what the UPI screen handed back: its status, description and any balance. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration results are handled first and return early, because they are shown in their
        // own view.
        if (requestCode == UPI_REGISTRATION_REQUEST) {
            showRegistrationResult(data);
            return;
        }
        // Any request code other than the two management codes ends here without touching the
        // view.
        if (requestCode != REQUEST_UPI_BALANCE && requestCode != REQUEST_UPI_CHANGE_MPIN) return;
        TextView result = findViewById(R.id.upi_manage_result);
        // A screen that returns no intent and one that returns an intent without extras both show
        // upi_manage_no_result.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            result.setText(R.string.upi_manage_no_result);
        } else if (extras.getString("accBalance") != null && "S".equals(extras.getString("status"))) {
            result.setText(getString(R.string.upi_manage_balance, extras.getString("accBalance")));
        } else {
            result.setText(getString(R.string.upi_manage_status, extras.getString("status"), extras.getString("statusDesc")));
        }
    }

    /** The button opens the screen by its class name. */
    private void open(int buttonId, final String screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClassName(MainActivity.this, screen));
            }
        });
    }

    // UPI registration: RegistrationActivity is started with the app's merchant at the bank (as the
    // bank stand-in's stubs/bank/bank-data.txt lists it) and a transaction id, and the result it
    // hands back is shown under the button.
    static final String UPI_MID = "YESB0000001";
    static final String UPI_MERCHANT_KEY = "bank-merchant-key-0001";
    static final int UPI_REGISTRATION_REQUEST = 301;

    private void openUpiRegistration() {
        findViewById(R.id.btn_upi_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(MainActivity.this, "com.belretec.modules.register.RegistrationActivity");
                intent.putExtra("mid", UPI_MID);
                intent.putExtra("merchantKey", UPI_MERCHANT_KEY);
                // The transaction id is "REG" followed by the current time in milliseconds, so
                // taps a millisecond or more apart send different ids.
                intent.putExtra("merchantTxnID", "REG" + System.currentTimeMillis());
                startActivityForResult(intent, UPI_REGISTRATION_REQUEST);
            }
        });
    }

    private void showRegistrationResult(Intent data) {
        Bundle result = data == null ? null : data.getExtras();
        // No intent or no extras shows upi_no_result; otherwise status, description and VPA fill
        // upi_result, with an empty VPA when none is given and "statusdesc" used only when
        // "statusDesc" is absent.
        String text = result == null ? getString(R.string.upi_no_result)
                : getString(R.string.upi_result, result.getString("status"),
                // a successful registration hands its description back as "statusdesc"
                result.getString("statusDesc", result.getString("statusdesc")), result.getString("virtualAddress", ""));
        ((TextView) findViewById(R.id.upi_result)).setText(text);
    }
}
