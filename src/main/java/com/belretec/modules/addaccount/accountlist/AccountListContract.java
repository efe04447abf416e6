/*
 * Pairs the presenter and view interfaces for the account-list screen: the activity forwards
 * clicks and results to AccountPresenter, which answers through AccountListView callbacks.
 */
package com.belretec.modules.addaccount.accountlist;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountListContract {

    interface AccountPresenter {
        void start(AppLocalData data);

        void onProceed();

        void onResult(AppLocalData data);

        void setSelectedIndex(int index);

        /**
         * Returns the shared request data that the view reuses for submission and cancellation.
         */
        AppLocalData getData();
    }
    interface AccountListView extends EventCallback {

        void showAccounts(List<AccountDetails> accounts);

        void showSelectAccountError();

        void showNoAccountsError();

        void proceedToSubmit();

        void openRegistrationAccountList(AppLocalData data);

        void onResponse(AppLocalData data);
    }
}
