/*
 * Stores the collect-request data and drives the view: construction starts the countdown, and
 * loadData stores the data, shows payer details and triggers submission.
 */
package com.belretec.modules.collect.request;

import com.belretec.common.data.models.AppLocalData;

public class CollectRequestPresenter {

    private CollectRequestContract.CollectRequestView view;
    private AppLocalData data;

    /**
     * The countdown starts here, before any data exists; getData returns null until loadData runs.
     */
    public CollectRequestPresenter(CollectRequestContract.CollectRequestView view) {
        this.view = view;
        view.startCountdown();
    }

    public AppLocalData getData() {
        return data;
    }

    public void loadData(AppLocalData data) {
        this.data = data;
        view.showPayerVpa(data.payerVA);
        view.showPayerName(data.payerName);
        view.submitPayment(data);
    }
}
