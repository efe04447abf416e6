/*
 * Registers an account. onCreate copies merchant, account, profile and secret-question values from
 * the launching intent into an AccountRequest, adds device and SDK identifiers, and, when a
 * network is available, shows a progress dialog and runs SubmitRegisterAccountTask. On a worker
 * thread the task sends the request through a new PaymentGateway instance's
 * sendLookupWithErrorLog. Back on the main thread it splits the pipe-delimited reply into result
 * extras and finishes. Back press reports MC07, an unparseable reply MC05, and an MC12 reply goes
 * to returnSslPinningError; each bundle built here uses RESULT_OK, so callers rely on the status
 * extra.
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

public class SubmitRegisterAccount extends BaseActivity {
    /**
     * Stores the raw merchantTxnId extra without the nullToEmpty wrapper, so it is null when the
     * key is absent.
     */
    String merchantTxnId;

    /**
     * Reports cancellation as status MC07 with blank fields under RESULT_OK. This bundle uses the
     * keys yblRefNo and statusDesc, not the yblRefId and statusdesc keys of a successful reply.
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
     * The launching intent must carry extras, since getExtras() returns null otherwise and the
     * first getString would throw. An absent single key only gives null, which the wrapper
     * receives before storage.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        // Request data built from the caller's extras.
        final AccountRequest data = new AccountRequest();

        data.setMerchantId(DeviceUtils.nullToEmpty(extras.getString("merchantId")));
        // Here the merchantTxnId extra is stored with setMerchantTxnRef, whereas SubmitAccount and
        // UpdateDevice pass it to setMerchantTxnId.
        data.setMerchantTxnRef(DeviceUtils.nullToEmpty(extras.getString("merchantTxnId")));
        merchantTxnId = extras.getString("merchantTxnId");
        data.setEncKey(DeviceUtils.nullToEmpty(extras.getString("enckey")));
        data.setGcmId(DeviceUtils.nullToEmpty(extras.getString("gcmId")));
        data.setAccId(DeviceUtils.nullToEmpty(extras.getString("accId")));
        data.setRegRefId(DeviceUtils.nullToEmpty(extras.getString("regRefId")));
        data.setVirtualAddress(DeviceUtils.nullToEmpty(extras.getString("virtualAddress")));
        data.setPrFname(DeviceUtils.nullToEmpty(extras.getString("prFname")));

        // The extra keys secQuestionId and secAnswer differ from the secretQuestionId and
        // secretAns keys that UpdateDevice reads, so callers must use the spelling of the screen
        // they launch.
        data.setSecretQuestionId(DeviceUtils.nullToEmpty(extras.getString("secQuestionId")));
        data.setSecretAnswer(DeviceUtils.nullToEmpty(extras.getString("secAnswer")));
        // Unlike SubmitAccount and UpdateDevice, this request gets no ICC id.
        data.setDeviceId(DeviceUtils.getDeviceIdForSim(SubmitRegisterAccount.this));
        data.setChannelId(AppConstants.CHANNEL_ID);
        data.setAppId(AppConstants.APP_ID);
        data.setIpAddress(DeviceUtils.getIpAddress(SubmitRegisterAccount.this));
        data.setOsVersion(AppConstants.OS_VERSION);
        data.setSdkVersion(AppConstants.SDK_VERSION);
        data.setAppPackage(getPackageName());
        data.setSdkType(AppConstants.SDK_TYPE);
        data.setAdd1(DeviceUtils.nullToEmpty(extras.getString("add1")));
        data.setAdd2(DeviceUtils.nullToEmpty(extras.getString("add2")));
        data.setAdd3(DeviceUtils.nullToEmpty(extras.getString("add3")));
        data.setAdd4(DeviceUtils.nullToEmpty(extras.getString("add4")));
        data.setAdd5(DeviceUtils.nullToEmpty(extras.getString("add5")));
        data.setAdd6(DeviceUtils.nullToEmpty(extras.getString("add6")));
        data.setAdd7(DeviceUtils.nullToEmpty(extras.getString("add7")));
        data.setAdd8(DeviceUtils.nullToEmpty(extras.getString("add8")));
        // add9 and add10 use nullToNA, while add1 to add8 use nullToEmpty.
        data.setAdd9(DeviceUtils.nullToNA(extras.getString("add9")));
        data.setAdd10(DeviceUtils.nullToNA(extras.getString("add10")));

        // With no connection, no task runs and showAlertThenFinish is the only exit.
        if (DeviceUtils.isNetworkConnected(SubmitRegisterAccount.this)) {
            showProgressDialog(R.string.yes_sdk_loading);
            final SubmitRegisterAccountTask task = new SubmitRegisterAccountTask();
            task.execute(data);
        } else {
            showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
        }
    }

    /**
     * This is a non-static inner class, so it reaches the activity's dialog, setResult and finish
     * methods from onPostExecute.
     */
    public class SubmitRegisterAccountTask extends AsyncTask<AccountRequest, Void, String> {

        /**
         * Creates a fresh PaymentGateway on each call. params holds the single request given to
         * execute(data).
         */
        @Override
        protected String doInBackground(final AccountRequest... params) {
            return new PaymentGateway().sendLookupWithErrorLog(params[0],
                    SubmitRegisterAccount.this);
        }

        /**
         * Runs on the main thread. The MC12 test ignores case. A null result skips it, reaches
         * split in the else branch, throws there and is reported through the catch as MC05.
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

                    // This reply needs at least 18 pipe-separated fields: reference, id, address,
                    // status, description, registration date, regRefId, mobile number, then add1
                    // through add10. The -1 limit keeps trailing empty fields, so blank add
                    // fields stay in the array.
                    String[] resultArr = result.split("\\|", -1);
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();

                    // Bundle keys are case-sensitive, and the success keys differ from the failure
                    // keys: yblRefId instead of yblRefNo, and statusdesc instead of statusDesc. A
                    // caller has to read each spelling. Fields past the eighteenth are ignored,
                    // and fewer throw into the catch.
                    bundle.putString("pgMeTrnRefNo", resultArr[0]);
                    bundle.putString("yblRefId", resultArr[1]);
                    bundle.putString("virtualAddress", resultArr[2]);
                    bundle.putString("status", resultArr[3]);
                    bundle.putString("statusdesc", resultArr[4]);
                    bundle.putString("regDate", resultArr[5]);
                    bundle.putString("regRefId", resultArr[6]);
                    bundle.putString("mobileNo", resultArr[7]);
                    bundle.putString("add1", resultArr[8]);
                    bundle.putString("add2", resultArr[9]);
                    bundle.putString("add3", resultArr[10]);
                    bundle.putString("add4", resultArr[11]);
                    bundle.putString("add5", resultArr[12]);
                    bundle.putString("add6", resultArr[13]);
                    bundle.putString("add7", resultArr[14]);
                    bundle.putString("add8", resultArr[15]);
                    bundle.putString("add9", resultArr[16]);
                    bundle.putString("add10", resultArr[17]);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();


                } catch (Exception e) {
                    // A null or short reply ends here as status MC05 with blank add fields under
                    // RESULT_OK. Unlike the back-press bundle, this one writes no merchantTxnId
                    // key.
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
