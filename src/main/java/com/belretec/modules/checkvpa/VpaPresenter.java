/*
 * Keeps the AppLocalData for the VPA screen and fills its request fields before each hand-off to
 * the view. bindData decides what the header shows, and validateVpa gates on a non-empty VPA.
 * checkVirtualAddress prepares the lookup, and submitCollect prepares the collect request.
 */
package com.belretec.modules.checkvpa;

import com.belretec.R;
import com.belretec.common.UpiUtils;
import com.belretec.common.AppConstants;
import com.belretec.common.data.models.AppLocalData;

public class VpaPresenter {

    AppLocalData appData;
    VpaContract.VpaView view;

    public VpaPresenter(VpaContract.VpaView view) {
        this.view = view;
    }

    /**
     * Maps the screen's data into the collect request: mid as merchantId, the entered VPA as
     * payer, payeePayAddress as payee, and a fixed expiry of type "EXPAFT" with value "3".
     */
    public void submitCollect() {
        appData.merchantId = appData.mid;
        appData.merchantTxnId = appData.merchantTxnID;
        appData.payerVA = view.getEnteredVpa();
        appData.payeeVA = appData.payeePayAddress;
        appData.txnNote = appData.transactionDesc;
        appData.expiryType = "EXPAFT";
        appData.expiryTime = "3";
        view.openCollectRequest(appData);
    }

    public void bindData(AppLocalData data) {
        appData = data;
        // A null apiType is handled the same as any value other than "transaction_type".
        if (data.apiType != null) {
            if (data.apiType.equalsIgnoreCase("transaction_type")) {
                view.hideTitle();
            } else {
                view.showPayeeVpa(data.virtualAddress);
                view.showMobileNumber(data.mobileNo);
            }
        } else {
            view.showPayeeVpa(data.virtualAddress);
            view.showMobileNumber(data.mobileNo);
        }
    }

    public void validateVpa() {
        // No trimming is done, so only an empty string triggers the toast.
        if ((view.getEnteredVpa()).isEmpty()) {
            view.showToastFromResId(R.string.yes_sdk_vpa_blank);
        } else {
            view.proceedWithVpa();
        }
    }

    public AppLocalData getAppData() {
        return appData;
    }

    /**
     * Uses the entered VPA as the lookup address and merchantKey as enckey. Each lookup gets a
     * fresh merchantTxnId.
     */
    public void checkVirtualAddress() {
        appData.virtualAddress = view.getEnteredVpa();
        appData.vaReqtype = AppConstants.VA_REQ_TYPE;
        appData.enckey = appData.merchantKey;
        appData.merchantTxnId = UpiUtils.newTxnId();
        appData.merchantId = appData.mid;
        view.openVpaCheck(appData);
    }

    public void onMobileInfoClicked() {
        view.showMobileTooltip();
    }

    public void onVpaInfoClicked() {
        view.showVpaTooltip();
    }
}
