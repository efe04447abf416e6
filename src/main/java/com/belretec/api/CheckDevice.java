/*
 * Checks the device binding on the server and returns the statuses to the calling app. onCreate
 * builds an AccountRequest from the extras, adds the gcmId extra, and, when the network is up,
 * runs CheckDeviceTask behind a progress dialog. doInBackground sends the request through
 * PaymentGateway.sendMerchantQuery off the main thread. onPostExecute turns the pipe-separated
 * reply into the result bundle, or into an error status when the reply is the MC12 marker or
 * cannot be mapped.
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
 * Checks whether this device and SIM are bound to a registered profile (PaymentGateway.sendMerchantQuery: the
 * device identity goes with every request) and hands back the device, SIM and SMS statuses with the SMS
 * gateway details for binding.
 */
public class CheckDevice extends BaseActivity {
    /**
     * Echoed back in the success bundle under merchantTxnId.
     */
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        // Cancelling sets status MC07 and leaves deviceStatus, simStatus and smsStatus empty, so
        // an empty deviceStatus is not a server answer.
        finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "", "deviceStatus", "", "simStatus", "", "smsStatus", "");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = merchantRequest(extras);
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        // gcmId is the only field this activity adds on top of merchantRequest; a missing extra is
        // sent as an empty string.
        data.setGcmId(DeviceUtils.nullToEmpty(extras.getString("gcmId")));

        if (DeviceUtils.isNetworkConnected(CheckDevice.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            new CheckDeviceTask().execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    public class CheckDeviceTask extends AsyncTask<AccountRequest, Void, String> {
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return PaymentGateway.sendMerchantQuery(params[0], CheckDevice.this);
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
                    // Reply: yblRefNo|status|statusDesc|deviceStatus|simStatus|smsStatus|deviceId|mobileNo|virtualAddress|simNo|regMsg|flowIMEINo|smsGateWayNo|smsContent|smsEncKey|lkeysFlag|add1|add2|add3|add4|add5|add6|add7|add8|add9|add10
                    Bundle bundle = replyBundle(result, "yblRefNo", "status", "statusDesc", "deviceStatus", "simStatus", "smsStatus", "deviceId", "mobileNo", "virtualAddress", "simNo", "regMsg", "flowIMEINo", "smsGateWayNo", "smsContent", "smsEncKey", "lkeysFlag");
                    bundle.putString("merchantTxnId", merchantTxnId);
                    finishWithResult(bundle);
                } catch (Exception e) {
                    // When building the bundle throws, MC05 goes into both status and
                    // deviceStatus, while simStatus and smsStatus stay empty.
                    finishWithStatus("MC05", "Technical Error", "yblRefNo", "", "deviceStatus", "MC05", "simStatus", "", "smsStatus", "");
                }
            }
        }
    }
}
