/*
 * Runs an electricity bill payment screen: the user picks an operator in a separate selection
 * screen, enters a consumer number plus operator-specific fields, then either fetches the bill
 * amount or pays it. On creation it derives app tokens from the package signing certificate and
 * Firebase, reads the user id from the session, and loads the wallet balance in the background.
 * The fetch button posts to the bill-check endpoint and offers the returned amount; the pay button
 * pays from the wallet directly or opens the wallet screen for the rest, and on a successful
 * result there posts the recharge. All steps pass data through instance fields, so click handlers
 * must set those fields before any background task reads them.
 */
package com.dorrilor.in;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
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

public class SecondFragment extends AppCompatActivity {


    /**
     * Request codes that let onActivityResult tell the operator selection result apart from the
     * wallet/payment screen result.
     */
    private static final int REQUEST_OPERATOR =1;
    private static final int REQUEST_WALLET =4;


    ProgressDialog pDialog;

    public static String RESULT_OPERATORNAME="operator";
    public static String RESULT_CIRCLCODE="operatorid";

    /**
     * Static, so the last chosen operator is shared with other classes through the static
     * accessors and outlives this activity instance.
     */
    public static String operatorCode,operatorName;
    /**
     * tk holds the signing key hash, ftk the Firebase token, and mode the payment mode sent to the
     * server: "wallet", "online" or "online_wallet".
     */
    String  tk,ftk,getcity,response1,mode;
    String  money,ATKN,sbunit;
    EditText city;

    String code;
    EditText cyclet;
    EditText bunit;
    /**
     * Wallet balance in whole units, truncated from the server string by Amt; it stays 0 until
     * that task completes.
     */
    int walletamount;
    String opcode,scode,amount,number,cycle,name;


    String error;
    /**
     * amount_amt is set from gtamt by pay(); amount_amt1 is the user's entered amount, parsed in
     * proceedToRecharge and used for the wallet comparison.
     */
    int amount_amt;
    double amount_amt1;

    int status;
    int billCheckAmount;
    /**
     * Amount placed in the recharge request; chkpaisa and onActivityResult set it differently
     * depending on the payment path.
     */
    double payAmount;
    String subd;

    int finalamount;
    TextView amtt;
    String mt;
    String mobile;
    Button secondButton;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public SecondFragment() {
    }

    TextView operatorLabel;

    TextView amt1;

    TextView checkpay;
    Button elecbill;
    String uid;
  TextInputLayout a1,cycle1, cityy;
    /**
     * wlt_amt mirrors the wallet checkbox as "yes" or "no"; it starts at "no", so an untouched
     * checkbox sends the whole amount through the wallet screen. gtamt is the fixed value pay()
     * sends as the bill-check amount.
     */
    String msg,wlt_amt="no";
    int gtamt=10;

