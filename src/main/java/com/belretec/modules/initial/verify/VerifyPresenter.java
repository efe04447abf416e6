/*
 * Decides what the verification screen shows, based on the device's SIM state and the server's
 * device-check result, and builds the update request when the user submits. checkSimState reads
 * SimManager and pushes warnings and carrier names to the view. onDeviceChecked stores the
 * response that onAcceptClicked, onSubmit and onUpdateSubmitted rely on later, so it must be
 * called before them. selectSim records which SIM's data onSubmit will persist.
 */
package com.belretec.modules.initial.verify;

import android.os.Bundle;

import com.belretec.R;
import com.belretec.common.AppConstants;
import com.belretec.common.BasePresenter;
import com.belretec.common.data.models.SimData;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.common.SimManager;

public class VerifyPresenter extends BasePresenter {
    VerifyContract.VerifyView view;
    /**
     * Stays null until selectSim runs; onSubmit treats null as no selection and shows a toast
     * instead of proceeding.
     */
    SimData selectedSim;
    int selectedSimSlot = 0;
    private String tag = getClass().getSimpleName();
    /**
     * Set only by onDeviceChecked; the accept and update handlers dereference it without a null
     * check.
     */
    CheckDeviceResponse deviceResponse;

    public VerifyPresenter(VerifyContract.VerifyView view) {
        this.view = view;
    }

    /**
     * Builds the DeviceDetails handed to the view. It fills the secondary slot only when both SIMs
     * are ready on a dual-SIM device.
     */
    private void fillDeviceDetails() {
        DeviceDetails deviceDetails = new DeviceDetails();
        // True for single-SIM devices regardless of readiness, and for dual-SIM devices whose
        // primary SIM is ready; on dual-SIM devices the block below may set the same data and show
        // the carrier again.
        if (!SimManager.getInstance().isDualSim() || SimManager.getInstance().isPrimarySimReady()) {
            deviceDetails.primarySimData = SimManager.getInstance().getPrimarySimData();
            view.showPrimaryCarrier(deviceDetails.primarySimData.carrierName);
        }
        if (SimManager.getInstance().isDualSim()) {
            if (SimManager.getInstance().isPrimarySimReady() && SimManager.getInstance().isSecondarySimReady()) {
                deviceDetails.primarySimData = SimManager.getInstance().getPrimarySimData();
                view.showPrimaryCarrier(deviceDetails.primarySimData.carrierName);

                deviceDetails.secondarySimData = SimManager.getInstance().getSecondarySimData();
                view.showSecondaryCarrier(deviceDetails.secondarySimData.carrierName);

                // Only this branch switches the view to the two-SIM layout.
                view.showDualSimLayout();

            } else {

                if (SimManager.getInstance().isPrimarySimReady()) {
                    deviceDetails.primarySimData = SimManager.getInstance().getPrimarySimData();
                    view.showPrimaryCarrier(deviceDetails.primarySimData.carrierName);

                } else if (SimManager.getInstance().isSecondarySimReady()) {
                    deviceDetails.primarySimData = SimManager.getInstance().getPrimarySimData();
                    view.showSecondaryCarrier(deviceDetails.primarySimData.carrierName);
                } else {
                    deviceDetails.primarySimData = SimManager.getInstance().getPrimarySimData();
                    view.showPrimaryCarrier(deviceDetails.primarySimData.carrierName);
                }
            }
        }

        // Reached on every path, and each path has assigned primarySimData by this point.
        view.showDeviceDetails(deviceDetails);

    }

    /**
     * When isDeviceValid is false, the view gets only showRootedDevice and no device details.
     */
    public void checkSimState() {
        if (!SimManager.getInstance().isDeviceValid()) {
            view.showRootedDevice();
        } else {
            // The four checks are independent, so one call can show several warnings. For example,
            // a dual-SIM device with neither SIM ready triggers both showSimNotReady and
            // showSimNotSelected before the details are filled.
            if (!SimManager.getInstance().isPrimarySimAvailable())
                view.showPrimarySimMissing();
            if (!SimManager.getInstance().hasSecondarySim())
                view.showSecondarySimMissing();
            if (!SimManager.getInstance().isPrimarySimReady())
                view.showSimNotReady();
            if (!SimManager.getInstance().isSecondarySimReady())
                view.showSimNotSelected();
            fillDeviceDetails();
        }

    }

    /**
     * The argument shadows the selectedSimSlot field, which this method leaves unchanged.
     */
    public void selectSim(int selectedSimSlot) {

        // Slot 1 always picks the primary SIM data. Any other value picks the primary data when
        // the primary SIM is not ready, and the secondary data otherwise; for example, slot 2 with
        // a ready primary selects the secondary SIM.
        if (selectedSimSlot == 1) {
            selectedSim = SimManager.getInstance().getPrimarySimData();
        } else {
            if (!SimManager.getInstance().isPrimarySimReady())
                selectedSim = SimManager.getInstance().getPrimarySimData();
            else
                selectedSim = SimManager.getInstance().getSecondarySimData();
        }
    }

