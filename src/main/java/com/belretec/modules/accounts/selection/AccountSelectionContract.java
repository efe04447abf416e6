/*
 * Declares the view side of the account selection screen that AccountSelectionPresenter drives:
 * display calls for the accounts, VPA, mobile number and amount, plus one navigation call per next
 * screen, each handed the shared AppLocalData.
 */
package com.belretec.modules.accounts.selection;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AppLocalData;

import java.util.List;

public class AccountSelectionContract {

  interface AccountSelectionView extends EventCallback {

    void showAccounts(List<AccountDetails> accounts);

    void showNoAccountSelected();


    /**
     * The presenter calls this at the end of startTransaction and again from reloadAccounts, each
     * time after setting a fresh message id as merchantTxnId.
     */
    void navigateToAccountList(AppLocalData appLocalData);

    void navigateToVpaPayment(AppLocalData appLocalData);

    void navigateToPay(AppLocalData appLocalData);


    void navigateToCollectApprove(AppLocalData appLocalData);

    void navigateToOtherApp(AppLocalData appLocalData);

    void navigateToTransaction(AppLocalData appLocalData);

    void navigateToBalanceCheck(AppLocalData appLocalData);

    void navigateToSetPin(AppLocalData appLocalData);

    void navigateToDeregister(AppLocalData appLocalData);

    void showMobileTooltip();
    void updatePayThroughOtherAppCheckBox();

    void showVpa(String vpa);

    /**
     * Receives the amount already formatted by the presenter.
     */
    void showAmount(String amount);

    void showMobileNumber(String mobileNumber);

    /**
     * Passed false when the transaction type is "A" in any letter case, true otherwise.
     */
    void setProceedEnabled(boolean isEnabled);
  }
}
