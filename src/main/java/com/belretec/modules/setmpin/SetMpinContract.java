/*
 * Declares the two interfaces that SetMpinBankActivity and its presenter talk through. The view
 * shows account data, tooltips and the SetMpin screen and reports card input. The presenter
 * receives user actions and the device-check outcome and exposes the shared AppLocalData.
 */
package com.belretec.modules.setmpin;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class SetMpinContract {

    interface SetMpinBankView extends EventCallback {

        void verifyDevice();

        void showBankLogo(String bankScode);

        void showMobileTooltip();

        void openSetMpin(AppLocalData appLocalData);

        void showVpa(String vpa);

        void showMobileNumber(String mobileNo);

        void showBankName(String bankName);

        void showAccountNumber(String accNumber);

        void showExpiryTooltip();

        void showLastSixDigitsTooltip();

        String getDebitCardNumber();

        String getExpiryMonth();

        String getExpiryYear();

        void onCardDetailsComplete();
    }

    interface SetMpinBankPresenter {

        void onProceedClicked();

        void loadData(AppLocalData appLocalData);

        void onDeviceVerified();

        /**
         * The activity writes fields into the returned object before calling onDeviceVerified, so
         * it relies on getting the presenter's own instance.
         */
        AppLocalData getLocalData();

        void onCardDetailsSubmitted();

        void onVpaMobileInfoClicked();

        void onExpiryInfoClicked();

        void onAccountInfoClicked();
    }
}