    /**
     * Only two status pairs change the screen: DR with SNN and DN with SNM, both compared
     * case-insensitively. Any other pair stores the response and leaves the view as it was.
     * deviceStatus and simStatus must be non-null.
     */
    public void onDeviceChecked(CheckDeviceResponse deviceResponse) {
        this.deviceResponse = deviceResponse;
        if (deviceResponse.deviceStatus.equalsIgnoreCase("DR")) {
            if (deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                view.showVerificationFields();
                view.showVpa(deviceResponse.userInfo.tempVPA);
                view.showMobileNumber(deviceResponse.userInfo.mobileNumber);
                view.showNoteMessage(AppConstants.NOTE_MESSAGE);
                view.showSecurityQuestion(deviceResponse.userInfo.securityQuestion.question);
            }


        } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN")) {
            // Unlike the DR case, this path also shows the notes, the mobile input and the update
            // layout, and does not set the note message.
            if (deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                view.showNotesLayout();
                view.showVerificationFields();
                view.showMobileInput();
                view.showVpa(deviceResponse.userInfo.tempVPA);
                view.showMobileNumber(deviceResponse.userInfo.mobileNumber);
                view.showSecurityQuestion(deviceResponse.userInfo.securityQuestion.question);
                view.showUpdateDeviceLayout();
            }
        }
    }


    public SimData getSelectedSim() {
        return selectedSim;
    }

    /**
     * Persists the chosen SIM's state pair before handing the stored response to the view, so the
     * preference is in place when verification proceeds.
     */
    public void onSubmit() {
        if (selectedSim == null) {
            view.showToastFromResId(R.string.yes_sdk_selecte_sim);
        } else {
            SharedPreferenceHelper.getInstance().setSimStatePair(selectedSim.simStatePair);
            view.proceedWithVerification(deviceResponse);
        }
    }

    public void onVpaMobileInfoClicked() {

        view.showMobileTooltip();

    }

    public void onSecurityQuestionInfoClicked() {

        view.showSecretQuestionTooltip();

    }

    /**
     * Reacts to the same two status pairs as onDeviceChecked. DR/SNN opens the separate update
     * screen with the full response, DN/SNM reveals the inline update layout, and other pairs do
     * nothing.
     */
    public void onAcceptClicked()
    {
        if (deviceResponse.deviceStatus.equalsIgnoreCase("DR")) {
            if (deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                view.showUpdateDeviceScreen(deviceResponse);
            }
        } else if (deviceResponse.deviceStatus.equalsIgnoreCase("DN")) {
            if (deviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                view.showUpdateDeviceLayout();
            }
        }
    }

    /**
     * Validates input and builds the Bundle passed to navigateToUpdate. At the first failed check
     * it shows one toast and returns without navigating.
     */
    public void onUpdateSubmitted() {
        Bundle bundle = null;
        // DR with SNN uses the mobile number the user typed and update type M. Every other status
        // pair, DN with SNM included, falls to the else branch.
        if (deviceResponse.deviceStatus.equalsIgnoreCase("DR") && deviceResponse.simStatus.equalsIgnoreCase("SNN")) {
            if (view.getMobileNumber().isEmpty()) {
                view.showToastFromResId(R.string.yes_sdk_invalid_mobilNo);
                return;
            }
            // Length is checked on the raw text, so spaces or a country prefix fail: "98765 43210"
            // has eleven characters and is rejected, while any ten characters pass, digits or not.
            if (view.getMobileNumber().length() != 10) {
                view.showToastFromResId(R.string.yes_sdk_enter_valid_mobileno);
                return;
            }

            if (view.getSecurityAnswer().isEmpty()) {
                view.showToastFromResId(R.string.yes_sdk_invalid_answer);
                return;
            }


            bundle = new Bundle();
            bundle.putString("mobileNo", view.getMobileNumber());
            bundle.putString("updateType", "M");
            // Concatenating with an empty string turns the id into a String whatever its declared
            // type.
            bundle.putString("secretQuestionId", "" + deviceResponse.userInfo.securityQuestion.id);
            bundle.putString("secretAns", view.getSecurityAnswer());
            // In both branches, add1 to add8 are sent empty and add9 and add10 as NA.
            bundle.putString("add1", "");
            bundle.putString("add2", "");
            bundle.putString("add3", "");
            bundle.putString("add4", "");
            bundle.putString("add5", "");
            bundle.putString("add6", "");
            bundle.putString("add7", "");
            bundle.putString("add8", "");
            bundle.putString("add9", "NA");
            bundle.putString("add10", "NA");


            view.navigateToUpdate(bundle);
        } else {

            if (view.getSecurityAnswer().isEmpty()) {
                view.showToastFromResId(R.string.yes_sdk_invalid_answer);
                return;
            }


            // The if/else below always overwrites this initial D. addInfo and addInfo1 must be
            // non-null here.
            String updateType = "D";

            // The comparison ignores case, so "i" also yields update type I; any other value
            // yields D.
            if (deviceResponse.addInfo.addInfo1.equalsIgnoreCase("I")) {
                updateType = "I";
            } else {
                updateType = "D";
            }
            bundle = new Bundle();
            // This branch skips the mobile-number checks because it sends the number from the
            // server response, not the view's input.
            bundle.putString("mobileNo", deviceResponse.userInfo.mobileNumber);
            bundle.putString("updateType", updateType);
            bundle.putString("secretQuestionId", "" + deviceResponse.userInfo.securityQuestion.id);
            bundle.putString("secretAns", view.getSecurityAnswer());
            bundle.putString("add1", "");
            bundle.putString("add2", "");
            bundle.putString("add3", "");
            bundle.putString("add4", "");
            bundle.putString("add5", "");
            bundle.putString("add6", "");
            bundle.putString("add7", "");
            bundle.putString("add8", "");
            bundle.putString("add9", "NA");
            bundle.putString("add10", "NA");

            view.navigateToUpdate(bundle);
        }
    }


}
