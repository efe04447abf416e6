/*
 * Declares the view callbacks that the verification presenter drives: screen-state switches,
 * display of server and SIM data, input getters read during submission, and navigation hand-offs.
 */
package com.belretec.modules.initial.verify;

import android.os.Bundle;

import com.belretec.common.EventCallback;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;

public interface VerifyContract {
    /**
     * Extends EventCallback, through which the presenter reaches showToastFromResId to report
     * validation errors.
     */
    interface VerifyView extends EventCallback {
        void showDeviceDetails(DeviceDetails deviceDetails);

        void showPrimaryCarrier(String carrierName);

        void showSecondaryCarrier(String carrierName);

        void showDualSimLayout();

        void showNotesLayout();

        void showNoteMessage(String message);

        void showVpa(String vpa);

        void showMobileNumber(String mobileNumber);

        void showSecurityQuestion(String question);

        /**
         * The presenter calls this several times within one submission, checking the result for
         * emptiness and for a length of ten.
         */
        String getMobileNumber();

        String getSecurityAnswer();

        void showMobileInput();

        void showVerificationFields();

        void showSecretQuestionTooltip();

        void showMobileTooltip();

        void proceedWithVerification(CheckDeviceResponse deviceResponse);

        void navigateToUpdate(Bundle bundle);

        void showUpdateDeviceLayout();

        void showUpdateDeviceScreen(CheckDeviceResponse response);

        void showPrimarySimMissing();

        void showSecondarySimMissing();

        void showSimNotReady();

        void showSimNotSelected();

        void showRootedDevice();
    }
}
