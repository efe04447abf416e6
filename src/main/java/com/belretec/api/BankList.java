/*
 * Fetches the bank list for the calling app and returns it as this activity's result. onCreate
 * builds an AccountRequest from the launch extras through merchantRequest. When the network is up,
 * it shows a progress dialog and runs BankListTask. The task's doInBackground makes the blocking
 * PaymentGateway call off the main thread, and onPostExecute, back on it, hides the dialog and
 * finishes with the reply or an error status.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

/**
 * Fetches the banks (PaymentGateway.sendDecryptedPayment) and hands back bankDetails, a JSON array of
 * {bankId, bankName, bankCode, ifsc, statusCode}.
 */
public class BankList extends BaseActivity {
    /**
     * Read straight from the extras in onCreate and put back into the success bundle, so the
     * caller can match the result to its request.
     */
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        // Back press ends the request as cancelled with status MC07 and empty yblRefNo and
        // bankDetails; nothing here checks whether the task is still running.
        finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "", "bankDetails", "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = merchantRequest(extras);
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));

        if (DeviceUtils.isNetworkConnected(BankList.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new BankListTask().execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    public class BankListTask extends AsyncTask<AccountRequest, Void, String> {
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return PaymentGateway.sendDecryptedPayment(params[0], BankList.this);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // A reply equal to MC12, in any letter case, is taken as the SSL pinning failure
            // marker rather than as a pipe-separated reply; a null result skips this test and goes
            // to the parsing branch.
            if (result != null && result.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    // Reply: yblRefNo|status|statusDesc|bankDetails|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                    Bundle bundle = replyBundle(result, "yblRefNo", "status", "statusDesc", "bankDetails");
                    bundle.putString("merchantTxnId", merchantTxnId);
                    finishWithResult(bundle);
                } catch (Exception e) {
                    finishWithStatus("MC05", "Technical Error", "yblRefNo", "", "bankDetails", "[]");
                }
            }
        }
    }
}