    View view;
    CheckBox chkBoxTerms;

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_second);

        operatorLabel =  findViewById(R.id.elecoperator);
        cycle1= findViewById(R.id.cycle1);
        cityy=  findViewById(R.id.cityy);
        a1=  findViewById(R.id.a1);
        amt1 = findViewById(R.id.amt1);
        amtt = findViewById(R.id.amtttt);


        // Parses the first signing certificate as X.509 and takes its public key as RSA; the hash
        // code of the modulus becomes tk as a decimal string. Any exception, including a non-RSA
        // key failing the cast, is caught and leaves tk null, which the requests then send as an
        // empty string.
        try {
            PackageManager info = getPackageManager();
            PackageInfo infoo = info.getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            Signature[] signs = infoo.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));

            PublicKey k = cert.getPublicKey();

            RSAPublicKey key = (RSAPublicKey)k;

            int publicKeyHashCode = key.getModulus().hashCode();

               tk = String.valueOf(publicKeyHashCode);



        } catch (Exception e) {
            e.printStackTrace();
        }

        ftk = FirebaseInstanceId.getInstance().getToken();//get the token for firebase

        // Takes a SHA digest of each signature and Base64-encodes it with flag 0 (DEFAULT, which
        // appends a line break); each pass overwrites mt, so only the last signature's digest is
        // kept. Both exceptions are swallowed, leaving mt null, which is sent as "".
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.dorrilor.in",PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                mt = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // this contains session variables
        SessionManager session = new SessionManager(this);
        // The session's "eid" entry becomes uid, sent as the user id by every request in this
        // screen.
        HashMap<String, String> user = session.getUserDetails();
        uid = user.get("eid");

        // Same Firebase call as ftk; the token can be null before Firebase has issued one, which
        // the recharge request maps to "".
        ATKN = FirebaseInstanceId.getInstance().getToken();



        chkBoxTerms = findViewById(R.id.chkboxSignUp_terms);

        elecbill =   findViewById(R.id.elecbill);
        checkpay =  findViewById(R.id.checkpay);
        cyclet =   findViewById(R.id.cyclet);
        bunit = findViewById(R.id.bunit);
        elecviewcard =  findViewById(R.id.elecviewcard);
        city =   findViewById(R.id.city);

        // The operator-specific inputs start hidden; onActivityResult reveals them once the chosen
        // operator needs them.
        cycle1.setVisibility(View.GONE);

        a1.setVisibility(View.GONE);
        cityy.setVisibility(View.GONE);

        // Pay handler: copies every input into fields that the async tasks later read, then
        // validates. The operator placeholder or an empty number fails first; next, the amount is
        // refused only when it is exactly "0", so "0.0" or "00" pass. Three named operators then
        // require extra fields (cycle; cycle plus unit; city), all other operators need only
        // number and amount, and a complete form goes to proceedToRecharge.
        elecbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opcode = code;
                number = elecviewcard.getText().toString();
                name = operatorLabel.getText().toString();
                amount = amt1.getText().toString();
                cycle = cyclet.getText().toString();
                sbunit = bunit.getText().toString();
                getcity = city.getText().toString();

                if (name.equals("Select Operator Name") || number.equals("")) {
                    Toast.makeText(SecondFragment.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();

                } else if (amount.equals("0")) {
                    Toast.makeText(SecondFragment.this, "Zero amount You cant Proceed", Toast.LENGTH_SHORT).show();
                } else if (name.equals("Reliance Energy Limited")) {
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (cycle.length() == 0) {
                        cyclet.setError("required");
                    } else if (amt1.getText().length() == 0) {
                        amt1.setError("required");
                    } else {
                        proceedToRecharge();
                    }
                }
                else if(name.equals("MSEDC Limited - Maharashtra")){
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (cycle.length() == 0) {
                        cyclet.setError("required");
                    }else if (sbunit.length() == 0) {
                         bunit.setError("required");
                    } else if (amt1.getText().length() == 0) {
                        amt1.setError("required");
                    } else {
                        proceedToRecharge();
                    }
                }
                else if(name.equals("Torrent Power")){
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (getcity.length() == 0) {
                        city.setError("required");
                    } else if (amt1.getText().length() == 0) {
                        amt1.setError("required");
                    } else {
                        proceedToRecharge();
                    }
                }
                else if(name.equals("MSEDC Limited - Maharashtra") || name.equals("MSEDC Limited - Maharashtra") || name.equals("Torrent Power")) {

                }
                else {
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (amt1.getText().length() == 0) {
                        amt1.setError("required");
                    } else {
                        proceedToRecharge();
                    }
                }
            }

        });

        // Fetch-bill handler: same copying and checks as the pay button, except that no amount is
        // required because the server supplies it; a valid form calls pay().
        checkpay .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opcode = code;
                number = elecviewcard.getText().toString();
                name = operatorLabel.getText().toString();
                amount = amt1.getText().toString();
                cycle = cyclet.getText().toString();
                sbunit = bunit.getText().toString();
                getcity = city.getText().toString();

                if (name.equals("Select Operator Name") || number.equals("")) {
                    Toast.makeText(SecondFragment.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                } else if (amount.equals("0")) {
                    Toast.makeText(SecondFragment.this, "Zero amount You cant Proceed", Toast.LENGTH_SHORT).show();
                } else if (name.equals("Reliance Energy Limited")) {
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (cycle.length() == 0) {
                        cyclet.setError("required");
                    } else {
                        pay();
                    }
                }else if(name.equals("MSEDC Limited - Maharashtra")){
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (cycle.length() == 0) {
                        cyclet.setError("required");
                    }else if (sbunit.length() == 0) {
                        bunit.setError("required");
                    } else {
                        pay();
                    }
                }
                else if(name.equals("Torrent Power")){
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    } else if (getcity.length() == 0) {
                        city.setError("required");
                    } else {
                        pay();
                    }
                }
                else if(name.equals("MSEDC Limited - Maharashtra") || name.equals("MSEDC Limited - Maharashtra") || name.equals("Torrent Power")) {

                }
                else {
                    if (number.length() == 0) {
                        elecviewcard.setError("required");
                    }  else {
                        pay();
                    }
                }
            }


        });

        // Keeps wlt_amt in step with the checkbox, which decides in chkpaisa and onActivityResult
        // whether the wallet balance is used.
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!chkBoxTerms.isChecked()) {
                    wlt_amt = "no";

                }

                else if (chkBoxTerms.isChecked()) {
                    wlt_amt = "yes";


                }


            }
        });

        // One intent is built here and reused for every operator selection.
        final Intent intent = new Intent(this, Electricity_OPTSelectionActivity.class);

        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all inputs before choosing a new operator so values typed for the
                // previous operator's fields are not submitted with the new one.
                elecviewcard.setText("");
                amt1.setText("");
                cyclet.setText("");
                bunit.setText("");
                city.setText("");
                startActivityForResult(intent, REQUEST_OPERATOR);
            }
        });

        // The balance is fetched once per creation; a payment started before it returns compares
        // against a balance of 0.
        new Amt().execute();

    }



    /**
     * Starts the bill lookup rather than a payment: the bill-check request carries gtamt as its
     * amount and mode "wallet", and Checkamount's reply decides which dialog appears.
     */
    public void pay() {


        amount_amt = gtamt;
        billCheckAmount=amount_amt;
        mode="wallet";

        new Checkamount().execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is handled, so backing out of either child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            switch(requestCode){
                case REQUEST_OPERATOR:
                    // Stores the operator code and name both in instance fields (for requests) and
                    // in the static fields, then shows the extra inputs the chosen operator needs:
                    // cycle only, cycle plus unit, or city; any other operator hides all three.
                    code= data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_CODE);

                    name = data.getStringExtra(Electricity_OPTSelectionActivity.OPERATOR_NAME);
                    operatorLabel.setText(name);
                    operatorCode = code; operatorName = name;
                    if(name.equals("Reliance Energy Limited")){
                         a1.setVisibility(View.GONE);
                         cityy.setVisibility(View.GONE);
                        cycle1.setVisibility(View.VISIBLE);}

                    else if(name.equals("MSEDC Limited - Maharashtra") ){
                        cycle1.setVisibility(View.VISIBLE);
                        a1.setVisibility(View.VISIBLE);
                    }
                    else if(name.equals("Torrent Power")){
                        cycle1.setVisibility(View.GONE);
                        a1.setVisibility(View.GONE);
                        cityy.setVisibility(View.VISIBLE);
                    }
                    else if(name.equals("MSEDC Limited - Maharashtra") || name.equals("MSEDC Limited - Maharashtra") || name.equals("Torrent Power")) {

                    }
                    else {
                        cycle1.setVisibility(View.GONE);
                        a1.setVisibility(View.GONE);
                        cityy.setVisibility(View.GONE);
                    }
                    break;


                case REQUEST_WALLET:
                    // The wallet screen reports success as "00" or as "true" in any letter case;
                    // any other value shows the failed-transaction dialog.
                    scode = data.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);


                    if(scode.equals("00") || scode.equalsIgnoreCase("true")) {//success

                        // Without the wallet, the full entered amount is sent in mode "online".
                        // With the wallet and a balance of at most the entered amount, payAmount
                        // is re-read as the full entered amount: balance 300 and amount 500 send
                        // 500 in mode "online_wallet" along with wallet_amount 300, although 200
                        // went to the wallet screen.
                        if (wlt_amt.equals("no")) {
                            mode="online";
                            payAmount = Double.parseDouble(amt1.getText().toString());
                            new ElecAsynck().execute();
                        }

                        else if (walletamount <= amount_amt1) {
                            mode="online_wallet";
                            payAmount = Double.parseDouble(amt1.getText().toString());
                            new ElecAsynck().execute();
                        }
                    }
                    else{
                         transaction_failed();
                    }
                    break;
            }
        }
    }

    /**
     * Converts the validated amount text to a double for chkpaisa; the click handlers only check
     * that it is non-empty and not exactly "0".
     */
    public void proceedToRecharge() {


        amount_amt1 = Double.parseDouble(amount);
        chkpaisa();

    }

    public static String operatorCode(){
        return operatorCode;
    }

    public static String operatorName(){
        return operatorName;
    }

    /**
     * With the wallet enabled, a balance covering the amount pays fully from the wallet (mode
     * "wallet"), ties included; otherwise the shortfall opens the wallet screen, e.g. balance 300
     * and amount 500 pass "200.0". With the wallet disabled the full amount is passed, e.g.
     * "500.0". The result comes back through onActivityResult with REQUEST_WALLET.
     */
    public void chkpaisa() {

        if (wlt_amt.equals("yes")) {
            if (walletamount >= amount_amt1) {
                payAmount = amount_amt1;
                mode="wallet";
                new ElecAsynck().execute();

            } else if (walletamount <= amount_amt1) {

                payAmount = amount_amt1 - walletamount;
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
            bundle.putString("amount", String.valueOf(amount_amt1));

            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_WALLET);

        }


    }

    EditText elecviewcard, eleccycle;

    /**
     * Shows the server's bill message; OK copies that message into the amount field so the user
     * can then pay it, and Cancel opens the main activity without finishing this one.
     */
    public void youramount(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertDialog.setTitle("Message");
        alertDialog.setMessage("Your total bill is "+msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                amt1.setText(msg);

            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent in=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(in);
            }
        });
        alertDialog.show();
    }

    /**
     * Used for bill-check status 3; both buttons leave for the main activity, so no amount is
     * filled in.
     */
    public void zero(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertDialog.setTitle("Message");
        alertDialog.setMessage("Your total bill is "+msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(in);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent in=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(in);
            }
        });
        alertDialog.show();
    }

    /**
     * Non-cancelable success dialog; its button opens the main activity and finishes this one, so
     * Back does not return to the filled form.
     */
    public void recharge_successful() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogView);

        Button one =dialogView.findViewById(R.id.btnok);

        final AlertDialog dialog =builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);

    }

    /**
     * The failure text comes from msg, which the recharge task sets from the server message or
     * clears when no response arrived.
     */
    public void recharge_failed() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button containt3= dialogView.findViewById(R.id.btnok);
        containt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        TextView textView1=dialogView.findViewById(R.id.textView3);
        textView1.setText(msg);

        alertDialog.setCancelable(false);
    }

    /**
     * Shown when the wallet screen returns a non-success code; its button leaves for the main
     * activity and finishes this screen.
     */
    public void transaction_failed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogView);
        Button one =dialogView.findViewById(R.id.btnok);

        final AlertDialog dialog =builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(SecondFragment.this,MainActivity.class);
                startActivity(i);
                finish();

            }
        });


        dialog.show();
        dialog.setCancelable(false);

    }


    /**
     * Posts the bill-check form and routes the reply by status. Every value comes from fields set
     * by the click handlers; OkHttp's FormBody rejects null values, so a null such as a missing
     * uid throws inside the try and the task returns null.
     */
    public class Checkamount extends AsyncTask<String, Void, String> {
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(SecondFragment.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            OkHttpClient okHttpClient = new OkHttpClient();

            try {
                RequestBody formbody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator",opcode)
                        .add("amount", String.valueOf(billCheckAmount))
                        .add("rtype", "ELECTRICITY")
                        .add("cycle",cycle)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("method", "App")
                        .add("city", getcity)
                        .add("token",tk == null ? "" : tk)
                        .add("ftoken",ftk == null ? "" : ftk)
                        .add("mode",mode)
                        .add("subdiv", sbunit)
                        .add("mtoken",mt == null ? "" : mt)
                        .add("string_operator",name)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Checkamount);
                builder.post(formbody);
                Request request = builder.build();

                Response response = okHttpClient.newCall(request).execute();
                // The body is read whatever the HTTP status code; only network or build exceptions
                // lead to a null result.
                return response.body().string();


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String json) {

            // pDialog is one field shared by all three tasks, so each dismisses whichever dialog
            // the most recent task created.
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // Expects {"result":[{"status":n,"message":...}]}. Status 0 shows the bill dialog,
                // 3 the zero-bill dialog and 1 a toast with the message; other statuses, an empty
                // reply and malformed JSON show nothing beyond a log.
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsn = new JSONObject(json);
                    Log.e("in post", "execute");
                    JSONArray jsonArray = jsn.getJSONArray("result");
                    JSONObject row = jsonArray.getJSONObject(0);
                    status = row.optInt("status");

                    msg = row.optString("message");

                    if(status==0) {
                        youramount();
                    }
                    if(status==3) {
                        zero();
                    }
                    if(status==1){

                        Toast.makeText(SecondFragment.this,msg,Toast.LENGTH_SHORT).show();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * Fetches the wallet balance for uid through ServiceHandler and keeps the "amt" string of the
     * first result row in money.
     */
    private class Amt extends AsyncTask<String, Void, Void> {


        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(SecondFragment.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("uid", uid));
            ServiceHandler serviceClient = new ServiceHandler();

            response1 = serviceClient.makeServiceCall("https://wallet-service.example/recharge/App_json/wallet_balance"
                    , ServiceHandler.POST, nameValuePairs);
            // A null response leaves money null, so onPostExecute returns early and walletamount
            // stays 0.
            if (response1 == null) {
                return null;
            }
            try {

                JSONArray jsonArray = new JSONObject(response1).getJSONArray("result");
                JSONObject row = jsonArray.getJSONObject(0);
                money = row.optString("amt");

            } catch (JSONException e) {
                e.printStackTrace();

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (money == null) {
                return;
            }
            // Truncates toward zero, e.g. "250.75" becomes 250, which chkpaisa then compares with
            // the entered amount.
            walletamount=(int) Double.parseDouble(money);

        }

    }


    /**
     * Posts the final recharge with the mode and amount chosen by chkpaisa or onActivityResult,
     * then clears the form or shows a result dialog according to the reply.
     */
    public class ElecAsynck extends AsyncTask<String, Void, String> {


        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(SecondFragment.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            OkHttpClient okHttpClient = new OkHttpClient();

            try {
                RequestBody formbody = new FormBody.Builder()
                        .add("client_userid", uid)
                        .add("number", number)
                        .add("operator",opcode)
                        .add("amount", String.valueOf(payAmount))
                        .add("token", ATKN == null ? "" : ATKN)
                        .add("rtype", "ELECTRICITY")
                        .add("city",getcity)
                        .add("cycle",cycle)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("method", "App")
                        .add("mtoken",mt == null ? "" : mt)
                        .add("token","1160212786")
                        .add("bunit",sbunit)
                        .add("mode",mode)
                        .add("string_operator",name)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formbody);
                Request request = builder.build();

                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPostExecute(String json) {

            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsn = new JSONObject(json);
                    JSONArray jsonArray = jsn.getJSONArray("result");
                    JSONObject row = jsonArray.getJSONObject(0);
                    // The status is read as a string, so a numeric 0 in the JSON also compares
                    // equal to "0".
                    error = row.optString("status");
                    msg = row.optString("message");



                        // Status "0" clears operator, number and cycle, leaves the amount, and
                        // shows the success dialog; "1" shows the failure dialog with the server
                        // message; "2" toasts pending and also clears the amount. Any other status
                        // shows nothing.
                        if (error.equals("0")) {

                            operatorLabel.setText("");
                            elecviewcard.setText("");
                            cyclet.setText("");
                            // eleccycle is never bound to a view
                            if (eleccycle != null) {
                                eleccycle.setText("");
                            }
                            recharge_successful();

                        }

                        if (error.equals("1")) {
                            recharge_failed();
                        }
                        if (error.equals("2")) {
                            Toast.makeText(SecondFragment.this, "Recharge Pending ", Toast.LENGTH_SHORT).show();

                            operatorLabel.setText("");
                            elecviewcard.setText("");
                            cyclet.setText("");
                            if (eleccycle != null) {
                                eleccycle.setText("");
                            }
                            amt1.setText("");


                        }

                } else {
                    // Clears msg so the failure dialog does not show a message left over from an
                    // earlier bill check when the recharge call returned no body.
                    msg = "";
                    recharge_failed();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
