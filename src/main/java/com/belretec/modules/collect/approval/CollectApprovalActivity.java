/*
 * Lists a user's pending collect requests and carries out the user's choice to accept or decline
 * one, after a device check. onCreate reads the intent extras into localData and hands them to the
 * presenter. The presenter calls back verifyDevice, which checks the SMS and phone-state
 * permissions and then starts CheckDevice under request 201. A registered device with sim status
 * SNM opens CollectInbox (101), and a successful inbox result fills the list. Accept or decline
 * taps go through the presenter to AccountSelectionActivity (102) or CollectApprove (103), and
 * each result is shown in an alert before the screen finishes. The presenter holds the same
 * localData object, so changes made on either side are seen by both.
 */
package com.belretec.modules.collect.approval;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.CollectApprove;
import com.belretec.api.CollectInbox;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;

import java.lang.reflect.Type;
import java.util.List;

public class CollectApprovalActivity extends BaseActivity implements View.OnClickListener, CollectApprovalRecyclerAdapter.ItemActionListener, CollectApprovalContract.ApprovalView {


    /**
     * Created in onCreate and null before it; every list action and the inbox start go through it.
     */
    private CollectApprovalContract.Presenter presenter;
    /**
     * The same instance the presenter stores in setLocalData, so the presenter's field writes show
     * up here too.
     */
    AppLocalData localData;
    private static final String TAG = CollectApprovalActivity.class.getSimpleName();

    /**
     * Rebuilt from scratch on every 201 result, so nothing carries over between device checks.
     */
    CheckDeviceResponse deviceResponse;

    @BindView(R.id.collectRecyclerView)
    RecyclerView collectRecyclerView;

    @BindView(R.id.errorContentView)
    RelativeLayout errorContentView;

    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;


