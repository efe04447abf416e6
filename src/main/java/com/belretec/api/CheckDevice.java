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

/**
 * Checks whether this device and SIM are bound to a registered profile (PaymentGateway.sendMerchantQuery: the
 * device identity goes with every request) and hands back the device, SIM and SMS statuses with the SMS
 * gateway details for binding.
 */
public class CheckDevice extends BaseActivity {
    String merchantTxnId;

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("yblRefNo", "");
        bundle.putString("status", "MC07");
        bundle.putString("statusDesc", "Cancelled by user");
        bundle.putString("deviceStatus", "");
        bundle.putString("simStatus", "");
        bundle.putString("smsStatus", "");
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

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent i = getIntent();
        final Bundle extras = i.getExtras();
        final AccountRequest data = new AccountRequest();
        data.setMerchantId(DeviceUtils.nullToEmpty(extras.getString("merchantId")));
        data.setEncKey(DeviceUtils.nullToEmpty(extras.getString("enckey")));
        data.setMerchantTxnId(DeviceUtils.nullToEmpty(extras.getString("merchantTxnId")));
        merchantTxnId = DeviceUtils.nullToEmpty(extras.getString("merchantTxnId"));
        data.setGcmId(DeviceUtils.nullToEmpty(extras.getString("gcmId")));
        data.setDeviceId(DeviceUtils.getDeviceIdForSim(CheckDevice.this));
        data.setSdkVersion(AppConstants.SDK_VERSION);
        data.setAppId(AppConstants.APP_ID);
        data.setChannelId(AppConstants.CHANNEL_ID);
        data.setIpAddress(DeviceUtils.getIpAddress2(CheckDevice.this));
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
        data.setAdd9(DeviceUtils.nullToNA(extras.getString("add9")));
        data.setAdd10(DeviceUtils.nullToNA(extras.getString("add10")));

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
                    String[] resultArr = result.split("\\|");
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("yblRefNo", resultArr[0]);
                    bundle.putString("status", resultArr[1]);
                    bundle.putString("statusDesc", resultArr[2]);
                    bundle.putString("deviceStatus", resultArr[3]);
                    bundle.putString("simStatus", resultArr[4]);
                    bundle.putString("smsStatus", resultArr[5]);
                    bundle.putString("deviceId", resultArr[6]);
                    bundle.putString("mobileNo", resultArr[7]);
                    bundle.putString("virtualAddress", resultArr[8]);
                    bundle.putString("simNo", resultArr[9]);
                    bundle.putString("regMsg", resultArr[10]);
                    bundle.putString("flowIMEINo", resultArr[11]);
                    bundle.putString("smsGateWayNo", resultArr[12]);
                    bundle.putString("smsContent", resultArr[13]);
                    bundle.putString("smsEncKey", resultArr[14]);
                    bundle.putString("lkeysFlag", resultArr[15]);
                    bundle.putString("add1", resultArr[16]);
                    bundle.putString("add2", resultArr[17]);
                    bundle.putString("add3", resultArr[18]);
                    bundle.putString("add4", resultArr[19]);
                    bundle.putString("add5", resultArr[20]);
                    bundle.putString("add6", resultArr[21]);
                    bundle.putString("add7", resultArr[22]);
                    bundle.putString("add8", resultArr[23]);
                    bundle.putString("add9", resultArr[24]);
                    bundle.putString("add10", resultArr[25]);
                    bundle.putString("merchantTxnId", merchantTxnId);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    bundle.putString("yblRefNo", "");
                    bundle.putString("status", "MC05");
                    bundle.putString("statusDesc", "Technical Error");
                    bundle.putString("deviceStatus", "MC05");
                    bundle.putString("simStatus", "");
                    bundle.putString("smsStatus", "");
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
        }
    }
}
