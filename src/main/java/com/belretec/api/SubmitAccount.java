/*
 * Collects a merchant's request values from the launching intent, adds device and SDK identifiers,
 * and sends the resulting AccountRequest through PaymentGateway.sendStatusCheck on an AsyncTask so
 * the network call runs off the main thread. onCreate shows a progress dialog and starts
 * SubmitAccountTask. The task's onPostExecute hides the dialog and turns the pipe-delimited reply
 * into result extras. Each bundle built here goes back under RESULT_OK, so callers tell outcomes
 * apart by the status extra: MC07 on back press, MC05 when the reply cannot be parsed, otherwise
 * the reply's own status, while an MC12 reply goes to returnSslPinningError instead.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

public class SubmitAccount extends BaseActivity {
    /**
     * Holds the merchantTxnId extra, copied in onCreate after nullToEmpty.
     */
    String merchantTxnId;

    /**
     * Reports a user cancellation as status MC07 with every other field blank, still under
     * RESULT_OK, so the caller must read status rather than the result code. Unlike a successful
     * reply, this bundle has no virtualAddr key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("yblRefNo", "");
        bundle.putString("merchantTxnId", "");
        bundle.putString("status", "MC07");
        bundle.putString("statusDesc", "Cancelled by user");
        bundle.putString("add1", "");
        bundle.putString("add2", "");
        bundle.putString("add3", "");
        bundle.putString("add4", "");
        bundle.putString("add5", "");
        bundle.putString("add6", "");
        bundle.putString("add7", "");
        bundle.putString("add8", "");
        bundle.putString("add9", "");
        bundle.putString("add10", "");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The launching intent must carry extras, because getExtras() returns null when none were put
     * and the first getString call would then throw. A single missing key only yields null, which
     * the nullToEmpty or nullToNA wrapper receives before the value is stored.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        // Request data built from the caller's extras.
        final AccountRequest data = new AccountRequest();
        data.setMerchantId(DeviceUtils.nullToEmpty(extras.getString("merchantId")));
        data.setEncKey(DeviceUtils.nullToEmpty(extras.getString("enckey")));
        data.setMerchantTxnId(DeviceUtils.nullToEmpty(extras.getString("merchantTxnId")));

        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        data.setReqRefId(DeviceUtils.nullToEmpty(extras.getString("reqRefId")));
        data.setVirtualAddress(DeviceUtils.nullToEmpty(extras.getString("virtualAddress")));
        data.setAccountList(DeviceUtils.nullToEmpty(extras.getString("accList")));

        // From here the request gets values the caller does not supply: device and SIM identifiers
        // from DeviceUtils, fixed AppConstants values and this app's package name.
        data.setDeviceId(DeviceUtils.getDeviceIdForSim(SubmitAccount.this));
        data.setSdkVersion(AppConstants.SDK_VERSION);
        data.setAppId(AppConstants.APP_ID);
        data.setChannelId(AppConstants.CHANNEL_ID);
        data.setIpAddress(DeviceUtils.getIpAddress(SubmitAccount.this));
        data.setOsVersion(AppConstants.OS_VERSION);
        data.setAppPackage(getPackageName());
        data.setSdkType(AppConstants.SDK_TYPE);
        data.setIccId(DeviceUtils.getActiveIccId(this));

        data.setAdd1(DeviceUtils.nullToEmpty(extras.getString("add1")));
        data.setAdd2(DeviceUtils.nullToEmpty(extras.getString("add2")));
        data.setAdd3(DeviceUtils.nullToEmpty(extras.getString("add3")));
        data.setAdd4(DeviceUtils.nullToEmpty(extras.getString("add4")));
        data.setAdd5(DeviceUtils.nullToEmpty(extras.getString("add5")));
        data.setAdd6(DeviceUtils.nullToEmpty(extras.getString("add6")));
        data.setAdd7(DeviceUtils.nullToEmpty(extras.getString("add7")));
        data.setAdd8(DeviceUtils.nullToEmpty(extras.getString("add8")));
        // add9 and add10 go through nullToNA, unlike add1 to add8, which use nullToEmpty; keep
        // that split when adding fields.
        data.setAdd9(DeviceUtils.nullToNA(extras.getString("add9")));
        data.setAdd10(DeviceUtils.nullToNA(extras.getString("add10")));

        // Without a connection no task is started and no progress dialog is shown, so
        // showAlertThenFinish is the only step on that path.
        if (DeviceUtils.isNetworkConnected(SubmitAccount.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            final SubmitAccountTask task = new SubmitAccountTask();
            task.execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    /**
     * This is a non-static inner class, so it holds the enclosing activity and can call its
     * dialog, setResult and finish methods from onPostExecute.
     */
    public class SubmitAccountTask extends AsyncTask<AccountRequest, Void, String> {
        /**
         * Runs on a worker thread. params holds exactly the one request passed to execute(data),
         * and the activity goes along to the gateway as context.
         */
        @Override
        protected String doInBackground(AccountRequest... params) {
            return PaymentGateway.sendStatusCheck(params[0], SubmitAccount.this);
        }

        /**
         * Runs on the main thread once the call returns. The MC12 test compares
         * case-insensitively, so "mc12" also matches. A null result skips that test and falls into
         * the else branch, where split throws and the catch reports MC05.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result != null && result.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                try {

                    // The reply must hold at least 15 pipe-separated fields in this order. For
                    // example "T1|R1|v@x|S|ok|a|b|c|d|e|f|g|h|i|j" fills merchantTxnId through
                    // add10. The -1 limit keeps trailing empty fields, so an empty add10 is
                    // returned as "".
                    String[] resultArr = result.split("\\|", -1);
                    // Fields past the fifteenth are ignored. A shorter reply throws
                    // ArrayIndexOutOfBoundsException here, which the catch turns into MC05.
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("merchantTxnId", resultArr[0]);
                    bundle.putString("yblRefNo", resultArr[1]);
                    bundle.putString("virtualAddr", resultArr[2]);
                    bundle.putString("status", resultArr[3]);
                    bundle.putString("statusDesc", resultArr[4]);
                    bundle.putString("add1", resultArr[5]);
                    bundle.putString("add2", resultArr[6]);
                    bundle.putString("add3", resultArr[7]);
                    bundle.putString("add4", resultArr[8]);
                    bundle.putString("add5", resultArr[9]);
                    bundle.putString("add6", resultArr[10]);
                    bundle.putString("add7", resultArr[11]);
                    bundle.putString("add8", resultArr[12]);
                    bundle.putString("add9", resultArr[13]);
                    bundle.putString("add10", resultArr[14]);

                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();


                } catch (Exception e) {
                    // A null or short reply lands here and is reported as status MC05 with blank
                    // fields, again under RESULT_OK.
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("yblRefNo", "");
                    bundle.putString("status", "MC05");
                    bundle.putString("statusDesc", "Technical Error");
                    bundle.putString("merchantTxnId", "");
                    bundle.putString("add1", "");
                    bundle.putString("add2", "");
                    bundle.putString("add3", "");
                    bundle.putString("add4", "");
                    bundle.putString("add5", "");
                    bundle.putString("add6", "");
                    bundle.putString("add7", "");
                    bundle.putString("add8", "");
                    bundle.putString("add9", "");
                    bundle.putString("add10", "");

                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } // onpost
    }
}