    @Override
    public void showCollectRequests(List<CollectRequests> data) {
        // A new adapter is built on each call, replacing whatever list was shown before.
        CollectApprovalRecyclerAdapter adapter = new CollectApprovalRecyclerAdapter(data, this);
        collectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAccept(int position) {
        // The position is the row index the adapter bound, and it indexes the same list the
        // presenter was given in setCollectRequests.
        presenter.acceptRequest(position);
    }

    @Override
    public void verifyDevice(AppLocalData localData) {
        DebugLog.debugLog(TAG, localData.toString());
        // Reached from presenter.setLocalData during onCreate, so the permission check and device
        // check start as soon as the screen is created.
        checkPermissions();
    }

    @Override
    public void onDecline(int position) {
        presenter.declineRequest(position);
    }

    @Override
    public void openAccountSelection(AppLocalData localData) {

        DebugLog.debugLog(TAG, localData.toString());
        // The dialog is closed at the top of onActivityResult when account selection returns.
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(this, AccountSelectionActivity.class);
        intent.putExtras(toBundle(localData));
        // Matched by case 102 in onActivityResult.
        startActivityForResult(intent, 102);

    }

    @Override
    public void openCollectApprove(AppLocalData localData) {
        DebugLog.debugLog(TAG, localData.toString());
        Intent intent = new Intent(this, CollectApprove.class);
        intent.putExtras(toBundle(localData));
        // Matched by case 103 in onActivityResult.
        startActivityForResult(intent, 103);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning request code, including those that were started without a
        // progress dialog.
        hideProgressDialog();
        // 201 is the device check, 101 the inbox, 102 account selection, 103 collect approval and
        // 108 a pass-through; any other code does nothing here.
        switch (requestCode) {
            case 201:
                try {
                    // The nested objects are created first so the bundle values below can be
                    // assigned into them.
                    deviceResponse = new CheckDeviceResponse();
                    deviceResponse.userInfo = new UserDetails();
                    deviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                    deviceResponse.addInfo = new AdditionalInfo();
                } catch (Exception e) {
                    returnTechnicalError();
                    break;
                }
                try {
                    Bundle bundle = data.getExtras();
                    deviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    deviceResponse.smsStatus = bundle.getString("smsStatus");
                    deviceResponse.simStatus = bundle.getString("simStatus");
                    deviceResponse.deviceId = bundle.getString("deviceId");
                    deviceResponse.statusDesc = bundle.getString("statusDesc");
                    deviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                    deviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");
                    // Kept only in a local variable, because just the two fingerprint-mismatch
                    // branches pass it back.
                    String pgMeTrnRefNo = bundle.getString("yblRefNo");
                    deviceResponse.flowSimId = bundle.getString("simNo");
                    deviceResponse.userMsg = bundle.getString("regMsg");
                    deviceResponse.deviceId = bundle.getString("flowIMEINo");
                    deviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                    deviceResponse.smsGateWayContent = bundle.getString("smsContent");
                    deviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                    deviceResponse.listKeysFlag = bundle.getString("lkeysFlag");
                    deviceResponse.addInfo.addInfo1 = bundle.getString("add1");
                    deviceResponse.deviceId = bundle.getString("flowIMEINo");

                    // The MC12 and MC11 status codes are checked before the device and sim status
                    // codes, and they return at once with their own error handling.
                    if (bundle.getString("status") != null
                            && bundle.getString("status")
                            .equalsIgnoreCase("MC12")) {
                        returnSslPinningError();

                        return;

                    }

                    if (bundle.getString("status") != null
                            && bundle.getString("status")
                            .equalsIgnoreCase("MC11")) {
                        returnNetworkIssue();

                        return;

                    }


                    // deviceStatus and simStatus are dereferenced without a null check. If either
                    // is missing, or no result came back, the exception falls into the catch below,
                    // which ends with the technical error.
                    if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNM")) {

                        localData.virtualAddress = deviceResponse.userInfo.tempVPA;
                        localData.mobileNo = deviceResponse.userInfo.mobileNumber;
                        Intent intent = new Intent(this, CollectInbox.class);
                        intent.putExtras(toBundle(presenter.getLocalData()));
                        // The result comes back under case 101.
                        startActivityForResult(intent, 101);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                        // Every other outcome ends this screen and returns the device-check
                        // extras, with status, the description and pgMeTrnRefNo added or overwritten.
                        // The mismatch cases carry the device reference number, while the rest
                        // carry localData.mid.
                        Bundle outputBundle = data.getExtras();
                        outputBundle.putString("status", deviceResponse.deviceStatus);
                        outputBundle.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                        outputBundle.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                        finishWithResult(outputBundle);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN") &&
                            deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        Bundle outputBundle = data.getExtras();
                        outputBundle.putString("status", deviceResponse.deviceStatus);
                        outputBundle.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                        outputBundle.putString("pgMeTrnRefNo", pgMeTrnRefNo);
                        finishWithResult(outputBundle);
                    } else if (deviceResponse.deviceStatus.equalsIgnoreCase("F") ||
                            deviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {
                        Bundle outputBundle = data.getExtras();
                        outputBundle.putString("status", deviceResponse.deviceStatus);
                        outputBundle.putString("statusdesc", deviceResponse.statusDesc);
                        outputBundle.putString("pgMeTrnRefNo", localData.mid);
                        finishWithResult(outputBundle);
                    } else {
                        Bundle outputBundle = data.getExtras();
                        outputBundle.putString("status", deviceResponse.deviceStatus);
                        outputBundle.putString("statusdesc", deviceResponse.statusDesc);
                        outputBundle.putString("pgMeTrnRefNo", localData.mid);
                        finishWithResult(outputBundle);
                    }

                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;

            case 101: {
                try {

                    // A missing result or a missing status makes the lookup throw, and the catch
                    // turns that into the technical error.
                    Bundle bundle = data.getExtras();
                    DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));
                    if (bundle.getString("status").equals("S")) {
                        // The anonymous TypeToken keeps the generic List<CollectRequests> type,
                        // which Gson needs to build typed list elements from the JSON string.
                        Type type = new TypeToken<List<CollectRequests>>() {
                        }.getType();
                        List<CollectRequests> collectRequests = new Gson().fromJson(bundle.getString("collReqList"), type);
                        // This is the only path that fills the list: the presenter stores the
                        // requests and passes them to showCollectRequests.
                        presenter.setCollectRequests(collectRequests);
                        DebugLog.debugLog(TAG, "collReqList : " + bundle.getString("collReqList"));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // Any non-S inbox status is passed straight back to the caller, using the
                        // inbox's own result code.
                        setResult(resultCode, intent);
                        finish();
                    }

                } catch (Exception ex) {
                    returnTechnicalError();
                }

            }
            break;

            case 102: {
                try {

                    Bundle bundle = data.getExtras();
                    DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));
                    // Whatever the status, the result's statusDesc is shown in an alert. Only the
                    // OK button ends the screen, and it hands back the extras returned by account
                    // selection. Dismissing the alert without OK leaves the screen open.
                    if (bundle.getString("status").equals("S")) {
                        DialogHelper.showAlert(CollectApprovalActivity.this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    } else {
                        DialogHelper.showAlert(CollectApprovalActivity.this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    }

                } catch (Exception ex) {
                    returnTechnicalError();
                }

            }
            break;

            case 103: {
                try {

                    Bundle bundle = data.getExtras();
                    DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));
                    // Works the same way as case 102, but for the result of the decline/approve
                    // screen.
                    if (bundle.getString("status").equals("S")) {

                        DialogHelper.showAlert(CollectApprovalActivity.this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    } else {
                        DialogHelper.showAlert(CollectApprovalActivity.this, bundle.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(data.getExtras());
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    }

                } catch (Exception ex) {
                    returnTechnicalError();
                }

            }
            break;

            case 108: {
                try {
                    // Sends the returned extras back unchanged. If there is no data, the call
                    // throws and the technical error follows.
                    finishWithResult(data.getExtras());

                } catch (Exception ex) {
                    returnTechnicalError();

                }
            }
            break;
        }
    }


