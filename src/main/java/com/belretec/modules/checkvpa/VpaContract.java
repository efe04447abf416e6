/*
 * Declares the callbacks VpaPresenter uses on the VPA screen. They cover reading the entered VPA,
 * filling or hiding the header, showing tooltips, and opening the VPA lookup or the collect
 * request.
 */
package com.belretec.modules.checkvpa;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class VpaContract {
    interface VpaView extends EventCallback {
        void proceedWithVpa();
        void showPayeeVpa(String vpa);
        String getEnteredVpa();
        void openCollectRequest(AppLocalData appLocalData);
        void openVpaCheck(AppLocalData appLocalData);
        void showMobileNumber(String mobileNumber);
        void showMobileTooltip();
        void showVpaTooltip();
        void hideTitle();
    }
}
