/*
 * Pairs the presenter and view for VPA registration: RegisterVPAActivity implements RegisterVpaView and
 * RegisterVpaPresenterImpl implements Presenter.
 */
package com.belretec.modules.accounts.addvpa;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

public interface RegisterVpaContract {

    interface Presenter{
        void onBankSelected(AppLocalData appLocalData, String bankCode);
        void onBankListLoaded(List<BankDetails> allBankList);
        void onInfoClicked();
        void validateVpa(String bankCode);
    }

    interface RegisterVpaView extends EventCallback {
        /**
         * Returns the full VPA built from the view's current input.
         */
        String getVpa();
        void showInvalidVpaError();
        void showBankList(List<BankDetails> allBankList);
        void navigateToSubmitRegistration(AppLocalData extensionAppData);
        void startVpaCheck(String bankCode);
        void showTooltip();
    }
}
