/*
 * Keeps the request data for a balance enquiry and drives the activity: setData starts the device
 * check, and requestBalance stamps a new transaction id and launches the enquiry.
 */
package com.belretec.modules.balanceenquiry;

import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;

public class BalanceEnquiryPresenter {
    private AppLocalData data;
    private BalanceEnquiryContract.BalanceEnquiryView view;

    public AppLocalData getData() {
        return data;
    }

    public BalanceEnquiryPresenter(BalanceEnquiryContract.BalanceEnquiryView view) {
        this.view = view;
    }

    public void setData(AppLocalData data) {
        // The view is called back at once, so it must be ready for verifyDevice when this
        // runs.
        this.data = data;
        view.verifyDevice();
    }

    public void requestBalance(){
        data.merchantTxnId= UpiUtils.newTxnId();
        view.openBalanceEnquiry(data);
    }
}
