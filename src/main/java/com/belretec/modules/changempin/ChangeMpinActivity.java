/*
 * Runs a two-step MPIN change, a device and SIM check followed by the change screen, and hands a
 * result back to the caller. onCreate turns the launching extras into AppLocalData and passes it
 * to the presenter. The presenter's setAppData calls verifyDevice, so permissions are requested
 * while onCreate is still running. Once SEND_SMS and READ_PHONE_STATE are granted, CheckDevice is
 * started under request code 201. A passing result copies the address and mobile number into the
 * shared data, and the presenter opens ChangeMpin under code 105, whose result decides between
 * success, cancellation and a technical error.
 */
package com.belretec.modules.changempin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belretec.R;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CheckDevice;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;

public class ChangeMpinActivity extends BaseActivity implements ChangeMpinContract.ChangeMpinView {

    /**
     * Taken from the runtime class name and used only as the DebugLog tag.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the AppLocalData that both steps read and write; it is created in onCreate before any
     * other method here touches it.
     */
    private ChangeMpinPresenter presenter;

    /**
     * Starts the device check at once only when checkAndRequestPermissions returns true; otherwise
     * the 1004 branch of onRequestPermissionsResult starts it.
     */
    private void requestPermissionsAndCheckDevice(){
        // Clearing the flag first means onResume reruns this method only once for each time the
        // flag is set.
        MyApplication.permissionSettingsOpened = false;
        final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};
        if (checkAndRequestPermissions(PERMISSIONS, 1004)) {
            showProgressDialog(R.string.yes_sdk_verifying_device);
            SimManager.init(this);
            startCheckDevice();
        }
    }

    /**
     * Builds the CheckDevice request from the presenter's data, so setAppData must have run first;
     * each call gets a fresh merchantTxnId, and the reply comes back under code 201.
     */
    private void startCheckDevice() {
        Bundle checkDeviceBundle = new Bundle();
        checkDeviceBundle.putString("merchantTxnId", UiUtil.generateRequestId());
        checkDeviceBundle.putString("merchantId", presenter.getAppData().merchantId);
        checkDeviceBundle.putString("enckey", presenter.getAppData().enckey);
        checkDeviceBundle.putString("gcmId", "test");
        checkDeviceBundle.putString("add1", "");
        checkDeviceBundle.putString("add2", "");
        checkDeviceBundle.putString("add3", "");
        checkDeviceBundle.putString("add4", "");
        checkDeviceBundle.putString("add5", "");
        checkDeviceBundle.putString("add6", "");
        checkDeviceBundle.putString("add7", "");
        checkDeviceBundle.putString("add8", "");
        checkDeviceBundle.putString("add9", "NA");
        checkDeviceBundle.putString("add10", "NA");

        Intent intent = new Intent(this, CheckDevice.class);
        intent.putExtras(checkDeviceBundle);
        startActivityForResult(intent, 201);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_blank);
        // The presenter must exist before setAppData, because setAppData calls back into
        // verifyDevice on this activity.
        presenter = new ChangeMpinPresenter(this);
        Intent intent = getIntent();
        AppLocalData appData = toAppLocalData(intent.getExtras());
        presenter.setAppData(appData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog shown before either child screen is dismissed for every result,
        // whatever the request code.
        hideProgressDialog();
        switch (requestCode) {
            case 105: // change mpin
                Bundle bundle = data.getExtras();
                DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));

                // Only "S" counts as success; "MC07" returns a cancelled payment, and any other
                // status returns a technical error.
                if (bundle.getString("status").equals("S")) {
                    finishWithResult(bundle);
                    //sendEvent changeMpin
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Change_MPIN");
                } else if (bundle.getString("status").equals("MC07")) {
                    returnCancelledPayment(presenter.getAppData());
                }else {
                    returnTechnicalError();
                }
                break;
            case 201: // check device
                try {
                    Bundle checkDeviceBundle = data.getExtras();
                    // "MC12" is checked first and null-guarded. deviceStatus and simStatus are
                    // not, so a missing one throws and ends in the catch as a technical error.
                    if (checkDeviceBundle.getString("status") != null &&
                            checkDeviceBundle.getString("status").equalsIgnoreCase("MC12")) {
                        returnSslPinningError();
                    } else if (checkDeviceBundle.getString("deviceStatus").equalsIgnoreCase("DR")
                            && checkDeviceBundle.getString("simStatus").equalsIgnoreCase("SNM")) {
                        //request change mpin
                        presenter.getAppData().virtualAddress = checkDeviceBundle.getString("virtualAddress");
                        presenter.getAppData().mobileNo =  checkDeviceBundle.getString("mobileNo");
                        presenter.requestChangeMpin();
                    } else {
                        // Any other device and SIM combination returns the check's own bundle as
                        // the result.
                        finishWithResult(checkDeviceBundle);
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1004:
                // Any DENIED entry stops the scan. If both arrays are empty, the loop is skipped
                // and 0 == 0 holds, so the check still starts.
                boolean allPermissionsGranted = true;
                for (int i = 0; i <= grantResults.length - 1; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }
                // Unlike requestPermissionsAndCheckDevice, this path starts the check without
                // showing the progress dialog.
                if (allPermissionsGranted && (permissions.length == grantResults.length)) {
                    SimManager.init(this);
                    startCheckDevice();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the permission step whenever the activity returns to the front with the shared
        // flag set.
        if (MyApplication.permissionSettingsOpened) {
            requestPermissionsAndCheckDevice();
        }
    }

    @Override
    public void verifyDevice() {
        requestPermissionsAndCheckDevice();
    }

    @Override
    public void openChangeMpin(AppLocalData appData) {
        // The dialog stays up until onActivityResult handles the 105 result.
        showProgressDialog(R.string.yes_sdk_loading);
        Intent changeMpinIntentFromSDK = new Intent(this, ChangeMpin.class);
        changeMpinIntentFromSDK.putExtras(toBundle(appData));
        startActivityForResult(changeMpinIntentFromSDK, 105);
    }
}