    /**
     * Shows the collect-request help text in an alert; it is opened by the info icon.
     */
    public void showCollectRequestInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_collect_request));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The info icon is the only view given this listener in onCreate.
            case R.id.infoVpaMobileImageView:
                showCollectRequestInfo();
                break;


            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_pending_request);
        // Has to be filled before the presenter is given it below.
        localData = toAppLocalData(getIntent().getExtras());
        // Creating the presenter and then calling setLocalData starts the whole flow. setLocalData
        // calls back verifyDevice, which checks permissions and launches the device check, so
        // localData must be set before this line.
        presenter = new CollectApprovalPresenter(this);
        presenter.setLocalData(localData);
        infoVpaMobileImageView.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's home button acts like the back key, and the event is still passed to
            // the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1004:
                // A single denied permission ends the handling without a device check. The screen
                // then waits until onResume rechecks after the settings flag has been set.
                for (int i = 0; i <= grantResults.length - 1; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }


                if (permissions.length == grantResults.length) {
                    // permission was granted
                    SimManager.init(this);
                    startDeviceCheck();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkPermissions clears this flag first, so each time the flag is set it causes at most
        // one recheck on resume.
        if (MyApplication.permissionSettingsOpened) {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // Cleared before the check, so a later resume does not repeat the check unless the flag is
        // set again.
        MyApplication.permissionSettingsOpened = false;
        String[] permissions = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE,
        };
        // When this returns true the device check starts now. Otherwise the outcome comes back in
        // onRequestPermissionsResult under code 1004.
        if (checkAndRequestPermissions(permissions, 1004)) {
            // SimManager is initialised before every device check, both on this path and on the
            // permission-callback path.
            SimManager.init(this);
            startDeviceCheck();
        }
    }

    private void startDeviceCheck() {
        // Input for CheckDevice: a new merchantTxnId on every call, the merchant id and key from
        // localData, add1–add8 left empty and add9/add10 set to "NA".
        Bundle bundle = new Bundle();
        bundle.putString("merchantTxnId", UiUtil.generateRequestId());
        bundle.putString("merchantId", localData.mid);
        bundle.putString("enckey", localData.merchantKey);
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


        // CheckDevice returns its result under request code 201.
        Intent intent_obj = new Intent(this, CheckDevice.class);

        // passing the contents of bundle to new Intent Object.
        intent_obj.putExtras(bundle);

        // starting the activity to get the result back
        startActivityForResult(intent_obj, 201);
    }

}
