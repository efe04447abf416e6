/*
 * Validates a virtual address against the server and returns the result to the calling app.
 * onCreate fills an AccountRequest from the extras and, when the network is up, runs
 * CheckVirtualAddressTask behind a progress dialog. onPostExecute maps the reply into the result
 * bundle or an error status. Unlike most of these activities, it calls the validation on a new
 * PaymentGateway instance rather than through a static method.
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
 * Asks the bank whether a virtual address exists (new PaymentGateway().sendVpaValidation, the address
 * in the MMID position): VE exists (with the masked holder name), VN not registered.
 */
public class CheckVirtualAddress extends BaseActivity {
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        // Cancelling returns status MC07 with empty yblRefNo and maskName.
        finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "", "maskName", "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = merchantRequest(extras);
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        // The same extra fills both virtualAddress and mmid; these are separate fields in
        // AccountRequest, so each needs its own call.
        data.setVirtualAddress(DeviceUtils.nullToEmpty(extras.getString("virtualAddress")));
        data.setMmid(DeviceUtils.nullToEmpty(extras.getString("virtualAddress")));
        data.setTxnId(DeviceUtils.nullToEmpty(extras.getString("merchantTxnId")));
        // setMobileNo writes AccountRequest's mobileNo field, which is separate from the
        // mobileNumber field that getMobileNumber returns.
        data.setMobileNo(DeviceUtils.nullToEmpty(extras.getString("mobileNo")));

        if (DeviceUtils.isNetworkConnected(CheckVirtualAddress.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new CheckVirtualAddressTask().execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    public class CheckVirtualAddressTask extends AsyncTask<AccountRequest, Void, String> {
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return new PaymentGateway().sendVpaValidation(params[0], CheckVirtualAddress.this);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // MC12 in any letter case short-circuits to the SSL pinning error; a null result skips
            // this test and goes to parsing.
            if (result != null && result.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {
                    // Reply: yblRefNo|status|statusDesc|maskName|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                    Bundle bundle = replyBundle(result, "yblRefNo", "status", "statusDesc", "maskName");
                    bundle.putString("merchantTxnId", merchantTxnId);
                    finishWithResult(bundle);
                } catch (Exception e) {
                    finishWithStatus("MC05", "Technical Error", "yblRefNo", "", "maskName", "");
                }
            }
        }
    }
}
