/*
 * Drives device registration. On start it gathers the SMS and phone-state permissions, reads SIM
 * details through SimManager, and launches CheckDevice for a result with request code 201. That
 * result is rebuilt as a CheckDeviceResponse. It then either ends the activity with a status
 * bundle or hands off to VerifyActivity under request code 108, whose result goes straight back to
 * the caller. The merchant transaction id from the launching intent is stamped as pgMeTrnRefNo on
 * every returned bundle. The permission step must finish before CheckDevice starts, and onResume
 * repeats it only while MyApplication.permissionSettingsOpened is set.
 */
package com.belretec.modules.register;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belretec.api.CheckDevice;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.modules.initial.verify.VerifyActivity;

public class RegistrationActivity extends BaseActivity {
    /**
     * Built from the launching extras in onCreate. Its mid and merchantKey are copied into
     * merchantId and enckey, and both values are sent on to CheckDevice and VerifyActivity.
     */
    private AppLocalData appLocalData;
    /**
     * The launching intent's extras. launchVerify writes apiType, merchantId and enckey into this
     * same bundle before forwarding it, so those keys stay in it afterwards.
     */
    private Bundle extras;
    /**
     * Recreated from scratch on every request-201 result, so no field carries over from an earlier
     * device check.
     */
    CheckDeviceResponse checkDeviceResponse;
    /**
     * Read once in onCreate and copied into every result bundle as pgMeTrnRefNo. It is separate
     * from the fresh id that startCheckDevice generates for each CheckDevice call.
     */
    String merchantTxnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Must run before the two copies below, which set merchantId and enckey from the mid and
        // merchantKey of the same extras.
        appLocalData = toAppLocalData(extras);
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.enckey = appLocalData.merchantKey;
        // Read under the key merchantTxnID. A launching intent without that key leaves this null,
        // and the result bundles then carry a null pgMeTrnRefNo.
        merchantTxnId = extras.getString("merchantTxnID");
        // Starts the permission check, which leads to CheckDevice only once all four permissions
        // are held.
        requestPermissionsAndCheckDevice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 1004 matches the request code passed by requestPermissionsAndCheckDevice. A single denial
            // returns without reading the SIM, and the activity stays open with no result set.
            case 1004:
                for (int i = 0; i <= (grantResults.length - 1); i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                // Reached only when no result was a denial; the SIM read and CheckDevice launch
                // then run exactly as on the already-granted path.
                if (permissions.length == grantResults.length) {
                    SimManager.init(this);
                    startCheckDevice();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared inside requestPermissionsAndCheckDevice, so a later resume repeats the check
        // only if the flag is set again.
        if(MyApplication.permissionSettingsOpened) {
            requestPermissionsAndCheckDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer catch covers the 108 and fallback branches. For example, a CheckDevice result
        // with null data reaches the last else, data.getExtras() throws, and the caller gets a
        // technical error instead.
        try {
            // Handles the CheckDevice result. The progress dialog is hidden before the response is
            // rebuilt from the returned extras.
            if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
                hideProgressDialog();
                checkDeviceResponse = new CheckDeviceResponse();
                checkDeviceResponse.userInfo = new UserDetails();
                checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                checkDeviceResponse.addInfo = new AdditionalInfo();

                try {
                    Bundle bundle = data.getExtras();
                    checkDeviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    checkDeviceResponse.smsStatus = bundle.getString("smsStatus");
                    checkDeviceResponse.simStatus = bundle.getString("simStatus");
                    checkDeviceResponse.deviceId = bundle.getString("deviceId");
                    checkDeviceResponse.statusDesc = bundle.getString("statusDesc");

                    // userInfo, securityQuestion and addInfo are created just above because these
                    // assignments write into them.
                    checkDeviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                    checkDeviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");

                    // yblRefNo is kept only to be echoed back in the success and failure bundles;
                    // it is not stored on the response.
                    String yblRefNo = bundle.getString("yblRefNo");
                    checkDeviceResponse.flowSimId = bundle.getString("simNo");

                    checkDeviceResponse.userMsg = bundle.getString("regMsg");
                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");
                    checkDeviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                    checkDeviceResponse.smsGateWayContent = bundle.getString("smsContent");
                    checkDeviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                    checkDeviceResponse.listKeysFlag = bundle.getString("lkeysFlag");

                    checkDeviceResponse.addInfo.addInfo1 = bundle.getString("add1");

                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");

                    // The status checks come first, so MC12 or MC11 wins even when deviceStatus
                    // also reads DR. A missing status key falls through to the deviceStatus tests.
                    if (null != bundle.getString("status") && bundle.getString("status").equalsIgnoreCase("MC12"))
                    {
                        returnSslPinningError();
                    } else if (null != bundle.getString("status") && bundle.getString("status").equalsIgnoreCase("MC11"))
                    {
                        returnNetworkIssue();
                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        // Reuses the CheckDevice extras, so keys not overwritten below are
                        // returned unchanged. The SMS gateway, SIM, flow and message keys are
                        // blanked to empty strings.
                        Bundle bundle2 = data.getExtras();
                        bundle2.putString("status", "S");
                        bundle2.putString("statusDesc", "Register Successfully");
                        bundle2.putString("pgMeTrnRefNo", merchantTxnId);
                        bundle2.putString("yblRefNo", yblRefNo);
                        bundle2.putString("smsGateWayNo", "");
                        bundle2.putString("smsContent", "");
                        bundle2.putString("smsEncKey", "");

                        bundle2.putString("smsStatus", "");
                        bundle2.putString("simStatus", "");

                        bundle2.putString("flowIMEINo", "");
                        bundle2.putString("simNo", "");
                        bundle2.putString("simState", "");
                        bundle2.putString("regMsg", "");
                        bundle2.putString("lkeysFlag", "");

                        finishWithResult(bundle2);
                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F") || checkDeviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {
                        Bundle bundle2 = data.getExtras();
                        bundle2.putString("status", checkDeviceResponse.deviceStatus);
                        bundle2.putString("statusDesc", checkDeviceResponse.statusDesc);
                        bundle2.putString("pgMeTrnRefNo", merchantTxnId);
                        bundle2.putString("yblRefNo", yblRefNo);
                        bundle2.putString("smsGateWayNo", "");
                        bundle2.putString("smsStatus", "");
                        bundle2.putString("simStatus", "");
                        bundle2.putString("smsContent", "");
                        bundle2.putString("smsEncKey", "");
                        bundle2.putString("flowIMEINo", "");
                        bundle2.putString("simNo", "");
                        bundle2.putString("simState", "");
                        bundle2.putString("regMsg", "");
                        bundle2.putString("lkeysFlag", "");
                        finishWithResult(bundle2);
                    } else {
                        // Any other combination goes on to VerifyActivity with the original launch
                        // extras, for example deviceStatus DR with a simStatus other than SNM.
                        launchVerify(checkDeviceResponse, extras);
                    }
                } catch (Exception e) {

                    returnTechnicalError();
                    DebugLog.printError(e);
                }

            } else if (requestCode == 108 && resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                bundle.putString("pgMeTrnRefNo", merchantTxnId);
                finishWithResult(bundle);
            } else {
                Bundle bundle = data.getExtras();
                bundle.putString("pgMeTrnRefNo", merchantTxnId);
                finishWithResult(bundle);
            }
        } catch (Exception e) {

            returnTechnicalError();
            DebugLog.printError(e);
        }
    }

    /**
     * Adds apiType registration and the merchant credentials to the given bundle, then starts
     * VerifyActivity through BaseActivity.launchActivityForResult with request code 108, so its
     * answer arrives in onActivityResult.
     */
    public void launchVerify(CheckDeviceResponse response, Bundle bundle) {
        bundle.putString("apiType", "registration");
        Intent intent = new Intent(this, VerifyActivity.class);
        intent.putExtra("update_details", response);
        bundle.putString("merchantId", appLocalData.mid);
        bundle.putString("enckey", appLocalData.merchantKey);
        intent.putExtras(bundle);
        launchActivityForResult(intent, 108);

    }

    private void requestPermissionsAndCheckDevice() {

        // Cleared before the check so the onResume path runs at most once each time the flag is
        // set.
        MyApplication.permissionSettingsOpened = false;
        // When this returns false, the SIM read and CheckDevice launch happen later in
        // onRequestPermissionsResult under 1004, so both paths end in the same two calls.
        if (checkAndRequestPermissions(new String[]{Manifest.permission.SEND_SMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_PHONE_STATE},
                1004)) {

            // SIM details are read before CheckDevice starts, on this path and on the
            // permission-result path alike.
            SimManager.init(this);
            startCheckDevice();

        }
    }

    private void startCheckDevice() {

        Bundle bundle = new Bundle();
        // Each call generates a new merchantTxnId through UiUtil.generateRequestId. add1 to add8 are
        // sent as empty strings and add9 and add10 as NA.
        bundle.putString("merchantTxnId", UiUtil.generateRequestId());
        bundle.putString("merchantId", appLocalData.mid);
        bundle.putString("enckey", appLocalData.merchantKey);
        bundle.putString("gcmId", "test");
        bundle.putString("add1", "");
        bundle.putString("add2", "");
        bundle.putString("add3", "");
        bundle.putString("add4", "");
        bundle.putString("add5", "");
        bundle.putString("add6", "");
        bundle.putString("add7", "");
        bundle.putString("add8", "");
        bundle.putString("add9", "NA");
        bundle.putString("add10", "NA");

        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(bundle);
        // Uses the platform startActivityForResult directly with 201, the code onActivityResult
        // matches.
        startActivityForResult(intent, 201);
    }

    @Override
    public void onBackPressed() {
        // Back ends registration as a cancelled payment using the stored local data, without
        // waiting for CheckDevice or verification.
        returnCancelledPayment(appLocalData);

    }

}
