/*
 * Collects a virtual payment address and a bank choice, then hands registration to other
 * activities. onCreate starts BankList for a result and shows a progress dialog. The returned JSON
 * list goes through the presenter back into showBankList, which fills the searchable all-banks
 * list. Submitting a VPA runs presenter.validateVpa, which either starts CheckVirtualAddress or
 * shows an invalid-VPA toast. A check result other than "VE" makes the presenter fill AppLocalData
 * and launch SubmitRegistrationActivity, whose status decides between finishing with its extras
 * and showing an alert. The intent extras read in onCreate are the state every later step rebuilds
 * its request from.
 */
package com.belretec.modules.accounts.addvpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.BankList;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.common.ActivityCallback;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BankSelectionListener;
import com.belretec.common.BaseActivity;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.accounts.accountlist.SubmitRegistrationActivity;
import com.belretec.modules.accounts.addvpa.banklist.AllBankListAdapter;
import com.belretec.modules.accounts.addvpa.banklist.PopularBankListAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class RegisterVPAActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener , ActivityCallback, BankSelectionListener, RegisterVpaContract.RegisterVpaView {
    /**
     * Request codes that let onActivityResult tell apart the three child activities this screen
     * launches.
     */
    private static final int ADD_VPA_REQUEST = 114;
    private static final int VPA_CHECK_REQUEST = 115;
    private static final int BANK_LIST_REQUEST = 116;
    /**
     * Incoming intent extras, plus the merchantTxnId added in onCreate. startVpaCheck and the VPA
     * check result each build their AppLocalData from this bundle.
     */
    private Bundle extras;
    /**
     * bankCode is assigned in startVpaCheck from its argument and is later passed to
     * presenter.onBankSelected as the bank code.
     */
    String apiType, bankCode;
    RegisterVpaContract.Presenter presenter;
    private String className = this.getClass().getSimpleName();
    @BindView(R.id.vpaEditText)
    EditText editTxVPA;
    @BindView(R.id.vpaHeaderTv)
    TextView mobileImageView;
    @BindView(R.id.bankRecyclerView)
    RecyclerView bankRecyclerView;
    @BindView(R.id.popularBankRecyclerView)
    RecyclerView popularBankRecyclerView;
    @BindView(R.id.noAllBankTextview)
    TextView noAllBankTextView;
    @BindView(R.id.noPopBankTextview)
    TextView noPopBankTextView;
    @BindView(R.id.infoVpaImageView)
    ImageView infoVpaImageView;
    @BindView(R.id.searchBankNameEditText)
    EditText searchBankNameEditText;
    PopularBankListAdapter popularBankAdapter;
    AllBankListAdapter allBankAdapter;
    /**
     * Built once in onCreate; onBackPressed and the no-linked-accounts alerts read its mobileNo.
     */
    AppLocalData appData;

    // TextWatcher for Searching in Bank List
    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Filters the all-banks adapter on every keystroke. Before showBankList has created
        // allBankAdapter, the call throws, and the catch ignores it.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                allBankAdapter.getFilter().filter(s);
            } catch (Exception e) {

            }
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Places the vector search icon in the right-hand compound drawable slot of the bank search
     * field.
     */
    private void setSearchIcon() {
        VectorDrawableCompat vectorDrawableCompat =
                VectorDrawableCompat.create(getResources(),
                        R.drawable.yes_sdk_ic_search_blue, null);

        searchBankNameEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, vectorDrawableCompat, null);
    }

    /**
     * A click on the info icon reaches onClick and then the tooltip. The search field gets the
     * filter watcher and the focus listener that swaps its border.
     */
    private void registerListeners(){
        infoVpaImageView.setOnClickListener(this);
        searchBankNameEditText.addTextChangedListener(searchTextWatcher);
        searchBankNameEditText.setOnFocusChangeListener(this);

    }



    @Override
    public String getVpa() {
        // Builds the full VPA from the current field text, so every caller sees live input. Empty
        // text gives "". Text that already contains the handle resource is returned as is;
        // otherwise the handle is appended, so "9876543210" becomes "9876543210" plus the handle.
        return editTxVPA.getText().toString().isEmpty() ? "" : (editTxVPA.getText().toString().contains(getString(R.string.yes_sdk_vpa_handle))) ? editTxVPA.getText().toString() : editTxVPA.getText().toString()+getString(R.string.yes_sdk_vpa_handle);
    }

    @Override
    public void submitVpa(String bankCode) {
      // The bank code only travels through to startVpaCheck; the presenter validates the text
      // read through getVpa.
      presenter.validateVpa(bankCode);
    }

    @Override
    public void onBankSelected(String bankCode) {
        submitVpa(bankCode);
    }

    @Override
    public void showInvalidVpaError() {
        // Called by the presenter when validation rejects the address.
        showToastMessage(getResourceString(R.string.yes_sdk_invalid_vpa));
    }




    @Override
    public void showBankList(List<BankDetails> allBankList) {

        // A new adapter replaces any previous one, so later search filtering works on this list.
        allBankAdapter = new AllBankListAdapter(allBankList, this);
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankRecyclerView.setHasFixedSize(true);
        bankRecyclerView.setAdapter(allBankAdapter);

    }

    @Override
    public void navigateToSubmitRegistration(AppLocalData extensionAppData) {
        try {
            // Fires "vpa_edit_reg" when the final VPA no longer contains the prefilled mobile
            // number. Any exception here, such as a null mobileNo, is swallowed so navigation
            // still proceeds.
            if (!getVpa().contains(extensionAppData.mobileNo)) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("vpa_edit_reg");
            }
        } catch (Exception e) {

        }

        Intent intent = new Intent(this, SubmitRegistrationActivity.class);
        intent.putExtras(toBundle(extensionAppData));
        // The result comes back as ADD_VPA_REQUEST and is handled in the last branch of
        // onActivityResult.
        launchActivityForResult(intent, ADD_VPA_REQUEST);
    }

    @Override
    public void startVpaCheck(String bankCode) {
        // Stores the argument for the VPA_CHECK_REQUEST result, which passes it on as the bank
        // code.
        this.bankCode = bankCode;
        AppLocalData extensionAppData = toAppLocalData(extras);
        extensionAppData.virtualAddress = getVpa();
        // The request carries the address from the text field, request type "R" and a fresh
        // transaction id.
        extensionAppData.vaReqtype = "R";
        extensionAppData.merchantTxnId = UpiUtils.newTxnId();

        Intent intent = new Intent(getApplicationContext(), CheckVirtualAddress.class);
        intent.putExtras(toBundle(extensionAppData));
        startActivityForResult(intent, VPA_CHECK_REQUEST);
    }

    public void setupPopularBankList(){
        popularBankAdapter = new PopularBankListAdapter(this);
        // Popular banks are shown in a three-column grid. The adapter receives only this activity,
        // not the loaded list.
        popularBankRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        popularBankRecyclerView.setAdapter(popularBankAdapter);


    }


    @Override
    public void showTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_vpa));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception in these branches, for example missing extras or a null status, hides the
        // progress dialog and returns a technical error. A non-OK result code or null data matches
        // no branch and does nothing.
        try {
            if (requestCode == BANK_LIST_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                String bankDetails = bundle.getString("bankDetails");
                String status = bundle.getString("statusDesc");

                // Only status "S" (any case) parses the bankDetails JSON into a BankDetails list
                // and routes it through the presenter. Any other status shows statusDesc as an
                // alert.
                if (bundle.getString("status").equalsIgnoreCase("S")) {

                    List<BankDetails> allBankList;
                    Type listType = new TypeToken<List<BankDetails>>() {
                    }.getType();
                    allBankList = new Gson().fromJson(bankDetails, listType);
                    presenter.onBankListLoaded(allBankList);
                    hideProgressDialog();

                } else {
                    hideProgressDialog();
                    showAlert(status);
                }

            }else if (requestCode == VPA_CHECK_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
                hideProgressDialog();
                Bundle bundle = data.getExtras();

                String status = bundle.getString("status");
                String statusDesc = bundle.getString("statusDesc");

                // On "VE" the description is toasted and focus returns to the VPA field so the
                // user can edit it. Any other status continues registration with the stored
                // bankCode.
                if (status.equalsIgnoreCase("VE")) {

                    Toast.makeText(this, statusDesc, Toast.LENGTH_SHORT).show();
                    editTxVPA.requestFocus(editTxVPA.getText().length()-1);

                } else {
                    AppLocalData extensionAppData = toAppLocalData(extras);
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Fetch_Bank_List");
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("bank_selection");

                    presenter.onBankSelected(extensionAppData, bankCode);
                }


            }  else if (requestCode == ADD_VPA_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
                hideProgressDialog();
                // Status "MC07" finishes only when sFlag is "MC07-S"; with no sFlag the call
                // throws into the catch. "F" finishes on the same flag and otherwise alerts.
                // "MC05" and "ML01" show the alert with the mobile number. Every other status
                // finishes with the returned extras.
                if (data.getExtras().getString("status").equalsIgnoreCase("MC07")) {

                    if (data.getExtras().getString("sFlag").equalsIgnoreCase("MC07-S")) {
                        finishWithResult(data.getExtras());
                    }

                } else if (data.getExtras().getString("status").equalsIgnoreCase("F")) {
                    if (data.getExtras().getString("sFlag") != null && data.getExtras().getString("sFlag").equalsIgnoreCase("MC07-S")) {
                        finishWithResult(data.getExtras());
                    } else {
                        DialogHelper.showAlert(this, getString(R.string.yes_sdk_error_no_linked_accounts, appData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
                    }

                } else if (data.getExtras().getString("status").equalsIgnoreCase("MC05")) {

                    DialogHelper.showAlert(this, getString(R.string.yes_sdk_error_no_linked_accounts, appData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
                } else if (data.getExtras().getString("status").equalsIgnoreCase("ML01")) {

                    DialogHelper.showAlert(this, getString(R.string.yes_sdk_error_no_linked_accounts, appData.mobileNo), getString(R.string.yes_sdk_select_another_bank));
                } else {
                    finishWithResult(data.getExtras());
                }
            }

        } catch (Exception e) {
            hideProgressDialog();
            returnTechnicalError();
        }

    }

    @Override
    public void onBackPressed() {

        // Backing out reports a cancelled payment built from appData.
        returnCancelledPayment(appData);

    }

    @Override
    public void onClick(View v) {
        // Only the info icon registers this listener, so every click shows the tooltip through the
        // presenter.
        super.onClick(v);
        presenter.onInfoClicked();

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSearchIcon and registerListeners use bound view fields, so they must follow
        // setContentView.
        setContentView(R.layout.yes_sdk_activity_register_vpa);
        setSearchIcon();
        registerListeners();
        presenter = new RegisterVpaPresenterImpl(this);
        bankRecyclerView.setNestedScrollingEnabled(false);
        popularBankRecyclerView.setNestedScrollingEnabled(false);
        Intent intent = new Intent(this, BankList.class);
        extras = getIntent().getExtras();
        apiType = getIntent().getExtras().getString("apiType");
        appData = toAppLocalData(extras);
        appData.apiType = apiType;
        // A new request id is added to extras before they are forwarded to BankList.
        extras.putString("merchantTxnId", UiUtil.generateRequestId());
        // Prefills the VPA with the mobile number, so the default address is that number plus the
        // handle.
        editTxVPA.setText(appData.mobileNo);
        intent.putExtras(extras);
        // The progress dialog stays up until the BANK_LIST_REQUEST branch hides it.
        startActivityForResult(intent, BANK_LIST_REQUEST);
        showProgressDialog(R.string.yes_sdk_add_bank_account);
        setupPopularBankList();
    }
    @Override
    public void onFocusChange(View view, boolean b) {

        // Padding is saved and restored because setting a background resource can replace the
        // view's padding with the drawable's.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        // A focused field gets the highlighted rectangle and the soft keyboard; losing focus
        // switches back to the gray rectangle.
        if(b){
            view.setBackgroundResource(R.drawable.yes_sdk_rectangle);
            showKeyboard(view.findFocus());

        }else{
            view.setBackgroundResource(R.drawable.yes_sdk_rectangle_gray);
        }

        view.setPadding(left, top, right, bottom);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
