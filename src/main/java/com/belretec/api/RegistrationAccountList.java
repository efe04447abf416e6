/*
 * Fetches the accounts linked to a mobile number at one bank and returns them, with the
 * registration reference, to the calling app. onCreate adds the bankCode, mobileNo and gcmId
 * extras to the request from merchantRequest. When the network is up, it runs
 * RegistrationAccountListTask behind a progress dialog. doInBackground sends the request through
 * PaymentGateway.sendBeneficiaryAdd, and onPostExecute maps the reply to the result bundle.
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
 * Lists the accounts the mobile number holds at the chosen bank (PaymentGateway.sendBeneficiaryAdd with the
 * bank code and mobile number) and hands back accList, a JSON array of AccountDetails, and regRefId.
 */
public class RegistrationAccountList extends BaseActivity {
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        // A cancel leaves accList as an empty string, while a mapping failure returns it as "[]",
        // so a caller parsing accList as JSON meets both forms.
        finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "", "accList", "", "regRefId", "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = merchantRequest(extras);
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        // The bank code is stored through setCode, in the same field that setRegType writes.
        data.setCode(DeviceUtils.nullToEmpty(extras.getString("bankCode")));
        data.setMobileNumber(DeviceUtils.nullToEmpty(extras.getString("mobileNo")));
        data.setGcmId(DeviceUtils.nullToEmpty(extras.getString("gcmId")));

        if (DeviceUtils.isNetworkConnected(RegistrationAccountList.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new RegistrationAccountListTask().execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    public class RegistrationAccountListTask extends AsyncTask<AccountRequest, Void, String> {
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return PaymentGateway.sendBeneficiaryAdd(params[0], RegistrationAccountList.this);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // MC12 in any letter case means the SSL pinning failure; a null result skips this test
            // and goes to parsing.
            if (result != null && result.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    // Reply: yblRefNo|status|statusDesc|accList|regRefId|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                    Bundle bundle = replyBundle(result, "yblRefNo", "status", "statusDesc", "accList", "regRefId");
                    // Added after the reply fields so the caller can match the accounts to its
                    // request.
                    bundle.putString("merchantTxnId", merchantTxnId);
                    finishWithResult(bundle);
                } catch (Exception e) {
                    finishWithStatus("MC05", "Technical Error", "yblRefNo", "", "accList", "[]", "regRefId", "");
                }
            }
        }
    }
}
