/*
 * Holds the state of the registration flow and picks the next step for the view. start must run
 * first, because it stores the AppLocalData that every later method reads and changes. After that
 * the calls come in this order: setAccounts, setSecurityQuestions, onProceed, then applyResult.
 */
package com.belretec.modules.accounts.accountlist;

import android.text.TextUtils;

import com.belretec.common.BasePresenter;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class AccountListPresenter extends BasePresenter implements AccountListContract.Presenter {
    AccountListContract.AccountListView view;
    private String tag = getClass().getSimpleName();
    private AppLocalData localData;

    /**
     * Starts at 0, so the first account counts as chosen until selectAccount is called. This is
     * the same row the adapter checks by default.
     */
    private int selectedAccountIndex = 0;
    private List<AccountDetails> accounts;
    private List<SecurityQuestionModel> securityQuestions;

    public AccountListPresenter(AccountListContract.AccountListView view) {
        this.view = view;
    }

    @Override
    public void onProceed() {

        // Exactly one branch runs, because the error checks repeat the submit conditions one at a
        // time in a fixed order. Example: accounts present, a question chosen and the answer
        // empty. The submit branch fails, the question check passes, and showAnswerError fires.
        if (accounts == null || accounts.isEmpty()) {
            view.showNoAccountsError();
        } else if (
                !TextUtils.isEmpty(view.getSelectedQuestionId())
                        && !TextUtils.isEmpty(view.getSecurityAnswer())
                        && selectedAccountIndex < accounts.size()
                        && !TextUtils.isEmpty(accounts.get(selectedAccountIndex).accNo)
                ) {


            submitRegistration();
        } else if (view.getSelectedQuestionId() == null || (view.getSelectedQuestionId() != null && view.getSelectedQuestionId().isEmpty())) {
            view.showSelectQuestionError();
        } else if (view.getSecurityAnswer() == null || (view.getSecurityAnswer() != null && view.getSecurityAnswer().isEmpty())) {
            view.showAnswerError();
        } else if (selectedAccountIndex >= accounts.size() || TextUtils.isEmpty(accounts.get(selectedAccountIndex).accNo)) {
            view.showSelectAccountError();
        }
    }

    @Override
    public void selectAccount(int position) {
        selectedAccountIndex = position;
    }

    @Override
    public void start(AppLocalData appLocalData) {
        // The incoming object is kept by reference, so the changes below are also seen by the
        // caller and passed on to openAccountList.
        localData = appLocalData;
        localData.enckey = localData.merchantKey;
        localData.reqFlag = "R";
        localData.merchantId = localData.mid;
        localData.merchantTxnId = UpiUtils.newMsgId();
        localData.gcmId = "wuiheiowehwio";

        view.openAccountList(appLocalData);
    }

    @Override
    public void setSecurityQuestions(List<SecurityQuestionModel> securityQuestions) {
        this.securityQuestions = securityQuestions;
        // Names are added in list order so a spinner position maps back to the same
        // SecurityQuestionModel.
        List<String> questions = new ArrayList<>();
        for (SecurityQuestionModel s : securityQuestions) {
            questions.add(s.quesName);
        }
        view.showSecurityQuestions(questions);
    }

    @Override
    public List<SecurityQuestionModel> getSecurityQuestions() {
        return securityQuestions;
    }

    @Override
    public void applyResult(AppLocalData appLocalData) {
        localData.regDate = appLocalData.regDate;
        localData.regRefId = appLocalData.regRefId;
        localData.virtualAddress = appLocalData.virtualAddress;

        try {
            // Drops the first two characters, so "12345" becomes "345". A null value, or one
            // shorter than two characters, throws and is copied unchanged.
            localData.mobileNo = appLocalData.mobileNo.substring(2);
        } catch (Exception e) {
            localData.mobileNo = appLocalData.mobileNo;
        }

        try {
            // Example: add1 "a!b!c!d" gives accountId a, accountNumber b, bankCode c and bankName
            // d. With only three parts, bankCode is still set before the index error. The fallback
            // then resets accountId and accountNumber from add1 and add2.
            String[] details = appLocalData.add1.split("\\!");
            localData.accountId = details[0];
            localData.accountNumber = details[1];
            localData.bankCode = details[2];
            localData.bankName = details[3];
        } catch (Exception e) {
            localData.accountId = appLocalData.add1;
            localData.accountNumber = appLocalData.add2;
        }

        view.openSuccess(localData);
    }

    @Override
    public void setAccounts(List<AccountDetails> accountsList) {
        this.accounts = accountsList;
        // Shows the list and then opens the question step at once, so this must come after start
        // has set localData.
        view.showAccounts(accounts);
        view.openSecurityQuestion(localData);
    }

    @Override
    public AppLocalData getLocalData() {
        return localData;
    }


    public void submitRegistration() {


        localData.secretQuestionId = view.getSelectedQuestionId();
        localData.secQuestionId = view.getSelectedQuestionId();
        localData.secAnswer = view.getSecurityAnswer();

        localData.merchantTxnId = UiUtil.generateRequestId();

        // accId is made a string by concatenation. When called from onProceed,
        // selectedAccountIndex has already been checked to be in range.
        localData.accountId = accounts.get(selectedAccountIndex).accId + "";
        localData.accId = accounts.get(selectedAccountIndex).accId + "";

        view.openSubmitRegistration(localData);

    }

}
