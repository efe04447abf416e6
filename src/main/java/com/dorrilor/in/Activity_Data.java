/*
 * Runs the data card recharge screen: on creation it computes the app certificate tokens, reads
 * the Firebase token and starts Amt to load the wallet balance. The user picks an operator, enters
 * a number and amount and submits, and proceedToRecharge validates the form before chkpaisa
 * decides how to pay. Payment goes from the wallet alone, or through MyWallet_Activity_pbz for the
 * shortfall or the full amount, whose result returns through onActivityResult. On success
 * DataAsynck posts the recharge and shows a success dialog, a failure dialog or a pending toast.
 * The fields walletamount, payAmount, mode, wlt_amt and the selected operator are shared state
 * that these steps set before the network task reads them.
 */
package com.dorrilor.in;

import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Data extends Activity {
    private static final int REQUEST_OPERATOR_TWO = 5;
    String circlecode;
    CheckBox chkBoxTerms;
    String code, code1;
    Button datasubmit;
    String ftk, tk, mt;
    EditText dataamt;
    EditText dataviewcard;
    public static String RESULT_OPERATORNAME = "operator";

    public static String RESULT_CIRCLCODE = "operatorid";

    String opcode, number, amount, ATKN;


    View view;
    /**
     * Holds "wallet", "online" or "online_wallet", depending on which payment path ran, and is
     * sent as the mode form field.
     */
    String mode;
    /**
     * Holds "yes" while the terms checkbox is checked, which makes chkpaisa spend the wallet
     * balance first, and "no" otherwise. onActivityResult also reads it to pick the mode.
     */
    String wlt_amt = "no";
    TextView operatorLabel;

    private static final int REQUEST_OPERATOR = 1;

    Button secondButton;
    String uid;
    TextView amtt;

    String money;

    /**
     * Both background tasks share this dialog; each one replaces it in onPreExecute and dismisses
     * it in onPostExecute.
     */
    ProgressDialog pDialog;

    String response1;
    int finalamount;
    String mobile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        operatorLabel = findViewById(R.id.datacircle);

        amtt = findViewById(R.id.amtt);

        dataviewcard = findViewById(R.id.dataviewcard);
        dataamt = findViewById(R.id.dataamt);
        // If the package has no signatures or the key is not RSA, the exception is swallowed and
        // tk stays null, which DataAsynck then sends as an empty string.
        try {
            // Hash of the signing certificate's RSA modulus, sent as a token
            @SuppressLint("PackageManagerGetSignatures")
            PackageManager packageManager = getPackageManager();
            PackageInfo infoo = packageManager.getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signs = infoo.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(
                            signs[0].toByteArray()));
            PublicKey key = cert.getPublicKey();
            // tk is the decimal text of BigInteger.hashCode() of the modulus, an int, not the
            // modulus itself.
            tk = String.valueOf(((RSAPublicKey) key).getModulus()
                    .hashCode());
        } catch (Exception carryOn) {
            carryOn.printStackTrace();

        }
        // FirebaseInstanceId.getToken() can return null before registration finishes, so ftk and
        // ATKN are both null-guarded when they are sent.
        ftk = FirebaseInstanceId.getInstance().getToken();
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            // Each signature is hashed with SHA and Base64-encoded with flag 0 (Base64.DEFAULT).
            // Because mt is overwritten on every pass, only the last signature's digest survives.
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                mt = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }

        SessionManager sessionManager = new SessionManager(Activity_Data.this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        // The session's "eid" entry is the user id, sent as client_userid in the recharge and as
        // uid in the balance query.
        uid = user.get("eid");
        ATKN = FirebaseInstanceId.getInstance().getToken();

        datasubmit = findViewById(R.id.datasubmit);
        chkBoxTerms = findViewById(R.id.chkboxSignUp_terms);

        datasubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToRecharge();
            }
        });

        // The picked operator comes back to onActivityResult under REQUEST_OPERATOR and fills code
        // and name.
        final Intent intent = new Intent(this, Data_OPTSelectionActivity.class);
        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(intent, REQUEST_OPERATOR);
            }
        });

        final Intent intent2 = new Intent(this, Data_OPTSelectionActivity_Two.class);


        // The button label is only a cue. The real effect is the wlt_amt flag that chkpaisa reads
        // when the user submits.
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!chkBoxTerms.isChecked()) {
                    wlt_amt = "no";
                    datasubmit.setText("Proceed to Recharge");
                } else {
                    wlt_amt = "yes";
                    datasubmit.setText("Proceed");
                }
            }
        });
        // Until Amt finishes, walletamount stays 0. A wallet-first payment made before then is
        // treated as a full shortfall.
        new Amt().execute();
    }

    public Activity_Data() {
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child activities are ignored, so the form keeps its values and
        // nothing is charged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPERATOR:
                    // code later becomes opcode, sent as operator, and name is sent as
                    // string_operator.
                    code = data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_CODE);
                    name = data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_NAME);
                    operatorLabel.setText(code + " - " + name);
                    break;

                // This sets code1 and name1 from Data_OPTSelectionActivity_Two; proceedToRecharge
                // copies code1 into circlecode.
                case REQUEST_OPERATOR_TWO:
                    code1 = data.getStringExtra(Data_OPTSelectionActivity_Two.OPERATOR_CODE);
                    name1 = data.getStringExtra(Data_OPTSelectionActivity_Two.OPERATOR_NAME);

                    break;
                case REQUEST_WALLET:
                    scode = data.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);

                    // The payment screen reports success as "00" or as "true" in any letter case.
                    // Any other value shows transaction_failed.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        // In the online-only path, the whole field amount is charged online.
                        if (wlt_amt.equals("no")) {
                            mode = "online";
                            payAmount = Integer.parseInt(dataamt.getText().toString());
                            new DataAsynck().execute();
                        } else if (walletamount <= amount_amt) {
                            mode = "online_wallet";
                            payAmount = Integer.parseInt(dataamt.getText().toString());
                            new DataAsynck().execute();
                        }

                    } else {
                        transaction_failed();
                    }
                    break;
            }
        }
    }

    String name, name1;

    String scode;

    int payAmount, temp2;

    int amount_amt, walletamount;

    /**
     * The checks run in the order operator, number, amount, and the first empty field gets an
     * error and stops the submit. A non-numeric amount throws NumberFormatException in parseInt;
     * the empty catch swallows it, so nothing happens.
     */
    public void proceedToRecharge() {
        opcode = code;
        number = dataviewcard.getText().toString();
        amount = dataamt.getText().toString();
        circlecode = code1;

        try {
            if (opcode == null || opcode.length() == 0) {
                operatorLabel.setError("required");
            } else if (number.length() == 0) {
                dataviewcard.setError("required");

            } else if (amount.length() == 0) {
                dataamt.setError("required");

            } else if (dataamt.getText().toString().length() == 0) {
                dataamt.setError("required");

            } else {
                amount_amt = Integer.parseInt(dataamt.getText().toString());
                chkpaisa();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The dialog cannot be dismissed, so its OK button is the only way out; it opens MainActivity
     * and finishes this screen.
     */
    public void recharge_successful() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Data.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * The dialog shows msg, the message from the last parsed server response. When the response
     * was empty, msg keeps whatever was set earlier, or null if nothing was.
     */
    public void recharge_failed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button containt3 = dialogView.findViewById(R.id.btnok);
        containt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Data.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        });
        TextView textView1 = dialogView.findViewById(R.id.textView3);
        textView1.setText(msg);
        alertDialog.setCancelable(false);

    }

    /**
     * This is shown when the payment screen reports anything other than success. Like the other
     * dialogs, its OK button returns to MainActivity.
     */
    public void transaction_failed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Data.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Example: with a wallet of 150 and an amount of 100, the wallet covers it, so mode becomes
     * wallet and 100 is charged directly. With a wallet of 30, the shortfall of 70 is passed to
     * the payment screen. An exact match such as 100 and 100 takes the first branch. With wlt_amt
     * "no", the whole amount goes to the payment screen.
     */
    public void chkpaisa() {
        if (wlt_amt.equals("yes")) {
            if (walletamount >= amount_amt) {
                payAmount = amount_amt;
                mode = "wallet";
                new DataAsynck().execute();
            } else if (walletamount <= amount_amt) {
                payAmount = amount_amt - walletamount;
                Intent intent = new Intent(this, MyWallet_Activity_pbz.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", String.valueOf(payAmount));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_WALLET);
            }
        }

        if (wlt_amt.equals("no")) {
            Intent intent = new Intent(this, MyWallet_Activity_pbz.class);
            Bundle bundle = new Bundle();
            bundle.putString("amount", String.valueOf(amount_amt));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_WALLET);


        }
    }

    /**
     * This is the request code for MyWallet_Activity_pbz, whose result onActivityResult handles.
     */
    private static final int REQUEST_WALLET = 4;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * These hold the status and message of the first row of the recharge response, and
     * recharge_failed shows msg.
     */
    String error,msg;

    /**
     * The task reads the shared activity fields (uid, number, opcode, mode, payAmount,
     * walletamount, name and the tokens) on its background thread, so they must be set before
     * execute().
     */
    public class DataAsynck extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_Data.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // If any step throws, this stays null, and onPostExecute treats a null or empty result
            // as a failed recharge.
            String response01 = null;
            OkHttpClient client = new OkHttpClient();
            try {

                // Two entries named token are added, the Firebase token first and the certificate
                // hash second. Every token is replaced by an empty string when null.
                RequestBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("token", ATKN == null ? "" : ATKN)
                        .add("circle", "circle")
                        .add("rtype", "DATA CARD")
                        .add("mode", mode)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("amount", String.valueOf(payAmount))
                        .add("method", "App")
                        .add("token", tk == null ? "" : tk)
                        .add("ftoken", ftk == null ? "" : ftk)
                        .add("mtoken", mt == null ? "" : mt)
                        .add("string_operator", name)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formBody);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // The whole response body is read into a string and handed to onPostExecute.
                response01 = response.body().string();


            } catch (Exception e) {
                e.printStackTrace();

            }

            return response01;
        }


        @Override
        protected void onPostExecute(String result1) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                if (!TextUtils.isEmpty(result1)) {

                    // The expected shape is {"result":[{"status":...,"message":...}]}. Status "0"
                    // clears the form and shows success, "1" shows failure, and "2" shows a
                    // pending toast and clears the form. Any other status shows nothing.
                    JSONObject jsonObject = new JSONObject(result1);
                    JSONObject row = jsonObject.getJSONArray("result").getJSONObject(0);
                    error = row.optString("status");
                    msg = row.optString("message");

                    if (error.equals("0")) {
                        operatorLabel.setText("");
                        dataviewcard.setText("");
                        dataamt.setText("");
                        recharge_successful();
                    }
                    if (error.equals("1")) {
                        recharge_failed();
                    }

                    if (error.equals("2")) {
                        Toast.makeText(Activity_Data.this, "Recharge Pending ", Toast.LENGTH_SHORT).show();
                        operatorLabel.setText("");
                        dataviewcard.setText("");
                        dataamt.setText("");
                    }
                } else {
                    recharge_failed();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }


    }

    /**
     * Posts uid to the wallet balance endpoint through ServiceHandler and keeps the "amt" of the
     * first result row in money for onPostExecute.
     */
    private class Amt extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_Data.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... arg) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uid", uid));
            ServiceHandler serviceClient = new ServiceHandler();
            String url_cash = "https://recharge-api.example/recharge/App_json/wallet_balance";
            response1 = serviceClient.makeServiceCall(url_cash, ServiceHandler.POST, params);
            // When there is no response, money stays null, and onPostExecute returns early,
            // leaving walletamount at 0.
            if (response1 == null) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(response1);
                JSONObject row = jsonObject.getJSONArray("result").getJSONObject(0);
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
            // When the balance is unknown, the label is left as it was.
            if (money == null) {
                return;
            }
            amtt.setText("₹" + money);
            // The cast truncates toward zero, so "120.75" shows as ₹120.75 but sets walletamount
            // to 120.
            walletamount = (int) Double.parseDouble(money);
        }
    }
}
