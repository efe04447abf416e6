/*
 * Holds one AppLocalData object and one account list, and turns each account action into a view
 * call. startAccountsManagement must run first, because it stores the data object that every other
 * action writes to. setAccountList must come before the position-based methods, which read
 * accountList by index. Before each view call, the action methods write new id and account fields
 * into that same object and pass it on. A field set by one action, such as RegType or bankName,
 * therefore stays until another action overwrites it.
 */
package com.belretec.modules.accounts.management;

import com.belretec.common.AppConstants;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountsManagementPresenter {
    private AccountsManagementContract.View view;
    private AppLocalData appLocalData;
    /**
     * Set only by setAccountList; a position outside 0..size-1 makes the index-based methods throw
     * IndexOutOfBoundsException.
     */
    private List<AccountDetails> accountList;

    public AccountsManagementPresenter(AccountsManagementContract.View view) {
        this.view = view;
    }

    public AppLocalData getAppLocalData() {
        return appLocalData;
    }

    /**
     * Copies the chosen account's id into both accId and accountId as text, so accountId 12
     * becomes "12", then opens balance enquiry with a new transaction id.
     */
    public void checkBalance(int position) {
        appLocalData.accId = String.valueOf(accountList.get(position).accountId);
        appLocalData.accountId = appLocalData.accId;
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        view.openBalanceEnquiry(appLocalData);
    }

    /**
     * Keeps the passed object as the presenter's shared state, shows its address and mobile
     * number, fills the registration fields and starts registration.
     */
    public void startAccountsManagement(AppLocalData appLocalData) {
        this.appLocalData = appLocalData;
        view.showVirtualAddress(appLocalData.virtualAddress);
        view.showMobileNumber(appLocalData.mobileNo);


        appLocalData.enckey = appLocalData.merchantKey;
        appLocalData.reqFlag = AppConstants.REQ_FLAG;
        // Blank bank code here; setPin later fills it from the chosen account.
        appLocalData.bankCode = "";
        appLocalData.merchantId = appLocalData.mid;
        // Registration takes its id from newRefId, while the position-based actions use newTxnId
        // and deregister and addAccount use newMsgId.
        appLocalData.merchantTxnId = UpiUtils.newRefId();
        appLocalData.whitelistedAccnts = appLocalData.add1;
        appLocalData.gcmId = "wuiheiowehwio";
        appLocalData.whitelistedAccnts = appLocalData.add1;
        view.startRegistration(appLocalData);
    }

    public void setAccountList(List<AccountDetails> accounts) {
        this.accountList = accounts;
        view.showAccounts(this.accountList);
    }

    public void openCollectRequests() {
        view.openCollectApproval();
    }

    /**
     * Unlike the other per-account actions, this also copies the bank name and the account number
     * along with the bank code.
     */
    public void setPin(int position) {
        appLocalData.accId = String.valueOf(accountList.get(position).accountId);
        appLocalData.bankCode = accountList.get(position).bankCode;
        appLocalData.bankName = accountList.get(position).bankName;
        appLocalData.accountNumber = String.valueOf(accountList.get(position).accountNumber);
        appLocalData.accountId = appLocalData.accId;
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        appLocalData.returnResult = "N";
        view.openSetPin(appLocalData);
    }

    /**
     * Needs no position: only the merchant id and a new message id change before deregistration
     * opens.
     */
    public void deregister() {
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newMsgId();
        view.openDeregister(appLocalData);
    }

    public void changePin(int position) {
        appLocalData.accId = String.valueOf(accountList.get(position).accountId);
        appLocalData.accountId = appLocalData.accId;
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        view.openChangePin(appLocalData);
    }

    public void addAccount() {
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newMsgId();
        view.openAddAccount(appLocalData);
    }

    public void removeAccount(int position) {
        appLocalData.accId = String.valueOf(accountList.get(position).accountId);
        appLocalData.accountId = appLocalData.accId;
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        // RegType distinguishes this flow ("RA") from setting the default account ("T"); both
        // reuse the same shared object, so the last call wins.
        appLocalData.RegType = "RA";
        view.openRemoveAccount(appLocalData);
    }

    public void setDefaultAccount(int position) {
        appLocalData.accId = String.valueOf(accountList.get(position).accountId);
        appLocalData.accountId = appLocalData.accId;
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        appLocalData.RegType = "T";
        view.openSetDefaultAccount(appLocalData);
    }



}
