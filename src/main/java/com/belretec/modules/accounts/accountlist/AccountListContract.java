/*
 * Splits the registration screen into two roles. AccountListView launches each step and shows errors.
 * Presenter holds the account, question and AppLocalData state and decides what opens next. The
 * presenter moves the flow on by calling AccountListView methods, and the view hands step results back
 * through setAccounts, setSecurityQuestions and applyResult.
 */
package com.belretec.modules.accounts.accountlist;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionModel;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface AccountListContract {

    interface AccountListView extends EventCallback {
        void openAccountList(AppLocalData appLocalData);

        void openSecurityQuestion(AppLocalData appLocalData);

        void openSubmitRegistration(AppLocalData appLocalData);

        void openSuccess(AppLocalData appLocalData);

        String getSelectedQuestionId();

        /**
         * The activity returns the typed security answer here, which the presenter validates and
         * submits.
         */
        String getSecurityAnswer();

        void showNoAccountsError();

        void showAccounts(List<AccountDetails> account);

        void showSecurityQuestions(List<String> securityQuaestions);

        void showSelectQuestionError();

        void showSelectAccountError();

        void showAnswerError();
    }

    interface Presenter {
        void start(AppLocalData appLocalData);

        void applyResult(AppLocalData appLocalData);

        List<SecurityQuestionModel> getSecurityQuestions();

        void setSecurityQuestions(List<SecurityQuestionModel> questions);

        void selectAccount(int position);

        void setAccounts(List<AccountDetails> accountList);

        AppLocalData getLocalData();

        void onProceed();
    }
}
