/*
 * Runs the account-selection step of a UPI pay or collect flow. onCreate reads an AppLocalData
 * from the launching intent and hands it to AccountSelectionPresenter. The presenter then pushes
 * VPA, mobile number, amount and the account list back through the view contract. Taps on the list
 * adapter and header views go to the presenter, which answers by calling one of the navigate*
 * methods. Each of those edits some AppLocalData fields, bundles them and starts another activity
 * under its own request code, and onActivityResult dispatches on that code to refresh, chain
 * onward, or finish with a result bundle. The payThroughOtherApp field, set by updatePayThroughOtherAppCheckBox
 * and the checkbox, is captured by each new adapter when it is built.
 */
package com.belretec.modules.accounts.selection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.R2;
import com.belretec.api.BalanceEnquiry;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.api.CollectApprove;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.accounts.management.AccountManagementActivity;
import com.belretec.modules.addaccount.AddAccountActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;
import com.belretec.modules.deregister.DeRegisterActivity;
import com.belretec.modules.setmpin.SetMpinBankActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Serves as the view for the presenter (AccountSelectionView) and as the listener for the adapter's per-account
 * actions. It also handles clicks on the header views and changes to the pay-through-other-app
 * checkbox.
 */
public class AccountSelectionActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        AccountsRecyclerAdapter.OnAccountActionListener, AccountSelectionContract.AccountSelectionView {

    /**
     * Chooses how the adapter renders accounts. It is written by updatePayThroughOtherAppCheckBox and
     * onCheckedChanged and read only when showAccounts builds an adapter.
     */
    boolean payThroughOtherApp;

    /**
     * Created in onCreate. Nearly every callback below reads AppLocalData through it, so they all
     * rely on onCreate having run.
     */
    AccountSelectionPresenter presenter;
    AccountsRecyclerAdapter accountsAdapter;
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag = this.getClass().getSimpleName();

