/*
 * Shows the newly registered VPA with its mobile number, account number and an optional bank name,
 * then routes the next step. Yes opens SetMpinBankActivity. No reports a cancelled payment.
 * Proceed, visible only when apiType is "transaction", opens PayActivity for P2P or secondary-type
 * COLLECT requests and AccountSelectionActivity otherwise. onActivityResult passes each child's
 * outcome back through finishWithResult, sometimes adding virtualAddress or sFlag. The extras and
 * appData built in onCreate are shared by all these paths.
 */
package com.belretec.modules.accounts.addvpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.PayActivity;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

public class SuccessVpaActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.yesButton)
    TextView yesButton;
    @BindView(R.id.noButton)
    Button noButton;
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.upiIdTextView)
    TextView upiIdTextView;
    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R.id.accountNumberTextView)
    TextView accountNumberTextView;
    @BindView(R.id.bankNameTextView)
    TextView bankNameTextView;
    @BindView(R.id.bankNameTableRow)
    TableRow bankNameTableRow;
    /**
     * Gains reqFlag in onCreate and account fields in proceedToSetMpin, and is forwarded to
     * SetMpinBankActivity and AccountSelectionActivity.
     */
    Bundle extras;
    private AppLocalData appData;
    /**
     * Filled from the account-list result and only logged before the MPIN step starts.
     */
    List<AccountDetails> accountList;


    private void bindClickListeners() {
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    /**
     * Copies account data from appData into extras: the account id under both "accId" and
     * "accountId", with returnResult "N". It then starts SetMpinBankActivity with request code
     * 112.
     */
    private void proceedToSetMpin() {

        try {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("proceed_to_set_upi_pin_reg");
        } catch (Exception e) {

        }

        extras.putString("accId", appData.accountId);
        extras.putString("accountId", appData.accountId);
        extras.putString("bankCode", appData.bankCode);
        extras.putString("bankName", appData.bankName);
        extras.putString("accountNumber", appData.accountNumber);
        extras.putString("returnResult", "N");
        extras.putString("apiType", appData.apiType);

        Intent intent = new Intent(this, SetMpinBankActivity.class);
        intent.putExtras(extras);
        launchActivityForResult(intent, 112);
    }

    /**
     * Forwards the extras, including reqFlag, unchanged to AccountSelectionActivity with request
     * code 109.
     */
    public void openAccountSelection() {
        Intent intent = new Intent(this, AccountSelectionActivity.class);
        intent.putExtras(extras);
        launchActivityForResult(intent, 109);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is hidden for every result, before any branch is chosen.
        hideProgressDialog();
        try {
            if (requestCode == 112 && resultCode == Activity.RESULT_OK && data != null) {
                Bundle resultExtras = data.getExtras();
                // The registered address is added to the MPIN result before it is returned to the
                // caller.
                resultExtras.putString("virtualAddress",appData.virtualAddress);
                finishWithResult(resultExtras);
            } else if (requestCode == AppConstants.accountListRequest && resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                // This check is exact and case-sensitive. On "S" the accList JSON is parsed,
                // logged and followed by the MPIN step; otherwise statusDesc is shown.
                if (bundle.getString("status").equals("S")) {


                    Type listType = new TypeToken<List<AccountDetails>>() {
                    }.getType();
                    accountList = new Gson().fromJson(bundle.getString("accList"), listType);
                    DebugLog.logObject(accountList);
                    proceedToSetMpin();

                } else {

                    showAlert(bundle.getString("statusDesc"));
                }
            } else if (requestCode == 109 && resultCode == Activity.RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
            } else if (requestCode == 111 && resultCode == Activity.RESULT_OK && data != null){
                Bundle bundle = data.getExtras();
                if (bundle.getString("status").equals("S")) {
                    finishWithResult(data.getExtras());
                } else {
                    bundle.putString("sFlag", "MC07-S");
                    finishWithResult(bundle);
                }

            }

        } catch (Exception e) {
            // Any exception while reading a result, such as a null status, ends the flow with a
            // technical error.
            returnTechnicalError();
        }

    }

    @Override
    public void onBackPressed() {
        // Back uses the flagged cancel variant, while the No button uses plain
        // returnCancelledPayment.
        returnCancelledPaymentWithFlag(appData);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();

        if (id == R.id.yesButton) {
            proceedToSetMpin();
        } else if (id == R.id.noButton) {
            returnCancelledPayment(appData);
        } else if (id == R.id.proceedButton) {

            // Proceed acts only for "transaction". Both COLLECT branches copy the same three
            // fields before launching PayActivity with request code 111: accId from accountId,
            // merchantTxnId from merchantTxnID, and txnNote from transactionDesc.
            if (appData.apiType.equalsIgnoreCase("transaction")) {
                if (appData.paymentType.equalsIgnoreCase("P2P") && appData.transactionType.equalsIgnoreCase("COLLECT")) {

                    appData.accId = appData.accountId;
                    appData.merchantTxnId = appData.merchantTxnID;
                    appData.txnNote = appData.transactionDesc;
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtras(toBundle(appData));
                    startActivityForResult(intent, 111);
                } else if (appData.paymentType.equalsIgnoreCase(AppConstants.secondaryPaymentType) && appData.transactionType.equalsIgnoreCase("COLLECT")) {

                    appData.accId = appData.accountId;
                    appData.merchantTxnId = appData.merchantTxnID;
                    appData.txnNote = appData.transactionDesc;
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtras(toBundle(appData));
                    startActivityForResult(intent, 111);
                } else {

                    openAccountSelection();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_success_vpa);
        extras = getIntent().getExtras();
        bindClickListeners();
        appData = toAppLocalData(extras);
        // reqFlag goes into the extras forwarded to later activities.
        extras.putString("reqFlag", AppConstants.reqFlagValue);
        upiIdTextView.setText(appData.virtualAddress);
        mobileNumberTextView.setText(appData.mobileNo);
        accountNumberTextView.setText(appData.accountNumber);
        // Hides the bank-name row for "", "NA" or "null" in any case; any other value is shown.
        if(appData.bankName.equalsIgnoreCase("") || appData.bankName.equalsIgnoreCase("NA") || appData.bankName.equalsIgnoreCase("null")){
            bankNameTableRow.setVisibility(View.GONE);
        }else{
            bankNameTableRow.setVisibility(View.VISIBLE);
            bankNameTextView.setText(appData.bankName);
        }


        // A null apiType leaves both buttons as the layout defines them. "transaction" hides No
        // and shows Proceed; any other value does the reverse.
        if (null != appData.apiType) {

            if (appData.apiType.equalsIgnoreCase("transaction")) {
                noButton.setVisibility(View.GONE);
                proceedButton.setVisibility(View.VISIBLE);
            } else {
                noButton.setVisibility(View.VISIBLE);
                proceedButton.setVisibility(View.GONE);
            }

        }
    }
}
