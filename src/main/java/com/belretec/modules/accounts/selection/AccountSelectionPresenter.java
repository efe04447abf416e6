/*
 * Holds the state of the account selection screen and decides where each user action leads.
 * startTransaction must run first: it stores the AppLocalData, fills the header views and request
 * fields, and asks the view to fetch accounts. setAccounts must then run before any account-based
 * action, since those actions read accounts by index. Every action writes account and transaction
 * fields into the one shared AppLocalData object and passes it to a view navigation method, so
 * later screens see whatever the last action left in it. selectedIndex tracks the account flagged
 * "T", or -1 when there is none.
 */
package com.belretec.modules.accounts.selection;

import android.text.TextUtils;

import com.belretec.common.AppConstants;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.Iterator;
import java.util.List;

public class AccountSelectionPresenter {

  private AccountSelectionContract.AccountSelectionView view;
  private int selectedIndex = -1;
  private List<AccountDetails> accounts;
  private AppLocalData appLocalData;

  public AccountSelectionPresenter(AccountSelectionContract.AccountSelectionView view) {
    this.view = view;
  }

  /**
   * Picks the first account whose defAccFlag is "T". For flags C, T, T the index is 1, and with no
   * "T" or an empty list it stays -1.
   */
  private void updateDefaultIndex(List<AccountDetails> accounts) {
    selectedIndex = -1;
    for (int i = 0; i < accounts.size(); i++) {
      if (accounts.get(i).defAccFlag.equals("T")) {
        selectedIndex = i;
        break;
      }
    }
  }

  public AppLocalData getAppLocalData() {
    return appLocalData;
  }

  /**
   * Marks every account "C" and then the chosen one "T", so exactly one account is flagged
   * afterwards and selectedIndex matches it. The full list is redrawn so the old default loses its
   * highlight.
   */
  public void selectDefaultAccount(int position) {
    selectedIndex = position;
    Iterator<AccountDetails> iterator = accounts.iterator();
    while (iterator.hasNext()) {
      iterator.next().defAccFlag = "C";
    }
    accounts.get(position).defAccFlag = "T";
    view.showAccounts(accounts);
  }

  public void startTransaction(AppLocalData localData) {

    appLocalData = localData;
    view.showVpa(appLocalData.virtualAddress);
    view.showMobileNumber(appLocalData.mobileNo);
    view.showAmount(UpiUtils.formatAmount(appLocalData.amount));

    // localData and appLocalData are the same object here, so these lines copy fields within it,
    // for example merchantKey into enckey and mid into merchantId.
    appLocalData.enckey = localData.merchantKey;
    appLocalData.reqFlag = AppConstants.REQ_FLAG;
    appLocalData.bankCode = "";
    appLocalData.merchantId = localData.mid;
    // A new message id is issued each time a transaction starts; reloadAccounts issues another one
    // before fetching again.
    appLocalData.merchantTxnId = UpiUtils.newMsgId();
    appLocalData.gcmId = "wuiheiowehwio";
    appLocalData.isShowIntent = localData.add2;
    appLocalData.isShowCollectOrIntentP2M = localData.add3;

    view.setProceedEnabled(!appLocalData.transactionType.equalsIgnoreCase("A"));
    view.updatePayThroughOtherAppCheckBox();

    // This fetches the account list straight away with the setup above; account selection calls
    // come after it.
    view.navigateToAccountList(appLocalData);
  }

  public void setAccounts(List<AccountDetails> accounts) {
    this.accounts = accounts;
    updateDefaultIndex(this.accounts);
    view.showAccounts(this.accounts);
  }

  /**
   * i is an index into accounts; the adapter passes its row position, which is the same number for
   * account rows.
   */
  public void checkBalance(int i) {

    appLocalData.accId = String.valueOf(accounts.get(i).accountId);
    appLocalData.accountId = appLocalData.accId;
    appLocalData.merchantTxnId = UpiUtils.newTxnId();
    // These four fields are emptied, dropping the add2 and add3 values that startTransaction
    // copied into isShowIntent and isShowCollectOrIntentP2M.
    appLocalData.isShowIntent = "";
    appLocalData.add2 = "";
    appLocalData.isShowCollectOrIntentP2M = "";
    appLocalData.add3 = "";

    view.navigateToBalanceCheck(appLocalData);
  }

