/*
 * Runs a balance check with no visible screen of its own: onCreate hands the intent data to the
 * presenter, which at once calls verifyDevice. That path requests SMS and phone-state
 * permissions, prepares the SIM and starts CheckDevice under request code 201. It resumes after a
 * permission grant or a return from settings. A device result with deviceStatus DR and simStatus
 * SNM stores the virtual address and mobile number and has the presenter start BalanceEnquiry
 * under code 103. Each balance outcome then ends in an alert or finish, with the result handed back.
 */
package com.belretec.modules.balanceenquiry;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belretec.R;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.CheckDevice;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;

public class BalanceEnquiryActivity extends BaseActivity implements BalanceEnquiryContract.BalanceEnquiryView{
    private final String  tag =  getClass().getSimpleName();
    private BalanceEnquiryPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_blank);
        presenter = new BalanceEnquiryPresenter (this);
        // setData triggers the device check immediately, so the presenter must exist first.
        presenter.setData(toAppLocalData(getIntent().getExtras()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1004 matches the request in requestPermissionsAndCheckDevice, and any denied permission ends
        // handling here with no device check started.
        if(requestCode == 1004){
            for(int i = 0; i <= grantResults.length-1;i++){
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    return;
                }
            }
            // Continues only when each requested permission has a grant result.
            if(permissions.length == grantResults.length){
                SimManager.init(this);
                startCheckDevice();
            }
        }
    }

    /**
     * Clears the settings flag first so onResume does not rerun the check. When
     * checkAndRequestPermissions returns false, the flow carries on from
     * onRequestPermissionsResult for code 1004 instead.
     */
    private void requestPermissionsAndCheckDevice(){
        MyApplication.permissionSettingsOpened=false;
        if(checkAndRequestPermissions(new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE},1004)){
            showProgressDialog(R.string.yes_sdk_verifying_device);
            SimManager.init(this);
            startCheckDevice();
        }
    }

    /**
     * Builds the CheckDevice request from the presenter's merchantId and enckey with a new request
     * id. The add fields carry fixed values: add1 to add8 empty, add9 and add10 NA.
     */
    private void startCheckDevice() {
        Bundle checkDeviceParams = new Bundle();
        checkDeviceParams.putString("merchantTxnId",UiUtil.generateRequestId());
        checkDeviceParams.putString("merchantId",presenter.getData().merchantId);
        checkDeviceParams.putString("enckey",presenter.getData().enckey);
        checkDeviceParams.putString("gcmId","test");
        checkDeviceParams.putString("add1","");
        checkDeviceParams.putString("add2","");
        checkDeviceParams.putString("add3","");
        checkDeviceParams.putString("add4","");
        checkDeviceParams.putString("add5","");
        checkDeviceParams.putString("add6","");
        checkDeviceParams.putString("add7","");
        checkDeviceParams.putString("add8","");
        checkDeviceParams.putString("add9","NA");
        checkDeviceParams.putString("add10","NA");
        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(checkDeviceParams);
        startActivityForResult(intent, 201);
    }

    @Override
    public void verifyDevice() {
        requestPermissionsAndCheckDevice();
    }

    @Override
    public void openBalanceEnquiry(AppLocalData data) {
        // The progress dialog is hidden again in onActivityResult.
        showProgressDialog(R.string.yes_sdk_fetching_balance);
        Intent intent = new Intent(this, BalanceEnquiry.class);
        intent.putExtras(toBundle(data));
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgressDialog();
        switch (requestCode) {
            // Balance result: S shows the amount with the currency label and logs View_Balance,
            // MC07 finishes without an alert, and any other status shows statusDesc. Confirming
            // either alert hands the balance result back to the caller. No result or no status,
            // as when the user backs out, ends as cancelled.
            case 103: {
                if (data == null || data.getStringExtra("status") == null) {
                    returnCancelledResult("", "");
                    break;
                }
                Bundle CheckBalanceParams = data.getExtras();
                DebugLog.debugLog(tag, "status : " + CheckBalanceParams.getString("status"));
                DebugLog.debugLog(tag, "statusDesc : " + CheckBalanceParams.getString("statusDesc"));
                if(CheckBalanceParams.getString("status").equals("S")){
                    DialogHelper.showAlert(this,getResourceString(R.string.yes_sdk_account_balance)+" "+getResources().getString(R.string.yes_sdk_rs)+" "+CheckBalanceParams.getString("accBalance"), getString(R.string.yes_sdk_okay),new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            finishWithResult(CheckBalanceParams);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    // Tracked when the alert is shown, not when it is confirmed.
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("View_Balance");
                }
                else if(CheckBalanceParams.getString("status").equals("MC07"))
                {
                    finishWithResult(CheckBalanceParams);
                }
                else {
                    DialogHelper.showAlert(this, CheckBalanceParams.getString("statusDesc"), getString(R.string.yes_sdk_okay), new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            finishWithResult(CheckBalanceParams);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                }
                break;
            }
            // Device check result: status MC12 ends with the SSL pinning error. status is
            // null-checked so a result without it still reaches the deviceStatus test.
            case 201: {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle.getString("status")!=null && bundle.getString("status").equalsIgnoreCase("MC12")){
                        returnSslPinningError();
                    }
                    else if(bundle.getString("deviceStatus").equalsIgnoreCase("DR") && bundle.getString("simStatus").equalsIgnoreCase("SNM")){
                        presenter.getData().virtualAddress = bundle.getString("virtualAddress");
                        presenter.getData().mobileNo = bundle.getString("mobileNo");
                        // requestBalance assigns a new merchantTxnId before the enquiry starts.
                        presenter.requestBalance();
                    } else{
                        finishWithResult(bundle);
                    }
                    return;
                } catch (Exception e) {
                    returnTechnicalError();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the permission and device check when permissionSettingsOpened is set, and
        // requestPermissionsAndCheckDevice clears it so this happens once.
        if(MyApplication.permissionSettingsOpened){
            requestPermissionsAndCheckDevice();
        }
    }
}
