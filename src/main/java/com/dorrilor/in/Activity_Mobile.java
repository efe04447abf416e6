/*
 * Runs a mobile recharge screen: the user types or picks a number, chooses prepaid or postpaid,
 * picks operator and circle in a separate selection screen, and enters an amount. On creation it
 * derives two tokens from the app's signing certificate, reads the messaging token, and fetches
 * the wallet balance in the background. proceedToRecharge validates the form and calls chkpaisa,
 * which either pays straight from the wallet or opens the wallet payment screen, whose result
 * comes back through onActivityResult. Both paths end in MobileAsynck, which posts fields gathered
 * into shared instance fields and shows a success, failure or pending outcome from the reply.
 */
package com.dorrilor.in;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

/**
 * Form state lives in instance fields filled by listeners, activity results and the balance task,
 * and MobileAsynck reads those fields when it builds its request.
 */
public class Activity_Mobile extends Activity {

    Button btn_mob;
    Button recharge;
    /**
     * Receiver for onButtonPressed; calls are dropped while it is null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Request codes 2, 1, 3 and 4 are distinct so onActivityResult can route each returning screen
     * to its own case.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 2;
    private Uri uriContact;
    private String contactID;
    /**
     * contactNumber is set by retrieveContactNumber; retrieveContactName uses its own local of the
     * same name, so this contactName field is not written there.
     */
    String contactNumber = null, contactName = null;
    ProgressDialog pDialog;
    EditText mobilenumber;
    String type;
    String response, response1;
    Spinner currentoperator;

    /**
     * Read at spinner position minus one, because position 0 is treated as the "Select Operator
     * Name" placeholder and skipped.
     */
    ArrayList<OperatorCode> inboxList;

    ArrayList<String> operatorcode;
    ArrayList<String> circlecode;
    ArrayAdapter<String> adapter;
    String getOperatorCode, code;
    EditText amount;
    /**
     * Copied from operatorID and circleID at submit time; null means no operator or circle has
     * been picked yet.
     */
    String circle_cd, operator_cd;
    /**
     * Requested amount in whole units; if parsing fails it keeps its previous value.
     */
    int amount_amt;
    ImageView pickupcontact;
    TextView amtt, operatorLabel;
    /**
     * signatureToken is the decimal hashCode of the RSA modulus of the first signing certificate;
     * signatureHash is the Base64 SHA-1 digest of the signature bytes.
     */
    String signatureToken, signatureHash;
    String firebaseToken, scode;

    /**
     * One of "wallet", "online" or "online_wallet", sent as the request's mode field.
     */
    String mode;

    String mobile;
    /**
     * Mirrors chkBoxTerms: "yes" means the wallet balance is applied first, "no" means the whole
     * amount goes through the wallet payment screen.
     */
    String three, wlt_amt = "no";
    /**
     * walletamount is the integer part of the fetched balance and stays 0 until WalletBalanceTask
     * completes.
     */
    int walletamount, finalamount;
    String circleName;
    String operatorName;
    String circleID;
    String operatorID;
    String uid;
    RadioGroup radioGroup;
    RadioButton prepaid, postpaid, radioButton;
    String msg;
    /**
     * payAmount is the amount sent to the wallet screen or the recharge request; see chkpaisa and
     * onActivityResult for how it is set.
     */
    int payAmount, temp2;
    JSONArray products, products1;
    CheckBox chkBoxTerms;
    CheckBox checkBoxWallet;
    /**
     * Built once in onCreate and reused each time the operator label is tapped.
     */
    Intent intent, intent2;

