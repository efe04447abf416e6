/*
 * Collects landline recharge details (operator, circle, number, account and amount), shows the
 * user's wallet balance and submits a recharge request to the server. onCreate gathers
 * signature-based and Firebase tokens, wires the operator and circle pickers, whose answers come
 * back through onActivityResult, and starts Amt to load the balance into walletamount.
 * proceedToRecharge checks the inputs, then chkpaisa either pays from the wallet alone or opens
 * the payment screen for the full amount or the shortfall; a successful payment comes back through
 * onActivityResult. LandAsynck posts the form, and the returned status picks the dialog to show.
 * Shared fields such as mode, payAmount, code, code1 and name carry state between these steps, so
 * they must be set before LandAsynck runs.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Activity_Landline extends Activity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them to tell the
     * operator picker, the payment screen and the circle picker apart.
     */
    private static final int REQUEST_OPERATOR = 1;
    private static final int REQUEST_WALLET = 4;
    private static final int REQUEST_OPERATOR_TWO = 5;
    ProgressDialog pDialog;
    JSONArray products;
    JSONArray products1;
    String number, anumber, mobile, opcode, circle, amount, response1, money;
    View view;
    Button secondButton;
    EditText landamt,anumm,landuid;
    String uid;
    String error;
    /**
     * Holds "yes" when the wallet checkbox is ticked and "no" otherwise. chkpaisa and the payment
     * result handler compare it by string value.
     */
    String wlt_amt = "no";
    String msg;
    TextView teloperator;
    Button landbill;
    /**
     * walletamount holds the balance truncated to whole units and stays 0 until Amt finishes.
     * amount_amt is the entered amount. payAmount is what is charged or sent to the server.
     */
    int walletamount, amount_amt, finalamount, payAmount, temp2;
    RadioButton prepaid, postpaid;
    String code, code1, name, scode;
    ArrayAdapter<String> adapter;
    ArrayList<String> operatorcode, circlecode;
    /**
     * Tokens sent with the recharge form. tk and mt come from the app's signing certificate, and
     * ftk and ATKN both from the Firebase instance token.
     */
    String tk, ftk, mt,ATKN,mode;
    /**
     * Defaults to "LLI" until the checked radio button or a prepaid/postpaid click replaces it. It
     * is sent as service_type.
     */
    String type = "LLI";
    public static String RESULT_OPERATORNAME = "operator";
    public static String RESULT_CIRCLCODE = "operatorid";
    RadioGroup radioGroup;
    RadioButton radioButton;
    TextView operatorLabel, amtt;
    EditText numm;
    CheckBox chkBoxTerms;
    String name1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);
        operatorLabel = findViewById(R.id.teloperator);
        numm = findViewById(R.id.numm);
        anumm=findViewById(R.id.anumm);
        chkBoxTerms = findViewById(R.id.chkboxSignUp_terms);

        radioGroup = findViewById(R.id.radiogroup);
        prepaid = findViewById(R.id.prepaid);
        postpaid = findViewById(R.id.postpaid);
        // Token derived from the hash of the signing certificate's RSA modulus
        try {
            PackageManager packageManager = getPackageManager();
            // Only signs[0], the first signing certificate, is used for tk. If anything in the
            // lookup or the cast to RSAPublicKey fails, the exception is printed and tk stays
            // null, which LandAsynck later sends as an empty string.
            PackageInfo infoo = packageManager.getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            Signature[] signs = infoo.signatures;

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));
            PublicKey key = cert.getPublicKey();

            // The token is the Java hashCode of the BigInteger modulus turned into decimal text,
            // so it is a 32-bit value and not the modulus itself.
            tk = String.valueOf(((RSAPublicKey) key).getModulus().hashCode());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getToken can return null if the Firebase token is not yet issued. LandAsynck replaces
        // null tokens with empty strings.
        ftk = FirebaseInstanceId.getInstance().getToken();

        // Base64 SHA digest of the app signature
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            // mt is overwritten on each pass, so with several signatures only the last one's
            // digest is kept.
            for (Signature signature : info.signatures) {
                // "SHA" is the JCA alias for SHA-1, so the digest is 20 bytes before Base64
                // encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                mt = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        SessionManager sessionManager = new SessionManager(this);
        // The user id comes from the session's "eid" entry. It is sent as uid in the balance
        // request and as client_userid in the recharge form.
        uid = sessionManager.getUserDetails().get("eid");
        ATKN = FirebaseInstanceId.getInstance().getToken();
        landbill = findViewById(R.id.landbill);
        teloperator = findViewById(R.id.teloperator);
        landamt = findViewById(R.id.landamt);
        amtt = findViewById(R.id.amtt);

        landbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                proceedToRecharge();
            }
        });


        final Intent intent = new Intent(this, Landline_OPTSelectionActivity.class);


        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(intent, REQUEST_OPERATOR);
            }
        });

        final Intent circleIntent = new Intent(this, Data_OPTSelectionActivity_Three.class);
        landuid = findViewById(R.id.landuid);
        landuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(circleIntent, REQUEST_OPERATOR_TWO);
            }
        });

        // Only switches the flag and the button label. The balance is checked later in chkpaisa,
        // when the user proceeds.
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!chkBoxTerms.isChecked())
                {
                    wlt_amt = "no";
                    landbill.setText("Proceed to Recharge");
                }
                else
               {
                   wlt_amt = "yes";
                   landbill.setText("Proceed");
               }
            }
        });


        // Reads whichever radio button the layout starts with checked. type is replaced only when
        // that button's label is exactly "LLI", and a toast shows it.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = findViewById(selectedId);
        if (radioButton.getText().toString().equals("LLI")) {
            type = radioButton.getText().toString();
            Toast.makeText(Activity_Landline.this, type, Toast.LENGTH_SHORT).show();
        }

        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = prepaid.getText().toString();
                Toast.makeText(getApplication(), type, Toast.LENGTH_SHORT).show();
            }
        });

        postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = postpaid.getText().toString();
                Toast.makeText(getApplication(), type, Toast.LENGTH_SHORT).show();
            }
        });


        // The balance is fetched once, at creation. Until it arrives walletamount is 0, so a
        // wallet payment started early counts the balance as empty.
        new Amt().execute();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Cancelled or failed child activities are ignored, so all fields keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPERATOR:
                    // The extras are read with Data_OPTSelectionActivity's key constants, so the
                    // launched picker has to put its answer under those same keys. code becomes
                    // opcode when the user proceeds.
                    code = returnedIntent.getStringExtra(Data_OPTSelectionActivity.OPERATOR_CODE);
                    name = returnedIntent.getStringExtra(Data_OPTSelectionActivity.OPERATOR_NAME);
                    // The prepaid/postpaid choice is shown only for one exact operator name.
                    // Hiding it does not reset type, so an earlier choice is still sent.
                    if (name.equals("BSNL Landline")) {
                        radioGroup.setVisibility(View.VISIBLE);
                    } else {
                        radioGroup.setVisibility(View.GONE);
                    }
                    operatorLabel.setText(code + " - " + name);
                    break;
                case REQUEST_WALLET:
                    scode = returnedIntent.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);

                    // The payment screen reports success as "00" or "true" (any case). Any other
                    // value shows the add-money failure dialog.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        if (wlt_amt.equals("no")) {
                            mode="online";
                            // Here the whole entered amount goes online. For example, 100 entered
                            // gives payAmount 100 with mode "online".
                            payAmount = Integer.parseInt(landamt.getText().toString());
                            new LandAsynck().execute();
                        }
                        else if (walletamount <= amount_amt) {
                            mode="online_wallet";
                            payAmount = Integer.parseInt(landamt.getText().toString());
                            new LandAsynck().execute();

                        }

                    } else {
                        transaction_failed();
                    }
                    break;
                case REQUEST_OPERATOR_TWO:
                    // code1 is the circle code sent to the server. The label text only shows code
                    // and name together.
                    code1 = returnedIntent.getStringExtra(Data_OPTSelectionActivity_Two.OPERATOR_CODE);
                    name1 = returnedIntent.getStringExtra(Data_OPTSelectionActivity_Two.OPERATOR_NAME);
                    landuid.setText(code1 + " - " + name1);
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * The checks run in order and only the first empty field gets a "required" error. The later
     * checks on code1 and the amount catch a circle label typed or left without a picker result,
     * or repeat the amount test.
     */
    public void proceedToRecharge() {
        opcode = code;
        circle = landuid.getText().toString();
        amount = landamt.getText().toString();
        number = numm.getText().toString();
        anumber = anumm.getText().toString();
        try {

            if (opcode == null || opcode.length() == 0) {
                teloperator.setError("required");

            } else if (circle.length() == 0) {
                landuid.setError("required");
            } else if (amount.length() == 0) {
                landamt.setError("required");
            } else if (number.length() == 0) {
                numm.setError("required");
            } else if (anumber.length() == 0) {
                anumm.setError("required");
            } else if (code1 == null || code1.length()==0) {
                landuid.setError("required");
            }

            else if (landamt.getText().toString().length() == 0) {
                landamt.setError("required");
            }
            else {
                // Text that is not a number throws NumberFormatException here. The catch below
                // only prints it, so nothing happens on screen.
                amount_amt = Integer.parseInt(landamt.getText().toString());

                chkpaisa();

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Chooses how to pay from wlt_amt and the loaded balance. Each path ends either in LandAsynck
     * directly or in the payment screen, whose answer comes back as REQUEST_WALLET.
     */
    public void chkpaisa() {

        if (wlt_amt.equals("yes")) {
            // When the balance covers the amount, including an exact match, the whole recharge
            // comes from the wallet. For example, balance 150 and amount 100 gives mode "wallet"
            // and payAmount 100.
            if (walletamount >= amount_amt) {
                payAmount = amount_amt;
                mode="wallet";
                new LandAsynck().execute();
            }
            // START wallet_Amount <= Recharge_Amount
            else if (walletamount <= amount_amt) {
                // Only the shortfall is sent to the payment screen. For example, balance 40 and
                // amount 100 asks for 60.
                payAmount = amount_amt - walletamount;
                Intent i1 = new Intent(this, MyWallet_Activity_pbz.class);
                Bundle localBundle = new Bundle();
                localBundle.putString("amount", String.valueOf(payAmount));
                i1.putExtras(localBundle);
                startActivityForResult(i1, REQUEST_WALLET);
            }
        }
        // Checked separately and not with else. A "yes" path above never changes wlt_amt, so at
        // most one branch opens a screen.
        if (wlt_amt.equals("no")) {
            Intent i1 = new Intent(this, MyWallet_Activity_pbz.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("amount", String.valueOf(amount_amt));
            i1.putExtras(localBundle);
            startActivityForResult(i1, REQUEST_WALLET);
        }
    }


    /**
     * A dialog that cannot be cancelled. Its only exit is the OK button, which opens MainActivity
     * and finishes this activity.
     */
    public void recharge_successful() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogLayout);

        Button one = dialogLayout.findViewById(R.id.btnok);



        final AlertDialog dialog = builder.create();

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Landline.this, MainActivity.class);
                startActivity(i);
                finish();


            }
        });

        dialog.show();
        dialog.setCancelable(false);

    }


    /**
     * Shows the server's message field, stored in msg by LandAsynck. After an empty response msg
     * keeps its earlier value, which may be null.
     */
    public void recharge_failed() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.show();
        Button containt3 = dialogView.findViewById(R.id.btnok);

        containt3.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                Intent i = new Intent(Activity_Landline.this, MainActivity.class);
                startActivity(i);
                finish();


            }

        });
        final TextView textView1 = dialogView.findViewById(R.id.textView3);
        textView1.setText(msg);

        alertDialog.setCancelable(false);

    }
    /**
     * Shown when the payment screen returns a non-success code, before any recharge request is
     * sent.
     */
    public void transaction_failed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogLayout);

        Button one = dialogLayout.findViewById(R.id.btnok);



        final AlertDialog dialog = builder.create();

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Landline.this, MainActivity.class);
                startActivity(i);
                finish();


            }
        });

        dialog.show();
        dialog.setCancelable(false);
    }

    private class Amt extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is shared with LandAsynck. Each task replaces it, and onPostExecute
            // dismisses whichever instance is current.
            pDialog = new ProgressDialog(Activity_Landline.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                ServiceHandler serviceClient = new ServiceHandler();
                // ServiceHandler posts the uid as a form pair. A null reply leaves money unset and
                // the balance label unchanged.
                String json = serviceClient.makeServiceCall("https://payments.example/recharge/App_json/wallet_balance",
                        ServiceHandler.POST, nameValuePairs);
                response1 = json;
                if (json == null) {
                    return null;
                }

                JSONObject jsonObj = new JSONObject(json);
                JSONArray rows = jsonObj.getJSONArray("result");
                // Only the first object in the "result" array is read. optString returns an empty
                // string when "amt" is missing.
                jsonObj = rows.getJSONObject(0);
                money = jsonObj.optString("amt");


            } catch (JSONException e) {
                e.printStackTrace();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            super.onPostExecute(result2);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Skips the update when the request failed, leaving walletamount at 0.
            if (money == null)
                return;
            amtt.setText("\u20b9" + money);
            // Parsing through double allows decimal balances, and the cast drops the fraction:
            // "99.75" becomes 99.
            walletamount = (int) Double.parseDouble(money);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public class LandAsynck extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_Landline.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... params) {

            String value = null;


            OkHttpClient client = new OkHttpClient();

            try {

                // Every value comes from fields set by proceedToRecharge, chkpaisa or
                // onActivityResult. The form carries two "token" fields, the Firebase token first
                // and the certificate modulus hash second.
                RequestBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("account", anumber)
                        .add("operator", opcode)
                        .add("token", ATKN == null ? "" : ATKN)
                        .add("circle", code1)
                        .add("rtype", "LANDLINE")
                        .add("mode", mode)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("amount", String.valueOf(payAmount))
                        .add("method", "App")
                        .add("token", tk == null ? "" : tk)
                        .add("ftoken", ftk == null ? "" : ftk)
                        .add("mtoken", mt == null ? "" : mt)
                        .add("string_operator", name)
                        .add("service_type",type)
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formBody);
                Request request = builder.build();

                Response response = client.newCall(request).execute();

                // Any network or I/O exception is printed and value stays null, which
                // onPostExecute treats as a failed recharge.
                value = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;

        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray rows = jsonObj.getJSONArray("result");
                    // Only the first result object is checked. Status "0" means success, "1" and
                    // "2" mean failure, and any other status shows no dialog and leaves the screen
                    // as it is.
                    jsonObj = rows.getJSONObject(0);

                    error = jsonObj.optString("status");
                    msg = jsonObj.optString("message");

                    if (error.equals("0")) {

                        recharge_successful();
                    }
                    if (error.equals("1")) {

                        recharge_failed();
                    }
                    if (error.equals("2")) {

                        recharge_failed();
                    }

                } else {
                    // A null or empty body, such as after a network error, is reported as a failed
                    // recharge.
                    recharge_failed();
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no dialog appears.
                e.printStackTrace();
            }

        }
    }

}
