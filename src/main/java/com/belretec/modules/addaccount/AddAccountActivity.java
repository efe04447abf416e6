/*
 * Drives the add-account screen. It reads the launch data and then takes one of two paths. The
 * account_management flow shows the stored address and opens the bank list directly. Every other
 * flow first gets SMS and phone permissions and runs a device check. Replies from each launched
 * screen come back through onActivityResult, keyed by request code, and either advance the flow or
 * end the activity with a result bundle. The presenter owns the shared AppLocalData, the activity
 * draws what the presenter pushes and forwards clicks and bank choices to it, so onDataLoaded must
 * run before any bank is selected or submitted.
 */
package com.belretec.modules.addaccount;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.BankList;
import com.belretec.api.CheckDevice;
import com.belretec.common.BankSelectionListener;
import com.belretec.common.BaseActivity;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.accounts.addvpa.banklist.AllBankListAdapter;
import com.belretec.modules.accounts.addvpa.banklist.PopularBankListAdapter;
import com.belretec.modules.addaccount.accountlist.SubmitAccountActivity;

import java.lang.reflect.Type;
import java.util.List;

public class AddAccountActivity extends BaseActivity implements
          View.OnClickListener, View.OnFocusChangeListener,BankSelectionListener,AddAccountContract.AddAccountView {
  /**
   * Request codes keep the launched screens apart in onActivityResult. The values 114 and 108 are
   * also matched there as bare literals, so a new code must not reuse them.
   */
  private static final int BANK_LIST_REQUEST_CODE = 1;
  private static final int CHECK_DEVICE_REQUEST_CODE = 201;
  private static final int PERMISSIONS_REQUEST_CODE = 1004;

  private final String tag = this.getClass().getSimpleName();

  @BindView(R2.id.infoVpaMobileImageView) ImageView infoVpaMobileImageView;
  @BindView(R2.id.vpaTextView) TextView vpaTextView;
  @BindView(R2.id.mobileNumberTextView) TextView mobileNumberTextView;
  @BindView(R2.id.vpaEditText) EditText editTxVPA;
  @BindView(R2.id.vpaHeaderTv) TextView mobileImageView;
  @BindView(R2.id.bankRecyclerView) RecyclerView bankRecyclerView;
  @BindView(R2.id.popularBankRecyclerView) RecyclerView popularBankRecyclerView;
  @BindView(R2.id.noAllBankTextview) TextView noAllBankTextView;
  @BindView(R2.id.noPopBankTextview) TextView noPopBankTextView;
  @BindView(R2.id.infoVpaImageView) ImageView infoVpaImageView;
  @BindView(R2.id.searchBankNameEditText) EditText searchBankNameEditText;

  /**
   * Launch data parsed in onCreate. The same object goes to the presenter and is updated after a
   * passing device check.
   */
  private AppLocalData localData;
  /**
   * Full address including the part after '@'. Only the part before '@' is shown in editTxVPA.
   */
  private String vpa;
  /**
   * Launch extras plus merchant fields and device-check results, forwarded to the bank list screen
   * by openBankList.
   */
  private Bundle extras;

  /**
   * Stays null until showAllBanks runs, so typing in the search field before then finds no adapter
   * to filter.
   */
  private AllBankListAdapter allBankListAdapter;
  private AddAccountContract.Presenter presenter;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is set before initViews and bindListeners because both use the bound view fields.
    setContentView(R.layout.yes_sdk_add_account);
    initViews();
    bindListeners();

    localData = toAppLocalData(getIntent().getExtras());
    presenter = new AddAccountPresenter(this);

    extras = getIntent().getExtras();

    // Only an apiType of account_management, in any letter case, skips the permission and
    // device-check path. A null or any other apiType takes that path.
    if (localData.apiType != null) {
      if (localData.apiType.equalsIgnoreCase(
              "account_management")) {
        vpa = localData.virtualAddress;
        if (vpa != null) {
          // Shows only the local part, so "name@bank" becomes "name". The field was disabled in
          // initViews, so it is display-only.
          editTxVPA.setText(vpa.split("@")[0]);
        }
        // The presenter must hold the data before a bank is chosen, since selectBank and
        // submitBank write into its localData.
        presenter.onDataLoaded(localData);
        openBankList();
      } else {
        checkSmsPermissions();
      }
    } else {
      checkSmsPermissions();
    }

    // Stores the merchant id, transaction id and key from the launch data under the keys that
    // later openBankList calls forward.
    extras.putString("merchantId", localData.mid);
    extras.putString("merchantTxnId", localData.merchantTxnID);
    extras.putString("enckey", localData.merchantKey);

    setupPopularBanks();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  private void initViews() {
    // The address field is filled by code and is never edited by the user.
    editTxVPA.setEnabled(false);
    // Nested scrolling is turned off on both lists so they do not consume scroll gestures
    // themselves.
    bankRecyclerView.setNestedScrollingEnabled(false);
    popularBankRecyclerView.setNestedScrollingEnabled(false);

    final Drawable drawable = VectorDrawableCompat.create(getResources(),
            R.drawable.yes_sdk_ic_search_blue,
            null);
    // Puts the search icon in the end slot of the search field and clears the other three compound
    // drawable slots.
    searchBankNameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
  }

  private void bindListeners() {
    infoVpaMobileImageView.setOnClickListener(this);
    searchBankNameEditText.addTextChangedListener(searchWatcher);
    // Focus changes swap the search field's background, see onFocusChange.
    searchBankNameEditText.setOnFocusChangeListener(this);
  }


  private TextWatcher searchWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Any exception is dropped, including the one from the null adapter before banks arrive, so
      // typing does not crash the screen.
      try {
        allBankListAdapter.getFilter().filter(s);
      } catch (Exception ignored) {
      }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * The reply to this launch arrives in onActivityResult under BANK_LIST_REQUEST_CODE.
   */
  private void openBankList() {
    final Intent intent = new Intent(this, BankList.class);
    intent.putExtras(extras);
    startActivityForResult(intent,
            BANK_LIST_REQUEST_CODE);
  }

  private void startCheckDevice() { // calling master devices flow
    // Builds a new bundle rather than reusing extras, so only the keys set here reach the device
    // check.
    final Bundle extrasCheckDevice = new Bundle();

    // Each check gets a fresh transaction id from UiUtil instead of the merchant's transaction id.
    extrasCheckDevice.putString("merchantTxnId", UiUtil.generateRequestId());

    extrasCheckDevice.putString("merchantId", localData.mid);
    extrasCheckDevice.putString("enckey", localData.merchantKey);
    extrasCheckDevice.putString("gcmId", "test");
    // All ten additional fields are always sent: add1 to add8 empty, and add9 and add10 as NA.
    extrasCheckDevice.putString("add1", "");
    extrasCheckDevice.putString("add2", "");
    extrasCheckDevice.putString("add3", "");
    extrasCheckDevice.putString("add4", "");
    extrasCheckDevice.putString("add5", "");
    extrasCheckDevice.putString("add6", "");
    extrasCheckDevice.putString("add7", "");
    extrasCheckDevice.putString("add8", "");
    extrasCheckDevice.putString("add9", "NA");
    extrasCheckDevice.putString("add10", "NA");

    final Intent checkDeviceIntent = new Intent(this, CheckDevice.class);
    checkDeviceIntent.putExtras(extrasCheckDevice);
    startActivityForResult(checkDeviceIntent,
            CHECK_DEVICE_REQUEST_CODE);
  }

  /**
   * Requests permission to send, receive and read SMS plus read phone state. If all are already
   * granted, the device check starts at once. Otherwise onRequestPermissionsResult continues the
   * flow.
   */
  private void checkSmsPermissions() {
    // Clears the shared flag so onResume does not repeat this check until the flag is set again.
    MyApplication.permissionSettingsOpened = false;
    boolean allGranted = checkAndRequestPermissions(
            new String[]{Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.READ_PHONE_STATE},
            PERMISSIONS_REQUEST_CODE);

    if (allGranted) {
      // SimManager is initialised before the device check is launched.
      SimManager.init(this);
      startCheckDevice();
    }
  }

  @Override
  public void showVpaTooltip() {
    showAlert(getString(R.string.yes_sdk_tooltip_vpa));
  }

  /**
   * Called by the bank list adapters. The presenter stores the code and calls back
   * proceedWithBank, which leads on to submitBank and then startSubmitAccount.
   */
  @Override
  public void onBankSelected(String bankCode) {
    presenter.selectBank(bankCode);
  }

  /**
   * Returns the address taken from the launch data, which the presenter
   * stores as prFname; it stays null unless the "account_management" flow set it.
   */
  @Override
  public String getVpa() {
    return vpa;
  }

  @Override
  public void showAllBanks(List<BankDetails> banks) {
    // A new adapter is built for each list of banks, and it is the object the search watcher
    // filters.
    allBankListAdapter = new AllBankListAdapter(banks, this);
    bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    bankRecyclerView.setAdapter(allBankListAdapter);
  }

  @Override
  public void startSubmitAccount(AppLocalData localData) {
    Intent intent = new Intent(this, SubmitAccountActivity.class);
    // Passes the presenter's localData through toBundle after submitBank has just set its reqFlag,
    // bankCode and prFname.
    intent.putExtras(toBundle(localData));
    // The literal 114 is matched again in onActivityResult.
    launchActivityForResult(intent, 114 /* request code */);
  }

  @Override
  public void proceedWithBank(String bankCode) {
    presenter.submitBank(bankCode);
  }

  @Override
  public void showVpa(String virtualAddress) {
    // The value goes through emptyIfNull before it is formatted into the colon-prefixed string
    // resource, which showMobile uses too.
    vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(virtualAddress)));
  }

  @Override
  public void showMobile(String mobileNo) {
    mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNo)));
  }

  public void setupPopularBanks() {
    PopularBankListAdapter popularBankListAdapter =
            new PopularBankListAdapter(this);
    // Popular banks are laid out in a three-column grid.
    popularBankRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    popularBankRecyclerView.setAdapter(popularBankListAdapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any exception thrown while reading a reply ends in returnTechnicalError.
    try {
      // Hides any progress dialog first, whichever screen replied.
      hideProgressDialog();

      if (requestCode == CHECK_DEVICE_REQUEST_CODE &&
              resultCode == RESULT_OK &&
              data != null) {
        // The nested userInfo and addInfo objects are created up front so the fields read below
        // can be written into them directly.
        final CheckDeviceResponse checkDeviceResponse = new CheckDeviceResponse();
        checkDeviceResponse.userInfo = new UserDetails();
        checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
        checkDeviceResponse.addInfo = new AdditionalInfo();

        try {

          final Bundle extras = data.getExtras();

          checkDeviceResponse.deviceStatus = extras.getString("deviceStatus");
          checkDeviceResponse.smsStatus = extras.getString("smsStatus");
          checkDeviceResponse.simStatus = extras.getString("simStatus");
          checkDeviceResponse.deviceId = extras.getString("deviceId");
          checkDeviceResponse.statusDesc = extras.getString("statusDesc");
          // The reference number is kept aside and copied into each failure bundle as
          // pgMeTrnRefNo.
          String pgMeTrnRefNo = extras.getString("yblRefNo");
          checkDeviceResponse.userInfo.mobileNumber = extras.getString("mobileNo");
          checkDeviceResponse.userInfo.tempVPA = extras.getString("virtualAddress");
          checkDeviceResponse.flowSimId = extras.getString("simNo");
          checkDeviceResponse.userMsg = extras.getString("regMsg");
          checkDeviceResponse.deviceId = extras.getString("flowIMEINo");
          checkDeviceResponse.smsGateWayNo = extras.getString("smsGateWayNo");
          checkDeviceResponse.smsGateWayContent = extras.getString("smsContent");
          checkDeviceResponse.smsGateWayKey = extras.getString("smsEncKey");
          checkDeviceResponse.listKeysFlag = extras.getString("lkeysFlag");
          checkDeviceResponse.addInfo.addInfo1 = extras.getString("add1");
          checkDeviceResponse.deviceId = extras.getString("flowIMEINo");

          // Statuses MC12 and MC11 are checked before the device and sim status, so either one
          // ends the flow whatever the device status is.
          if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC12")) {
            this.returnSslPinningError();

          } else if (extras.getString("status") != null && extras.getString("status").equalsIgnoreCase("MC11")) {

            this.returnNetworkIssue();

          } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {

            // Reached only for device DR with sim SNM. The returned address and mobile number
            // replace those in localData and extras, the presenter refreshes the display, and the
            // bank list opens.
            localData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
            localData.mobileNo = checkDeviceResponse.userInfo.mobileNumber;

            // Writes to this.extras rather than the reply's bundle, so the bank list launch below
            // carries the new address and mobile number.
            this.extras.putString("virtualAddress", checkDeviceResponse.userInfo.tempVPA);
            this.extras.putString("mobileNo", checkDeviceResponse.userInfo.mobileNumber);
            presenter.onDataLoaded(localData);

            openBankList();
          } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
            // Reuses the reply's own extras, overwrites the status with the device status and the
            // description with the fingerprint-mismatch text, and returns them to the caller.
            Bundle bundle = data.getExtras();
            bundle.putString("status", checkDeviceResponse.deviceStatus);
            bundle.putString("statusDesc", this.getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
            bundle.putString("pgMeTrnRefNo", pgMeTrnRefNo);

            this.finishWithResult(bundle);
          } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
            // Same outcome as DR with SNN: the device-status bundle with the mismatch text.
            Bundle bundle = data.getExtras();
            bundle.putString("status", checkDeviceResponse.deviceStatus);
            bundle.putString("statusDesc", this.getResourceString(R.string.yes_sdk_device_fingerprint_missmatch));
            bundle.putString("pgMeTrnRefNo", pgMeTrnRefNo);

            this.finishWithResult(bundle);
          } else {
            // Any other device and sim pair returns the check's own status and description to the
            // caller.
            Bundle bundle = data.getExtras();
            bundle.putString("status", checkDeviceResponse.deviceStatus);
            bundle.putString("statusdesc", checkDeviceResponse.statusDesc);
            bundle.putString("pgMeTrnRefNo", pgMeTrnRefNo);

            this.finishWithResult(bundle);
          }
        } catch (final Exception e) {
          // Any failure while reading the reply, such as null extras, ends the flow as a technical
          // error.
          this.returnTechnicalError();
        }
      } else if (requestCode == BANK_LIST_REQUEST_CODE &&
              resultCode == RESULT_OK && data != null) {
        // On status S, in any case, the bankDetails JSON is parsed and shown through the
        // presenter. Any other status returns the bank list's reply unchanged.
        Bundle bankDetailsBundle = data.getExtras();
        String status = bankDetailsBundle.getString("status");
        String bankDetails = bankDetailsBundle.getString("bankDetails");

        if (status.equalsIgnoreCase("S")) {
          // The TypeToken subclass keeps the generic List<BankDetails> type, which Gson needs to
          // build BankDetails objects rather than plain maps.
          Type listType = new TypeToken<List<BankDetails>>() {
          }.getType();
          List<BankDetails> banks = new Gson().fromJson(bankDetails, listType);
          presenter.onBanksLoaded(banks);
        } else {
          finishWithResult(bankDetailsBundle);
        }
      } else if (requestCode == 114  /* request code */
              && resultCode == RESULT_OK && data != null) {
        // Submission status S or MC07 ends this screen with the submit reply. Any other status
        // keeps the screen open with an alert naming the mobile number, so another bank can be
        // chosen.
        if (data.getExtras().getString("status").equalsIgnoreCase("S")) {
          finishWithResult(data.getExtras());
        } else if (data.getExtras().getString("status").equalsIgnoreCase("MC07")) {
          finishWithResult(data.getExtras());
        } else {
          DialogHelper.showAlert(
              AddAccountActivity.this,
              getString(R.string.yes_sdk_error_no_linked_accounts, presenter.getLocalData().mobileNo),
              getString(R.string.yes_sdk_select_another_bank));
        }
      } else if (requestCode == 108  /* request code */
              && resultCode == RESULT_OK && data != null) {
        // Replies under 108 are passed straight back to the caller.
        finishWithResult(data.getExtras());
      }
    } catch (final Exception e) {
      this.returnTechnicalError();
    }
  }

  @Override
  public void onBackPressed() {
    // Back always reports a cancelled payment with the presenter's localData, which is still null
    // if onDataLoaded has not run.
    this.returnCancelledPayment(presenter.getLocalData());
  }

  @Override
  public void onClick(View view) {
    // The base class handles the click first.
    super.onClick(view);

    // Both info icons lead to the same tooltip, routed through the presenter.
    if (view.getId() == R.id.infoVpaImageView) {
      presenter.showTooltip();
    } else if (view.getId() == R.id.infoVpaMobileImageView) {
      presenter.showTooltip();
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // Padding is read before the background swap and restored after it, because setting a
    // background resource applies the drawable's own padding.
    final int leftPadding = view.getPaddingLeft();
    final int rightPadding = view.getPaddingRight();
    final int topPadding = view.getPaddingTop();
    final int bottomPadding = view.getPaddingBottom();

    // Gaining focus switches to the plain rectangle and opens the keyboard. Losing focus switches
    // to the gray rectangle.
    if (hasFocus) {
      view.setBackgroundResource(R.drawable.yes_sdk_rectangle);
      showKeyboard(view.findFocus());
    } else {
      view.setBackgroundResource(R.drawable.yes_sdk_rectangle_gray);
    }
    view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case PERMISSIONS_REQUEST_CODE:
        // A single denial stops here without starting the device check, so every permission must
        // be granted.
        for (int i = 0; i <= grantResults.length - 1; i++) {
          if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
            return;
          }
        }
        // The device check starts only when the permission and result arrays have the same length.
        if (permissions.length == grantResults.length) {
          SimManager.init(AddAccountActivity.this);
          startCheckDevice();
        }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When the shared flag is set, permissions are checked again on resume. checkSmsPermissions
    // clears the flag, so this happens once each time the flag is set.
    if (MyApplication.permissionSettingsOpened) {
      checkSmsPermissions();
    }
  }
}