    private static final int POSTPAID = 3;
    private static final int REQUEST_OPERATOR = 1;
    private static final int REQUEST_WALLET = 4;
    /**
     * error receives the status string from the recharge reply.
     */
    String operator, mobileno, cardtype, number, error, amt, money;
    String accessToken;
    Context context;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);

        chkBoxTerms = findViewById(R.id.chkboxSignUp_terms);
        currentoperator = findViewById(R.id.operator);
        amount = findViewById(R.id.amount);
        pickupcontact = findViewById(R.id.pickupcontact);
        radioGroup = findViewById(R.id.radiogroup);
        prepaid = findViewById(R.id.prepaid);
        postpaid = findViewById(R.id.postpaid);
        operatorLabel = findViewById(R.id.btnDemoOperator);
        mobilenumber = findViewById(R.id.mobile);
        amtt = findViewById(R.id.amtt);
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo infoo = null;

            // Reads this app's own package signatures; only the first certificate feeds
            // signatureToken.
            infoo = packageManager.getPackageInfo("com.dorrilor.in", PackageManager.GET_SIGNATURES);
            Signature[] signs = infoo.signatures;

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signs[0].toByteArray()));

            PublicKey key = cert.getPublicKey();
            // If the key is not RSA the cast throws and is caught below, leaving signatureToken
            // null, which MobileAsynck sends as an empty string.
            signatureToken = (String.valueOf(((RSAPublicKey) key).getModulus().hashCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //***********************firebase notification**********************
        firebaseToken = FirebaseInstanceId.getInstance().getToken();
        //***********************Mtoken*****************************************
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.dorrilor.in",
                    PackageManager.GET_SIGNATURES);
            // Each pass overwrites signatureHash, so with several signers only the last one's
            // digest is kept.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, whose output ends with a line break; the string is
                // sent as produced.
                signatureHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        SessionManager sessionManager = new SessionManager(Activity_Mobile.this);
        // The session's "eid" entry identifies the user to both the balance and recharge requests.
        uid = sessionManager.getUserDetails().get("eid");
        intent = new Intent(Activity_Mobile.this, OperatorSelectionActivity.class);
        intent2 = new Intent(Activity_Mobile.this, OperatorSelectionActivity_Postpaid.class);
        operatorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type holds the radio button text; "Prepaid" opens the prepaid picker and any
                // other value opens the postpaid picker with its own request code.
                if (type.equals("Prepaid")) {
                    startActivityForResult(intent, REQUEST_OPERATOR);
                } else {
                    startActivityForResult(intent2, POSTPAID);
                }
            }
        });

        inboxList = new ArrayList<OperatorCode>();

        operatorcode = new ArrayList<String>();
        circlecode = new ArrayList<String>();

        // Reads whichever radio button the layout checks initially, so type can be seeded before
        // any click.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = findViewById(selectedId);
        btn_mob = findViewById(R.id.btn_mob);
        btn_mob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedToRecharge();
            }
        });

        // Only a "Prepaid" default seeds type here; postpaid is recorded only when its button is
        // clicked.
        if (radioButton.getText().toString().equals("Prepaid")) {
            type = radioButton.getText().toString();
        }
        currentoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    String data = currentoperator.getSelectedItem().toString();
                    if (!(data.equalsIgnoreCase("Select Operator Name"))) {
                        getOperatorCode = data;
                        // Position is shifted by one for the placeholder entry; an out-of-range
                        // index is caught and only logged.
                        code = inboxList.get(i - 1).getOperatorcode().toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        prepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = prepaid.getText().toString();

            }
        });
        postpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = postpaid.getText().toString();
            }
        });

        pickupcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPermissions is asynchronous, so when permission is missing the picker is
                // not opened on this tap; once granted, a later tap reaches the picker below.
                if (Build.VERSION.SDK_INT >= 23) {

                    if (!hasPermissions(Activity_Mobile.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(Activity_Mobile.this, PERMISSIONS, PERMISSION_ALL);
                    }
                }
                if (!hasPermissions(Activity_Mobile.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(Activity_Mobile.this, PERMISSIONS, PERMISSION_ALL);
                }
                // Below API 23 hasPermissions returns true, so the picker always opens there.
                if (hasPermissions(Activity_Mobile.this, PERMISSIONS)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                }
            }
        });
        chkBoxTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecked sets "no" and the full-online label; checked sets "yes" so chkpaisa
                // applies the wallet balance first.
                if (!chkBoxTerms.isChecked()) {
                    wlt_amt = "no";
                    btn_mob.setText("Proceed to Recharge");
                } else {
                    wlt_amt = "yes";
                    btn_mob.setText("Proceed");
                }
            }
        });

        // Started on every creation so walletamount is filled before the user submits; until then
        // it is 0.
        new WalletBalanceTask().execute();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case (REQUEST_CODE_PICK_CONTACTS):
                    uriContact = data.getData();
                    // The number lookup runs first because it fills contactID and the mobile
                    // field; the name lookup only shows a toast.
                    retrieveContactNumber();
                    retrieveContactName();
                    break;
                case REQUEST_OPERATOR:
                    // Operator and circle names and IDs come back as extras; the IDs later pass
                    // the null checks in proceedToRecharge.
                    operatorName = data.getStringExtra(OperatorSelectionActivity.RESULT_OPERATORNAME);
                    circleName = data.getStringExtra(OperatorSelectionActivity.RESULT_CIRCLCODE);
                    circleID = data.getStringExtra(OperatorSelectionActivity.RESULT_CIRCLEID);
                    operatorID = data.getStringExtra(OperatorSelectionActivity.RESULT_OPERATORID);
                    operatorLabel.setText(operatorName + " - " + " " + circleName);
                    break;
                case POSTPAID:
                    operatorName = data.getStringExtra(OperatorSelectionActivity_Postpaid.RESULT_OPERATORNAME);
                    circleName = data.getStringExtra(OperatorSelectionActivity_Postpaid.RESULT_CIRCLCODE);
                    circleID = data.getStringExtra(OperatorSelectionActivity_Postpaid.RESULT_CIRCLEID);
                    operatorID = data.getStringExtra(OperatorSelectionActivity_Postpaid.RESULT_OPERATORID);
                    operatorLabel.setText(operatorName + " - " + " " + circleName);

                    break;
                case REQUEST_WALLET:
                    scode = data.getStringExtra(MyWallet_Activity_pbz.RESULT_WALLET);
                    // "00" or "true" in any case counts as a successful wallet payment; any other
                    // code shows transaction_failed.
                    if (scode.equals("00") || scode.equalsIgnoreCase("true")) {
                        // With "no" the full amount is charged online. With "yes" the wallet
                        // screen was only opened when walletamount <= amount_amt, so the second
                        // branch matches that case and resets payAmount to the full amount, e.g.
                        // 150 with wallet_amount 100 sent alongside.
                        if (wlt_amt.equals("no")) {
                            mode = "online";
                            payAmount = Integer.parseInt(amount.getText().toString());
                            new MobileAsynck().execute();
                        } else if (walletamount <= amount_amt) {
                            mode = "online_wallet";
                            payAmount = Integer.parseInt(amount.getText().toString());
                            new MobileAsynck().execute();
                        }
                    } else {
                        transaction_failed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queries the picked contact and shows its display name as a toast; if the cursor is empty the
     * toast text is null.
     */
    private void retrieveContactName() {
        String contactName = null;
        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();
        Toast.makeText(this, contactName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Two queries: the picked URI yields the contact ID, then the phone table is filtered by that
     * ID and TYPE_MOBILE, so only mobile-type numbers are used and the first one wins.
     */
    private void retrieveContactNumber() {
        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        // Getting contacts Phone numbers
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID},
                null);
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            // Keeps digits only and strips one leading prefix, "0" checked first: "+91 98765
            // 43210" becomes "919876543210", then "9876543210".
            String digits = contactNumber.replaceAll("[\\D]", "");
            if (digits.startsWith("0")) {
                digits = digits.replaceFirst("0", "");
            } else if (digits.startsWith("91")) {
                digits = digits.replaceFirst("91", "");
            }
            mobilenumber.setText(digits);
        }
        cursorPhone.close();
    }

    /**
     * Forwards the URI to mListener when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Copies form values into the fields MobileAsynck reads, then checks them in order; the first
     * failing check sets an error and nothing is submitted.
     */
    public void proceedToRecharge() {
        cardtype = type;
        mobileno = mobilenumber.getText().toString();
        operator_cd = operatorID;
        circle_cd = circleID;
        try {
            // Parsed early for the later checks; an empty field throws here, is logged, and is
            // then caught by the empty-amount check.
            amount_amt = Integer.parseInt(amount.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int nocount = mobileno.length();

        if (mobileno.length() == 0) {
            mobilenumber.setError("required");

        } else if (nocount < 10) {
            mobilenumber.setError("Invalid Number");
        } else if (operator_cd == null) {
            operatorLabel.setError("required");
        } else if (circle_cd == null) {
            operatorLabel.setError("required");
        } else if (amount.getText().toString().length() == 0) {
            amount.setError("required");
        } else {

            // Reparsed here because the field is known to be non-empty at this point.
            amount_amt = Integer.parseInt(amount.getText().toString());
            chkpaisa();
        }
    }

    /**
     * With wallet use on, a balance of 200 against 150 pays 150 from the wallet directly; a
     * balance of 100 against 150 sends the shortfall 50 to the wallet screen. Equal amounts take
     * the first branch because of >=. With wallet use off, the full amount goes to the wallet
     * screen.
     */
    public void chkpaisa() {

        if (wlt_amt.equals("yes")) {
            if (walletamount >= amount_amt) {
                payAmount = amount_amt;
                mode = "wallet";
                new MobileAsynck().execute();
            } else if (walletamount <= amount_amt) {
                payAmount = amount_amt - walletamount;
                Intent intent = new Intent(Activity_Mobile.this, MyWallet_Activity_pbz.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", String.valueOf(payAmount));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_WALLET);
            }
        }
        // wlt_amt only ever holds "yes" or "no", so at most one of the two blocks runs.
        if (wlt_amt.equals("no")) {
            Intent intent = new Intent(Activity_Mobile.this, MyWallet_Activity_pbz.class);
            Bundle bundle = new Bundle();
            bundle.putString("amount", String.valueOf(amount_amt));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_WALLET);
        }
    }

    /**
     * Request code used with the contacts permission request.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,};


    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null; otherwise false on the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a non-cancellable success dialog; its OK button restarts MainActivity in a fresh task
     * and closes this screen.
     */
    public void recharge_successful() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Mobile.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_recharge_successful, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Activity_Mobile.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this
                // form.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Shows the server's message in a failure dialog; when the reply was empty, msg keeps whatever
     * it held before.
     */
    public void recharge_failed() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Activity_Mobile.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custome_dialog_recharge_failed, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        Button containt3 = dialogView.findViewById(R.id.btnok);

        containt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Mobile.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        TextView textView1 = dialogView.findViewById(R.id.textView3);
        textView1.setText(msg);
        alertDialog.setCancelable(false);
    }

    /**
     * Shown when the wallet payment screen returns a code other than success.
     */
    public void transaction_failed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Mobile.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custome_dialog_addmoney_failed, null);
        builder.setView(dialogView);
        Button one = dialogView.findViewById(R.id.btnok);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Activity_Mobile.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Posts the user ID to the balance endpoint and reads "amt" from the first element of the
     * "result" array.
     */
    private class WalletBalanceTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is a single field shared with MobileAsynck; each task replaces it with its
            // own dialog.
            pDialog = new ProgressDialog(Activity_Mobile.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(String... arg0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("uid", uid));

            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String WalletBalanceUrl = "https://rechargeservice.example/recharge/App_json/wallet_balance";
            response1 = sh.makeServiceCall(WalletBalanceUrl, ServiceHandler.POST, params);
            // A null reply skips parsing, leaving money null so onPostExecute only dismisses the
            // dialog.
            if (response1 == null)
                return null;

            try {
                JSONObject row = new JSONObject(response1).getJSONArray("result").getJSONObject(0);
                money = row.optString("amt");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed on the UI thread after the request finishes, whatever its outcome.
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (money == null)
                return;
            amtt.setText("\u20B9" + money);
            // The cast truncates, e.g. "149.75" gives 149, which chkpaisa compares against the
            // requested amount.
            walletamount = (int) Double.parseDouble(money);
        }
    }

    /**
     * Sends the recharge request built from the shared fields and maps the reply's status to an
     * outcome.
     */
    public class MobileAsynck extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Activity_Mobile.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {

            String result = null;
            // execute() is synchronous, which is acceptable because doInBackground runs off the UI
            // thread.
            OkHttpClient client = new OkHttpClient();
            try {
                RequestBody formBody = new FormBody
                        .Builder()
                        .add("client_userid", uid)
                        .add("number", mobileno)
                        .add("operator", operator_cd)
                        .add("circle", circle_cd)
                        .add("amount", String.valueOf(payAmount))
                        .add("rtype", cardtype)
                        .add("mode", mode)
                        .add("wallet_amount", String.valueOf(walletamount))
                        .add("method", "App")
                        .add("token", signatureToken == null ? "" : signatureToken)
                        .add("ftoken", firebaseToken == null ? "" : firebaseToken)
                        .add("mtoken", signatureHash == null ? "" : signatureHash)
                        .add("string_operator", operatorName)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(URLS.Rechargeurl);
                builder.post(formBody);
                Request request = builder.build();
                Response response = client.newCall(request).execute();
                // Any network or read failure is caught and leaves result null, which
                // onPostExecute treats as a failure.
                result = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // Status "0" clears the form and shows success, "1" shows the failure dialog, and
                // "2" shows a pending toast and returns to MainActivity; an empty or null reply
                // shows the failure dialog.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject row = new JSONObject(result).getJSONArray("result").getJSONObject(0);
                    error = row.optString("status");
                    msg = row.optString("message");
                    if (error.equals("0")) {
                        mobilenumber.setText("");
                        operatorLabel.setText("");
                        amount.setText("");


                        recharge_successful();
                    }
                    if (error.equals("1")) {
                        recharge_failed();
                    }
                    if (error.equals("2")) {
                        Toast.makeText(Activity_Mobile.this, "Recharge Pending ", Toast.LENGTH_SHORT).show();

                        mobilenumber.setText("");
                        operatorLabel.setText("");
                        amount.setText("");


                        // Started without clear-task flags, unlike the dialog buttons, so the
                        // existing back stack stays.
                        Intent i = new Intent(Activity_Mobile.this, MainActivity.class);
                        startActivity(i);
                        finish();


                    }

                } else
                    recharge_failed();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Callback contract used by onButtonPressed to pass a URI to mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
