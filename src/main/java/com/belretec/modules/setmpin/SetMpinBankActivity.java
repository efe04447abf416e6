/*
 * Shows a bank account's VPA, mobile number, bank name, logo and account number, collects card
 * digits and expiry, and runs a chain of screens started for result: a device check, then the
 * SetMpin screen, then account selection for transaction requests. User actions go to a
 * SetMpinBankPresenter, which holds the shared AppLocalData and calls back through
 * SetMpinBankView. The device check starts only once SEND_SMS and READ_PHONE_STATE are granted.
 * Permission is checked at once, again after onRequestPermissionsResult, or on onResume after
 * settings were opened. onActivityResult dispatches on request codes 201, 101 and 109, and several
 * outcomes pass a result bundle back through finishWithResult.
 */
package com.belretec.modules.setmpin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.SetMpin;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.MyApplication;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;

public class SetMpinBankActivity extends BaseActivity implements View.OnClickListener, SetMpinContract.SetMpinBankView {

    /**
     * These views are assigned by SetMpinBankActivity_ViewBinding, which requires each id to be
     * present in the layout with the declared type.
     */
    @BindView(R.id.vpaTextView) TextView vpaTextView;
    @BindView(R.id.mobileNumberTextView) TextView mobileNumberTextView;
    @BindView(R.id.accountNumberTextView) TextView accountNumberTextView;
    @BindView(R.id.bankNameTextView) TextView bankNameTextView;
    @BindView(R.id.bankImageView) ImageView bankImageView;

    @BindView(R.id.proceedButton) Button proceedButton;
    @BindView(R.id.infoVpaMobileImageView) ImageView infoVpaMobileImageView;
    @BindView(R.id.infoExpiryImageView) ImageView infoExpiryImageView;
    @BindView(R.id.infoAccountImageView) ImageView infoAccountImageView;
    /**
     * Account digit boxes: accountDigitWatcher moves focus forward on input and
     * accountDigitKeyListener moves it back on delete.
     */
    @BindView(R.id.accountNumberDigit1EditText) EditText accountNumberDigit1EditText;
    @BindView(R.id.accountNumberDigit2EditText) EditText accountNumberDigit2EditText;
    @BindView(R.id.accountNumberDigit3EditText) EditText accountNumberDigit3EditText;
    @BindView(R.id.accountNumberDigit4EditText) EditText accountNumberDigit4EditText;
    @BindView(R.id.accountNumberDigit5EditText) EditText accountNumberDigit5EditText;
    @BindView(R.id.accountNumberDigit6EditText) EditText accountNumberDigit6EditText;
    @BindView(R.id.lastSixDigitsLayout) LinearLayout lastSixDigitsLayout;
    @BindView(R.id.debitCardHintTextView) TextView debitCardHintTextView;
    /**
     * Expiry fields: getExpiryMonth joins M1 and M2 and getExpiryYear joins Y1 and Y2.
     */
    @BindView(R.id.expiryDateM1EditText) EditText expiryDateM1EditText;
    @BindView(R.id.expiryDateM2EditText) EditText expiryDateM2EditText;
    @BindView(R.id.expiryDateY1EditText) EditText expiryDateY1EditText;
    @BindView(R.id.expiryDateY2EditText) EditText expiryDateY2EditText;

    /**
     * Card number field, declared as TextView. onClick shows it in place of debitCardHintTextView,
     * and reaching six characters moves focus to expiryDateM1EditText.
     */
    @BindView(R.id.debitCardEditText) TextView debitCardEditText;

    /**
     * Created in onCreate with this activity as its view. Clicks and the device-check result are
     * routed to it, and its AppLocalData is read and updated directly here.
     */
    SetMpinContract.SetMpinBankPresenter presenter;

