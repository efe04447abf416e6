/*
 * Declares the callbacks a screen for managing linked bank accounts must implement so the
 * presenter can drive it: display calls for the virtual address, mobile number and account list,
 * and open calls that pass an AppLocalData to each follow-on flow.
 */
package com.belretec.modules.accounts.management;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountsManagementContract {

    interface View extends EventCallback {
        void showVirtualAddress(String virtualAddress);

        /**
         * Receives the list the presenter stores, so the positions later passed back to the
         * presenter index into this same list.
         */
        void showAccounts(List<AccountDetails> balance);

        void showMobileNumber(String mobileNo);

        void startRegistration(AppLocalData appLocalData);

        void openBalanceEnquiry(AppLocalData appLocalData);

        void openSetPin(AppLocalData appLocalData);

        void openDeregister(AppLocalData appLocalData);

        void openAddAccount(AppLocalData appLocalData);

        /**
         * Opens the pending collect requests.
         */
        void openCollectApproval();

        void openSetDefaultAccount(AppLocalData appLocalData);

        void openRemoveAccount(AppLocalData localData);

        void openChangePin(AppLocalData appLocalData);
    }
}
