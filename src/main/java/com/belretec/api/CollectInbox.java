/*
 * Fetches pending collect requests for a payer address and returns them to the calling app.
 * onCreate builds the request from the extras, puts the payerVA extra into the MMID field, and
 * runs CollectInboxTask behind a progress dialog when the network is up. doInBackground calls
 * PaymentGateway.sendBalanceInquiry off the main thread, and onPostExecute maps the reply to the
 * result bundle.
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
 * Fetches the collect requests waiting for the payer's virtual address (PaymentGateway.sendBalanceInquiry,
 * the address in the MMID position) and hands back collReqList, a JSON array of the requests.
 */
public class CollectInbox extends BaseActivity {
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        // A cancel returns only status, description and an empty yblRefNo, with no collReqList
        // key, while a mapping failure sends collReqList as an empty JSON array.
        finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = merchantRequest(extras);
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));

        // The payer's address travels in mmid; a missing payerVA extra becomes an empty string,
        // not null.
        data.setMmid(DeviceUtils.nullToEmpty(extras.getString("payerVA")));

        if (DeviceUtils.isNetworkConnected(CollectInbox.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new CollectInboxTask().execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    public class CollectInboxTask extends AsyncTask<AccountRequest, Void, String> {
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return PaymentGateway.sendBalanceInquiry(params[0], CollectInbox.this);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result != null && result.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    // Reply: yblRefNo|status|statusDesc|collReqList|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                    Bundle bundle = replyBundle(result, "yblRefNo", "status", "statusDesc", "collReqList");
                    // Added after replyBundle so the caller gets its own transaction id back
                    // alongside the reply fields.
                    bundle.putString("merchantTxnId", merchantTxnId);
                    finishWithResult(bundle);
                } catch (Exception e) {
                    finishWithStatus("MC05", "Technical Error", "yblRefNo", "", "collReqList", "[]");
                }
            }
        }
    }
}
