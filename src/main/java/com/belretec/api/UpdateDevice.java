/*
 * Sends a device update. onCreate fills an AccountRequest from the launching intent with merchant,
 * mobile number, update type, secret-question and SIM-change values, plus device, SIM and SDK
 * identifiers, then, if a network is available, shows a progress dialog and runs UpdateDeviceTask.
 * The task calls PaymentGateway.sendCardRequest on a worker thread. Back on the main thread it
 * maps the pipe-delimited reply into result extras and appends the transaction id kept since
 * onCreate. Back press reports MC07, an unparseable reply MC05, an MC12 reply goes to
 * returnSslPinningError, and each bundle built here uses RESULT_OK.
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

public class UpdateDevice extends BaseActivity {
    /**
     * Written in onCreate and read again in onPostExecute, which is why it is a field rather than
     * a local.
     */
    String merchantTxnId;

    /**
     * Reports cancellation as status MC07 with blank fields, still under RESULT_OK, so callers
     * must check status.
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
     * The launching intent must carry extras; getExtras() returns null otherwise and the first
     * getString would throw. A missing single key only yields null for the wrapper.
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
        data.setMobileNo(DeviceUtils.nullToEmpty(extras.getString("mobileNo")));
        data.setUpdateType(DeviceUtils.nullToEmpty(extras.getString("updateType")));
        // These extras are read under the exact keys secretQuestionId, secretAns and
        // simchngeyblTxnId; a caller using any other spelling sends an empty-wrapped value.
        data.setSecretQuestionId(DeviceUtils.nullToEmpty(extras.getString("secretQuestionId")));
        data.setSecretAnswer(DeviceUtils.nullToEmpty(extras.getString("secretAns")));
        data.setSimChangeTxnId(DeviceUtils.nullToEmpty(extras.getString("simchngeyblTxnId")));
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        data.setDeviceId(DeviceUtils.getDeviceIdForSim(UpdateDevice.this));
        data.setSdkVersion(AppConstants.SDK_VERSION);
        data.setAppId(AppConstants.APP_ID);
        data.setChannelId(AppConstants.CHANNEL_ID);
        data.setIpAddress(DeviceUtils.getIpAddress(UpdateDevice.this));
        data.setOsVersion(AppConstants.OS_VERSION);
        data.setAppPackage(getPackageName());
        data.setSdkType(AppConstants.SDK_TYPE);
        // The active SIM's ICC id is added, as in SubmitAccount but not in SubmitRegisterAccount.
        data.setIccId(DeviceUtils.getActiveIccId(this));
        data.setAdd1(DeviceUtils.nullToEmpty(extras.getString("add1")));
        data.setAdd2(DeviceUtils.nullToEmpty(extras.getString("add2")));
        data.setAdd3(DeviceUtils.nullToEmpty(extras.getString("add3")));
        data.setAdd4(DeviceUtils.nullToEmpty(extras.getString("add4")));
        data.setAdd5(DeviceUtils.nullToEmpty(extras.getString("add5")));
        data.setAdd6(DeviceUtils.nullToEmpty(extras.getString("add6")));
        data.setAdd7(DeviceUtils.nullToEmpty(extras.getString("add7")));
        data.setAdd8(DeviceUtils.nullToEmpty(extras.getString("add8")));
        // add9 and add10 use nullToNA, unlike add1 to add8.
        data.setAdd9(DeviceUtils.nullToNA(extras.getString("add9")));
        data.setAdd10(DeviceUtils.nullToNA(extras.getString("add10")));


        // Without a connection, no task starts and showAlertThenFinish is the only exit.
        if (DeviceUtils.isNetworkConnected(UpdateDevice.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            final UpdateDeviceTask task = new UpdateDeviceTask();
            task.execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    /**
     * This is a non-static inner class, so onPostExecute can read the merchantTxnId field and call
     * the activity's methods.
     */
    public class UpdateDeviceTask extends AsyncTask<AccountRequest, Void, String> {
        /**
         * Runs on a worker thread with the single request passed to execute(data).
         */
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return PaymentGateway.sendCardRequest(params[0], UpdateDevice.this);

        }

        /**
         * Runs on the main thread. The MC12 test ignores case. A null result goes to the else
         * branch, where split throws and the catch reports MC05.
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

                    // The reply needs at least 14 pipe-separated fields: yblRefNo, status,
                    // statusDesc, mobileNo, then add1 through add10. The -1 limit keeps trailing
                    // empty fields, so blank add fields stay in the array.
                    String[] resultArr = result.split("\\|", -1);
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();

                    // This reply carries no merchant transaction id; it starts with yblRefNo.
                    // Fields past the fourteenth are ignored.
                    bundle.putString("yblRefNo", resultArr[0]);
                    bundle.putString("status", resultArr[1]);
                    bundle.putString("statusDesc", resultArr[2]);
                    bundle.putString("mobileNo", resultArr[3]);
                    bundle.putString("add1", resultArr[4]);
                    bundle.putString("add2", resultArr[5]);
                    bundle.putString("add3", resultArr[6]);
                    bundle.putString("add4", resultArr[7]);
                    bundle.putString("add5", resultArr[8]);
                    bundle.putString("add6", resultArr[9]);
                    bundle.putString("add7", resultArr[10]);
                    bundle.putString("add8", resultArr[11]);
                    bundle.putString("add9", resultArr[12]);
                    bundle.putString("add10", resultArr[13]);
                    // This is the only value not taken from the reply. The key merchantTxnID
                    // differs in case from merchantTxnId, and Bundle keys are case-sensitive, so
                    // callers must read this exact spelling.
                    bundle.putString("merchantTxnID", merchantTxnId);
                    intent.putExtras(bundle);

                    setResult(RESULT_OK, intent);
                    finish();


                } catch (Exception e) {
                    // A null or short reply ends here as MC05 with blank add fields. Unlike a
                    // successful reply, this bundle has no mobileNo or merchantTxnID key.
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("yblRefNo", "");
                    bundle.putString("status", "MC05");
                    bundle.putString("statusDesc", "Technical Error");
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
