/*
 * Runs the account management screen: it shows the virtual address, mobile number and linked
 * accounts, and sends each account action to a presenter, which calls back into the open… methods
 * here to launch a child activity. Each child activity starts under its own request code, and
 * onActivityResult reads the returned "status" extra to show an alert, reload, or finish with a
 * result. A reload goes through startRegistration: the permission request, then the device check
 * (102), then the account list (101), whose parsed accounts go to the presenter. A shared
 * preference backs the pay-through-other-app checkbox.
 */
package com.belretec.modules.accounts.management;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CheckDevice;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.RemoveAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.addaccount.AddAccountActivity;
import com.belretec.modules.collect.approval.CollectApprovalActivity;
import com.belretec.modules.deregister.DeRegisterActivity;
import com.belretec.modules.scanqr.QRScanActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AccountsManagementRecyclerAdapter.AccountActionListener, AccountsManagementContract.View {

  /**
   * Log tag taken from the runtime class name.
   */
  private final String tag = getClass().getSimpleName();

  @BindView(R2.id.vpaTextView) TextView vpaTextView;
  @BindView(R2.id.mobileNumberTextView) TextView mobileNumberTextView;
  @BindView(R2.id.infoVpaMobileImageView) ImageView infoVpaMobileImageView;
  @BindView(R2.id.accountsRecyclerView) RecyclerView accountsRecyclerView;
  @BindView(R2.id.addAccountButton) Button addAccountButton;
  @BindView(R2.id.deregisterTextView) TextView deregisterTextView;
  @BindView(R2.id.scanqrTextView) TextView scanqrTextView;

  @BindView(R2.id.payThroughOtherAppCheckBox)
  CheckBox payThroughOtherAppCheckBox;

  /**
   * Rebuilt by every showAccounts call; it reports row taps back through the AccountActionListener
   * methods below.
   */
  AccountsManagementRecyclerAdapter accountsAdapter;
  AccountsManagementPresenter presenter;

  /**
   * Read from the launch intent's extras in onCreate and sent, through toBundle, to the device
   * check, QR scan and collect approval activities.
   */
  AppLocalData appLocalData;
  /**
   * Rebuilt from the extras of every device-check result (request code 102).
   */
  CheckDeviceResponse checkDeviceResponse;

  /**
   * The checkbox uses a checked-change listener, not a click listener, so onClick never sees it.
   */
  private void setClickListeners() {
    infoVpaMobileImageView.setOnClickListener(this);
    deregisterTextView.setOnClickListener(this);
    scanqrTextView.setOnClickListener(this);
    addAccountButton.setOnClickListener(this);
    payThroughOtherAppCheckBox.setOnCheckedChangeListener(this);
  }

  /**
   * The scanner's result arrives in onActivityResult under request code 211.
   */
  private void openQrScanner() {
    Intent intent = new Intent(AccountManagementActivity.this, QRScanActivity.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 211);
  }

  /**
   * Every call gets a new merchantTxnId. The merchant id and key come from appLocalData, and add1
   * to add10 hold fixed filler values. The outcome comes back under request code 102.
   */
  private void startCheckDevice() {
    Bundle bundle = new Bundle();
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
    Intent intent = new Intent(AccountManagementActivity.this, CheckDevice.class);
    intent.putExtras(bundle);
    startActivityForResult(intent, 102);
  }

  private void requestPermissionsAndCheckDevice() {
    // Clears the flag so that onResume does not run this request again.
    MyApplication.permissionSettingsOpened = false;
    // When this returns false, no device check starts here; it starts in
    // onRequestPermissionsResult under code 1004, once every permission is granted.
    if (checkAndRequestPermissions(new String[]{Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE}, 1004)) {
      SimManager.init(this);
      startCheckDevice();
    }
  }

  /**
   * Sets the checkbox from the saved preference first. Only when nothing is saved does it use the
   * payment and transaction types from the presenter's data.
   */
  public void updatePayThroughOtherAppCheckBox() {
    // Sets a two-state icon: one drawable for unchecked and one for checked.
    payThroughOtherAppCheckBox.setButtonDrawable(UiUtil.createStateIcon(this, R.drawable.yes_sdk_ic_circle, R.drawable.yes_sdk_ic_check_circle));
    SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
    if (sharedPreferenceHelper.isPayThroughOtherApp()) {
      payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
    } else if(presenter.getAppLocalData().paymentType!=null) {
      // The payment type, the "PAY" transaction type and the show-intent flag must all match.
      // Either an "uncheck" value clears the box, or a "keep" value leaves it as it is.
      if (presenter.getAppLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_SHOW_INTENT_UNCHECK)) {
        payThroughOtherAppCheckBox.setChecked(false);
      }
      else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_SHOW_INTENT_KEEP)) {
        // Leave the checkbox as it is.
      }

      else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase(AppConstants.OTHER_PAYMENT_TYPE) && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.OTHER_SHOW_INTENT_UNCHECK))
      {
        payThroughOtherAppCheckBox.setChecked(false);
      }
      else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase(AppConstants.OTHER_PAYMENT_TYPE) && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.OTHER_SHOW_INTENT_KEEP))
      {
        // Leave the checkbox as it is.
      }
      
      else if (presenter.getAppLocalData().transactionType.equalsIgnoreCase("COLLECT")) {
        // Collect transactions hide the checkbox completely instead of setting its state.
        payThroughOtherAppCheckBox.setVisibility(View.GONE);
      } else if (!presenter.getAppLocalData().transactionType.equalsIgnoreCase("A")) {
        // This branch runs only when the saved preference is false, so it unchecks the box. For
        // example, with transactionType "PAY" and an unmatched show-intent flag, setChecked(false)
        // runs.
        payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
      }
    }
  }

  @Override
  public void showVirtualAddress(String virtualAddress) {
    // A null address is shown as an empty string inside the formatted resource string.
    vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(virtualAddress)));
  }

  @Override
  public void openCollectApproval() {
    Intent collectApproval = new Intent(getApplicationContext(), CollectApprovalActivity.class);
    collectApproval.putExtras(toBundle(appLocalData));
    this.startActivityForResult(collectApproval, 202);
  }

  @Override
  public void showAccounts(List<AccountDetails> accountDetails) {
    // Sets a new adapter and layout manager on each call instead of updating the old adapter. Row
    // positions then refer to the new list.
    accountsAdapter = new AccountsManagementRecyclerAdapter(accountDetails, this);
    accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    accountsRecyclerView.setAdapter(accountsAdapter);
  }

  @Override
  public void onBalanceClick(int position) {
    presenter.checkBalance(position);
  }

  @Override
  public void startRegistration(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    // The progress dialog stays up until the first call to onActivityResult, which hides it.
    showProgressDialog(R.string.yes_sdk_loading_account_list);
    requestPermissionsAndCheckDevice();
  }

  @Override
  public void onChangePinClick(int position) {
    presenter.changePin(position);
  }

  @Override
  public void openBalanceEnquiry(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    // Clears add1 before every child launch except openAddAccount, which sets add1 to the
    // whitelisted accounts.
    appLocalData.add1 = "";
    Intent intent = new Intent(AccountManagementActivity.this, BalanceEnquiry.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 103);
  }

  @Override
  public void onSetPinClick(int position) {
    presenter.setPin(position);
  }

  @Override
  public void openSetPin(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    appLocalData.add1 = "";
    Intent intent = new Intent(AccountManagementActivity.this, SetMpinBankActivity.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 104);
  }

  @Override
  public void onRemoveClick(final int position) {
    // The confirmation comes first; the presenter is asked to remove the account only on "yes".
    // The position is final so the callback can capture it.
    DialogHelper.showAlert(this,
      getString(R.string.yes_sdk_remove_warning),
      getString(R.string.yes_sdk_yes),
      getString(R.string.yes_sdk_no),
      new DialogCallback() {
        @Override
        public void onPositiveClick() {
          presenter.removeAccount(position);
        }

        @Override
        public void onNegativeClick() {
        }
      }
    );
  }

  @Override
  public void openChangePin(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    appLocalData.add1 = "";
    Intent intent = new Intent(AccountManagementActivity.this, ChangeMpin.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 105);
  }

  @Override
  public void onPrimaryClick(int position) {
    presenter.setDefaultAccount(position);
  }

  @Override
  public void openRemoveAccount(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    // The dialog is hidden by onActivityResult when request 106 returns.
    showProgressDialog(R.string.yes_sdk_loading);
    appLocalData.add1 = "";
    Intent intent = new Intent(AccountManagementActivity.this, RemoveAccount.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 106);
  }

  @Override
  public void showMobileNumber(String mobileNo) {
    mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNo)));
  }

  @Override
  public void openSetDefaultAccount(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    showProgressDialog(R.string.yes_sdk_loading);
    appLocalData.add1 = "";
    // Starts the same activity as openRemoveAccount, but under code 108, whose success handler
    // shows a default-account message instead of reloading at once.
    Intent intent = new Intent(AccountManagementActivity.this, RemoveAccount.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 108);
  }

  @Override
  public void openDeregister(AppLocalData appLocalData) {
    DebugLog.debugLog(tag, appLocalData.toString());
    appLocalData.add1 = "";
    Intent intent = new Intent(AccountManagementActivity.this, DeRegisterActivity.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 107);
  }

  @Override
  public void openAddAccount(AppLocalData appLocalData) {
    // Unlike the other child launches, this one sets add1 to the whitelisted accounts and gets a
    // fresh transaction id each time.
    appLocalData.apiType = "account_management";
    appLocalData.add1 = appLocalData.whitelistedAccnts;
    appLocalData.merchantTxnId = UpiUtils.newTxnId();
    Intent intent = new Intent(AccountManagementActivity.this, AddAccountActivity.class);
    intent.putExtras(toBundle(appLocalData));
    startActivityForResult(intent, 110);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The progress dialog is hidden before any branch runs, because startRegistration,
    // openRemoveAccount and openSetDefaultAccount all leave one showing.
    super.onActivityResult(requestCode, resultCode, data);
    hideProgressDialog();
    try {
      // For most codes, a null data intent or a missing "status" extra throws. The outer catch
      // turns that into returnTechnicalError.
      switch (requestCode) {
        case 102: {
          try {
            // Builds the response and its nested user and security-question objects before filling
            // them, so that the field writes below do not fail on null.
            checkDeviceResponse = new CheckDeviceResponse();
            checkDeviceResponse.userInfo = new UserDetails();
            checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
            Bundle extras = null;
            try {
              extras = data.getExtras();
              // deviceId is written three times; the last write, from "flowIMEINo", is the value
              // kept.
              checkDeviceResponse.deviceStatus = extras.getString("deviceStatus");
              checkDeviceResponse.smsStatus = extras.getString("smsStatus");
              checkDeviceResponse.simStatus = extras.getString("simStatus");
              checkDeviceResponse.deviceId = extras.getString("deviceId");
              checkDeviceResponse.statusDesc = extras.getString("statusDesc");
              checkDeviceResponse.userInfo.mobileNumber = extras.getString("mobileNo");
              checkDeviceResponse.userInfo.tempVPA = extras.getString("virtualAddress");
              String pgTxnRefNo = extras.getString("yblRefNo");
              checkDeviceResponse.flowSimId = extras.getString("simNo");
              checkDeviceResponse.userMsg = extras.getString("regMsg");
              checkDeviceResponse.deviceId = extras.getString("flowIMEINo");
              checkDeviceResponse.smsGateWayNo = extras.getString("smsGateWayNo");
              checkDeviceResponse.smsGateWayContent = extras.getString("smsContent");
              checkDeviceResponse.smsGateWayKey = extras.getString("smsEncKey");
              checkDeviceResponse.listKeysFlag = extras.getString("lkeysFlag");
              checkDeviceResponse.deviceId = extras.getString("flowIMEINo");
              // The "status" extra is checked before the device and SIM statuses: MC12 and MC11
              // each end the screen through their own return… helper.
              if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC12")) {
                returnSslPinningError();
                return;
              } else if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC11")) {
                returnNetworkIssue();
                return;
              } else {
                // Only the pairing of device status "DR" with SIM status "SNM" goes on to
                // registration. A null deviceStatus or simStatus throws here and falls through to
                // returnTechnicalError.
                if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                  showMobileNumber(checkDeviceResponse.userInfo.mobileNumber);
                  showVirtualAddress(checkDeviceResponse.userInfo.tempVPA);
                  // The mobile number and address are copied into appLocalData before the launch,
                  // so toBundle passes them to the account list activity.
                  appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                  appLocalData.mobileNo = checkDeviceResponse.userInfo.mobileNumber;
                  Intent intent = new Intent(AccountManagementActivity.this, RegistrationAccountList.class);
                  intent.putExtras(toBundle(appLocalData));
                  startActivityForResult(intent, 101);
                } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                  // Finishes with the child's own extras. "status" is overwritten with the device
                  // status, and the reference number read from "yblRefNo" is added as
                  // "pgMeTrnRefNo".
                  Bundle result = data.getExtras();
                  result.putString("status", checkDeviceResponse.deviceStatus);
                  result.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                  result.putString("pgMeTrnRefNo", pgTxnRefNo);
                  finishWithResult(result);
                } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                  Bundle result = data.getExtras();
                  result.putString("status", checkDeviceResponse.deviceStatus);
                  result.putString("statusDesc", getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
                  result.putString("pgMeTrnRefNo", pgTxnRefNo);
                  finishWithResult(result);
                } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F")) {
                  Bundle result = data.getExtras();
                  result.putString("status", checkDeviceResponse.deviceStatus);
                  result.putString("statusdesc", checkDeviceResponse.statusDesc);
                  result.putString("pgMeTrnRefNo", pgTxnRefNo);
                  finishWithResult(result);
                } else {
                  Bundle result = data.getExtras();
                  result.putString("status", checkDeviceResponse.deviceStatus);
                  result.putString("statusdesc", checkDeviceResponse.statusDesc);
                  result.putString("pgMeTrnRefNo", pgTxnRefNo);
                  finishWithResult(result);
                }
              }
            } catch (Exception e) {
              // Any exception while reading the extras or routing on them, such as null extras,
              // ends the screen with a technical error.
              returnTechnicalError();
            }
          } catch (Exception e) {
            returnTechnicalError();
          }


        }
        break;

        case 101: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            // TypeToken keeps the generic element type that Gson needs. Without it, the JSON would
            // parse into untyped maps, not AccountDetails.
            Type listType = new TypeToken<List<AccountDetails>>() {
            }.getType();
            List<AccountDetails> accountList = new Gson().fromJson(extras.getString("accList"), listType);
            // On success, the parsed list goes to the presenter. Nothing is shown until the
            // presenter acts on it.
            presenter.setAccountList(accountList);
            DebugLog.debugLog(tag, "accList : " + extras.getString("accList"));
          } else if (extras.getString("status").equals("MT20")) {
            // Status MT20 shows its description, and the screen finishes with the same extras only
            // after the user presses OK.
            DialogHelper.showAlert(this,
              extras.getString("statusDesc"),
              "OK",
              new DialogCallback() {
                @Override
                public void onPositiveClick() {
                  finishWithResult(extras);
                }

                @Override
                public void onNegativeClick() {
                }
              }
            );
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 103: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            // Joins the balance label, the currency label and the returned amount with single
            // spaces; for example, "250.00" becomes label, currency, "250.00".
            String res = getResourceString(R.string.yes_sdk_account_balance) + " " + getResources().getString(R.string.yes_sdk_rs) + " " + extras.getString("accBalance");
            showAlert(res);
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("View_Balance");
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 104: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            showAlert(getResourceString(R.string.yes_sdk_upi_pin_link_success_msg));
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 105: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            showAlert(getResourceString(R.string.yes_sdk_change_pin_success_msg));
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Change_MPIN");
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 106: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            // After a removal succeeds, the whole permission, device check and account list
            // sequence runs again, so the list is rebuilt from the server result.
            startRegistration(presenter.getAppLocalData());
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;
        case 107: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {

            // After deregistration, OK closes this screen with finish() and does not set a result
            // bundle.
            DialogHelper.showAlert(this,
              getResourceString(R.string.yes_sdk_deregister_success_msg),
              "OK",
              new DialogCallback() {
                @Override
                public void onPositiveClick() {
                  finish();
                }

                @Override
                public void onNegativeClick() {
                }
              }
            );
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 108: {
          Bundle extras = data.getExtras();
          DebugLog.debugLog(tag, "status : " + extras.getString("status"));
          DebugLog.debugLog(tag, "statusDesc : " + extras.getString("statusDesc"));
          if (extras.getString("status").equals("S")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Set_Default_Account");

            // The default-account change is tracked at once, but the reload waits until the user
            // dismisses the success dialog.
            DialogHelper.showAlert(this,
              getResourceString(R.string.yes_sdk_default_account_success_msg),
              "OK",
              new DialogCallback() {
                @Override
                public void onPositiveClick() {
                  startRegistration(presenter.getAppLocalData());
                }

                @Override
                public void onNegativeClick() {
                }
              }
            );

          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;
        case 109: {
          // Hands the child's extras straight to finishWithResult without checking them.
          finishWithResult(data.getExtras());
          break;
        }

        case 110: {
          Bundle extras = data.getExtras();
          if (extras.getString("status").equals("S")) {
            // A new account triggers the same reload as a removal.
            startRegistration(presenter.getAppLocalData());
          } else if (extras.getString("status").equals("MC07")) {
            // Do Nothing
          } else {
            showAlert(extras.getString("statusDesc"));
          }
        }
        break;

        case 202: {
          Bundle extras = data.getExtras();
          // An alert appears for any non-success result except a collect rejection, which is
          // matched on its exact description text, ignoring case.
          if (!extras.getString("status").equals("S") && !extras.getString("statusDesc").equalsIgnoreCase("Transaction fail:Transaction Collect Request Rejected.")) {
            DialogHelper.showAlert(this,
              extras.getString("statusDesc"),
              "OK",
              new DialogCallback() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                }
              }
            );
          }
        }
        break;

        case 211: {
          // The outer catch would also handle a null intent, but this early exit skips the alert
          // without reporting an error.
          if (data == null) break; // the scanner was left without a result
          Bundle result = data.getExtras();
          // The scanner's description is shown whatever its status; neither button does anything
          // more.
          DialogHelper.showAlert(this,
            result.getString("statusDesc"),
            "OK",
            new DialogCallback() {
              @Override
              public void onPositiveClick() {

              }

              @Override
              public void onNegativeClick() {

              }
            }
          );
        }
      }
    } catch (Exception e) {
      // Any exception from the branches above ends the screen with a technical error and does not
      // leave it half-updated.
      returnTechnicalError();
    }
  }

  @Override
  public void onBackPressed() {
    // Back does not simply close the screen; it returns a cancelled-payment result built from the
    // presenter's data.
    returnCancelledPayment(presenter.getAppLocalData());
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Saves the new value before updatePayThroughOtherAppCheckBox reads it back. Because a saved true always
    // wins there, the box stays checked.
    SharedPreferenceHelper.getInstance().setPayThroughOtherApp(isChecked);
    if(isChecked){
      // Each toggle direction is tracked as its own analytics event.
      AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_checked_ac_mgmt_page");
    } else {
      AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_unchecked_ac_mgmt_page");
    }
    // Re-applying the state cannot loop, because CompoundButton.setChecked notifies listeners only
    // when the checked state actually changes.
    updatePayThroughOtherAppCheckBox();
  }

  @Override
  public void onClick(View v) {
    // The base class handles the click first; the branches below respond only to this screen's
    // four view ids.
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.infoVpaMobileImageView) {
      presenter.openCollectRequests();
    } else if (id == R.id.deregisterTextView) {
      AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Draft");
      presenter.deregister();
    } else if (id == R.id.addAccountButton) {
      presenter.addAccount();
    } else if (id == R.id.scanqrTextView) {
      openQrScanner();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yes_sdk_activity_account_management);
    setClickListeners();
    // appLocalData must be set before the presenter starts, and updatePayThroughOtherAppCheckBox runs last
    // because it reads the presenter's data.
    appLocalData = toAppLocalData(getIntent().getExtras());
    // The presenter is created only after the views are bound and the listeners are set, so it can
    // call the show… methods at once.
    presenter = new AccountsManagementPresenter(this);
    presenter.startAccountsManagement(appLocalData);
    updatePayThroughOtherAppCheckBox();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1004:
        // Starts as true, so if grantResults is empty, the loop never clears it.
        boolean allgranted = true;
        for (int i = 0; i <= grantResults.length - 1; i++) {
          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            allgranted = false;
            break;
          } else {
            allgranted = true;
          }
        }
        if (allgranted) {
          // With an interrupted request, both arrays are empty and the lengths match (0 == 0), so
          // the device check still starts.
          if (permissions.length == grantResults.length) {
            SimManager.init(this);
            startCheckDevice();
          }
        }

        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs the permission request and device check again on every resume while the shared flag is
    // true; requestPermissionsAndCheckDevice clears the flag.
    if (MyApplication.permissionSettingsOpened) requestPermissionsAndCheckDevice();
  }
}
