/*
 * Holds the registration decisions for the VPA screen and calls back into its RegisterVpaView for the
 * current address and for navigation. Every method reads from or forwards to the view.
 */
package com.belretec.modules.accounts.addvpa;

import com.belretec.common.BasePresenter;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public class RegisterVpaPresenterImpl extends BasePresenter implements RegisterVpaContract.Presenter {

    RegisterVpaContract.RegisterVpaView view;
    private String className = this.getClass().getSimpleName();


    public RegisterVpaPresenterImpl(RegisterVpaContract.RegisterVpaView view){
        this.view = view;
    }


    @Override
    public void onInfoClicked() {
        view.showTooltip();
    }

    @Override
    public void onBankSelected(AppLocalData appLocalData, String bankCode) {
        // Marks the request with "R" in both reqFlag and vaReqtype. virtualAddress and prFname
        // both receive the view's current VPA.
        appLocalData.reqFlag = "R";
        appLocalData.bankCode = bankCode;
        appLocalData.virtualAddress = view.getVpa();
        appLocalData.prFname = view.getVpa();
        appLocalData.vaReqtype = "R";

        view.navigateToSubmitRegistration(appLocalData);
    }


    @Override
    public void onBankListLoaded(List<BankDetails> allBankList) {
        view.showBankList(allBankList);
    }

    @Override
    public void validateVpa(String bankCode) {
        // The address is read from the view, not from the argument. The check starts only when
        // isMeaningfulString and isValidVpa are both true; otherwise the view shows its
        // invalid-VPA toast.
        if (isMeaningfulString(view.getVpa()) && isValidVpa(view.getVpa())) {
            view.startVpaCheck(bankCode);
        } else {
            view.showInvalidVpaError();
        }
    }
}