  public boolean hasDefaultAccount() {
    return selectedIndex != -1;
  }

  public List<AccountDetails> getAccounts() {

    return accounts;
  }

  public void setPin(int position) {

    appLocalData.accId = String.valueOf(accounts.get(position).accountId);
    appLocalData.accountNumber = String.valueOf(accounts.get(position).accountNumber);
    appLocalData.bankName = accounts.get(position).bankName;
    appLocalData.bankCode = accounts.get(position).bankCode;
    appLocalData.accountId = appLocalData.accId;
    appLocalData.merchantId = appLocalData.mid;
    appLocalData.merchantTxnId = UpiUtils.newTxnId();
    appLocalData.isShowIntent = "";
    appLocalData.add2 = "";
    appLocalData.isShowCollectOrIntentP2M = "";
    appLocalData.add3 = "";
    appLocalData.returnResult = "N";

    view.navigateToSetPin(appLocalData);
  }

  public void onVpaMobileInfoClicked() {
    view.showMobileTooltip();
  }

  /**
   * The route is collect approval for type "A", otherwise VPA payment when there is a payee
   * address, otherwise a plain transaction.
   */
  public void onProceedClicked() {

    if (!hasDefaultAccount()) {
      view.showNoAccountSelected();
    } else {
      // Uses selectedIndex rather than a passed position, so the account marked default is the one
      // the payment draws on.
      appLocalData.accId = String.valueOf(accounts.get(selectedIndex).accountId);
      appLocalData.accountId = appLocalData.accId;
      appLocalData.merchantId = appLocalData.mid;
      appLocalData.merchantTxnId = appLocalData.merchantTxnID;

      if (appLocalData.transactionType.equalsIgnoreCase("A")) {
        view.navigateToCollectApprove(appLocalData);
      }
      else if (!TextUtils.isEmpty(appLocalData.payeePayAddress)) {
        startVpaPayment();
      } else {
        view.navigateToTransaction(appLocalData);
      }
    }
  }

  /**
   * Needs a default account just as onProceedClicked does, then goes to navigateToPay with a new
   * reference id as merchantTxnId.
   */
  public void onSetPinClicked() {
    if (!hasDefaultAccount()) {
      view.showNoAccountSelected();
    } else {
      appLocalData.accId = String.valueOf(accounts.get(selectedIndex).accountId);
      appLocalData.accountId = appLocalData.accId;
      appLocalData.merchantId = appLocalData.mid;
      appLocalData.merchantTxnId = UpiUtils.newRefId();
      view.navigateToPay(appLocalData);
    }
  }

  /**
   * Reached from onProceedClicked after the account fields are set. It replaces merchantTxnId with
   * a new transaction id and empties add2 and add3 before navigating.
   */
  public void startVpaPayment() {
    appLocalData.vaReqtype = AppConstants.VA_REQ_TYPE;
    appLocalData.enckey = appLocalData.merchantKey;
    appLocalData.merchantTxnId = UpiUtils.newTxnId();
    appLocalData.merchantId = appLocalData.mid;
    appLocalData.add2 = "";
    appLocalData.add3 = "";

    view.navigateToVpaPayment(appLocalData);
  }

  public void onChangePinClicked() {

    appLocalData.merchantId = appLocalData.mid;
    appLocalData.merchantTxnId = UpiUtils.newRefId();
    appLocalData.isShowIntent = "";
    appLocalData.add2 = "";
    appLocalData.isShowCollectOrIntentP2M = "";
    appLocalData.add3 = "";
    view.navigateToBalanceCheck(appLocalData);
  }

  public void onDeregisterClicked() {

    appLocalData.merchantId = appLocalData.mid;
    appLocalData.merchantTxnId = UpiUtils.newRefId();
    appLocalData.isShowIntent = "";
    appLocalData.add2 = "";
    appLocalData.isShowCollectOrIntentP2M = "";
    appLocalData.add3 = "";
    view.navigateToDeregister(appLocalData);
  }

  /**
   * Assumes startTransaction has already run, since appLocalData is read without a check.
   */
  public void reloadAccounts() {

    appLocalData.merchantTxnId = UpiUtils.newMsgId();
    view.navigateToAccountList(appLocalData);
  }
}
