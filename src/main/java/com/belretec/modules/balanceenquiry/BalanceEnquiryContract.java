/*
 * Declares the callbacks BalanceEnquiryPresenter uses to start the device check and the balance
 * request in the activity.
 */
package com.belretec.modules.balanceenquiry;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class BalanceEnquiryContract {
    interface  BalanceEnquiryView extends EventCallback{
        void openBalanceEnquiry(AppLocalData data);
        void verifyDevice();
    }
}
