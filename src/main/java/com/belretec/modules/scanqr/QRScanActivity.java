package com.belretec.modules.scanqr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.data.models.PayeeDetails;
import com.belretec.common.data.models.TransactDetail;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.IntentHandlerActivity;

public class QRScanActivity extends BaseActivity {

    private static final String TAG = QRScanActivity.class.getSimpleName();
    /**
     * Replaced with a fresh object on each parseUpiQr call. Its fields decide editability and
     * supply the values placed in the rebuilt URI.
     */
    private TransactDetail transactDetail;
    private String merchantKey;
    private String merchantId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mid and merchantKey are only carried through to IntentHandlerActivity; the scan itself
        // does not use them.
        merchantId = getIntent().getStringExtra("mid");
        merchantKey = getIntent().getStringExtra("merchantKey");
        // Asks for the camera permission first. The scan starts here only if the permission is
        // already granted, otherwise from onRequestPermissionsResult.
        requestCameraPermissionAndScan();
        transactDetail = new TransactDetail();
    }

    private void requestCameraPermissionAndScan() {
        if (checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA}, 1)) {
            startScan();
        }
    }

    private void startScan() {

        // Configures the scanner for QR formats only, with a locked orientation, a 60,000 ms
        // timeout and a prompt from resources. The outcome returns through onActivityResult.
        final IntentIntegrator integrator = new IntentIntegrator(QRScanActivity.this);
        integrator.setPrompt(getResources().getString(R.string.yes_sdk_compatible_with_qr));
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.setOrientationLocked(true);
        integrator.setTimeout(60000);
        integrator.initiateScan();

    }

    /**
     * Treats null, the empty string and the text null in any letter case as empty; for example
     * NULL returns true.
     */
    public boolean isNullOrEmpty(String strObj) {
        if (strObj == null || strObj.isEmpty() || strObj.equals("") || strObj.equalsIgnoreCase("null"))
            return true;
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 1 matches requestCameraPermissionAndScan. A single denial returns and no scan
            // starts, so the activity stays open until back is pressed.
            case 1:
                for (int i = 0; i <= (grantResults.length - 1); i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                if (permissions.length == grantResults.length) {
                    startScan();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

        // Request 101 is the IntentHandlerActivity result; an OK result with data is passed back
        // unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            finishWithResult(data.getExtras());
        } else if (data == null) {
            returnCancelledResult("", "");
        } else {
            // parseActivityResult returns null when the request code is not the scanner's, which
            // leads to the invalid-QR dialog below.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // A scan result with no contents ends the activity without setting a result here.
                if (result.getContents() == null) {
                    finish();
                } else {
                    String qrString = result.getContents();
                    DebugLog.debugLog(TAG, "qrString : " + qrString);
                    UpiQrParser parserObj = new UpiQrParser();
                    // Rejects blank text, and text that neither starts with the UPI intent prefix
                    // nor starts with 000201 as UpiQrParser checks.
                    if (isNullOrEmpty(qrString) || (!qrString.startsWith(AppConstants.UPI_INTENT_PREFIX) && !parserObj.isUpiQr(qrString))) {
                        showErrorDialog(R.string.yes_sdk_invalid_qr);
                    } else {
                        try {
                            // The prefix test runs first, so intent-style text is forwarded as it
                            // is even if it would also pass isUpiQr.
                            if (qrString.startsWith(AppConstants.UPI_INTENT_PREFIX)) {
                                launchIntentHandler(qrString);
                            } else if (parserObj.isUpiQr(qrString)) {
                                parseUpiQr(qrString);
                            } else {
                                showErrorDialog(R.string.yes_sdk_invalid_qr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(R.string.yes_sdk_invalid_qr);
                            finish();
                        }
                    }
                }
            } else {
                showErrorDialog(R.string.yes_sdk_invalid_qr);
            }
        }
    }

    /**
     * Forwards the scanned intent text untouched with isQrRequestType set; IntentHandlerActivity
     * answers under request 101.
     */
    private void launchIntentHandler(String qrString) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", merchantId);
        bundle.putString("merchantKey", merchantKey);
        bundle.putString("intentData", qrString);
        bundle.putBoolean("isQrRequestType", true);
        Intent intent = new Intent(getApplicationContext(), IntentHandlerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    private void parseUpiQr(String qrString) {
        try {

            UpiQrParser parserObj = new UpiQrParser();
            // A failure inside UpiQrParser.parse shows the invalid-QR dialog and returns before
            // any parsed field is read.
            try {
                parserObj.parse(qrString.trim());
                DebugLog.logObject(parserObj);
            } catch (Exception e) {
                showErrorDialog(R.string.yes_sdk_invalid_qr);
                return;
            }

            transactDetail = new TransactDetail();
            PayeeDetails payeeDetails = new PayeeDetails();
            // The payee is chosen in order: a VPA from tag 26, else an account number with IFSC,
            // else an Aadhaar number. A value equal to null in any letter case counts as absent.
            if (parserObj.vpa != null && !parserObj.vpa.isEmpty() && !parserObj.vpa.equalsIgnoreCase("null")) {
                payeeDetails.vpaType = "VA";
                payeeDetails.virtualAddress = parserObj.vpa;
            } else if (parserObj.accountNumber != null && !parserObj.accountNumber.isEmpty() && !parserObj.accountNumber.equalsIgnoreCase("null")) {
                payeeDetails.vpaType = "AC";
                payeeDetails.virtualAddress = parserObj.accountNumber + "@" + parserObj.ifscCode + ".ifsc.npci";
                payeeDetails.accountNo = parserObj.accountNumber;
                payeeDetails.ifsc = parserObj.ifscCode;
                // Account and Aadhaar payees need the refId from tag 27. Without it the
                // order-number error is shown and nothing is launched.
                if (parserObj.refId == null) {
                    showErrorDialog(R.string.invalid_orderno);
                    return;
                }
            } else if (parserObj.aadhaarNo != null && !parserObj.aadhaarNo.isEmpty() && !parserObj.aadhaarNo.equalsIgnoreCase("null")) {
                payeeDetails.vpaType = "AA";
                payeeDetails.virtualAddress = parserObj.aadhaarNo + "@aadhaar.npci";
                payeeDetails.aadharNo = parserObj.aadhaarNo;
                if (parserObj.refId == null) {
                    showErrorDialog(R.string.invalid_orderno);
                    return;
                }
            }

            // A category code of 0000 is refused; any other code lets the fields below be copied
            // and the URI built.
            if (parserObj.merchantCategoryCode.equalsIgnoreCase("0000")) {
                showErrorDialog(R.string.invalid_mcccode);
            } else {
                transactDetail.amount = parserObj.amount;
                // Currency 356 is written as INR; any other code passes through unchanged.
                if (parserObj.currencyCode.equalsIgnoreCase("356"))
                    transactDetail.currencyCode = "INR";
                else
                    transactDetail.currencyCode = parserObj.currencyCode;
                payeeDetails.name = parserObj.merchantName;
                // payeeDetails is attached to transactDetail only when the merchant name is
                // non-empty. The URI below reads payeeDetails directly either way.
                if (parserObj.merchantName != null && !parserObj.merchantName.equalsIgnoreCase("")) {
                    transactDetail.payeeDetails = payeeDetails;
                }
                // The note decides whether the remark is editable. A note starting with *** has
                // every asterisk removed and stays editable, so ***Rent becomes Rent. Any other
                // non-empty note is fixed. A missing, empty or null note becomes an empty,
                // editable remark.
                if (parserObj.transactionNote != null) {
                    transactDetail.transactionNote = parserObj.transactionNote.startsWith("***") ? "" : parserObj.transactionNote;
                    if (parserObj.transactionNote != null && !parserObj.transactionNote.equalsIgnoreCase("") && !parserObj.transactionNote.equalsIgnoreCase("null")) {
                        if (parserObj.transactionNote.startsWith("***")) {
                            transactDetail.transactionNote = parserObj.transactionNote.replace("*", "");// remove special characters;
                            transactDetail.isRemarkEditable = true;
                        } else {
                            transactDetail.transactionNote = parserObj.transactionNote;
                            transactDetail.isRemarkEditable = false;
                        }
                    } else {
                        transactDetail.transactionNote = "";
                        transactDetail.isRemarkEditable = true;
                    }
                } else {
                    transactDetail.transactionNote = "";
                    transactDetail.isRemarkEditable = true;
                }
                if (parserObj.refId != null) {
                    transactDetail.refId = parserObj.refId;
                }
                transactDetail.merchantCatCode = parserObj.merchantCategoryCode;
                transactDetail.minAmount = parserObj.minimumAmount;
                DebugLog.debugLog(TAG, "transactDetail.minAmount : " + transactDetail.minAmount);
                transactDetail.refUrl = parserObj.refUrl;
                transactDetail.isAmountEditable = false;
                // An amount that is missing, null, absent or not above zero becomes 0.0 and
                // editable; for example 0 gives 0.0 with isAmountEditable true. The checks before
                // parseDouble keep null and those marker words away from it.
                if (transactDetail.amount == null || transactDetail.amount.isEmpty() || transactDetail.amount.equals("null") || transactDetail.amount.equals("absent") || Double.parseDouble(transactDetail.amount) <= 0) {
                    transactDetail.isAmountEditable = true;
                    transactDetail.amount = "0.0";
                }
                DebugLog.debugLog(TAG, "transactDetail.isAmountEditable : " + transactDetail.isAmountEditable);

                // A minimum amount that is not a positive number is stored as 0.0 and leaves
                // editability as set above. A positive one unlocks the amount unless it equals the
                // amount text exactly. So with am 100.00, mam 100.00 is fixed, while mam 50, or
                // even mam 100, is editable.
                if (!(transactDetail.minAmount != null && !transactDetail.minAmount.isEmpty() && !transactDetail.minAmount.equals("null") && !transactDetail.minAmount.equals("absent") && Double.parseDouble(transactDetail.minAmount) > 0)) {
                    transactDetail.minAmount = "0.0";
                } else {
                    if (!transactDetail.minAmount.equals(transactDetail.amount)) {
                        transactDetail.isAmountEditable = true;
                    } else {
                        transactDetail.isAmountEditable = false;
                    }
                }
                // Each value is URL-encoded, but the payee address keeps @ unencoded through the
                // allow list, so abc@bank stays as it is. The parameters appear in the order pa,
                // tr, mc, am, cu, pn, tn, mam, url.
                String paStr = "pa=" + Uri.encode(payeeDetails.virtualAddress, "@"),
                        trStr = "&tr=" + Uri.encode(transactDetail.refId),
                        mcStr = "&mc=" + Uri.encode(transactDetail.merchantCatCode),
                        amStr = "&am=" + Uri.encode(transactDetail.amount),
                        cuStr = "&cu=" + Uri.encode(transactDetail.currencyCode),
                        pnStr = "&pn=" + Uri.encode(payeeDetails.name),
                        tnStr = "&tn=" + Uri.encode(transactDetail.transactionNote),
                        mamStr = "&mam=" + Uri.encode(transactDetail.minAmount),
                        urlStr = "&url=" + Uri.encode(transactDetail.refUrl);
                Bundle bundle = new Bundle();
                bundle.putString("mid", merchantId);
                bundle.putString("merchantKey", merchantKey);
                // The rebuilt URI replaces the scanned text, so IntentHandlerActivity receives
                // intent-style data for either QR form. isRemarkEditable carries the note rule
                // above.
                bundle.putString("intentData", "upi://pay?" + paStr + trStr + mcStr + amStr + cuStr + pnStr + tnStr + mamStr + urlStr);
                bundle.putBoolean("isRemarkEditable", transactDetail.isRemarkEditable);
                bundle.putBoolean("isQrRequestType", true);
                Intent intent = new Intent(getApplicationContext(), IntentHandlerActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
            }
        } catch (Exception e) {
            // An amount or minimum that is not a number, or a missing category or currency code
            e.printStackTrace();
            showErrorDialog(R.string.yes_sdk_invalid_qr);
        }
    }

    /**
     * Shows the given message with a go-back button. The positive click returns a cancelled
     * result; the negative click does nothing and leaves the activity open.
     */
    private void showErrorDialog(int res) {
        DialogHelper.showAlert(this, getString(res), getString(R.string.yes_sdk_go_back), new DialogCallback() {
            @Override
            public void onPositiveClick() {
                returnCancelledResult("", "");
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns a cancelled result with empty values.
        returnCancelledResult("", "");
    }

}
