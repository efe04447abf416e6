package com.belretec.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of every UPI screen and api activity. Each one ends by handing a result bundle back to its
 * caller, always with RESULT_OK; the caller reads "status": S on success, MC07 cancelled by the
 * user, MC05 technical error, MC11 network issue, MC12 SSL pinning error.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, EventCallback {
    private ProgressDialog progressDialog;

    /**
     * The screens set their layout and use their bound views at once, so the views are bound here.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /**
     * Copies the extras into a new AppLocalData: each field takes the extra of the same name when
     * it holds a value of the field's type, and keeps its default ("" or false) otherwise.
     */
    public AppLocalData toAppLocalData(Bundle extras) {
        AppLocalData data = new AppLocalData();
        if (extras == null) {
            return data;
        }
        for (Field field : AppLocalData.class.getFields()) {
            Object value = extras.get(field.getName());
            try {
                if (field.getType() == String.class && value instanceof String) {
                    field.set(data, value);
                } else if (field.getType() == boolean.class && value instanceof Boolean) {
                    field.setBoolean(data, (Boolean) value);
                }
            } catch (IllegalAccessException e) {
                DebugLog.printError(e);
            }
        }
        return data;
    }

    /**
     * The inverse of toAppLocalData: every field goes into the bundle under its own name.
     */
    public Bundle toBundle(AppLocalData data) {
        Bundle bundle = new Bundle();
        for (Field field : AppLocalData.class.getFields()) {
            try {
                if (field.getType() == String.class) {
                    bundle.putString(field.getName(), (String) field.get(data));
                } else if (field.getType() == boolean.class) {
                    bundle.putBoolean(field.getName(), field.getBoolean(data));
                }
            } catch (IllegalAccessException e) {
                DebugLog.printError(e);
            }
        }
        return bundle;
    }

    public void finishWithResult(Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ends with a status and its text, add1..add10 empty and the given key/value pairs, as an api
     * activity hands back a cancel or a failure.
     */
    public void finishWithStatus(String status, String statusDesc, String... pairs) {
        finishWithResult(statusBundle(status, statusDesc, pairs));
    }

    private Bundle statusBundle(String status, String statusDesc, String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("statusDesc", statusDesc);
        for (int i = 1; i <= 10; i++) {
            bundle.putString("add" + i, "");
        }
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    /**
     * A pipe separated reply as the bank sends it: its fields under the given keys in order, then
     * the next ten as add1..add10. A reply with fewer fields throws ArrayIndexOutOfBoundsException.
     */
    public static Bundle replyBundle(String reply, String... keys) {
        String[] fields = reply.split("\\|", -1);
        Bundle bundle = new Bundle();
        for (int i = 0; i < keys.length; i++) {
            bundle.putString(keys[i], fields[i]);
        }
        for (int i = 1; i <= 10; i++) {
            bundle.putString("add" + i, fields[keys.length + i - 1]);
        }
        return bundle;
    }

    /**
     * The request every api activity starts from: the merchant (merchantId, enckey, merchantTxnId),
     * this device and app, and add1..add10 from the caller's extras (add9, add10 "NA" when absent).
     */
    public AccountRequest merchantRequest(Bundle extras) {
        AccountRequest data = new AccountRequest();
        data.setMerchantId(DeviceUtils.nullToEmpty(extras.getString("merchantId")));
        data.setEncKey(DeviceUtils.nullToEmpty(extras.getString("enckey")));
        data.setMerchantTxnId(DeviceUtils.nullToEmpty(extras.getString("merchantTxnId")));
        data.setDeviceId(DeviceUtils.getDeviceIdForSim(this));
        data.setSdkVersion(com.belretec.api.utils.AppConstants.SDK_VERSION);
        data.setAppId(com.belretec.api.utils.AppConstants.APP_ID);
        data.setChannelId(com.belretec.api.utils.AppConstants.CHANNEL_ID);
        data.setIpAddress(DeviceUtils.getIpAddress(this));
        data.setOsVersion(com.belretec.api.utils.AppConstants.OS_VERSION);
        data.setAppPackage(getPackageName());
        data.setSdkType(com.belretec.api.utils.AppConstants.SDK_TYPE);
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
        return data;
    }

    public void returnCancelledResult(String refId, String txnAmount) {
        Bundle bundle = statusBundle("MC07", "Cancelled by user");
        bundle.putString("refId", refId);
        bundle.putString("txnAmount", txnAmount);
        finishWithResult(bundle);
    }

    /**
     * A cancel that carries the transaction's ids. sFlag is "MC07" here; the screens that let the
     * flow go on after a cancel look for "MC07-S" (returnCancelledPaymentWithFlag).
     */
    public void returnCancelledPayment(AppLocalData data) {
        finishWithResult(cancelledPayment(data, "MC07"));
    }

    public void returnCancelledPaymentWithFlag(AppLocalData data) {
        finishWithResult(cancelledPayment(data, "MC07-S"));
    }

    private Bundle cancelledPayment(AppLocalData data, String flag) {
        Bundle bundle = statusBundle("MC07", "Cancelled by user");
        bundle.putString("sFlag", flag);
        if (data != null) {
            bundle.putString("orderNo", data.merchantTxnID);
            bundle.putString("merchantTxnId", data.merchantTxnId);
            bundle.putString("txnAmount", data.amount);
        }
        return bundle;
    }

    public void returnTechnicalError() {
        finishWithResult(statusBundle("MC05", "Technical Error"));
    }

    public void returnNetworkIssue() {
        finishWithResult(statusBundle("MC11", "Network Issue"));
    }

    public void returnSslPinningError() {
        finishWithResult(statusBundle("MC12", "SSL Pinning Error"));
    }

    /**
     * No installed app takes the UPI payment link.
     */
    public void returnNoIntentAppError() {
        finishWithResult(statusBundle("MC05", "No UPI app found"));
    }

    /**
     * Back ends the screen as cancelled by the user.
     */
    @Override
    public void onBackPressed() {
        returnCancelledResult("", "");
    }

    public void showProgressDialog(int stringRes) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getString(stringRes));
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    public void showAlert(String message) {
        DialogHelper.showAlert(this, message, getString(android.R.string.ok));
    }

    /**
     * Shows the message; OK closes the screen.
     */
    public void showAlertThenFinish(String message) {
        DialogHelper.showAlert(this, message, getString(android.R.string.ok), new DialogCallback() {
            @Override
            public void onPositiveClick() {
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastFromResId(int resId) {
        showToastMessage(getString(resId));
    }

    @Override
    public void onResult(int responseResultCode, Object... data) {
    }

    public String getResourceString(int resId) {
        return getString(resId);
    }

    public String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * True for text that carries a value: not null, not blank and not the text "null".
     */
    public boolean isMeaningfulString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * True when every permission is granted already; otherwise asks for the missing ones with the
     * request code and returns false. The screen carries on in onRequestPermissionsResult.
     */
    public boolean checkAndRequestPermissions(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * A permission refused with "don't ask again" can only be granted in the app's settings: the
     * user is offered them, and permissionSettingsOpened makes the screen check again on resume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                DialogHelper.showAlert(this, "Please allow the permissions in Settings to continue.",
                        "Settings", getString(android.R.string.cancel), new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                MyApplication.permissionSettingsOpened = true;
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null)));
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
                return;
            }
        }
    }

    public void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Screens handle their own clicks and call this first; the base has nothing to do.
     */
    @Override
    public void onClick(View view) {
    }

    public static void loadBankLogo(Context context, ImageView imageView, String bankCode) {
        imageView.setImageResource(UiUtil.getBankLogo(bankCode));
    }
}
