/*
 * Handles a UPI payment link received from another app: it builds AppLocalData from the intent
 * extras, parses the link's query parameters into it, validates payee and amounts, and shows a
 * confirmation dialog. Confirming checks the entered amount against the minimum and the link
 * amount, then starts TransactionActivity with request code 111. Its reply becomes either a
 * key=value response string or, for QR requests, goes to finishWithResult. Cancelling or bad data
 * ends the activity through finishAsCancelled, which reports failure. appLocalData is the one
 * state all these steps share.
 */
package com.belretec.modules;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.initial.appselection.TransactionActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class IntentHandlerActivity extends BaseActivity {
    private static final String TAG = IntentHandlerActivity.class.getSimpleName();
    /**
     * Filled in onCreate and parseIntentData, then read by the dialog, the amount checks and
     * startTransaction; on confirm its amount is overwritten with the user's entry.
     */
    AppLocalData appLocalData;

    /**
     * A field so the delayed keyboard Runnable and the OK listener can both reach the view created
     * inside the dialog.
     */
    EditText amountEditText;

    private static Pattern AMOUNT_PATTERN = Pattern.compile("[0-9]{0,6}+((\\.[0-9]{0,2})?)||(\\.)?");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The raw link arrives in intentData; parseIntentData fills the remaining fields and opens
        // either the dialog or an error alert.
        appLocalData = toAppLocalData(getIntent().getExtras());
        parseIntentData(appLocalData.intentData);
    }

    /**
     * Builds the non-cancellable confirmation dialog showing payee address, name, reference id and
     * remarks, with an amount field editable or locked per isAmountEditable. OK runs the range and
     * validity checks before startTransaction; cancel ends the activity with a failure result.
     */
    private void showConfirmationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_sdk_dialog_payment_conformation);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first means only the width changes, to full screen width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        TextView upiIDTextView = (TextView) dialog.findViewById(R.id.payeeUPIidTextView);
        TextView payeeNameTextView = (TextView) dialog.findViewById(R.id.payeeNameTextView);
        TextView referenceIdTextView = (TextView) dialog.findViewById(R.id.referenceIdTextView);
        EditText remarksEditText = (EditText) dialog.findViewById(R.id.remarksEditText);
        amountEditText = (EditText) dialog
                .findViewById(R.id.amountEditText);

        upiIDTextView.setText(appLocalData.payeePayAddress);
        payeeNameTextView.setText(appLocalData.payeeName);
        referenceIdTextView.setText(appLocalData.merchantTxnID);
        remarksEditText.setText(appLocalData.transactionDesc);

        // parseIntentData blanked transactionDesc when remarks are editable, so an enabled field
        // starts empty.
        if(appLocalData.isRemarkEditable){
            remarksEditText.setEnabled(true);
        }else{
            remarksEditText.setEnabled(false);
        }

        try {
            UiUtil.setAmountFilter(amountEditText);
            UiUtil.applyFocusFormatter(amountEditText);
            if (appLocalData.isAmountEditable) {
                DebugLog.debugLog(TAG, "Editable");
                // When the link had no usable amount, parseIntentData stored "0.0", so the field
                // starts with that text.
                if (appLocalData.amount != null) {
                    amountEditText.setText(appLocalData.amount + "");
                }
                amountEditText.setSelection(amountEditText.getText().length());
                // postDelayed runs after this method finishes, so dialog.show() has happened
                // before focus is requested and the keyboard opened.
                amountEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        amountEditText.requestFocus();
                        mgr.showSoftInput(amountEditText, 0);
                    }
                }, 100);
            } else {
                DebugLog.debugLog(TAG, "un-Editable");
                amountEditText.setFocusable(false);
                // FLOOR with #.## cuts to at most two decimals and drops trailing zeros: "12.349"
                // shows as "12.34", "10.50" as "10.5", "100.00" as "100", with a dot whatever the
                // device's locale.
                DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                String text = decimalFormat.format(Double.valueOf(appLocalData.amount));
                amountEditText.setText("" + text);
            }

            dialog.findViewById(R.id.cancelTextView).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAsCancelled();
                        }
                    });

            dialog.findViewById(R.id.okTextView).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{

                                // The link amount is the upper limit and the parsed minimum the
                                // lower one; minAmount is always a number here because
                                // parseIntentData set "0.0" when absent. The toast shows 100000.0
                                // as the maximum when the link amount is missing or zero. An
                                // exception in this block is swallowed and the checks below still
                                // run.
                                if (!isAmountInRange(amountEditText.getText().toString(), appLocalData.amount, Double.valueOf(appLocalData.minAmount))) {
                                    String amount = appLocalData.amount;
                                    String minAmount = appLocalData.minAmount;
                                    if(amount==null || amount.isEmpty() || amount.equalsIgnoreCase("null") || Double.valueOf(amount) == 0.0){
                                        amount = String.valueOf(100000.0);
                                    }
                                    showToastMessage(getResourceString(R.string.yes_sdk_amount_range) + minAmount + " " + getResourceString(R.string.yes_sdk_amount_range_note2)+amount);
                                    return;
                                }
                            }catch (Exception e){
                            }

                            if (isInvalidAmount(amountEditText.getText().toString())) {
                                showToastMessage(getResourceString(R.string.invald_amount));
                            } else {

                                // The entered text replaces the link amount, so startTransaction
                                // sends what the user confirmed.
                                appLocalData.amount = amountEditText.getText().toString();

                                startTransaction();
                            }
                        }
                    });

        } catch (Exception e) {
            // Any failure while preparing the amount field, such as Double.valueOf on an
            // unparsable amount, shows an alert whose button ends the activity with the failure
            // result.
            DialogHelper.showAlert(this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back), new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    finishAsCancelled();
                }

                @Override
                public void onNegativeClick() {
                }
            });
        }

        // Back presses do not close the dialog, so the user leaves it only through its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns false when the requested amount is below minAmount, or above maxAmount when
     * maxAmount is a nonzero number; an empty, "null" or zero maxAmount means no upper limit, and
     * a null one disables both checks. Example: requested "150", max "100", min 0.0 gives false;
     * with max "0.0" it gives true. A parse failure, such as an empty entry, returns true and
     * leaves rejection to isInvalidAmount.
     */
    private boolean isAmountInRange(String requestedAmount, String maxAmount, Double minAmount){
        try{
            if ((maxAmount != null)  &&
                    (minAmount != null) && (Double.valueOf(requestedAmount) < Double.valueOf(minAmount))) {
                return false;
            } else if ((maxAmount != null)  &&
                    (minAmount != null) && (!maxAmount.equalsIgnoreCase("null")) && (!maxAmount.isEmpty()) && (Double.valueOf(maxAmount) != 0.0) && (Double.valueOf(requestedAmount) > Double.valueOf(maxAmount))) {
                return false;
            }
        }catch (Exception e){

        }

        return true;
    }

    /**
     * Ends the flow as cancelled. QR requests go through returnCancelledResult with empty values;
     * link requests finish with RESULT_OK and a response in the layout onActivityResult uses, with
     * the fixed responseCode MC07 and Status FAILURE.
     */
    private void finishAsCancelled() {
        if (appLocalData.isQrRequestType) {
            returnCancelledResult("", "");
        } else {
            StringBuilder stringBuffer = new StringBuilder();
            // For merchant txn id T1 this gives
            // txnId=T1&responseCode=MC07&ApprovalRefNo=&Status=FAILURE&txnRef=.
            stringBuffer.append("txnId").append("=").append(appLocalData.merchantTxnID).append("&").append("responseCode").append("=").append("MC07")
                    .append("&").append("ApprovalRefNo").append("=").append("").append("&").append("Status").append("=").append("FAILURE")
                    .append("&").append("txnRef").append("=").append("");

            DebugLog.debugLog(TAG, stringBuffer.toString());
            Intent intent = new Intent();
            intent.putExtra("response", stringBuffer.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Fills appLocalData from the link, applies defaults and opens either the dialog or the error
     * alert. Any exception, such as a missing pn (null payeeName at the replaceAll) or a
     * non-numeric am, lands in the catch and shows the same alert.
     */
    private void parseIntentData(String intentData) {
        Intent intent = getIntent();
        try {
            if (intent != null) {
                // %20 becomes a space first; other %XX sequences are left for getQueryParameter to
                // decode, so pa=shop%40bank reads as shop@bank.
                intentData = intentData.replaceAll("%20", " ");
                intentData = intentData.trim();
                Uri uri = Uri.parse(intentData);
                appLocalData.merchantTxnID = uri.getQueryParameter("tr");
                appLocalData.transactionDesc = uri.getQueryParameter("tn");
                appLocalData.currency = uri.getQueryParameter("cu");
                appLocalData.merchantCatCode = uri.getQueryParameter("mc");
                appLocalData.payeePayAddress = uri.getQueryParameter("pa");
                appLocalData.payeeName = uri.getQueryParameter("pn");
                appLocalData.payeeName = appLocalData.payeeName.replaceAll("//+", " ");
                appLocalData.payeeName = appLocalData.payeeName.trim();
                appLocalData.refurl = uri.getQueryParameter("url");
                appLocalData.amount = uri.getQueryParameter("am");
                appLocalData.minAmount = uri.getQueryParameter("mam");

                // A link without tr gets a freshly generated transaction id.
                if (TextUtils.isEmpty(appLocalData.merchantTxnID)) {
                    appLocalData.merchantTxnID = UpiUtils.newTxnId();
                }

                if (TextUtils.isEmpty(appLocalData.merchantCatCode)) {
                    appLocalData.merchantCatCode = "0000";
                }

                // With editable remarks the link's tn is dropped and the user starts from an empty
                // field; otherwise a missing tn becomes "Intent Payment".
                if(appLocalData.isRemarkEditable){
                    appLocalData.transactionDesc = "";
                }else{
                    if (TextUtils.isEmpty(appLocalData.transactionDesc)) {
                        appLocalData.transactionDesc = "Intent Payment";
                    }
                }

                if (TextUtils.isEmpty(appLocalData.currency)) {
                    appLocalData.currency = "INR";
                }

                // A missing, "null", "absent" or non-positive am makes the amount open: editable
                // and stored as "0.0" (am=-5 ends up the same way). Otherwise isAmountEditable
                // keeps whatever value appLocalData already held.
                if(appLocalData.amount==null || appLocalData.amount.isEmpty() || appLocalData.amount.equals("null") || appLocalData.amount.equals("absent") || Double.parseDouble(appLocalData.amount)<=0.0)
                {
                    appLocalData.isAmountEditable = true;
                    appLocalData.amount = "0.0";
                }

                DebugLog.debugLog(TAG, "appLocalData.isAmountEditable : "+appLocalData.isAmountEditable);
                // A positive mam makes the amount editable unless its text equals am exactly:
                // am=100&mam=100 locks it, while am=100&mam=50 or am=100&mam=100.0 leaves it
                // editable. Without a positive mam the minimum becomes "0.0", so later
                // Double.valueOf calls get a number.
                if(appLocalData.minAmount != null && !appLocalData.minAmount.isEmpty() && !appLocalData.minAmount.equals("null") && !appLocalData.minAmount.equals("absent") && Double.parseDouble(appLocalData.minAmount)>0.0){
                    if (!appLocalData.minAmount.equals(appLocalData.amount)) {
                        appLocalData.isAmountEditable = true;
                    }else {
                        appLocalData.isAmountEditable = false;
                    }
                }else{
                    appLocalData.minAmount = "0.0";
                }

                // Payee address and name must be present and not "null"; the name may contain only
                // letters, digits, spaces and dots, and the address must be dot-separated parts,
                // an @, then a handle. Failing any test shows the error alert.
                if (!appLocalData.payeePayAddress.equalsIgnoreCase("") && !appLocalData.payeePayAddress.equalsIgnoreCase("null")
                        && !appLocalData.payeeName.equalsIgnoreCase("") && !appLocalData.payeeName.equalsIgnoreCase("null") &&
                        Pattern.matches("^[a-zA-Z0-9 .]*$", appLocalData.payeeName) &&
                        (Pattern.matches("^[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9-]+)*@[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9]+)*$", appLocalData.payeePayAddress))) {
                    // A fixed amount below the minimum is refused with the error alert; otherwise
                    // the confirmation dialog opens.
                    if (appLocalData.amount != null && appLocalData.minAmount != null && appLocalData.amount != "0.0" && Double.valueOf(appLocalData.amount) < Double.valueOf(appLocalData.minAmount)) {
                        DialogHelper.showAlert(this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back), new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishAsCancelled();
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                    } else {
                        showConfirmationDialog();
                    }
                } else {
                    DialogHelper.showAlert(this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back), new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            finishAsCancelled();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                }
            }
        } catch (Exception e) {
            DialogHelper.showAlert(this, getString(R.string.yes_sdk_invalid_payment_details), getString(R.string.yes_sdk_go_back), new DialogCallback() {
                @Override
                public void onPositiveClick() {
                    finishAsCancelled();
                }

                @Override
                public void onNegativeClick() {
                }
            });
        }
    }

    /**
     * Copies the payment fields into the extras TransactionActivity reads, with fixed values for
     * paymentType P2P, transactionType PAY, add2, add9 and add10, and this app's package as
     * appName. Request code 111 is what onActivityResult matches, so both must change together.
     */
    private void startTransaction() {
        Bundle bundle = new Bundle();
        bundle.putString("mid", appLocalData.mid);
        bundle.putString("merchantKey", appLocalData.merchantKey);
        bundle.putString("merchantTxnID", appLocalData.merchantTxnID);
        bundle.putString("transactionDesc", appLocalData.transactionDesc);
        bundle.putString("currency", appLocalData.currency);
        bundle.putString("appName", getPackageName());
        bundle.putString("paymentType", "P2P");
        bundle.putString("transactionType", "PAY");
        bundle.putString("merchantCatCode", appLocalData.merchantCatCode);
        bundle.putString("payeePayAddress", appLocalData.payeePayAddress);
        bundle.putString("payeeName", appLocalData.payeeName);
        bundle.putString("refurl", appLocalData.refurl);
        bundle.putString("amount", appLocalData.amount);
        bundle.putString("add2", AppConstants.ADD2_VALUE);
        bundle.putString("add9", "NA");
        bundle.putString("add10", "NA");

        Intent intent = new Intent(getApplicationContext(),
                TransactionActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 111);
    }

    /**
     * Rejects null, empty, "null", ".", "0" and any text starting with "0.", so "0.75" and "0.0"
     * are refused while "1.5" passes; amounts below 1 never get through this check.
     */
    public boolean isInvalidAmount(String amount) {
        return amount == null || amount.isEmpty() || amount.equals("") || amount.equalsIgnoreCase("null") || amount.startsWith("0.")
                || amount.equalsIgnoreCase(".") || amount.equalsIgnoreCase("0");
    }

    /**
     * Only a RESULT_OK reply to request 111 that carries data is handled; any other reply leaves
     * this activity as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if ((requestCode == 111) && (resultCode == RESULT_OK)) {
            if (intentData != null) {
                if (appLocalData.isQrRequestType) {
                    // QR requests pass the extras returned by TransactionActivity to
                    // finishWithResult instead of building a string.
                    finishWithResult(intentData.getExtras());
                } else {
                    Bundle bundle = intentData.getExtras();
                    StringBuilder stringBuffer = new StringBuilder();
                    // Example: orderNo T1, responsecode X, approvalCode A9, status S and refId R7
                    // give txnId=T1&responseCode=X&ApprovalRefNo=A9&Status=S&txnRef=R7. A missing
                    // key appends the text null.
                    stringBuffer.append("txnId").append("=").append(bundle.getString("orderNo")).append("&").append("responseCode")
                            .append("=").append(bundle.getString("responsecode")).append("&").append("ApprovalRefNo").append("=").append(bundle.getString("approvalCode")).append("&")
                            .append("Status").append("=").append(bundle.getString("status")).append("&").append("txnRef").append("=").append(bundle.getString("refId"));

                    DebugLog.debugLog(TAG, stringBuffer.toString());
                    Intent intent = new Intent();
                    intent.putExtra("response", stringBuffer.toString());
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        }
    }
}