    //region Views
    @BindView(R2.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;
    @BindView(R2.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R2.id.proceedButton)
    Button proceedButton;
    @BindView(R2.id.payThroughOtherAppCheckBox)
    CheckBox payThroughOtherAppCheckBox;
    @BindView(R2.id.deregisterTextView)
    TextView deregisterTextView;
    @BindView(R2.id.profileImageView)
    ImageView profileImageView;
    @BindView(R2.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R2.id.transactionAmountTextView)
    TextView transactionAmountTextView;
    @BindView(R2.id.vpaTextView)
    TextView vpaTextView;
    /**
     * In onClick this icon triggers presenter.onVpaMobileInfoClicked().
     */
    @BindView(R2.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;

    //endregion

    private void bindClickListeners() {
        // Every view registered here routes to this activity's onClick or onCheckedChanged. The
        // method runs last in onCreate, after setContentView has inflated the layout.
        infoVpaMobileImageView.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        payThroughOtherAppCheckBox.setOnCheckedChangeListener(this);
        deregisterTextView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    /**
     * Sets the checkbox's state and visibility and the payThroughOtherApp flag from the stored
     * preference and the transaction fields. A stored true always wins: the box is checked and
     * hidden. Otherwise the branches are tried in order. With paymentType "p2p", transactionType
     * "Pay" and isShowIntent equal to P2P_INTENT_ONLY, the box is hidden and the flag becomes
     * true. The checks use equalsIgnoreCase on the fields, so transactionType, and isShowIntent
     * for PAY cases, must be non-null whenever paymentType is set.
     */
    @Override
    public void updatePayThroughOtherAppCheckBox() {
        payThroughOtherAppCheckBox.setButtonDrawable(UiUtil.createStateIcon(this, R.drawable.yes_sdk_ic_circle, R.drawable.yes_sdk_ic_check_circle));
        // transactionType must be non-null here, since equalsIgnoreCase is called on it.
        if (presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY")) {
            proceedButton.setText(R.string.yes_sdk_proceed_to_pay);
        }
        SharedPreferenceHelper sharedPreferenceHelper = SharedPreferenceHelper.getInstance();
        if (sharedPreferenceHelper.isPayThroughOtherApp()) {
            payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
            // This branch runs only when the preference returned true, so the ternary yields GONE.
            payThroughOtherAppCheckBox.setVisibility(sharedPreferenceHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);
            payThroughOtherApp = sharedPreferenceHelper.isPayThroughOtherApp();
        }else if (presenter.getAppLocalData().paymentType != null) {
            if (presenter.getAppLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_OPTIONAL)) {
                payThroughOtherAppCheckBox.setChecked(false);
                payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                payThroughOtherApp = false;
            } else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase("P2P") && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2P_INTENT_ONLY)) {
                payThroughOtherAppCheckBox.setVisibility(View.GONE);
                payThroughOtherApp = true;
            } else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2M_INTENT_OPTIONAL)) {
                payThroughOtherAppCheckBox.setChecked(false);
                payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                payThroughOtherApp = false;
            } else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY") && presenter.getAppLocalData().isShowIntent.equalsIgnoreCase(AppConstants.P2M_INTENT_ONLY)) {
                payThroughOtherAppCheckBox.setVisibility(View.GONE);
                payThroughOtherApp = true;
            } else if (presenter.getAppLocalData().paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && presenter.getAppLocalData().transactionType.equalsIgnoreCase("PAY")) {
                payThroughOtherAppCheckBox.setChecked(false);
                payThroughOtherAppCheckBox.setVisibility(View.VISIBLE);
                payThroughOtherApp = false;
            } else if (presenter.getAppLocalData().transactionType.equalsIgnoreCase("COLLECT")) {
                payThroughOtherAppCheckBox.setVisibility(View.GONE);
                payThroughOtherApp = false;
            } else if (presenter.getAppLocalData().transactionType.equalsIgnoreCase("A")) {
                payThroughOtherAppCheckBox.setVisibility(View.GONE);
                payThroughOtherApp = true;
            } else {
                // Reached only after the first preference check returned false. The box's state
                // and the flag follow the preference again here.
                payThroughOtherAppCheckBox.setChecked(sharedPreferenceHelper.isPayThroughOtherApp());
                payThroughOtherAppCheckBox.setVisibility(sharedPreferenceHelper.isPayThroughOtherApp() ? View.GONE : View.VISIBLE);
                payThroughOtherApp = sharedPreferenceHelper.isPayThroughOtherApp();
            }
        }else {
            // With no paymentType at all, other-app mode is switched off and hidden.
            payThroughOtherAppCheckBox.setVisibility(View.GONE);
            payThroughOtherApp = false;
        }
    }

    @Override
    public void showVpa(String vpa) {
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public void setProceedEnabled(boolean enabled) {
    }

    @Override
    public void showMobileTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    /**
     * Builds a fresh adapter and layout manager on every call, capturing the current
     * payThroughOtherApp. A change to the flag only reaches the list through another call here,
     * which is why onCheckedChanged calls it.
     */
    @Override
    public void showAccounts(List<AccountDetails> accounts) {
        accountsAdapter = new AccountsRecyclerAdapter(accounts, this,
                payThroughOtherApp);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    @Override
    public void onBalanceClicked(int position) {
        // Logs the analytics event, then hands the position to presenter.checkBalance. The
        // presenter decides which navigate* callback follows.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("balance_ac_sel_page");
        presenter.checkBalance(position);
    }

    /**
     * Generates a new merchantTxnId with UpiUtils.newMsgId on every call and copies
     * whitelistedAccnts into add1. The RegistrationAccountList result comes back under 101, where
     * a status of "S" replaces the presenter's account list.
     */
    @Override
    public void navigateToAccountList(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        appLocalData.merchantTxnId = UpiUtils.newMsgId();
        appLocalData.add1 = appLocalData.whitelistedAccnts;
        Intent intent = new Intent(AccountSelectionActivity.this, RegistrationAccountList.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 101);
    }

    /**
     * Copies the payee address into virtualAddress and the mobile text view's contents into
     * mobileNo. On return, code 106 proceeds to navigateToPay when the status is VE or S.
     */
    @Override
    public void navigateToVpaPayment(AppLocalData appLocalData) {
        appLocalData.virtualAddress = appLocalData.payeePayAddress;
        appLocalData.mobileNo = mobileNumberTextView.getText().toString();
        Intent intent = new Intent(AccountSelectionActivity.this, CheckVirtualAddress.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 106);
    }

    @Override
    public void onSetPinClicked(int position) {
        // Logs the event and forwards the position to presenter.setPin.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("set_pin_ac_sel_page");
        presenter.setPin(position);
    }

    /**
     * Copies merchantTxnID into merchantTxnId and transactionDesc into txnNote. add4 is taken from
     * the presenter's own AppLocalData, not the argument, which matters when case 106 passes that
     * same object. The result under 111 is forwarded unchanged by finishWithResult.
     */
    @Override
    public void navigateToPay(AppLocalData appLocalData) {

        appLocalData.merchantTxnId = appLocalData.merchantTxnID;
        appLocalData.txnNote = appLocalData.transactionDesc;

        appLocalData.add4 = presenter.getAppLocalData().selfAccount;
        Intent intent = new Intent(AccountSelectionActivity.this, PayActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 111);
    }

    /**
     * Proceed without a payee VPA pays straight away, as navigateToPay does after the VPA check.
     */
    @Override
    public void navigateToTransaction(AppLocalData appLocalData) {
        navigateToPay(appLocalData);
    }

    @Override
    public void onChangePinClicked(int position) {
    }

    /**
     * Opens CollectApprove with add1 cleared and the same two field copies as navigateToPay.
     * Its result also arrives under 111 and simply ends this screen with those extras.
     */
    @Override
    public void navigateToCollectApprove(AppLocalData appLocalData) {
        appLocalData.add1 = "";
        appLocalData.merchantTxnId = appLocalData.merchantTxnID;
        appLocalData.txnNote = appLocalData.transactionDesc;
        Intent intent = new Intent(AccountSelectionActivity.this, CollectApprove.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 111);
    }

    @Override
    public void onRemoveClicked(int position) {
    }

    @Override
    public void onAccountSelected(int position) {
        // Only the presenter acts on the selection. This method changes no view state.
        presenter.selectDefaultAccount(position);
    }

    /**
     * Either opens the UPI app chooser or starts PayUsingOtherAppActivity. A P2P PAY always goes
     * to the chooser. A P2M goes there only when isShowCollectOrIntentP2M, copied from add3 in
     * onCreate, is "ME_INTENT". paymentType must be non-null, and for P2M so must
     * isShowCollectOrIntentP2M.
     */
    @Override
    public void navigateToOtherApp(AppLocalData appLocalData) {
        if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_account_seclection");
            openUpiIntentChooser();
        } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && appLocalData.isShowCollectOrIntentP2M.equalsIgnoreCase("ME_INTENT")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_account_seclection");
            openUpiIntentChooser();
        } else {
            // On the collect path add1 is cleared and the whitelisted accounts go in add2 instead.
            appLocalData.add1 = "";
            appLocalData.add2 = appLocalData.whitelistedAccnts;
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_collect_account_seclection");
            // This progress dialog stays up until onActivityResult, which always calls
            // hideProgressDialog first.
            showProgressDialog(R.string.yes_sdk_loading);

            Intent intent = new Intent(AccountSelectionActivity.this, PayUsingOtherAppActivity.class);
            intent.putExtras(toBundle(appLocalData));
            // The result comes back under 112. It closes this screen unless the status is MC07
            // without the MC07-S flag.
            startActivityForResult(intent, 112);
        }

    }

    @Override
    public void showMobileNumber(String mobileNumber) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));
    }

    @Override
    public void onAddAccountClicked(int position) {
        // Logs the event, then opens the add-account screen. The position is not used.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("add_new_account_ac_sel_page");
        navigateToAddAccount(presenter.getAppLocalData());

    }

    @Override
    public void showAmount(String amount) {
        transactionAmountTextView.setText(getString(R.string.yes_sdk_amount_in_rupees, emptyIfNull(amount)));
    }

    @Override
    public void onPayOtherAppClicked(int position) {
        // Opens another UPI app or PayUsingOtherAppActivity. The position is not used.
        navigateToOtherApp(presenter.getAppLocalData());
    }

    /**
     * Opens BalanceEnquiry with add1 cleared. Case 103 turns a status of "S" into an alert that
     * shows accBalance.
     */
    @Override
    public void navigateToBalanceCheck(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        appLocalData.add1 = "";
        Intent intent = new Intent(AccountSelectionActivity.this, BalanceEnquiry.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 103);
    }

    /**
     * Opens SetMpinBankActivity with add1 cleared. Case 104 shows a success message when the
     * status is "S".
     */
    @Override
    public void navigateToSetPin(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        appLocalData.add1 = "";
        Intent intent = new Intent(AccountSelectionActivity.this, SetMpinBankActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 104);
    }

    /**
     * Opens DeRegisterActivity under 107. A status of "S" there closes this screen and passes the
     * extras back to its caller.
     */
    @Override
    public void navigateToDeregister(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        appLocalData.add1 = "";
        Intent intent = new Intent(AccountSelectionActivity.this, DeRegisterActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 107);
    }

    /**
     * Opens AddAccountActivity with the whitelisted accounts in add1. A status of "S" under 105
     * calls presenter.reloadAccounts.
     */
    public void navigateToAddAccount(AppLocalData appLocalData) {
        appLocalData.add1 = appLocalData.whitelistedAccnts;
        Intent intent = new Intent(AccountSelectionActivity.this, AddAccountActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 105);
    }

    /**
     * Writes add1 directly on the presenter's AppLocalData before bundling it. On return, case 120
     * re-runs updatePayThroughOtherAppCheckBox so a preference changed elsewhere is picked up.
     */
    public void openAccountManagement() {
        AppLocalData appLocalData = presenter.getAppLocalData();
        appLocalData.add1 = appLocalData.whitelistedAccnts;
        Intent intent = new Intent(AccountSelectionActivity.this, AccountManagementActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 120);
    }

    @Override
    public void showNoAccountSelected() {
        showAlert(getString(R.string.yes_sdk_select_account_to_proceed));
    }

    /**
     * Picks the payee target in a fixed priority: the payee VPA, then an Aadhaar-based address,
     * then account number plus IFSC, then mobile plus MMID. Each pair needs both parts. For
     * example, with no meaningful VPA or Aadhaar but both payeeAccntNo and payeeIFSC set, the
     * target comes from the account-IFSC format string. If no option applies, a toast is shown and
     * nothing is launched.
     */
    public void openUpiIntentChooser() {
        String target;
        try {
            if (isMeaningfulString(presenter.getAppLocalData().payeePayAddress)) {
                target = presenter.getAppLocalData().payeePayAddress;
                DebugLog.debugLog("@VPA", target);
            } else if (isMeaningfulString(presenter.getAppLocalData().payeeAadhaarNo)) {
                target = getString(R.string.yes_sdk_aadhar_vpa, presenter.getAppLocalData().payeeAadhaarNo);
                DebugLog.debugLog("@AadhaarNoVPA", target);
            } else if (isMeaningfulString(presenter.getAppLocalData().payeeAccntNo) && isMeaningfulString(presenter.getAppLocalData().payeeIFSC)) {
                target = getString(R.string.yes_sdk_account_ifsc_vpa, presenter.getAppLocalData().payeeAccntNo, presenter.getAppLocalData().payeeIFSC);
                DebugLog.debugLog("@AccntNoVPA", target);
            } else if (isMeaningfulString(presenter.getAppLocalData().payeeMobileNo) && isMeaningfulString(presenter.getAppLocalData().payeeMMID)) {
                target = getString(R.string.yes_sdk_mobile_mmid_vpa, presenter.getAppLocalData().payeeMobileNo, presenter.getAppLocalData().payeeMMID);
                DebugLog.debugLog("@MobileNoVPA", target);
            } else {
                Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }

            // Each value is URL-encoded; the payee address keeps its @.
            String uriStr = "upi://pay?pa=" + Uri.encode(target, "@") + "&pn=" + Uri.encode(presenter.getAppLocalData().payeeName) +
                    "&mc=" + Uri.encode(presenter.getAppLocalData().merchantCatCode) + "&tr=" + Uri.encode(presenter.getAppLocalData().merchantTxnID) +
                    "&tn=" + Uri.encode(presenter.getAppLocalData().transactionDesc) + "&am=" + Uri.encode(presenter.getAppLocalData().amount) +
                    "&mam=" + "" + "&cu=" + Uri.encode(presenter.getAppLocalData().currency) +
                    "&url=" + Uri.encode(presenter.getAppLocalData().refurl.isEmpty() ? AppConstants.DEFAULT_REF_URL : presenter.getAppLocalData().refurl);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriStr));
            Intent chooser = Intent.createChooser(intent, "Pay with");
            // check if intent resolves
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The UPI app's reply is parsed under 110 in onActivityResult.
                startActivityForResult(chooser, 110);
            } else {
                returnNoIntentAppError();
            }
        } catch (Exception e) {
            returnTechnicalError();
        }
    }

    /**
     * Order matters here. The presenter receives appLocalData through startTransaction before add2
     * and add3 are copied into isShowIntent and isShowCollectOrIntentP2M. Anything
     * startTransaction reads from those two fields at that moment sees their earlier values. Click
     * listeners are attached last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_account_selection);
        Bundle bundle = getIntent().getExtras();
        AppLocalData appLocalData = toAppLocalData(bundle);
        presenter = new AccountSelectionPresenter(this);
        presenter.startTransaction(appLocalData);
        appLocalData.isShowIntent = appLocalData.add2;
        appLocalData.isShowCollectOrIntentP2M = appLocalData.add3;
        bindClickListeners();
    }

    /**
     * Dispatches on the request code used by each launcher above. getExtraData is null when no
     * result intent came back. The cases that read it then throw inside their try and end in
     * returnTechnicalError.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideProgressDialog();
        final Bundle getExtraData = data != null ? data.getExtras() : null;
        try {
            switch (requestCode) {
                case 101:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        // On "S", accList is parsed by Gson into a list of AccountDetails. Any
                        // account whose accountId, compared as a string ignoring case, equals
                        // selfAccount is dropped, and the rest go to presenter.setAccounts.
                        if (getExtraData.getString("status").equals("S")) {
                            Type listType = new TypeToken<List<AccountDetails>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<AccountDetails> lstAccounts = gson.fromJson(getExtraData.getString("accList"), listType);


                            if (!TextUtils.isEmpty(presenter.getAppLocalData().selfAccount)) {

                                for (int i = 0; i < lstAccounts.size(); i++) {
                                    if (String.valueOf(lstAccounts.get(i).accountId).equalsIgnoreCase(presenter.getAppLocalData().selfAccount)) {
                                        lstAccounts.remove(i);
                                    }
                                }
                            }

                            presenter.setAccounts(lstAccounts);
                            DebugLog.debugLog(tag, "accList : " + getExtraData.getString("accList"));
                        } else if (getExtraData.getString("status").equals("MT20")) {
                            DialogHelper.showAlert(AccountSelectionActivity.this, getExtraData.getString("statusDesc"), "OK", new DialogCallback() {
                                @Override
                                public void onPositiveClick() {
                                    finishWithResult(getExtraData);
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                        } else if (getExtraData.getString("status").equals("ML01")) {
                            DialogHelper.showAlert(AccountSelectionActivity.this, getExtraData.getString("statusDesc"), "OK", new DialogCallback() {
                                @Override
                                public void onPositiveClick() {
                                    finishWithResult(getExtraData);
                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            });
                        } else {
                            // Any other status only shows its description, and the user stays on
                            // this screen.
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }

                    break;
                // Ignores the returned data. It restarts the account-list fetch with the
                // presenter's current AppLocalData under 101.
                case 102:
                    try {

                        Intent intent = new Intent(AccountSelectionActivity.this, RegistrationAccountList.class);
                        intent.putExtras(toBundle(presenter.getAppLocalData()));
                        startActivityForResult(intent, 101);

                    } catch (Exception e) {
                        returnTechnicalError();
                    }

                    break;
                case 103:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        if (getExtraData.getString("status").equals("S")) {
                            // The alert text is the balance label, the rupee symbol and
                            // accBalance, joined by single spaces.
                            showAlert(getResourceString(R.string.yes_sdk_account_balance) + " " +
                                    getResources().getString(R.string.yes_sdk_rs) + " " +
                                    getExtraData.getString("accBalance"));
                            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("View_Balance");
                        } else if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 104:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        if (getExtraData.getString("status").equals("S")) {
                            showAlert(getResourceString(R.string.yes_sdk_upi_pin_link_success_msg));
                        } else if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 105:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        if (getExtraData.getString("status").equals("S")) {
                            // After a successful return from the add-account screen, control goes
                            // back to the presenter rather than finishing.
                            presenter.reloadAccounts();
                        } else if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 106:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        // Both VE and S count as success and continue straight into
                        // navigateToPay with the presenter's data.
                        if ((getExtraData.getString("status").equals("VE")) || (getExtraData.getString("status").equals("S"))) {
                            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
                            navigateToPay(presenter.getAppLocalData());
                        } else if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 107:
                    try {
                        DebugLog.debugLog(tag, "status : " + getExtraData.getString("status"));
                        DebugLog.debugLog(tag, "statusDesc : " + getExtraData.getString("statusDesc"));
                        if (getExtraData.getString("status").equals("S")) {
                            // Success here ends this screen and forwards the extras unchanged.
                            finishWithResult(getExtraData);
                        } else if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }

                    break;
                case 110:
                    try {
                        // A resultCode of 0 (RESULT_CANCELED) skips the whole block and leaves the
                        // user on this screen.
                        if (resultCode != 0) {
                            try {
                                Bundle bundle = data.getExtras();
                                String txnId = "";
                                String responseCode = "";
                                String approvalRefNo = "";
                                String status = "";
                                String txnRef = "";

                                try {
                                    String payResponse = data.getStringExtra("response");
                                    // Each value is read by its key, in whatever order the pairs
                                    // come; a missing key gives null. A null response throws and
                                    // drops into the bundle fallback below.
                                    Uri response = Uri.parse("?" + payResponse.trim());
                                    txnId = response.getQueryParameter("txnId");
                                    responseCode = response.getQueryParameter("responseCode");
                                    approvalRefNo = response.getQueryParameter("ApprovalRefNo");
                                    status = response.getQueryParameter("Status");
                                    txnRef = response.getQueryParameter("txnRef");
                                } catch (Exception e) {
                                    txnId = bundle.getString("txnID");
                                    responseCode = bundle.getString("respCode");
                                    approvalRefNo = bundle.getString("approvalNo");
                                    status = bundle.getString("status");
                                    txnRef = bundle.getString("trnRefNo");

                                }
                                // A new bundle replaces the incoming one. orderNo gets txnId,
                                // responsecode responseCode, approvalCode ApprovalRefNo, status
                                // and statusDesc both Status, and refId txnRef. The other
                                // keys are set to empty strings, and the raw response string is
                                // also attached.
                                bundle = new Bundle();
                                bundle.putString("pgMeTrnRefNo", "");
                                bundle.putString("orderNo", txnId);
                                bundle.putString("txnAmount", "");
                                bundle.putString("tranAuthdate", "");
                                bundle.putString("status", status);
                                bundle.putString("statusDesc", status);
                                bundle.putString("responsecode", responseCode);
                                bundle.putString("approvalCode", approvalRefNo);
                                bundle.putString("payerVA", "");
                                bundle.putString("npciTxnId", "");
                                bundle.putString("refId", txnRef);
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
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                intent.putExtra("response", data.getStringExtra("response"));
                                setResult(RESULT_OK, intent);
                                finish();
                            } catch (Exception e) {
                                returnTechnicalError();
                            }
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 111:
                    try {
                        // Forwards the returned extras as this screen's result. A null data intent
                        // throws and becomes a technical error.
                        finishWithResult(data.getExtras());
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;
                case 112:
                    try {
                        // An MC07 status finishes only when sFlag is "MC07-S", and otherwise
                        // leaves the user here. Any other status always finishes. A missing sFlag
                        // on MC07 throws and becomes a technical error.
                        if (getExtraData.getString("status").equals("MC07")) {
                            if (getExtraData.getString("sFlag").equalsIgnoreCase("MC07-S")) {
                                finishWithResult(getExtraData);
                            }
                        } else {
                            finishWithResult(getExtraData);
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;

                case 120:
                    try {
                        // updatePayThroughOtherAppCheckBox and presenter.reloadAccounts run before the
                        // extras are read. They still take effect even when a null result then
                        // triggers returnTechnicalError.
                        updatePayThroughOtherAppCheckBox();
                        presenter.reloadAccounts();
                        if (!getExtraData.getString("status").equals("MC07")) {
                            showAlert(getExtraData.getString("statusDesc"));
                        }
                    } catch (Exception e) {
                        returnTechnicalError();
                    }
                    break;

            }
        } catch (Exception e) {
            returnTechnicalError();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Leaving the screen goes through returnCancelledPaymentWithFlag with
        // the presenter's AppLocalData.
        returnCancelledPaymentWithFlag(presenter.getAppLocalData());
    }

    /**
     * Stores the choice in shared preferences, updates the flag and rebuilds the adapter with it,
     * then re-runs updatePayThroughOtherAppCheckBox. Checking the box therefore stores true, and
     * updatePayThroughOtherAppCheckBox then hides the box. The re-applied setChecked(true) does not change the
     * state, so this listener does not fire again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("make_this_default_vpa_checked_ac_sel_page");
        SharedPreferenceHelper.getInstance().setPayThroughOtherApp(checked);
        payThroughOtherApp = checked;
        showAccounts(presenter.getAccounts());
        updatePayThroughOtherAppCheckBox();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every click, whichever view it came from.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.infoVpaMobileImageView) {
            // The info icon shows the mobile tooltip through the presenter.
            presenter.onVpaMobileInfoClicked();
        } else if (id == R.id.proceedButton) {
            presenter.onProceedClicked();
        } else if (id == R.id.payThroughOtherAppTextView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            navigateToOtherApp(presenter.getAppLocalData());
        } else if (id == R.id.deregisterTextView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Draft");
            // The deregister text routes to presenter.onDeregisterClicked, which opens
            // DeRegisterActivity.
            presenter.onDeregisterClicked();
        } else if (id == R.id.profileImageView) {
            // The profile icon opens account management without logging an event, while the title
            // layout logs one first.
            openAccountManagement();
        } else if (id == R.id.titleLayout) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("account_mgt_page_from_account_sel_page");
            openAccountManagement();
        }
    }
}