    /**
     * Log tag for DebugLog, equal to the runtime simple class name.
     */
    private String tag = getClass().getSimpleName();
    // Moves focus to the next account digit field once a digit is entered
    private TextWatcher accountDigitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Only non-empty text advances, so clearing a box does not move focus. The target
                // is picked from the focused view, not from the field that changed; the watcher is
                // also attached to expiryDateM1, M2 and Y1, but no branch matches those ids, so it
                // does nothing there.
                if (!TextUtils.isEmpty(s.toString())) {
                    DebugLog.debugLog(tag, s.toString());
                    // getCurrentFocus can return null when nothing has focus; the resulting
                    // exception lands in the empty catch below and the change simply moves no
                    // focus.
                    int id = getCurrentFocus().getId();
                    if (id == R.id.accountNumberDigit1EditText) {
                        accountNumberDigit2EditText.requestFocus();
                        // The cursor is put at the end, so a box that already holds a digit
                        // appends the next typed character rather than inserting before it.
                        accountNumberDigit2EditText.setSelection(accountNumberDigit2EditText.getText().length());
                    } else if (id == R.id.accountNumberDigit2EditText) {
                        accountNumberDigit3EditText.requestFocus();
                        accountNumberDigit3EditText.setSelection(accountNumberDigit3EditText.getText().length());
                    } else if (id == R.id.accountNumberDigit3EditText) {
                        accountNumberDigit4EditText.requestFocus();
                        accountNumberDigit4EditText.setSelection(accountNumberDigit4EditText.getText().length());
                    } else if (id == R.id.accountNumberDigit4EditText) {
                        accountNumberDigit5EditText.requestFocus();
                        accountNumberDigit5EditText.setSelection(accountNumberDigit5EditText.getText().length());
                    } else if (id == R.id.accountNumberDigit5EditText) {
                        accountNumberDigit6EditText.requestFocus();
                        // accountNumberDigit6EditText is the last box and has no watcher, so
                        // forward movement stops there.
                        accountNumberDigit6EditText.setSelection(accountNumberDigit6EditText.getText().length());
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };
    // Moves focus back to the previous field when delete is pressed
    private View.OnKeyListener accountDigitKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            boolean changed = false;
            // First case: delete pressed on an already empty field. The previous field gets focus
            // and, for the account boxes and Y2, is also emptied. For example, with boxes 1 to 3
            // holding 4, 5, 6 and box 4 empty and focused, delete focuses box 3 and clears the 6.
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_DEL == keyEvent.getKeyCode()) && ((EditText) view).getText().toString().isEmpty()) {
                switch (view.getId()) {
                    case R.id.accountNumberDigit2EditText:
                        accountNumberDigit1EditText.requestFocus();
                        accountNumberDigit1EditText.setText("");
                        break;
                    case R.id.accountNumberDigit3EditText:
                        accountNumberDigit2EditText.requestFocus();
                        accountNumberDigit2EditText.setText("");
                        break;
                    case R.id.accountNumberDigit4EditText:
                        accountNumberDigit3EditText.requestFocus();
                        accountNumberDigit3EditText.setText("");
                        break;
                    case R.id.accountNumberDigit5EditText:
                        accountNumberDigit4EditText.requestFocus();
                        accountNumberDigit4EditText.setText("");
                        break;
                    case R.id.accountNumberDigit6EditText:
                        accountNumberDigit5EditText.requestFocus();
                        accountNumberDigit5EditText.setText("");
                        break;
                    // From the month start, focus returns to the card number but its text is kept.
                    case R.id.expiryDateM1EditText:

                        debitCardEditText.requestFocus();
                        break;
                    // From Y1 the month field is refocused but not cleared in this case.
                    case R.id.expiryDateY1EditText:

                        expiryDateM1EditText.requestFocus();
                        break;
                    case R.id.expiryDateY2EditText:

                        expiryDateY1EditText.requestFocus();
                        expiryDateY1EditText.setText("");
                        break;


                }
                // Returning true consumes the key, so the default delete does not also act on the
                // newly focused field.
                changed = true;
            } else if ((keyCode == KeyEvent.KEYCODE_CLEAR) || (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_DEL == keyEvent.getKeyCode())) {
                switch (view.getId()) {
                    case R.id.expiryDateM1EditText:
                        debitCardEditText.requestFocus();
                        expiryDateM1EditText.setText("");
                        break;
                    case R.id.expiryDateY1EditText:
                        expiryDateM1EditText.requestFocus();
                        expiryDateY1EditText.setText("");
                        break;




                }
            }

            // changed stays false in the second case, so the system still handles the key itself.
            return changed;
        }
    };

    private void checkPermissionsAndVerify() {
        // The flag is reset first, so later calls to onResume do not re-run this check until the
        // flag is set true again.
        MyApplication.permissionSettingsOpened = false;
        // Only a true return goes on to the device check here; the same request code 1004 is
        // handled in onRequestPermissionsResult.
        if (checkAndRequestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, 1004)) {
            // This dialog stays up until onActivityResult hides it when CheckDevice returns.
            showProgressDialog(R.string.yes_sdk_verifying_device);
            // SimManager is initialised before CheckDevice starts, both here and on the
            // permission-result path.
            SimManager.init(this);
            launchCheckDevice();
        }

    }

    private void launchCheckDevice() {
        // Request for CheckDevice: a fresh id from UiUtil.generateRequestId, the merchant id and
        // key from the presenter's AppLocalData, and fixed values for gcmId and add1 to add10.
        Bundle extras = new Bundle();
        extras.putString("merchantTxnId",UiUtil.generateRequestId());
        extras.putString("merchantId", presenter.getLocalData().mid);
        extras.putString("enckey", presenter.getLocalData().merchantKey);
        extras.putString("gcmId","test");
        extras.putString("add1","");
        extras.putString("add2","");
        extras.putString("add3","");
        extras.putString("add4","");
        extras.putString("add5","");
        extras.putString("add6","");
        extras.putString("add7","");
        extras.putString("add8","");
        extras.putString("add9","NA");
        extras.putString("add10","NA");

        Intent checkDeviceIntent = new Intent(this, CheckDevice.class);
        checkDeviceIntent.putExtras(extras);
        // The answer arrives in onActivityResult under request code 201.
        startActivityForResult(checkDeviceIntent, 201);
    }

    /**
     * Account boxes 1 to 5 get the forward watcher and boxes 2 to 6 the backward key listener,
     * matching the branches each handler has. Clicks from the info icons, proceed button, hint and
     * card field all go to onClick.
     */
    private void bindListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        infoAccountImageView.setOnClickListener(this);
        infoExpiryImageView.setOnClickListener(this);

        proceedButton.setOnClickListener(this);
        debitCardHintTextView.setOnClickListener(this);

        // Clicks on the card field reach onClick but match none of its branches.
        debitCardEditText.setOnClickListener(this);

        accountNumberDigit1EditText.addTextChangedListener(accountDigitWatcher);
        accountNumberDigit2EditText.addTextChangedListener(accountDigitWatcher);
        accountNumberDigit3EditText.addTextChangedListener(accountDigitWatcher);
        accountNumberDigit4EditText.addTextChangedListener(accountDigitWatcher);
        accountNumberDigit5EditText.addTextChangedListener(accountDigitWatcher);

        accountNumberDigit2EditText.setOnKeyListener(accountDigitKeyListener);
        accountNumberDigit3EditText.setOnKeyListener(accountDigitKeyListener);
        accountNumberDigit4EditText.setOnKeyListener(accountDigitKeyListener);
        accountNumberDigit5EditText.setOnKeyListener(accountDigitKeyListener);
        accountNumberDigit6EditText.setOnKeyListener(accountDigitKeyListener);

        expiryDateM1EditText.addTextChangedListener(accountDigitWatcher);
        expiryDateM2EditText.addTextChangedListener(accountDigitWatcher);
        expiryDateY1EditText.addTextChangedListener(accountDigitWatcher);

        expiryDateM1EditText.setOnKeyListener(accountDigitKeyListener);
        expiryDateY1EditText.setOnKeyListener(accountDigitKeyListener);
        expiryDateY2EditText.setOnKeyListener(accountDigitKeyListener);
    }

    @Override
    public void verifyDevice() {
        // Starts the device check behind the permission gate.
        checkPermissionsAndVerify();
    }

    @Override
    public void showBankLogo(String bankScode) {
        bankImageView.setImageResource(UiUtil.getBankLogo(bankScode));
    }

    @Override
    public void showMobileTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void openSetMpin(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        Intent setPinIntent = new Intent(this, SetMpin.class);
        // SetMpin receives the whole AppLocalData as extras through toBundle; its result returns
        // under request code 101.
        setPinIntent.putExtras(toBundle(appLocalData));

        startActivityForResult(setPinIntent, 101);
    }

    @Override
    public void showVpa(String vpa) {
        // The value goes through emptyIfNull and then into the yes_sdk_colon_before_text format
        // string.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void showMobileNumber(String mobileNo) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNo)));
    }

    @Override
    public void showBankName(String bankName) {
        bankNameTextView.setText(bankName);
    }

    @Override
    public void showAccountNumber(String accNumber) {
        accountNumberTextView.setText(accNumber);
    }

    @Override
    public void showExpiryTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_expiry));
    }

    @Override
    public void showLastSixDigitsTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_last_six_digits));

    }

    @Override
    public String getDebitCardNumber() {
        // Returns the raw text as typed, with no trimming or length check here.
        return debitCardEditText.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hidden for every request code, which dismisses the dialog shown before CheckDevice
        // started.
        hideProgressDialog();

        if (requestCode == 101) {
            // Null data, missing extras or a missing status throws inside this try and ends in
            // returnTechnicalError.
            try {
                Bundle extras = data.getExtras();
                // On status S the event Set_MPIN is tracked. Then an apiType of transaction,
                // compared case-insensitively, continues to account selection; any other apiType
                // hands the extras back to the caller, and a null apiType throws into the catch.
                if (extras.getString("status").equals("S")) {
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Set_MPIN");
                    if (presenter.getLocalData().apiType.equalsIgnoreCase("transaction")) {
                        openAccountSelection();
                    } else {
                        if (presenter.getLocalData().returnResult != null && presenter.getLocalData().returnResult.equals("N")) {
                            finishWithResult(extras);
                        }else{
                            finishWithResult(extras);
                        }

                    }
                } else if (extras.getString("status").equals("MC07")) {
                }
                else {
                    // Any other status keeps this screen open and shows statusDesc as an alert.
                    showAlert(extras.getString("statusDesc"));
                }

            } catch (Exception exception) {
                returnTechnicalError();
            }

        } else if (requestCode==109){ // Account Selection
            try {
                Bundle extras = data.getExtras();
                // Status is null-checked before comparing, so a result without status is handed
                // back whole rather than treated as an error.
                if (extras.getString("status")!=null && extras.getString("status").equalsIgnoreCase("MC12")) {
                    returnSslPinningError();
                }  else{
                    finishWithResult(extras);
                }
            } catch (Exception exception) {
                try{
                    returnTechnicalError();
                }catch(Exception e){
                    returnTechnicalError();
                }
            }
        } else if (requestCode == 201) {
            try {
                Bundle bundle = data.getExtras();

                if(bundle.getString("status")!=null && bundle.getString("status").equalsIgnoreCase("MC12")) {
                    returnSslPinningError();
                }else {

                        // Only deviceStatus DR together with simStatus SNM continues the flow. Any
                        // other pair hands the bundle back to the caller, and a missing
                        // deviceStatus or simStatus throws into returnTechnicalError.
                        if (bundle.getString("deviceStatus").equalsIgnoreCase("DR")
                                && bundle.getString("simStatus").equalsIgnoreCase("SNM")) {
                            // Written into the presenter's AppLocalData before onDeviceVerified,
                            // so the presenter works with the values CheckDevice returned.
                            presenter.getLocalData().virtualAddress = bundle.getString("virtualAddress");
                            presenter.getLocalData().mobileNo = bundle.getString("mobileNo");
                            presenter.onDeviceVerified();
                        }else{
                            finishWithResult(bundle);
                        }


                }

            } catch (Exception ex) {
                try {
                    returnTechnicalError();
                } catch (Exception e) {
                    returnTechnicalError();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back goes only through
        // returnCancelledPaymentWithFlag with the current AppLocalData.
        returnCancelledPaymentWithFlag(presenter.getLocalData());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.infoVpaMobileImageView) {
            presenter.onVpaMobileInfoClicked();

        } else if (view.getId() == R.id.proceedButton) {
            presenter.onProceedClicked();

        } else if (view.getId() == R.id.infoExpiryImageView) {
            presenter.onExpiryInfoClicked();

        } else if (view.getId() == R.id.infoAccountImageView) {
            presenter.onAccountInfoClicked();

        }
        else if (view.getId() == R.id.debitCardHintTextView) {
            // The hint is swapped for the card field, which gets focus and the keyboard; this case
            // is handled here without the presenter.
            debitCardHintTextView.setVisibility(View.GONE);
            debitCardEditText.setVisibility(View.VISIBLE);
            debitCardEditText.requestFocus();
            showKeyboard(debitCardEditText.findFocus());

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yes_sdk_activity_set_mpin_bank);
        Bundle extras = getIntent().getExtras();
        if(extras.getString("accId")!=null){
        }
        // The same intent extras become the AppLocalData that the presenter keeps for the rest of
        // the flow.
        AppLocalData appLocalData = toAppLocalData(getIntent().getExtras());

        // The presenter is created and loaded before any listener is attached.
        presenter = new SetMpinBankPresenterImpl(this);
        presenter.loadData(appLocalData);

        bindListeners();

        // Auto-advance for the card field: typing the sixth character, as in 123456, moves focus
        // to expiryDateM1EditText.
        debitCardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.valueOf(debitCardEditText.getText().length())>=6){
                    expiryDateM1EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // M1 advances straight to Y1 once it holds two characters, passing over
        // expiryDateM2EditText. For example, typing 0 then 7 moves focus to the year after the 7.
        expiryDateM1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.valueOf(expiryDateM1EditText.getText().length())>=2){
                    expiryDateY1EditText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        if (requestCode == 1004) {
            // Any denied entry returns at once without starting the device check.
            for (int i = 0; i <= grantResults.length - 1; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            // All permissions granted
            if (permissions.length == grantResults.length) {
                SimManager.init(this);
                launchCheckDevice();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only when permissionSettingsOpened is true does returning to this screen re-run the
        // permission check, and that method resets the flag to false.
        if (MyApplication.permissionSettingsOpened) {
            checkPermissionsAndVerify();
        }
    }

    @Override
    public String getExpiryMonth() {
        // Joins the two month fields in order. For example, M1 "0" and M2 "7" give "07", and empty
        // fields give shorter or empty text.
        return expiryDateM1EditText.getText().toString() + expiryDateM2EditText.getText().toString();
    }

    @Override
    public String getExpiryYear() {
        // The year is the two year fields joined, as the month is.
        return expiryDateY1EditText.getText().toString() + expiryDateY2EditText.getText().toString();
    }

    @Override
    public void onCardDetailsComplete() {
        // Hands off to the presenter, which reads the card details back through the getters above.
        presenter.onCardDetailsSubmitted();
    }

    public void openAccountSelection() {
        // Passes the presenter's AppLocalData as extras; the result returns under request code
        // 109.
        Intent intent = new Intent(this, AccountSelectionActivity.class);
        intent.putExtras(toBundle(presenter.getLocalData()));
        launchActivityForResult(intent, 109);
    }
}
