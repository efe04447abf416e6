/*
 * Keeps the set-MPIN AppLocalData: shows the chosen account, has the device checked, then takes the
 * debit card's last six digits and expiry (MMYY) and hands them to SetMpin with PCI "Y".
 */
package com.belretec.modules.setmpin;

import com.belretec.common.BasePresenter;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;

public class SetMpinBankPresenterImpl extends BasePresenter implements SetMpinContract.SetMpinBankPresenter {

    SetMpinContract.SetMpinBankView view;
    private AppLocalData localData;

    public SetMpinBankPresenterImpl(SetMpinContract.SetMpinBankView view) {
        this.view = view;
    }

    @Override
    public void loadData(AppLocalData appLocalData) {
        this.localData = appLocalData;
        view.showVpa(appLocalData.virtualAddress);
        view.showMobileNumber(appLocalData.mobileNo);
        view.showBankName(appLocalData.bankName);
        view.showAccountNumber(appLocalData.accountNumber);
        view.showBankLogo(appLocalData.bankCode);
        view.verifyDevice();
    }

    /**
     * The view has already written the device check's VPA and mobile number into the data.
     */
    @Override
    public void onDeviceVerified() {
        view.showVpa(localData.virtualAddress);
        view.showMobileNumber(localData.mobileNo);
    }

    @Override
    public AppLocalData getLocalData() {
        return localData;
    }

    /**
     * Six card digits, a two-digit month and a two-digit year are needed; otherwise the tooltip
     * that explains the missing part is shown.
     */
    @Override
    public void onProceedClicked() {
        if (view.getDebitCardNumber().length() != 6) {
            view.showLastSixDigitsTooltip();
        } else if (view.getExpiryMonth().length() != 2 || view.getExpiryYear().length() != 2) {
            view.showExpiryTooltip();
        } else {
            view.onCardDetailsComplete();
        }
    }

    @Override
    public void onCardDetailsSubmitted() {
        localData.PCI = "Y";
        localData.lastSixDigitNo = view.getDebitCardNumber();
        localData.expDate = view.getExpiryMonth() + view.getExpiryYear();
        localData.enckey = localData.merchantKey;
        localData.merchantId = localData.mid;
        localData.merchantTxnId = UpiUtils.newTxnId();
        view.openSetMpin(localData);
    }

    @Override
    public void onVpaMobileInfoClicked() {
        view.showMobileTooltip();
    }

    @Override
    public void onExpiryInfoClicked() {
        view.showExpiryTooltip();
    }

    @Override
    public void onAccountInfoClicked() {
        view.showLastSixDigitsTooltip();
    }
}
