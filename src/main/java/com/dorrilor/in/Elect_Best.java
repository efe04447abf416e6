/*
 * Runs an electricity bill payment screen. On creation it reads signing and Firebase tokens and
 * starts Amt, which fetches the user's wallet balance into walletamount and the balance label.
 * Tapping the button makes proceedToRecharge check the form, and chkpaisa then either pays at once
 * from the wallet or opens the wallet activity for the full or missing amount. onActivityResult
 * reads that activity's result, sets mode and payAmount, and starts ElecAsynck, which posts the
 * form and maps the reply status to a success dialog, a failure dialog or a pending toast. Each
 * step writes shared fields that later steps read, so the calls must run in this order.
 */
package com.dorrilor.in;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrilor.in.Others.MainActivity;
import com.dorrilor.in.Others.SessionManager;
import com.dorrilor.in.Others.URLS;
import com.dorrilor.in.pg.MyWallet_Activity_pbz;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Elect_Best extends Activity {
    TextView operatorLabel;
    EditText amt, elecviewcard, bunit, eleccycle;
    Button elecbill, secondButton;
    /**
     * proceedToRecharge copies the form values into these fields. ElecAsynck later reads number,
     * opcode, cycle, sbunit, name and mode from the fields, not from the views.
     */
    String subd, name, opcode, number, amount, cycle, sbunit, mode, code, mt;
    /**
     * walletamount is the whole-unit part of the fetched balance and stays 0 until Amt finishes.
     * amount_amt is the entered amount. payAmount is the amount charged or requested: a balance of
     * 120 and an amount of 200 give a payAmount of 80 for the wallet activity.
     */
    int payAmount, temp2, amount_amt, walletamount, finalamount;
    /**
     * Is "yes" while the terms checkbox is ticked, which means the wallet balance is used.
     * chkpaisa and onActivityResult branch on this exact string.
     */
    String wlt_amt = "no";
    CheckBox chkBoxTerms;
    TextView amtt, cyclet;
    String response1, money, op, nm, scode;
    public static String RESULT_OPERATORNAME = "operator";//Result operator name
    public static String RESULT_CIRCLCODE = "operatorid";//Result operator CIRCLE id
    /**
     * These request codes route results to the matching cases in onActivityResult.
     */
    private static final int REQUEST_OPERATOR = 1;//Selection operator
    private static final int REQUEST_WALLET = 4;//Wallet request
    ProgressDialog pDialog;
    View view;
    /**
     * uid comes from the session's "eid" entry. ftk and ATKN both hold the Firebase instance
     * token.
     */
    String uid,ATKN,ftk;
    String tk;
    String mobile;
    String error,msg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elct_best);
         operatorLabel = findViewById(R.id.elecoperator);
        elecviewcard = findViewById(R.id.elecviewcard);
        cyclet = findViewById(R.id.cyclet);
        bunit = findViewById(R.id.bunit);
        amtt = findViewById(R.id.amtttt);
        amt = findViewById(R.id.amtt);
        // Preselects the operator from SecondFragment's static accessors. A result from the picker
        // can later replace both code and name.
        code = SecondFragment.operatorCode();
        name = SecondFragment.operatorName();
        operatorLabel.setText(code + " - " + name);
        // the operator label opens the picker whose result the REQUEST_OPERATOR branch reads
        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Elect_Best.this, Electricity_OPTSelectionActivity.class), REQUEST_OPERATOR);
            }
        });
        // Sets tk to the hashCode of the RSA modulus of the first signing certificate, as a
        // string. If anything fails, including a key that is not RSA, tk stays null and ElecAsynck
        // sends an empty string instead.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo infoo = packageManager.getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            Signature[] signs = infoo.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));
            PublicKey key = cert.getPublicKey();
            tk = String.valueOf(((RSAPublicKey) key).getModulus().hashCode());

        } catch (Exception e) {
            e.printStackTrace();
        }
        ftk = FirebaseInstanceId.getInstance().getToken();

        // Sets mt to the Base64 of a SHA digest for each signature in turn. If there are several
        // signatures, only the last one's value is kept.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                 mt = new String(Base64.encode(md.digest(),0));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) { }


        SessionManager sessionManager = new SessionManager(Elect_Best.this);
        uid = sessionManager.getUserDetails().get("eid");
        ATKN = FirebaseInstanceId.getInstance().getToken();

        chkBoxTerms = findViewById(R.id.chkboxSignUp_terms);
        elecbill = findViewById(R.id.elecbill);
        elecbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                proceedToRecharge();
            }
        });

        // Toggling the box changes only wlt_amt and the button text. The payment mode is decided
        // later, when the button is tapped.
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!chkBoxTerms.isChecked()) {
                    wlt_amt = "no";
                    elecbill.setText("Proceed to Recharge");
                } else {
                    wlt_amt = "yes";
                    elecbill.setText("Proceed");
                }
            }
        });
        // The balance is fetched once per creation. Until it returns, walletamount is 0, so
        // choosing the wallet sends the whole amount to the wallet activity: for an amount of 200,
        // payAmount becomes 200.
        new Amt().execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so nothing is paid and no dialog appears.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {


                case REQUEST_OPERATOR:
                    code = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_CODE);
                    name = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_NAME);
                    operatorLabel.setText(code + " - " + name);
                    break;

                case REQUEST_WALLET:
                    scode = data.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);
                    // The wallet activity reports success as "00" or as "true" in any case. Any
                    // other value shows the add-money failure dialog and leads back to
                    // MainActivity.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        // Without the wallet option, the whole entered amount is sent with mode
                        // online. With it, payAmount goes back to the full entered amount and mode
                        // online_wallet is sent alongside wallet_amount.
                        if (wlt_amt.equals("no")) {
                            mode = "online";
                            payAmount = Integer.parseInt(amt.getText().toString());
                            new ElecAsynck().execute();
                        } else if (walletamount <= amount_amt) {
                            mode = "online_wallet";
                            payAmount = Integer.parseInt(amt.getText().toString());
                            new ElecAsynck().execute();
                        }
                    } else {
                        transaction_failed();
                    }
                    break;
            }
        }
    }

    /**
     * Copies the form into fields and checks operator, consumer number and amount in that order.
     * Only the first empty one is flagged with an error; cycle and billing unit are not checked.
     */
    public void proceedToRecharge() {
        opcode = code;
        number = elecviewcard.getText().toString();
        amount = amt.getText().toString();
        cycle=cyclet.getText().toString();
        sbunit=bunit.getText().toString();

        try {
            if (opcode == null || opcode.length() == 0) {
                operatorLabel.setError("required");
            } else if (number.length() == 0) {
                elecviewcard.setError("required");
            } else if (amt.getText().toString().length() == 0) {
                amt.setError("required");
            } else {
                // A non-numeric amount throws NumberFormatException here. The catch below logs it,
                // so the tap does nothing.
                amount_amt = Integer.parseInt(amt.getText().toString());
                chkpaisa();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how the entered amount is paid. With the wallet option, a balance at least as large
     * pays in full: a balance of 500 and an amount of 300 send payAmount 300 with mode wallet. A
     * smaller balance sends the shortfall to the wallet activity. Without the wallet option, the
     * whole amount goes to the wallet activity.
     */
    public void chkpaisa() {
        Intent intent;
        if (wlt_amt.equals("yes")) {
            if (walletamount >= amount_amt) {
                payAmount = amount_amt;
                mode = "wallet";
                new ElecAsynck().execute();
            } else if (walletamount <= amount_amt) {
                payAmount = amount_amt - walletamount;
                intent = new Intent(Elect_Best.this, MyWallet_Activity_pbz.class);
                Bundle extras = new Bundle();
                extras.putString("amount", String.valueOf(payAmount));
                intent.putExtras(extras);
                startActivityForResult(intent, REQUEST_WALLET);
            }
        }

        if (wlt_amt.equals("no")) {
            intent = new Intent(Elect_Best.this, MyWallet_Activity_pbz.class);
            Bundle extras = new Bundle();
            extras.putString("amount", String.valueOf(amount_amt));
            intent.putExtras(extras);
            startActivityForResult(intent, REQUEST_WALLET);
        }
    }

    /**
     * The success dialog cannot be cancelled. Its button starts MainActivity and finishes this
     * activity, so the form is not shown again.
     */
    public void recharge_successful() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Elect_Best.this);
        final View add_money = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(add_money);
        Button btnDismiss = add_money.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Elect_Best.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);

    }

    /**
     * Shows msg from the last parsed reply. When the reply was empty or null, msg keeps its
     * earlier value, which is null if no reply has been parsed yet.
     */
    public void recharge_failed() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Elect_Best.this);
        final View recharge_failed = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(recharge_failed);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button containt3 = recharge_failed.findViewById(R.id.btnok);

        containt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Elect_Best.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        TextView textView1 = recharge_failed.findViewById(R.id.textView3);
        textView1.setText(msg);
        alertDialog.setCancelable(false);

    }
    /**
     * Shown when the wallet activity reports a failure. Like the other dialogs, its only exit
     * starts MainActivity and finishes this screen.
     */
    public void transaction_failed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Elect_Best.this);
        final View add_money = getLayoutInflater().inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(add_money);
        Button btnDismiss = add_money.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Elect_Best.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        dialog.show();
        dialog.setCancelable(false);
    }
    /**
     * Posts uid through ServiceHandler to the wallet balance endpoint and stores the reply's
     * balance in money. A blocking progress dialog covers the screen until onPostExecute.
     */
    private class Amt extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Elect_Best.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("uid", uid));
            ServiceHandler serviceClient = new ServiceHandler();
            String url = "https://recharge-service.example/recharge/App_json/wallet_balance";
            response1 = serviceClient.makeServiceCall(url, ServiceHandler.POST, params);
            // A null reply leaves money null, and onPostExecute then skips the label and the
            // balance update.
            if (response1 == null) {
                return null;
            }

            try {
                // Expects an object whose "result" array holds the balance row first. A reply of
                // another shape throws JSONException, which is logged, and money is left
                // unchanged.
                JSONArray jsnarr = new JSONObject(response1).getJSONArray("result");
                JSONObject row = jsnarr.getJSONObject(0);
                money = row.optString("amt");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (money == null) {
                return;
            }
            amtt.setText("₹" + money);
            // Drops the fractional part: "150.75" becomes 150. chkpaisa therefore compares whole
            // units against the entered integer amount.
            walletamount = (int) Double.parseDouble(money);
        }
    }
    /**
     * Sends the recharge request with OkHttp on a background thread, using the fields set by
     * chkpaisa or onActivityResult. It then shows the outcome on the UI thread.
     */
    public class ElecAsynck extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Elect_Best.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... arg0) {
            OkHttpClient client = new OkHttpClient();
            String data = null;
            try {
                // Null tokens are sent as empty strings. wallet_amount always carries the fetched
                // balance, whatever the mode.
                RequestBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", "ELECTRICITY")
                        .add("cycle", cycle)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("method", "App")
                        .add("token", tk == null ? "" : tk)
                        .add("ftoken", ftk == null ? "" : ftk)
                        .add("mode", mode)
                        .add("bunit", sbunit)
                        .add("mtoken", mt == null ? "" : mt)
                        .add("string_operator", name)
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formBody);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // Any network or body error is caught and data stays null. onPostExecute treats
                // that as a failure.
                data = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                // An empty or null result shows the failure dialog. Otherwise status "0" means
                // success, "1" means failure with the server message, and "2" means a pending
                // toast; any other status shows nothing.
                if(!TextUtils.isEmpty(result)) {
                    // A reply without a "result" array throws JSONException, which is logged, and
                    // no dialog appears.
                    JSONArray jsnarr = new JSONObject(result).getJSONArray("result");
                    JSONObject row = jsnarr.getJSONObject(0);
                    error = row.optString("status");
                    msg=row.optString("message");

                    if (error.equals("0")) {
                        recharge_successful();
                    }
                    if (error.equals("1")) {
                        recharge_failed();
                    }
                    if(error.equals("2")) {
                        Toast.makeText(Elect_Best.this, "Recharge Pending ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    recharge_failed();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
