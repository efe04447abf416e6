/*
 * DTH recharge screen that takes a card number, an operator chosen in DTH_OPTSelectionActivity and
 * an amount, and loads the wallet balance in the background when it opens. Tapping submit runs
 * proceedToRecharge, which validates the fields and then calls chkpaisa. chkpaisa either pays
 * straight from the wallet or opens MyWallet_Activity_pbz for the full amount or the shortfall. A
 * successful wallet result comes back through onActivityResult and starts DthAsynck. Fields such
 * as walletamount, amount_amt, payAmount, mode and wlt_amt carry state between these steps, and
 * DthAsynck's server status picks the success dialog, failure dialog or pending toast.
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
import java.util.HashMap;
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

public class FirstFragment extends Activity
         {

    /**
     * Request codes let onActivityResult tell the operator picker's result from the payment
     * screen's result.
     */
    private static final int REQUEST_OPERATOR =1;
    private static final int REQUEST_WALLET=4 ;
    Button btn_dth,secondButton;
    public static String RESULT_OPERATORNAME="operator";
    public static String RESULT_CIRCLCODE = "operatorid";
    /**
     * wlt_amt mirrors the checkbox as "yes" or "no". It starts at "no", so by default the whole
     * amount goes through MyWallet_Activity_pbz.
     */
    String number,amount,code,opcode,scode,name,wlt_amt="no",money,uid,response1,error,msg,ATKN,mobile;
    /**
     * walletamount is the whole-rupee balance set by Amt and stays 0 until Amt finishes.
     * amount_amt is the entered amount, and payAmount is the value sent as "amount" in the
     * recharge form.
     */
    int walletamount,amount_amt,finalamount,payAmount,temp2;
    CheckBox chkBoxTerms;
    TextView amtt;
    /**
     * tk, mt and ftk are posted as token, mtoken and ftoken. mode is set to "wallet", "online" or
     * "online_wallet" before DthAsynck runs.
     */
    String tk,mt,ftk,mode;
    EditText dthviewcard,dthamount;
    TextView operatorLabel;
    View view;
    ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_first);
        operatorLabel = findViewById(R.id.dthcircle);
        dthviewcard = findViewById(R.id.dthviewcard);
        dthamount = findViewById(R.id.dthamount);
        chkBoxTerms=findViewById(R.id.chkboxSignUp_terms);
        amtt=findViewById(R.id.amttt);

        // tk is the hashCode of the first signing certificate's RSA modulus, written as a decimal
        // string. Any failure, including a key that is not RSA, is caught and leaves tk null,
        // which DthAsynck then sends as an empty string.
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
        // The Firebase token can still be null this early. ftk is then sent as an empty string.
        ftk = FirebaseInstanceId.getInstance().getToken();

        // mt is the Base64 SHA digest of a signing certificate. The loop overwrites it, so only
        // the last signature counts. Flag 0 is Base64.DEFAULT, whose output ends with a newline.
        // On either caught exception mt stays null.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                mt = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }
        btn_dth = findViewById(R.id.submit);
        ATKN = FirebaseInstanceId.getInstance().getToken();
        btn_dth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToRecharge();
            }
        });


        // uid comes from the session's "eid" entry and is posted by both background requests.
        HashMap<String, String> user = new SessionManager(this).getUserDetails();
        uid = user.get("eid");
        // A single intent is built once and reused for every tap on the operator label.
        final Intent intent = new Intent(this, DTH_OPTSelectionActivity.class);
        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(intent, REQUEST_OPERATOR);
            }
        });
        // Checking the box turns on wallet use and shortens the button label. Unchecking it goes
        // back to paying the whole amount online.
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!chkBoxTerms.isChecked()) {
                    wlt_amt = "no";
                    btn_dth.setText("Proceed to Recharge");
                }
                else {
                    wlt_amt = "yes";
                    btn_dth.setText("Proceed");
                }
            }
        });
        // The balance fetch starts right away. If submit is pressed before it finishes, chkpaisa
        // sees a balance of 0.
        new Amt().execute();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker or payment screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK ) {
            switch(requestCode) {
                case REQUEST_OPERATOR :

                    // The operator code and name are read with Data_OPTSelectionActivity's extra
                    // keys. code is later copied into opcode, and name is sent as string_operator.
                    code= data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_CODE);
                    name= data.getStringExtra(Data_OPTSelectionActivity.OPERATOR_NAME);
                    operatorLabel.setText(code+" - "+name);
                    break;
                case REQUEST_WALLET :
                scode = data.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);
                // The payment screen counts as successful when it returns "00" or any casing of
                // "true". Every other value shows the add-money failure dialog.
                if ((scode.equals("00")) || scode.equalsIgnoreCase("true")) {
                    // Without wallet use the full entered amount is charged online, so payAmount
                    // is parsed again from the field.
                    if (wlt_amt.equals("no")) {
                        mode = "online";
                        payAmount = Integer.parseInt(dthamount.getText().toString());
                        new DthAsynck().execute();
                    }
                    else if (walletamount <= amount_amt) {
                        mode = "online_wallet";
                        payAmount = Integer.parseInt(dthamount.getText().toString());
                        new DthAsynck().execute();
                    }

                }
                else {
                    transaction_failed();
                }
            }
        }

    }
 /**
  * Checks run in order: card number, then operator, then amount. The first empty one gets a
  * "required" error and nothing is sent. A non-numeric amount throws NumberFormatException, which
  * is caught and printed, so nothing happens.
  */
 public void proceedToRecharge()
    {
        opcode = code;
        number = dthviewcard.getText().toString();
        amount = dthamount.getText().toString();
        try {
            if (number.length() == 0) {
                dthviewcard.setError("required");
            } else if (opcode == null || opcode.length() == 0) {
                operatorLabel.setError("required");
            } else if (amount.length() == 0) {
                dthamount.setError("required");
            }else if (dthamount.getText().toString().length() == 0) {
                dthamount.setError("required");
               }else {
                amount_amt = Integer.parseInt(dthamount.getText().toString());
                chkpaisa();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void chkpaisa()
    {

        // Wallet use with enough balance pays directly. For example, balance 150 and amount 100
        // gives mode "wallet" and payAmount 100. An equal balance also takes this branch because
        // the test is >=.
        if(wlt_amt.equals("yes"))
        {

            if(walletamount>=amount_amt) {
                payAmount =amount_amt;
                mode = "wallet";
                new DthAsynck().execute();
            }
            else if (walletamount <=amount_amt)
            {
                // For a shortfall only the difference is passed to the payment screen. For
                // example, balance 40 and amount 100 passes "60".
                payAmount = amount_amt-walletamount;
                Intent intent = new Intent(this, MyWallet_Activity_pbz.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount",String.valueOf(payAmount));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_WALLET);
            }

        }
        // Without wallet use the whole entered amount is passed to the payment screen as the
        // "amount" extra.
        if(wlt_amt.equals("no"))
        {
            Intent intent = new Intent(this, MyWallet_Activity_pbz.class);
            Bundle bundle = new Bundle();
            bundle.putString("amount",String.valueOf(amount_amt));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_WALLET);
        }

    }
    /**
     * Success dialog that cannot be cancelled. Its OK button opens MainActivity and finishes this
     * screen.
     */
    public void recharge_successful(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FirstFragment.this, MainActivity.class);
                startActivity(i);
                FirstFragment.this.finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }
    /**
     * Failure dialog that shows msg from the last parsed response. On an empty response msg keeps
     * its earlier value, which is null if nothing was parsed before. Its OK button returns to
     * MainActivity.
     */
    public void recharge_failed(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);
         AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    Button containt3=dialogView.findViewById(R.id.btnok);
    containt3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(FirstFragment.this, MainActivity.class);
            startActivity(i);
            FirstFragment.this.finish();
        }
    });
        TextView textView1=dialogView.findViewById(R.id.textView3);
        textView1.setText(msg);
        alertDialog.setCancelable(false);
    }
    /**
     * Shown when the payment screen reports a status other than success. Its OK button returns to
     * MainActivity and finishes this screen.
     */
    public void transaction_failed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        final AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FirstFragment.this, MainActivity.class);
                startActivity(i);
                FirstFragment.this.finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }
    /**
     * Posts uid to the wallet balance endpoint and stores result[0].amt in money. pDialog blocks
     * input until the call ends.
     */
    private class Amt extends AsyncTask<String, Void, Void> {


        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FirstFragment.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected Void doInBackground(String... arg) {
            // Creating service handler class instance
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", uid));
            ServiceHandler serviceClient = new ServiceHandler();
            // Making a request to url and getting response
            response1 = serviceClient.makeServiceCall("https://recharge-api.example/recharge/App_json/wallet_balance", ServiceHandler.POST,
                    params);
            // A null response leaves money unchanged, and onPostExecute then skips updating the
            // balance when money is null.
            if (response1 == null) {
                return null;
            }
            try {
                // Getting JSON Array from the response
                JSONArray  jarray = new JSONObject(response1).getJSONArray("result");
                JSONObject row = jarray.getJSONObject(0);

                // optString gives an empty string when "amt" is missing, and Double.parseDouble
                // later throws on it.
                money =row.optString("amt");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (money == null) {
                return;
            }
            amtt.setText("\u20b9" + money);
            // The balance is truncated toward zero, so "245.75" becomes 245.
            walletamount = (int) Double.parseDouble(money);
        }

    }

    /**
     * Sends the recharge as a form POST to URLS.Rechargeurl using the fields set by chkpaisa or
     * onActivityResult.
     */
    public class DthAsynck extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(FirstFragment.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            OkHttpClient client = new OkHttpClient();

            String response = null;
            try {


                // Null tokens are replaced with "" before being added to the form. Any exception
                // while building or sending leaves response null, which onPostExecute treats as a
                // failure.
                RequestBody formBody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator", opcode)
                        .add("mode", mode)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", "DTH")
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
                Response responses = client.newCall(request).execute();

                // The response body is read fully as a string on the background thread.
                response = responses.body().string();

            } catch (Exception e) {
                e.printStackTrace();

            }

            return response;

        }


        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                // A null or empty result shows the failure dialog. A JSONException is only
                // printed, so no dialog appears.
                if (!TextUtils.isEmpty(result)) {
                    JSONArray jarray = new JSONObject(result).getJSONArray("result");
                    JSONObject row = jarray.getJSONObject(0);
                    error = row.optString("status");
                    msg = row.optString("message");

                    // Status "0" clears the inputs and shows the success dialog. "1" shows the
                    // failure dialog. "2" shows a pending toast and clears the inputs. Any other
                    // status gives no feedback.
                    if(error.equals("0")) {
                        dthviewcard.setText("");
                        operatorLabel.setText("");
                        dthamount.setText("");
                        recharge_successful();
                    }
                    if(error.equals("1")) {
                        recharge_failed();
                    }
                    if(error.equals("2")) {
                        Toast.makeText(FirstFragment.this,
                                "Recharge Pending", Toast.LENGTH_SHORT)
                                .show();

                        dthviewcard.setText("");
                        operatorLabel.setText("");
                        dthamount.setText("");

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
