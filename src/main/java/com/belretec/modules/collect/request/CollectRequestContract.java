/*
 * Declares the callbacks CollectRequestPresenter makes on its screen: start the countdown, show
 * payer address and name, and submit the payment.
 */
package com.belretec.modules.collect.request;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class CollectRequestContract {

    interface CollectRequestView extends EventCallback {

        void startCountdown();

        void showPayerVpa(String payerVpa);

        void submitPayment(AppLocalData appLocalData);

        void showPayerName(String payerName);
    }
}
