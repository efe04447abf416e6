package com.belretec.modules.accounts.management;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

/**
 * Contract between the account management screen and its presenter.
 */
public class AccountsManagementContract {

    /**
     * Most navigation methods take the shared AppLocalData the presenter has just filled in for
     * the requested action.
     */
    interface View extends EventCallback {
        void showVirtualAddress(String virtualAddress);

        void showAccounts(List<AccountDetails> balance);

        void showMobileNumber(String mobileNo);

        void startRegistration(AppLocalData appLocalData);

        void openAccountSelection(AppLocalData appLocalData);

        void openBalanceEnquiry(AppLocalData appLocalData);

        void openLinkAccount(AppLocalData appLocalData);

        void openUnlinkAccount(AppLocalData appLocalData);

        /**
         * Opens the pending collect requests.
         */
        void openCollectApproval();

        void openChangePin(AppLocalData appLocalData);

        void openRegisterAccount(AppLocalData localData);

        void openRemoveAccount(AppLocalData appLocalData);
    }
}
