/*
 * Drives an add-account screen in which onCreate hands the intent extras to AccountListPresenter,
 * and its start launches RegistrationAccountList under request code 101. When that call returns,
 * onActivityResult passes a successful result to the presenter, which either shows the parsed
 * accounts through showAccounts or finishes with a failure through onResponse. Tapping an account
 * records its index in the presenter, and the proceed button asks the presenter to validate before
 * submitAccount sends the chosen account id to SubmitAccount under request code 115. The presenter
 * owns the shared AppLocalData, so every outgoing request and the back-press result read it from
 * there.
 */
package com.belretec.modules.addaccount.accountlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SubmitAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.modules.accounts.accountlist.AddAccountRecyclerAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAccountActivity extends BaseActivity implements View.OnClickListener, AddAccountRecyclerAdapter.OnAccountClickListener, AccountListContract.AccountListView {

    private String tag = getClass().getSimpleName();
    /**
     * Created in onCreate before anything reads it, and all screen state lives in it rather than
     * in the activity.
     */
    AccountListContract.AccountPresenter presenter;
    @BindView(R.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.foundAccountsTitleTextView)
    TextView foundAccountsTitleTextView;
    /**
     * Stays null until showAccounts runs, so submitAccount relies on the presenter calling
     * proceedToSubmit only after accounts were shown.
     */
    AddAccountRecyclerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_submit_account_acclist);
        // Runs after setContentView, so the layout holding proceedButton is already set.
        setupListeners();
        AppLocalData  data = toAppLocalData(getIntent().getExtras());
        presenter=new AccountListPresenter(this);
        // start fills in the request fields and at once launches the registration lookup, so no
        // list appears until that result arrives.
        presenter.start(data);
    }

    private void setupListeners() {
        proceedButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.proceedButton) {
            presenter.onProceed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press returns a cancelled result built from the presenter's current data instead of
        // just closing.
        returnCancelledPayment(presenter.getData());
    }

    @Override
    public void onAccountClick(int index) {
        presenter.setSelectedIndex(index);

    }

    /**
     * Builds accList as a JSON array holding one object with the selected accountId and writes it
     * into the shared data. It then starts SubmitAccount with request code 115, and the progress
     * dialog shown here is hidden in onActivityResult.
     */
    private void submitAccount() {
        AppLocalData reqAppLocalData = presenter.getData();
        JSONArray jsonArray = new JSONArray();
        JSONObject jSONObjectAcc = new JSONObject();
        try {
            // The id comes from the adapter's own selection, not from the presenter's
            // selectedIndex that onProceed checked.
            jSONObjectAcc.put("accountId", adapter.getSelectedAccountId());
            jsonArray.put(jSONObjectAcc);
            reqAppLocalData.accList = jsonArray.toString();
        } catch (JSONException e) {

        }
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(getApplicationContext(), SubmitAccount.class);
        intent.putExtras(toBundle(reqAppLocalData));
        startActivityForResult(intent, 115);
    }

    /**
     * Called by the presenter only when accList parsed to a non-empty list; it reveals the title
     * and replaces any earlier adapter.
     */
    @Override
    public void showAccounts(List<AccountDetails> accounts) {
        foundAccountsTitleTextView.setVisibility(View.VISIBLE);
        adapter = new AddAccountRecyclerAdapter(accounts, this);
        accountsRecyclerView.setNestedScrollingEnabled(false);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden for every returning request, whichever one showed it.
        hideProgressDialog();
        switch (requestCode) {
            // Result of submitAccount: status S is counted as an Add_Account analytics event, and
            // the bundle is always passed back to the caller unchanged.
            case (115): {
                try {
                    Bundle bundle = data.getExtras();
                    DebugLog.debugLog(tag, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(tag, "statusDesc : " + bundle.getString("statusDesc"));


                    if (bundle.getString("status").equals("S")) {

                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Add_Account");
                    }


                    finishWithResult(bundle);
                    return;
                } catch (Exception e) {
                    returnTechnicalError();
                    break;
                }
            }
            // Result of the registration lookup: S hands the parsed extras to the presenter, MT20
            // shows statusDesc and finishes only on confirm, and any other status finishes with
            // the bundle.
            case (101): {
                try {
                    Bundle bundle = data.getExtras();
                    DebugLog.debugLog(tag, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(tag, "statusDesc : " + bundle.getString("statusDesc"));
                    if (bundle.getString("status").equals("S")) {
                        AppLocalData appLocalData = toAppLocalData(bundle);
                        presenter.onResult(appLocalData);
                        DebugLog.debugLog(tag, "accList : " + bundle.getString("accList"));
                    } else if (bundle.getString("status").equals("MT20")) {
                        DialogHelper.showAlert(this, bundle.getString("statusDesc"), "OK",new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(bundle);
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    } else {
                        finishWithResult(bundle);
                    }
                    return;
                } catch (Exception e) {
                    returnTechnicalError();
                    break;
                }
            }
        }

    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by onProceed only after the selected entry has a non-empty accNo.
     */
    @Override
    public void proceedToSubmit() {
        submitAccount();

    }

    @Override
    public void openRegistrationAccountList(AppLocalData data) {
        DebugLog.debugLog(tag, data.toString());
        Intent intent = new Intent(this, RegistrationAccountList.class);
        intent.putExtras(toBundle(data));
        startActivityForResult(intent, 101);

    }

    /**
     * Used by the presenter when no accounts were found, with status F and a description already
     * set.
     */
    @Override
    public void onResponse(AppLocalData data) {
        finishWithResult(toBundle(data));
    }

    /**
     * Shown when onProceed finds the selected index out of range or that account's accNo empty.
     */
    @Override
    public void showSelectAccountError() {
        showToastMessage("Please Select Account");
    }

    /**
     * Shown when onProceed runs before accounts arrived or after an empty list.
     */
    @Override
    public void showNoAccountsError() {
        showToastMessage("No accounts to select");
    }


}
