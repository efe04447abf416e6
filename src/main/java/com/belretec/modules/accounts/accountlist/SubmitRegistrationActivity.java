/*
 * Drives an account registration screen as the view side of AccountListPresenter, and hands each
 * network step to a separate activity started for a result. onCreate starts the presenter, which
 * opens the account list (101). That result gives the presenter the accounts, and it then opens
 * the security questions (102). Proceed lets the presenter validate the input and open the submit
 * step (103), and a successful submit opens the success screen (104). Every result returns through
 * onActivityResult, which branches on the request code and ends the activity on any failure
 * status.
 */
package com.belretec.modules.accounts.accountlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SecurityQuestion;
import com.belretec.api.SubmitRegisterAccount;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;
import com.belretec.modules.accounts.addvpa.SuccessVpaActivity;

import java.lang.reflect.Type;
import java.util.List;

public class SubmitRegistrationActivity extends BaseActivity implements View.OnClickListener, AddAccountRecyclerAdapter.OnAccountClickListener, AccountListContract.AccountListView {

    private String tag = getClass().getSimpleName();
    @BindView(R.id.secQuestionSpinner)
    Spinner secQuestionSpinner;
    @BindView(R.id.accountsRecyclerView)
    RecyclerView accountsRecyclerView;
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.securityAnswerEditText)
    EditText securityAnswerEditText;
    @BindView(R.id.securityLayout)
    LinearLayout securityLayout;
    AccountListContract.Presenter presenter;

    AddAccountRecyclerAdapter accountsAdapter;
    /**
     * Set from the account list result (101) and copied onto AppLocalData when the submit step
     * (103) is opened.
     */
    String regRefId;
    /**
     * Holds the extras of the submit result (103). The success step (104) may finish with these
     * instead of its own.
     */
    Bundle lastExtras;


    private void setupListeners() {
        proceedButton.setOnClickListener(this);
    }


    @Override
    public String getSecurityAnswer() {
        // Returns the text typed into the security answer field. The presenter reads it as the
        // answer to validate and submit.
        return securityAnswerEditText.getText().toString();
    }

    @Override
    public void onAccountClick(int position) {
        presenter.selectAccount(position);
    }

    @Override
    public void showNoAccountsError() {
        // The presenter calls this when Proceed is pressed with no accounts loaded.
        showToastMessage("No accounts to select");
    }

    @Override
    public void showAccounts(List<AccountDetails> accounts) {
        // A new adapter starts with the first row checked, the same index the presenter starts
        // with.
        accountsAdapter = new AddAccountRecyclerAdapter(accounts, this);
        accountsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        accountsRecyclerView.setAdapter(accountsAdapter);
    }

    @Override
    public void showSecurityQuestions(List<String> questions) {

        // Built from the question names in the same order as the presenter's list, so a spinner
        // position also indexes that list in getSelectedQuestionId.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.yes_sdk_spinner_textview, questions);
        adapter.setDropDownViewResource(R.layout.yes_sdk_spinner_textview);
        secQuestionSpinner.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Back never runs the default handler. It passes the presenter's current data to
        // returnCancelledPayment instead.
        returnCancelledPayment(presenter.getLocalData());
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs first, and only the Proceed button is acted on here.
        super.onClick(view);
        if (view.getId() == R.id.proceedButton) {
            presenter.onProceed();
        }
    }

    @Override
    public void showSelectQuestionError() {
        showToastMessage("Please Select Question");
    }

    @Override
    public void showSelectAccountError() {
        showToastMessage("Please Select Account");
    }

    @Override
    public void showAnswerError() {
        showToastMessage("Please Answer Security Question");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yes_sdk_activity_submit_registration_acclist);

        setupListeners();
        AppLocalData appLocalData = toAppLocalData(getIntent().getExtras());
        // The presenter must be created and started here, because every later callback and
        // onActivityResult calls into it.
        presenter = new AccountListPresenter(this);
        presenter.start(appLocalData);

    }

    @Override
    public void openAccountList(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Fetch_Account_List");
        showProgressDialog(R.string.yes_sdk_loading);
        // For the "transaction" API type the whitelisted accounts travel in add1 on the shared
        // data object.
        if (appLocalData.apiType.equalsIgnoreCase("transaction")) {
            appLocalData.add1 = appLocalData.whitelistedAccnts;
        }
        Intent intent = new Intent(this, RegistrationAccountList.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 101);
    }

    @Override
    public void openSecurityQuestion(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        // Clears add1 on the shared object, so the question request carries no whitelisted
        // accounts. openSubmitRegistration sets add1 again later.
        appLocalData.add1 = "";
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(this, SecurityQuestion.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 102);
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openSubmitRegistration(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        try {
            // Analytics errors are swallowed so they cannot stop the submit step.
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("secret_answer_enter");
        } catch (Exception e) {
        }
        if (appLocalData.apiType.equalsIgnoreCase("transaction")) {
            appLocalData.add1 = appLocalData.whitelistedAccnts;
        }
        // The id saved from the account list result is attached so the submit request carries it.
        appLocalData.regRefId = regRefId;
        Intent intent = new Intent(this, SubmitRegisterAccount.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 103);
    }

    @Override
    public void openSuccess(AppLocalData appLocalData) {
        DebugLog.debugLog(tag, appLocalData.toString());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Register");
        showProgressDialog(R.string.yes_sdk_loading);
        Intent intent = new Intent(this, SuccessVpaActivity.class);
        intent.putExtras(toBundle(appLocalData));
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The account list, question and success steps show a progress dialog before launch, so it
        // is hidden before any result is handled.
        hideProgressDialog();
        switch (requestCode) {
            case 101:
                // Any exception here, for example a null intent or a missing status, ends in
                // returnTechnicalError.
                try {
                    Bundle extras = intent.getExtras();

                    // "S" is matched ignoring case. The accounts arrive as a JSON string in
                    // "accList" and are parsed with Gson, using a TypeToken so the elements become
                    // AccountDetails.
                    if (extras.getString("status").equalsIgnoreCase("S")) {
                        regRefId = extras.getString("regRefId");
                        Type listType = new TypeToken<List<AccountDetails>>() {
                        }.getType();
                        List<AccountDetails> accountsList = new Gson().fromJson(extras.getString("accList"), listType);
                        presenter.setAccounts(accountsList);
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("account_selection");
                        DebugLog.debugLog(tag, "accList : " + extras.getString("accList"));
                    } else if (extras.getString("status").equals("MT20")) {
                        DialogHelper.showAlert(this, extras.getString("statusDesc"), "OK", new DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                finishWithResult(extras);
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    } else {
                        // Any other status ends the activity with this step's own extras.
                        finishWithResult(extras);
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
            case 102:
                try {
                    Bundle extras = intent.getExtras();

                    if (extras.getString("status").equals("S")) {
                        // The security section is made visible only when questions arrive with
                        // status S.
                        securityLayout.setVisibility(View.VISIBLE);

                        Type listType = new TypeToken<List<SecurityQuestionModel>>() {
                        }.getType();
                        List<SecurityQuestionModel> seqQuesList = new Gson().fromJson(extras.getString("seqQuesList"), listType);
                        presenter.setSecurityQuestions(seqQuesList);
                        DebugLog.debugLog(tag, "seqQuesList : " + extras.getString("seqQuesList"));
                    } else {
                        finishWithResult(extras);
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
            case 103:
                try {
                    lastExtras = intent.getExtras();
                    Bundle extras = intent.getExtras();

                    if (extras.getString("status").equals("S")) {
                        // The result extras are turned back into AppLocalData so the presenter can
                        // copy the registration details and open the success step.
                        presenter.applyResult(toAppLocalData(extras));
                    } else {
                        finishWithResult(extras);
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
            case 104:
                try {
                    Bundle extras = intent.getExtras();
                    // Example: status "MC07" with sFlag "MC07-S" finishes with the success
                    // screen's extras. "MC07" with any other sFlag finishes with the submit result
                    // kept in lastExtras. Any other status finishes with the success screen's
                    // extras.
                    if (intent.getExtras().getString("status").equalsIgnoreCase("MC07")) {
                        if (intent.getExtras().getString("sFlag").equalsIgnoreCase("MC07-S")) {
                            finishWithResult(intent.getExtras());
                        } else {
                            finishWithResult(lastExtras);
                        }
                    } else {
                        finishWithResult(intent.getExtras());
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public String getSelectedQuestionId() {

        try {
            // The event is tracked only when a position above 0 is chosen. Tracking errors are
            // swallowed so the id is still returned.
            if (secQuestionSpinner.getSelectedItemPosition() > 0) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("secret_question_dropdown_selection");
            }
        } catch (Exception e) {
        }

        // The spinner position indexes the presenter's list directly, so position 0 returns the
        // first question's quesId.
        return presenter.getSecurityQuestions().get(secQuestionSpinner.getSelectedItemPosition()).quesId;
    }

}
