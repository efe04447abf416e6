/*
 * Declares what DeRegisterPresenter needs from its screen: show VPA, mobile and question, show the
 * two tooltips, open the fetch and deregistration screens, and read and submit the answer.
 */
package com.belretec.modules.deregister;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.AppLocalData;

public class DeRegisterContract {

    interface DeRegisterView extends EventCallback {

        void showMobileTooltip();

        void showVpa(String virtualAddress);

        void showSecretQuestionTooltip();

        void openSecretDetails(AppLocalData appLocalData);

        void showSecretQuestion(AppLocalData data);

        void openDeregisterProfile(AppLocalData appLocalData);

        void showMobile(String mobileNo);

        void proceedWithAnswer();

        String getAnswer();
    }
}
