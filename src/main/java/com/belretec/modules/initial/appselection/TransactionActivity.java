/*
 * Runs a payment request passed in through the launching intent. Once SEND_SMS and
 * READ_PHONE_STATE are granted, it starts a device check. From the returned device and SIM status,
 * it routes to verification, account selection, account registration followed by payment, or an
 * external UPI app. Each step is a child activity started for a result with its own request code,
 * and onActivityResult maps each code either to the next step or to finishing with a result bundle
 * for the caller. The launching extras, held as extrasBundle and converted into appLocalData, are
 * shared state that later steps read and add keys to.
 */
package com.belretec.modules.initial.appselection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;
import com.belretec.modules.initial.verify.VerifyActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Request codes used with child activities: 201 device check, 108 verification, 109 account
 * selection, 110 UPI app chooser, 111 payment, 112 other-app flow, plus REQUEST_CODE_REGISTRATION
 * for account registration.
 */
public class TransactionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by TransactionActivity_ViewBinding; these stay null until that binding runs and become
     * null again after unbind.
     */
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.otherAppButton)
    TextView otherAppButton;
    @BindView(R.id.appLinerLayout)
    RelativeLayout appLinerLayout;

    ProgressDialog progressDialog;
    /**
     * Extras of the launching intent. openVerifyActivity and openAccountSelection add keys to this
     * same bundle before passing it on, so those additions persist for any later step that reads
     * it.
     */
    private Bundle extrasBundle;
    /**
     * Request data built from extrasBundle in onCreate; onActivityResult and onClick change its
     * fields and pass it on through toBundle.
     */
    private AppLocalData appLocalData;
    /**
     * Filled from the device-check reply under request 201; it is null before that reply arrives,
     * and the proceed button passes it on as it stands.
     */
    CheckDeviceResponse checkDeviceResponse;
    /**
     * The caller's merchantTxnID extra, forwarded to verification and account selection; it is
     * separate from the fresh request id that the device check sends.
     */
    String merchantTxnId;

    /**
     * Wires both buttons to onClick, so it needs the bound view fields to be set already.
     */
    private void initViews() {
        proceedButton.setOnClickListener(this);
        otherAppButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
    }

    /**
     * Sends a device-check request to the CheckDevice activity; the reply arrives in
     * onActivityResult under request code 201. Each call makes a new id with
     * UiUtil.generateRequestId instead of reusing merchantTxnId.
     */
    private void startCheckDevice() {
        Bundle mBundle = new Bundle();
        mBundle.putString("merchantTxnId", UiUtil.generateRequestId());
        mBundle.putString("merchantId", appLocalData.mid);
        mBundle.putString("enckey", appLocalData.merchantKey);
        mBundle.putString("gcmId", "test");
        mBundle.putString("add1", "");
        mBundle.putString("add2", "");
        mBundle.putString("add3", "");
        mBundle.putString("add4", "");
        mBundle.putString("add5", "");
        mBundle.putString("add6", "");
        mBundle.putString("add7", "");
        mBundle.putString("add8", "");
        mBundle.putString("add9", "NA");
        mBundle.putString("add10", "NA");
        Intent checkAccountService = new Intent(TransactionActivity.this, CheckDevice.class);
        checkAccountService.putExtras(mBundle);
        startActivityForResult(checkAccountService, 201);
    }

    /**
     * Clears the settings flag first, so onResume triggers only one recheck per return from
     * settings. When checkAndRequestPermissions reports both permissions granted, the device check
     * starts at once; otherwise it waits for onRequestPermissionsResult with code 1004.
     */
    private void checkPermissions() {
        MyApplication.permissionSettingsOpened = false;
        if (checkAndRequestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 1004)) {
            // SimManager is initialised before the check; its instance later generates the
            // transaction ids for the COLLECT flows.
            SimManager.init(TransactionActivity.this);
            startCheckDevice();

        }
    }

    /**
     * Adds merchant credentials, the caller's transaction id and apiType "transaction" to mBundle
     * itself (callers pass extrasBundle), and sends the device-check reply as update_details; the
     * verification result returns under request code 108.
     */
    public void openVerifyActivity(CheckDeviceResponse checkDeviceResponse, Bundle mBundle) {
        Intent verifyActivity = new Intent(TransactionActivity.this, VerifyActivity.class);
        verifyActivity.putExtra("update_details", checkDeviceResponse);
        mBundle.putString("merchantId", appLocalData.mid);
        mBundle.putString("enckey", appLocalData.merchantKey);
        mBundle.putString("merchantTxnID", merchantTxnId);
        mBundle.putString("apiType", "transaction");
        verifyActivity.putExtras(mBundle);
        launchActivityForResult(verifyActivity, 108);
    }

    /**
     * Same pattern for account selection, adding selfAccount (taken from add4 in onCreate); the
     * result returns under 109 and goes straight back to the caller.
     */
    public void openAccountSelection(Bundle mBundle) {
        Intent accountSelectionIntent = new Intent(TransactionActivity.this, AccountSelectionActivity.class);
        mBundle.putString("merchantTxnID", merchantTxnId);
        mBundle.putString("merchantId", appLocalData.mid);
        mBundle.putString("enckey", appLocalData.merchantKey);
        mBundle.putString("selfAccount", appLocalData.selfAccount);
        accountSelectionIntent.putExtras(mBundle);
        launchActivityForResult(accountSelectionIntent, 109);
    }

    public void payWithUpiIntent(Bundle mBundle) {
        try {
            String payeeVpa = "";
            // The payee address comes from the first usable source in this order: a ready address,
            // an Aadhaar number, account number with IFSC, or mobile number with MMID. The last
            // three are formatted through string resources.
            if (isMeaningfulString(mBundle.getString("payeePayAddress"))) {
                payeeVpa = mBundle.getString("payeePayAddress");
                DebugLog.debugLog("@VPA", payeeVpa);
            } else if (isMeaningfulString(mBundle.getString("payeeAadhaarNo"))) {
                payeeVpa = getString(R.string.yes_sdk_aadhar_vpa, mBundle.getString("payeeAadhaarNo"));
                DebugLog.debugLog("@AadhaarNoVPA", payeeVpa);
            } else if (isMeaningfulString(mBundle.getString("payeeAccntNo")) && isMeaningfulString(mBundle.getString("payeeIFSC"))) {
                payeeVpa = getString(R.string.yes_sdk_account_ifsc_vpa, mBundle.getString("payeeAccntNo"), mBundle.getString("payeeIFSC"));
                DebugLog.debugLog("@AccntNoVPA", payeeVpa);
            } else if (isMeaningfulString(mBundle.getString("payeeMobileNo")) && isMeaningfulString(mBundle.getString("payeeMMID"))) {
                payeeVpa = getString(R.string.yes_sdk_mobile_mmid_vpa, mBundle.getString("payeeMobileNo"), mBundle.getString("payeeMMID"));
                DebugLog.debugLog("@MobileNoVPA", payeeVpa);
            } else {
                // no usable payee details
                Toast.makeText(TransactionActivity.this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
            }
            // each value URL-encoded, the payee address keeping its @; no return URL gives the default one
            String upiUri = "upi://pay?pa=" +
                    Uri.encode(payeeVpa, "@") +
                    "&pn=" + Uri.encode(mBundle.getString("payeeName")) +
                    "&mc=" + Uri.encode(mBundle.getString("merchantCatCode")) +
                    "&tr=" + Uri.encode(mBundle.getString("merchantTxnID")) +
                    "&tn=" + Uri.encode(mBundle.getString("transactionDesc")) +
                    "&am=" + Uri.encode(mBundle.getString("amount")) +
                    "&mam=" +
                    "&cu=" + Uri.encode(mBundle.getString("currency")) +
                    "&url=" + Uri.encode(emptyIfNull(mBundle.getString("refurl")).isEmpty() ? AppConstants.DEFAULT_REF_URL : mBundle.getString("refurl")) +
                    "&";
            // Example: payeePayAddress "shop@bank" and payeeName "A B" give pa=shop@bank&pn=A%20B,
            // since Uri.encode escapes the space but was told to keep @. The mam parameter is
            // always sent empty.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(upiUri));

            // let the user pick the app that handles the upi:// link
            Intent chooser = Intent.createChooser(intent, "Pay with");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 110);
            } else {
                returnNoIntentAppError();
            }
        } catch (Exception e) {
            returnTechnicalError();
        }
    }

    /**
     * Dispatches child results by request code. A result that is not RESULT_OK, carries no data
     * intent or has an unknown code falls through with no action and leaves this screen open. Any
     * exception escaping a branch ends with returnTechnicalError.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 201 && resultCode == RESULT_OK) {
                if (data != null) {
                    hideProgressDialog();
                    // The nested userInfo, securityQuestion and addInfo objects are created first,
                    // so the field assignments below do not hit null.
                    checkDeviceResponse = new CheckDeviceResponse();
                    checkDeviceResponse.userInfo = new UserDetails();
                    checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                    checkDeviceResponse.addInfo = new AdditionalInfo();


                    try {
                        Bundle bundle = data.getExtras();
                        checkDeviceResponse.deviceStatus = bundle.getString("deviceStatus");
                        checkDeviceResponse.simStatus = bundle.getString("simStatus");
                        checkDeviceResponse.smsStatus = bundle.getString("smsStatus");
                        checkDeviceResponse.deviceId = bundle.getString("deviceId");
                        checkDeviceResponse.statusDesc = bundle.getString("statusDesc");
                        checkDeviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                        checkDeviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");
                        bundle.getString("yblRefNo");
                        checkDeviceResponse.flowSimId = bundle.getString("simNo");
                        checkDeviceResponse.userMsg = bundle.getString("regMsg");
                        checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");
                        checkDeviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                        checkDeviceResponse.smsGateWayContent = bundle.getString("smsContent");
                        checkDeviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                        checkDeviceResponse.listKeysFlag = bundle.getString("lkeysFlag");
                        checkDeviceResponse.addInfo.addInfo1 = bundle.getString("add1");
                        checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");


                        // Two status codes end the flow before any routing: MC12 through
                        // returnSslPinningError and MC11 through returnNetworkIssue.
                        if (bundle.getString("status") != null && bundle.getString("status").equalsIgnoreCase("MC12")) {
                            returnSslPinningError();
                            return;
                        } else if (bundle.getString("status") != null && bundle.getString("status").equalsIgnoreCase("MC11")) {
                            returnNetworkIssue();
                            return;
                        }

                        // Routes on device and SIM status, compared case-insensitively. DR with
                        // SNM goes to registration or account selection, while DR with SNN and DN
                        // with SNM go to verification. F or MC05 as device status finishes with
                        // the reply, and any other pair also goes to verification. A null
                        // deviceStatus, or a null simStatus alongside DR or DN, throws here and
                        // ends through the surrounding catch.
                        if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {

                            // COLLECT requests, whether P2P or P2M, go through
                            // RegistrationAccountList with REQ_FLAG, the returned address and a
                            // new transaction id from SimManager. Its result arrives under
                            // REQUEST_CODE_REGISTRATION. The two branches differ only in the
                            // payment type test.
                            if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("COLLECT")) {
                                appLocalData.reqFlag = AppConstants.REQ_FLAG;
                                appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                                appLocalData.merchantTxnId = SimManager.getInstance().generateTransactionId();
                                Intent registrationAccountList = new Intent(TransactionActivity.this, RegistrationAccountList.class);
                                registrationAccountList.putExtras(toBundle(appLocalData));
                                startActivityForResult(registrationAccountList, AppConstants.REQUEST_CODE_REGISTRATION);
                            } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M)
                                    && appLocalData.transactionType.equalsIgnoreCase("COLLECT")) {

                                appLocalData.reqFlag = AppConstants.REQ_FLAG;
                                appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                                appLocalData.merchantTxnId = SimManager.getInstance().generateTransactionId();
                                Intent registrationAccountList = new Intent(TransactionActivity.this, RegistrationAccountList.class);
                                registrationAccountList.putExtras(toBundle(appLocalData));
                                startActivityForResult(registrationAccountList, AppConstants.REQUEST_CODE_REGISTRATION);
                            } else {
                                // All other payment and transaction types continue to account
                                // selection, with the returned address and mobile number added to
                                // extrasBundle.
                                extrasBundle.putString("virtualAddress", checkDeviceResponse.userInfo.tempVPA);
                                extrasBundle.putString("mobileNo", checkDeviceResponse.userInfo.mobileNumber);
                                openAccountSelection(extrasBundle);
                            }
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                            openVerifyActivity(checkDeviceResponse, extrasBundle);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                            openVerifyActivity(checkDeviceResponse, extrasBundle);
                        } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F") || checkDeviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {
                            // Finishes with the device-check reply itself, adding status,
                            // statusdesc and pgMeTrnRefNo, the last set to the merchant id.
                            Bundle extra = data.getExtras();
                            extra.putString("status", checkDeviceResponse.deviceStatus);
                            extra.putString("statusdesc", checkDeviceResponse.statusDesc);
                            extra.putString("pgMeTrnRefNo", appLocalData.mid);
                            finishWithResult(extra);
                        } else {
                            openVerifyActivity(checkDeviceResponse, extrasBundle);
                        }

                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                }
            } else if (requestCode == 108 && resultCode == RESULT_OK) {
                // Verification results go back to the caller unchanged.
                if (data != null)
                    finishWithResult(data.getExtras());
            } else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
                // send response to merchant using data intent
            } else if (requestCode == 112 && resultCode == RESULT_OK && data != null) {
                // The other-app result is returned unless its status is MC07, in which case this
                // screen stays open. A null status throws and ends in returnTechnicalError through
                // the outer catch.
                if (!data.getExtras().getString("status").equals("MC07")) {
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 109 && resultCode == RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
                // send response to merchant using data intent
            } else if (requestCode == AppConstants.REQUEST_CODE_REGISTRATION && resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                // The match is case-sensitive, so only "S" starts payment; any other status goes
                // straight back to the caller. A null status throws and ends in
                // returnTechnicalError.
                if (extras.getString("status").equals("S")) {
                    // The anonymous TypeToken subclass keeps AccountDetails as the element type,
                    // which a plain List.class would lose to erasure, so Gson builds
                    // AccountDetails objects.
                    Type listType = new TypeToken<List<AccountDetails>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<AccountDetails> accList = gson.fromJson(extras.getString("accList"), listType);

                    // pay from the first account flagged "T" or "C"; without one nothing happens
                    for (int i = 0; i < accList.size(); i++) {
                        if (accList.get(i).defAccFlag.equalsIgnoreCase("T") ||
                                accList.get(i).defAccFlag.equalsIgnoreCase("C")) {
                            // Example: with flags N, C, T in that order, the second account is
                            // used. The transaction id is reset from merchantTxnID, replacing the
                            // one generated for registration, and the payment result returns under
                            // 111.
                            appLocalData.accId = "" + accList.get(i).accountId;
                            appLocalData.merchantTxnId = appLocalData.merchantTxnID;
                            appLocalData.txnNote = appLocalData.transactionDesc;
                            Intent payActivity = new Intent(TransactionActivity.this, PayActivity.class);
                            payActivity.putExtras(toBundle(appLocalData));
                            startActivityForResult(payActivity, 111);
                            return;
                        }
                    }
                } else {
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 110 && resultCode == RESULT_OK && data != null) {
                try {
                    // "response" holds key=value pairs joined by '&', read by key in whatever order they come
                    Uri response = Uri.parse("?" + data.getStringExtra("response").trim());
                    String txnId = response.getQueryParameter("txnId");
                    String respCode = response.getQueryParameter("responseCode");
                    String approvalNo = response.getQueryParameter("ApprovalRefNo");
                    String status = response.getQueryParameter("Status");
                    String trnRefNo = response.getQueryParameter("txnRef");

                    // The caller always gets the same key set: fields this reply cannot supply are
                    // blank strings, and the raw reply string is attached as response too.
                    Bundle extras = new Bundle();
                    extras.putString("pgMeTrnRefNo", "");
                    extras.putString("orderNo", txnId);
                    extras.putString("txnAmount", "");
                    extras.putString("tranAuthdate", "");
                    extras.putString("status", status);
                    extras.putString("statusDesc", "");
                    extras.putString("responsecode", respCode);
                    extras.putString("approvalCode", approvalNo);
                    extras.putString("payerVA", "");
                    extras.putString("npciTxnId", "");
                    extras.putString("refId", trnRefNo);
                    extras.putString("add1", "");
                    extras.putString("add2", "");
                    extras.putString("add3", "");
                    extras.putString("add4", "");
                    extras.putString("add5", "");
                    extras.putString("add6", "");
                    extras.putString("add7", "");
                    extras.putString("add8", "");
                    extras.putString("add9", "");
                    extras.putString("add10", "");

                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(extras);
                    returnIntent.putExtra("response", data.getStringExtra("response"));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception e) {
                    try {
                        // Runs when the first block throws, for example with no response extra.
                        // The same result keys are then read from the separate extras txnID,
                        // respCode, approvalNo, status and trnRefNo.
                        Bundle extras = data.getExtras();
                        String txnId = extras.getString("txnID");
                        String respCode = extras.getString("respCode");
                        String approvalNo = extras.getString("approvalNo");
                        String status = extras.getString("status");
                        String trnRefNo = extras.getString("trnRefNo");

                        Bundle extra = new Bundle();
                        extra.putString("pgMeTrnRefNo", "");
                        extra.putString("orderNo", txnId);
                        extra.putString("txnAmount", "");
                        extra.putString("tranAuthdate", "");
                        extra.putString("status", status);
                        extra.putString("statusDesc", "");
                        extra.putString("responsecode", respCode);
                        extra.putString("approvalCode", approvalNo);
                        extra.putString("payerVA", "");
                        extra.putString("npciTxnId", "");
                        extra.putString("refId", trnRefNo);
                        extra.putString("add1", "");
                        extra.putString("add2", "");
                        extra.putString("add3", "");
                        extra.putString("add4", "");
                        extra.putString("add5", "");
                        extra.putString("add6", "");
                        extra.putString("add7", "");
                        extra.putString("add8", "");
                        extra.putString("add9", "");
                        extra.putString("add10", "");

                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(extra);
                        returnIntent.putExtra("response", data.getStringExtra("response"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } catch (Exception e1) {
                        returnTechnicalError();
                    }
                }
            }
        } catch (Exception e) {
            returnTechnicalError();
        }
    }

    /**
     * Back does not simply close the screen; it reports a cancelled payment for appLocalData
     * through returnCancelledPayment.
     */
    @Override
    public void onBackPressed() {
        returnCancelledPayment(appLocalData);
    }

    /**
     * Proceed goes to verification with the last device-check reply. Other app uses a direct UPI
     * link for P2P PAY, or for P2M when add3 was ME_INTENT. Every other case opens
     * PayUsingOtherAppActivity, whose result arrives under 112.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.proceedButton) {
            openVerifyActivity(checkDeviceResponse, extrasBundle);
        } else if (v.getId() == R.id.otherAppButton) {
            // launch pay using other app
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY")) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                payWithUpiIntent(extrasBundle);
            } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M)
                    && appLocalData.isShowCollectOrIntentP2M.equalsIgnoreCase("ME_INTENT")) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                payWithUpiIntent(extrasBundle);
            } else {
                // These overwrite fields on the shared appLocalData, with whitelistedAccnts copied
                // into add2, so anything later built from it carries these values.
                appLocalData.apiType = "transaction_type";
                appLocalData.add2 = appLocalData.whitelistedAccnts;

                Intent payApp = new Intent(TransactionActivity.this, PayUsingOtherAppActivity.class);
                payApp.putExtras(toBundle(appLocalData));
                startActivityForResult(payApp, 112);
            }
        }
    }

    /**
     * Order matters: extras are read and appLocalData is derived before checkPermissions, because
     * a granted check calls startCheckDevice at once, and that method reads mid and merchantKey.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_app_selection);

        extrasBundle = getIntent().getExtras();
        appLocalData = toAppLocalData(extrasBundle);

        // add2, add3 and add4 carry settings for this screen: isShowIntent, the P2M
        // collect-or-intent choice that onClick compares, and selfAccount for account selection.
        appLocalData.isShowIntent = emptyIfNull(appLocalData.add2);
        appLocalData.isShowCollectOrIntentP2M = emptyIfNull(appLocalData.add3);
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.enckey = appLocalData.merchantKey;
        merchantTxnId = extrasBundle.getString("merchantTxnID");

        appLocalData.selfAccount = appLocalData.add4;

        appLinerLayout.setVisibility(View.GONE);

        checkPermissions();
        initViews();
    }

    /**
     * Starts the device check only when no result for request 1004 is -1 (PERMISSION_DENIED) and
     * the result count matches the permission count. With both arrays empty, the loop finds no
     * denial and the counts match, so the check still starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1004) {
            for (int i = 0; i <= grantResults.length - 1; i++) {
                if (grantResults[i] == -1) {
                    return;
                }
            }
            if (permissions.length == grantResults.length) {
                SimManager.init(TransactionActivity.this);
                startCheckDevice();
            }
        }
    }

    /**
     * Rechecks permissions when MyApplication.permissionSettingsOpened is set; checkPermissions
     * clears the flag, so later resumes skip this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.permissionSettingsOpened) {
            checkPermissions();
        }
    }
}
