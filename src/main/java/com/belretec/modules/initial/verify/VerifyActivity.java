/*
 * Runs device registration and verification for UPI payments, then sends the caller on to the
 * right next screen. It starts a device check (request 201) and branches on the returned
 * deviceStatus and simStatus pairs. From there it opens secret-question, account-selection,
 * VPA-registration, update-device, deregistration or payment screens, or finishes with a result
 * bundle. It also sends an encrypted verification SMS through the chosen SIM. VerifyPresenter
 * holds the decision logic and calls back through the VerifyView methods here. The two inner
 * receivers react to SMS sent and delivered broadcasts, either re-running the device check or
 * showing failure dialogs. State is shared across these paths through intentExtras, appLocalData,
 * checkDeviceResponse and profileDeregistered.
 */
package com.belretec.modules.initial.verify;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.CheckDevice;
import com.belretec.api.DeregisterProfile;
import com.belretec.api.PayActivity;
import com.belretec.api.RegistrationAccountList;
import com.belretec.api.SecretDetails;
import com.belretec.api.UpdateDevice;
import com.belretec.api.utils.CipherUtils;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.SimManager;
import com.belretec.common.UiUtil;
import com.belretec.common.UpiUtils;
import com.belretec.common.dialog.DialogCallback;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.common.data.models.AccountDetails;
import com.belretec.common.data.models.AdditionalInfo;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.UserDetails;
import com.belretec.common.data.models.request.DeviceDetails;
import com.belretec.common.data.models.response.CheckDeviceResponse;
import com.belretec.common.data.models.response.SecurityQuestion;
import com.belretec.common.data.preferences.SharedPreferenceHelper;
import com.belretec.modules.accounts.addvpa.RegisterVPAActivity;
import com.belretec.modules.accounts.selection.AccountSelectionActivity;
import com.belretec.modules.checkvpa.PayUsingOtherAppActivity;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the Android screen and the view side of VerifyContract. Views are bound through
 * BindView annotations, and the presenter built in onCreate drives the view methods below.
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener, VerifyContract.VerifyView {
    @BindView(R.id.skipTextView)
    TextView skipTextView;
    /**
     * Assigned in onCreate. Used to persist the SIM state pair before secret-details and
     * update-SMS flows.
     */
    SharedPreferenceHelper sharedPrefHelper;
    @BindView(R.id.mobileNoLayout)
    RelativeLayout mobileNoLayout;
    @BindView(R.id.circleImageView)
    ImageView circleImageView;
    @BindView(R.id.smsLayout)
    RelativeLayout smsLayout;
    @BindView(R.id.infoSecurityQuestionImageView)
    ImageView infoSecurityQuestionImageView;
    @BindView(R.id.submitImageView)
    Button submitImageView;
    @BindView(R.id.animateRelativeLayout)
    RelativeLayout animateRelativeLayout;
    @BindView(R.id.primaryImageView)
    ImageView primaryImageView;
    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R.id.simTwoImageView)
    ImageView simTwoImageView;
    @BindView(R.id.termsConditionTextView)
    TextView termsConditionTextView;
    @BindView(R.id.mobileNumberEditText)
    EditText mobileNumberEditText;
    @BindView(R.id.securityQuestion)
    TextView securityQuestion;
    @BindView(R.id.noSimCardLayout)
    RelativeLayout noSimCardLayout;
    @BindView(R.id.noSimCardTextView)
    TextView noSimCardTextView;
    @BindView(R.id.primaryProviderTextView)
    TextView primaryProviderTextView;
    @BindView(R.id.simTwoProviderTextView)
    TextView secondaryProviderTextView;
    @BindView(R.id.noteTextView)
    TextView noteTextView;
    @BindView(R.id.noteOneTextView)
    TextView noteOneTextView;
    @BindView(R.id.noteTwoTextView)
    TextView noteTwoTextView;
    @BindView(R.id.acceptTextView)
    TextView acceptTextView;
    @BindView(R.id.declineTextView)
    TextView declineTextView;
    @BindView(R.id.noteHeaderTextView)
    TextView noteHeaderTextView;
    @BindView(R.id.notesLayout)
    LinearLayout notesLayout;
    @BindView(R.id.primarySimLinearLayout)
    LinearLayout primaryLinearLayout;
    @BindView(R.id.secondarySimLinearLayout)
    LinearLayout secondaryLinearLayout;
    @BindView(R.id.descTextView)
    TextView descTextView;
    @BindView(R.id.submitUpdateButton)
    Button submitUpdateButton;
    @BindView(R.id.updateDeviceLayout)
    RelativeLayout updateDeviceLayout;
    @BindView(R.id.reverifyTitle)
    TextView reverifyTitle;
    @BindView(R.id.rootedDeviceLayout)
    RelativeLayout rootedDeviceLayout;
    @BindView(R.id.rootedDeviceTextView)
    TextView rootedDeviceTextView;
    @BindView(R.id.sandClockImageView)
    ImageView sandClockImageView;
    @BindView(R.id.securityAnswerEditText)
    EditText securityAnswerEditText;
    @BindView(R.id.reVerifyNoteOneTextView)
    TextView reVerifyNoteOneTextView;
    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;
    @BindView(R.id.infomobileNoImageview)
    ImageView infomobileNoImageview;
    @BindView(R.id.newRegisterButton)
    TextView newRegisterButton;
    @BindView(R.id.reVerifyNoteTwoTextView)
    TextView reVerifyNoteTwoTextView;
    @BindView(R.id.headerTextView)
    TextView headerTextView;
    @BindView(R.id.dividerView)
    View dividerView;
    @BindView(R.id.contentRelativeLayout)
    RelativeLayout contentRelativeLayout;
    @BindView(R.id.reVerifyNoteTitle)
    TextView reVerifyNoteTitle;
    @BindView(R.id.existingMobileLayout)
    RelativeLayout existingMobileLayout;
    @BindView(R.id.vpaTextView)
    TextView vpaTextView;
    @BindView(R.id.headerImageView1)
    ImageView headerImageView1;
    @BindView(R.id.otherAppButton)
    TextView otherAppButton;
    @BindView(R.id.tryAgainTextView)
    TextView tryAgainTextView;
    @BindView(R.id.errorContentView)
    RelativeLayout errorContentView;
    /**
     * Created in onCreate with this activity as its view. It must exist before any click listener
     * or status handler calls into it.
     */
    private VerifyPresenter presenter;
    /**
     * Extras of the launching intent. Later steps add keys such as mobileNo, virtualAddress and
     * merchant credentials to it, then pass it to VPA registration, account selection and the UPI
     * intent.
     */
    private Bundle intentExtras;
    /**
     * Built from the launching extras in onCreate. openDeregisterProfile and the account-list
     * result change it in place before it is turned back into a bundle for the next screen.
     */
    AppLocalData appLocalData;
    private String tag = getClass().getSimpleName();
    /**
     * One instance each serves both the plain and the update SMS flows. The action on each
     * broadcast tells the flows apart.
     */
    BroadcastReceiver smsDeliveredReceiver = new SmsDeliveredReceiver();
    BroadcastReceiver smsSentReceiver = new SmsSentReceiver();
    String merchantId;
    String merchantKey;
    String merchantTxnId;
    String apiType;
    /**
     * Set to true only after deregistration returns status S. A later DN/SNN device check then
     * hides the SMS layout instead of only showing content.
     */
    boolean profileDeregistered=false;
    /**
     * Latest device status. It comes first from the update_details extra and is rebuilt on each
     * 201 result. The 102 result then fills in the security question on this same object.
     */
    CheckDeviceResponse checkDeviceResponse;
    int attempts = 0;
    /**
     * Random per activity instance. It is put into every SMS status PendingIntent so the receivers
     * can drop broadcasts that this instance did not create.
     */
    private final String smsCallbackToken = UUID.randomUUID().toString();

    /**
     * Builds a package-scoped broadcast that carries the token. PendingIntents with the same
     * request code are matched by their action, so SMS_SENT, SMS_DELIVERED and the two _UPDATE
     * actions each get their own PendingIntent. FLAG_UPDATE_CURRENT refreshes the token extra on
     * an existing match, and FLAG_IMMUTABLE stops the sender from changing it.
     */
    private PendingIntent smsStatusIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("smsCallbackToken", smsCallbackToken);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Requires a non-null intent, a non-null action and an exact token match. Because of the
     * action check, the receivers can call getAction().equals without a null test.
     */
    private boolean hasSmsCallbackToken(Intent intent) {
        return intent != null && intent.getAction() != null && smsCallbackToken.equals(intent.getStringExtra("smsCallbackToken"));
    }

    /**
     * Decides whether the pay-with-another-app button shows. It uses the stored preference first
     * and then the paymentType, transactionType and isShowIntent triple. Example: P2P, PAY and
     * SHOW_INTENT_YES show the button; P2P, PAY and SHOW_INTENT_NO hide it.
     */
    private void updateOtherAppButtonVisibility() {
        SharedPreferenceHelper sharedPrefHelper = SharedPreferenceHelper.getInstance();
        if (sharedPrefHelper.isPayThroughOtherApp()) {
            // This branch runs only while the preference flag is set, so the ternary here yields
            // GONE.
            otherAppButton.setVisibility(!sharedPrefHelper.isPayThroughOtherApp() ? View.VISIBLE : View.GONE);
        } else {
            if (appLocalData.paymentType != null) {
                // Assumes transactionType and isShowIntent are non-null whenever paymentType is,
                // because only paymentType is null-checked.
                if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY") && appLocalData.isShowIntent.equalsIgnoreCase(AppConstants.SHOW_INTENT_YES)) {
                    otherAppButton.setVisibility(View.VISIBLE);
                } else if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY") && appLocalData.isShowIntent.equalsIgnoreCase(AppConstants.SHOW_INTENT_NO)) {
                    otherAppButton.setVisibility(View.GONE);
                } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && appLocalData.transactionType.equalsIgnoreCase("PAY") && appLocalData.isShowIntent.equalsIgnoreCase(AppConstants.SHOW_INTENT_P2M_YES)) {
                    otherAppButton.setVisibility(View.VISIBLE);
                } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && appLocalData.transactionType.equalsIgnoreCase("PAY") && appLocalData.isShowIntent.equalsIgnoreCase(AppConstants.SHOW_INTENT_P2M_NO)) {
                    otherAppButton.setVisibility(View.GONE);
                } else if (appLocalData.transactionType.equalsIgnoreCase("COLLECT")) {
                    otherAppButton.setVisibility(View.GONE);
                } else {
                    // Reached with the preference false, so the ternary shows the button.
                    otherAppButton.setVisibility(!sharedPrefHelper.isPayThroughOtherApp() ? View.VISIBLE : View.GONE);
                }
            } else {
                // Without a payment type there is nothing to pay through another app, so the
                // button stays hidden.
                otherAppButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called last in onCreate, after presenter and state are set up. Most views route through
     * onClick; try-again has its own listener.
     */
    private void setClickListeners() {
        infoSecurityQuestionImageView.setOnClickListener(this);
        infomobileNoImageview.setOnClickListener(this);
        primaryLinearLayout.setOnClickListener(this);
        secondaryLinearLayout.setOnClickListener(this);
        submitImageView.setOnClickListener(this);
        acceptTextView.setOnClickListener(this);
        declineTextView.setOnClickListener(this);
        submitUpdateButton.setOnClickListener(this);
        infoVpaMobileImageView.setOnClickListener(this);
        newRegisterButton.setOnClickListener(this);
        // Hides the error panel first, then repeats the submission through the presenter, as the
        // submit button does.
        tryAgainTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContentView.setVisibility(View.GONE);
                presenter.onSubmit();
            }
        });
        skipTextView.setOnClickListener(this);
        termsConditionTextView.setOnClickListener(this);
        otherAppButton.setOnClickListener(this);
    }

    /**
     * Starts the device check (request 201) with a fresh request id and the merchant id and key.
     * add1 to add8 are sent empty and add9 and add10 as NA. It is re-run after a failed-SMS retry,
     * five seconds after SMS delivery, after an update or deregistration succeeds, and after
     * permissions are granted.
     */
    private void startCheckDevice() {
        Bundle checkDeviceExtras = new Bundle();
        checkDeviceExtras.putString("merchantId", merchantId);
        checkDeviceExtras.putString("merchantTxnId", UiUtil.generateRequestId());
        checkDeviceExtras.putString("enckey", merchantKey);
        checkDeviceExtras.putString("gcmId", "test");
        checkDeviceExtras.putString("add1", "");
        checkDeviceExtras.putString("add2", "");
        checkDeviceExtras.putString("add3", "");
        checkDeviceExtras.putString("add4", "");
        checkDeviceExtras.putString("add5", "");
        checkDeviceExtras.putString("add6", "");
        checkDeviceExtras.putString("add7", "");
        checkDeviceExtras.putString("add8", "");
        checkDeviceExtras.putString("add9", "NA");
        checkDeviceExtras.putString("add10", "NA");
        Intent checkDevice = new Intent(this, CheckDevice.class);
        checkDevice.putExtras(checkDeviceExtras);
        startActivityForResult(checkDevice, 201);
    }

    /**
     * Refreshes SIM state in the presenter first, so the presenter knows the available SIMs. It
     * then hands the current checkDeviceResponse over when the activity was started with extras.
     */
    private void requestVerificationData() {
        presenter.checkSimState();
        if (getIntent().getExtras() != null) {
            presenter.onDeviceChecked(checkDeviceResponse);
        }
    }

    /**
     * Failure dialog whose OK restarts the whole device check. Used by the update-SMS path.
     */
    private void showSmsSendFailureRetry() {
        DialogHelper.showAlert(this, getResourceString(R.string.yes_sdk_unable_to_send_sms), "OK", new DialogCallback() {
            @Override
            public void onPositiveClick() {
                startCheckDevice();
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    /**
     * Failure dialog whose OK only re-shows the main content, so the user can submit and send the
     * SMS again.
     */
    private void showSmsSendFailureResend() {
        DialogHelper.showAlert(this, getResourceString(R.string.yes_sdk_unable_to_send_sms), "OK", new DialogCallback() {
            @Override
            public void onPositiveClick() {
                showContent();
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    /**
     * Routes the update_details response given at launch. DR/SNM goes to account selection. DR/SNN
     * and DN/SNM store the SIM pair and open secret details. DN/SNN loads the verification data
     * and may confirm an SMS already sent. Any other pair only loads the verification data.
     */
    private void handleDeviceStatus(CheckDeviceResponse response) {
        // Stored first so that requestVerificationData and the later 102 result work on this same
        // object.
        checkDeviceResponse = response;
        if (response.deviceStatus.equalsIgnoreCase("DR") && response.simStatus.equalsIgnoreCase("SNM")) {
            // The temporary VPA and mobile number travel in intentExtras, which
            // openAccountSelection adds the merchant credentials to.
            intentExtras.putString("virtualAddress", response.userInfo.tempVPA);
            intentExtras.putString("mobileNo", response.userInfo.mobileNumber);
            openAccountSelection(intentExtras);
        } else if (response.deviceStatus.equalsIgnoreCase("DR") && response.simStatus.equalsIgnoreCase("SNN")) {
            // flowSimId names the SIM the server saw. It is converted to a state pair and
            // persisted before secret details open.
            String simStatePair = SimManager.getInstance().getSimStatePair(response.flowSimId);
            sharedPrefHelper.setSimStatePair(simStatePair);
            openSecretDetails(response);
            requestVerificationData();
        } else if (response.deviceStatus.equalsIgnoreCase("DN") && response.simStatus.equalsIgnoreCase("SNM")) {
            String simStatePair = SimManager.getInstance().getSimStatePair(response.flowSimId);
            sharedPrefHelper.setSimStatePair(simStatePair);
            openSecretDetails(response);
            requestVerificationData();
        } else if (response.deviceStatus.equalsIgnoreCase("DN") && response.simStatus.equalsIgnoreCase("SNN")) {
            // Loaded before the dialog so the fields behind it are already filled.
            requestVerificationData();
            if (SimManager.getInstance().hasSimInfo()) {
                // SS means the verification SMS was already sent. ACCEPT continues to VPA
                // registration; RESEND has an empty handler here.
                if (response.smsStatus.equalsIgnoreCase("SS")) {
                    intentExtras.putString("mobileNo", response.userInfo.mobileNumber);
                    DialogHelper.showConfirmation(this, response.userMsg, "ACCEPT", "RESEND", new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            openRegisterVpa();
                            showContent();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                } else if (response.smsStatus.equalsIgnoreCase("SN")) {
                    // SN means no SMS yet, so the content with the submit button is shown.
                    showContent();
                }
            }
        } else {
            requestVerificationData();
        }
    }

    /**
     * Reached when an update SMS is delivered. Shows the update layout with the existing-mobile
     * section, and hides the mobile input and main content.
     */
    public void showUpdateSimLayout() {
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_sim_draft");
        mobileNoLayout.setVisibility(View.GONE);
        updateDeviceLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
        existingMobileLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getMobileNumber() {
        // Returns the raw text without trimming; the presenter gets exactly what was typed.
        return mobileNumberEditText.getText().toString();
    }

    @Override
    public String getSecurityAnswer() {
        return securityAnswerEditText.getText().toString();
    }

    /**
     * Expects intentExtras to already hold mobileNo, which the DN/SNN branches set. It adds
     * merchant credentials, a fresh transaction id and apiType, and launches registration as
     * request 106.
     */
    public void openRegisterVpa() {
        Intent addNewVPAIntent = new Intent(this, RegisterVPAActivity.class);
        intentExtras.putString("merchantId", merchantId);
        intentExtras.putString("enckey", merchantKey);
        intentExtras.putString("merchantTxnId", UiUtil.generateRequestId());
        intentExtras.putString("apiType", apiType);
        addNewVPAIntent.putExtras(intentExtras);
        launchActivityForResult(addNewVPAIntent, 106);
    }

    @Override
    public void showMobileInput() {
        mobileNoLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMobileTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    /**
     * Sets the carrier labels and preselects a SIM. Primary is chosen when SimManager reports it
     * available, alone or with the secondary. Otherwise secondary is chosen. Example: only
     * secondary data present means primarySimData is null, so the second block selects the
     * secondary SIM.
     */
    @Override
    public void showDeviceDetails(DeviceDetails deviceDetails) {
        if (deviceDetails.primarySimData != null) {
            primaryProviderTextView.setText(deviceDetails.primarySimData.carrierName);
            if (SimManager.getInstance().isPrimarySimAvailable() && SimManager.getInstance().isSecondarySimAvailable()) {
                selectPrimarySim();
            } else if (SimManager.getInstance().isPrimarySimAvailable()) {
                selectPrimarySim();
            } else {
                selectSecondarySim();
            }
        }
        if (deviceDetails.secondarySimData != null) {
            secondaryProviderTextView.setText(deviceDetails.secondarySimData.carrierName);
            if (deviceDetails.primarySimData == null) {
                selectSecondarySim();
            }
        }
    }

    @Override
    public void proceedWithVerification(CheckDeviceResponse checkDeviceResponse) {
        // The SMS is sent before the progress dialog shows. The failure path in sendSms posts to
        // the handler, so it runs after showProgressDialog and can hide the dialog.
        sendSms(checkDeviceResponse.smsGateWayNo, checkDeviceResponse.smsGateWayContent,
                checkDeviceResponse.smsGateWayKey);
        contentRelativeLayout.setVisibility(View.GONE);
        showProgressDialog(R.string.yes_sdk_loading);
    }

    @Override
    public void showPrimaryCarrier(String carrierName) {
        primaryProviderTextView.setText(carrierName);
    }

    /**
     * Registers both receivers before sending, so no status broadcast is missed. On API 21 and
     * below it sends through the default path. From API 22 it sends through the SIM the user
     * selected.
     */
    public void sendSms(String smsGateWayNo, String smsGateWayContent, String smsGateWayKey) {
        try {
            PendingIntent sentPI = smsStatusIntent("SMS_SENT");
            PendingIntent deliveredPI = smsStatusIntent("SMS_DELIVERED");
            registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
            registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                UpiUtils.sendSms(smsGateWayNo, smsGateWayContent, smsGateWayKey, this, sentPI, deliveredPI);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // getSelectedSim depends on an earlier selectPrimarySim or selectSecondarySim call
                // having told the presenter a slot.
                UpiUtils.sendSmsForSubscription(smsGateWayNo, smsGateWayContent, smsGateWayKey, presenter.getSelectedSim().subscriptionNumber,
                        presenter.getSelectedSim().simSerialNumber, presenter.getSelectedSim().slotNo, this, sentPI, deliveredPI);
            } else {
                UpiUtils.sendSms(smsGateWayNo, smsGateWayContent, smsGateWayKey, this, sentPI, deliveredPI);
            }
        } catch (Exception e) {
            // After the caller has shown the progress dialog: the same failure as an unsent SMS
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showSmsSendFailureResend();
                }
            });
        }
    }

    /**
     * Handles sent status for both flows, told apart by action. Update-flow failures restart the
     * device check, and normal-flow failures let the user resend. RESULT_OK does nothing and waits
     * for the delivery report.
     */
    public class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Broadcasts without this instance's token are ignored.
            if (!hasSmsCallbackToken(intent)) {
                return;
            }

            if (intent.getAction().equals("SMS_SENT_UPDATE")) {
                // getResultCode carries the SmsManager result code the platform set when it fired
                // the sent PendingIntent.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        hideProgressDialog();

                        showSmsSendFailureRetry();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        hideProgressDialog();

                        showSmsSendFailureRetry();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        hideProgressDialog();

                        showSmsSendFailureRetry();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        hideProgressDialog();

                        showSmsSendFailureRetry();
                        break;
                }
            } else {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        hideProgressDialog();
                        showSmsSendFailureResend();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        hideProgressDialog();
                        showSmsSendFailureResend();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        hideProgressDialog();
                        showSmsSendFailureResend();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        hideProgressDialog();
                        showSmsSendFailureResend();
                        break;
                }
            }
        }
    }

    /**
     * Handles delivery reports. In the update flow, OK shows the update-SIM layout and CANCELED
     * offers a retry. In the normal flow, OK re-runs the device check after a 5000 ms delay and
     * CANCELED offers a resend.
     */
    public class SmsDeliveredReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Same token filter as the sent receiver.
            if (!hasSmsCallbackToken(intent)) {
                return;
            }

            if (intent.getAction().equals("SMS_DELIVERED_UPDATE")) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        hideProgressDialog();
                        showUpdateSimLayout();
                        break;
                    case Activity.RESULT_CANCELED:
                        hideProgressDialog();
                        showSmsSendFailureRetry();
                        break;
                }
            } else {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        // Give the server time to receive the SMS before checking the device again
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                startCheckDevice();
                            }
                        }, 5000);

                        break;
                    case Activity.RESULT_CANCELED:
                        hideProgressDialog();
                        showSmsSendFailureResend();
                        break;
                }
            }
        }
    }

    @Override
    public void showSecretQuestionTooltip() {
        // Shows the tooltip text for the secret question in an alert.
        showAlert(getString(R.string.yes_sdk_tooltip_your_secret_question));
    }

    @Override
    public void showUpdateDeviceScreen(CheckDeviceResponse checkDeviceResponse) {
        // Same order as proceedWithVerification: the SMS is sent first, then content is hidden and
        // progress shown, which the receivers or the failure handler later hide.
        sendUpdateSms(checkDeviceResponse);
        contentRelativeLayout.setVisibility(View.GONE);
        showProgressDialog(R.string.yes_sdk_loading);
    }

    public void launchUpiIntent(Bundle bundle) {
        try {
            String payeeVpa = "";
            // isMeaningfulString screens out values judged unusable, so a blank pay address falls
            // through to the next source.
            if (isMeaningfulString(bundle.getString("payeePayAddress"))) {
                payeeVpa = bundle.getString("payeePayAddress");
                DebugLog.debugLog("@VPA", payeeVpa);
            } else if (isMeaningfulString(bundle.getString("payeeAadhaarNo"))) {
                payeeVpa = getString(R.string.yes_sdk_aadhar_vpa, bundle.getString("payeeAadhaarNo"));
                DebugLog.debugLog("@AadhaarNoVPA", payeeVpa);
            } else if (isMeaningfulString(bundle.getString("payeeAccntNo")) && isMeaningfulString(bundle.getString("payeeIFSC"))) {
                payeeVpa = getString(R.string.yes_sdk_account_ifsc_vpa, bundle.getString("payeeAccntNo"), bundle.getString("payeeIFSC"));
                DebugLog.debugLog("@AccntNoVPA", payeeVpa);
            } else if (isMeaningfulString(bundle.getString("payeeMobileNo")) && isMeaningfulString(bundle
                    .getString("payeeMMID"))) {
                payeeVpa = getString(R.string.yes_sdk_mobile_mmid_vpa, bundle.getString("payeeMobileNo"), bundle.getString("payeeMMID"));
                DebugLog.debugLog("@MobileNoVPA", payeeVpa);
            } else {
                Toast.makeText(VerifyActivity.this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }

            // Each value is URL-encoded; the payee address keeps its @.
            StringBuffer urlBuffer = new StringBuffer();
            urlBuffer.append("upi://pay?").append("pa=");
            urlBuffer.append(Uri.encode(payeeVpa, "@"));
            urlBuffer.append("&pn=");
            urlBuffer.append(Uri.encode(bundle.getString("payeeName")));
            urlBuffer.append("&mc=");
            urlBuffer.append(Uri.encode(bundle.getString("merchantCatCode")));
            urlBuffer.append("&tr=").append(Uri.encode(bundle.getString("merchantTxnID")));
            urlBuffer.append("&tn=");
            urlBuffer.append(Uri.encode(bundle.getString("transactionDesc")));
            urlBuffer.append("&am=");
            urlBuffer.append(Uri.encode(bundle.getString("amount")));
            urlBuffer.append("&mam=");
            urlBuffer.append("&cu=");
            urlBuffer.append(Uri.encode(bundle.getString("currency")));
            urlBuffer.append("&url=");
            String upiUrl;
            // A null or empty refurl falls back to the default reference URL constant, which is
            // appended without encoding.
            if (!emptyIfNull(bundle.getString("refurl")).isEmpty()) {
                upiUrl = urlBuffer.append(Uri.encode(bundle.getString("refurl"))).append("&").toString();
            } else {
                upiUrl = urlBuffer.append(AppConstants.DEFAULT_REF_URL).append("&").toString();
            }
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(Uri.parse(upiUrl));
            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
            // Checks the bare intent for a handler. If none exists, the no-app error is returned
            // instead of an empty chooser.
            if (upiIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 110);
            } else {
                returnNoIntentAppError();
            }
        } catch (Exception e) {
            // Any exception while building, for example from a missing bundle, ends with a
            // technical error result.
            returnTechnicalError();
        }
    }

    /**
     * Sends the update verification SMS. The payload is deviceId|iccId|serial|subscription|slot,
     * encrypted with the gateway key, Base64 without line wraps, URL-encoded, and appended after
     * the gateway content and a space. From API 22 it sends through the active subscription whose
     * SIM id matches the server's. Otherwise, or on any error, it uses the default SMS manager and
     * stores D1S1 as the pair.
     */
    public void sendUpdateSms(CheckDeviceResponse checkDeviceResponse) {
        try {
            PendingIntent sentPI = smsStatusIntent("SMS_SENT_UPDATE");
            PendingIntent deliveredPI = smsStatusIntent("SMS_DELIVERED_UPDATE");
            registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT_UPDATE"));
            registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED_UPDATE"));

            String destinationAddress = checkDeviceResponse.smsGateWayNo;

            String smsGateWayKey = checkDeviceResponse.smsGateWayKey;
            String smsGateWayContent = checkDeviceResponse.smsGateWayContent;
            String flowSimId = checkDeviceResponse.flowSimId;
            // Converts the server's flowSimId into the local SIM id that is compared with each
            // subscription below.
            String simId = SimManager.getInstance().getSimId(flowSimId);
            try {
                String simStatePair = SimManager.getInstance().getSimStatePair(simId);
                sharedPrefHelper.setSimStatePair(simStatePair);
                SharedPreferences pref = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                // commit writes synchronously, so the SIMSTATE value is stored before the SMS
                // leaves.
                pref.edit().putString("SIMSTATE", simStatePair).commit();
                if (Build.VERSION.SDK_INT >= 22) {
                    // Send through the subscription whose SIM matches the one chosen by the server
                    List<SubscriptionInfo> sim = SubscriptionManager.from(getApplicationContext()).getActiveSubscriptionInfoList();
                    // Only the first two active subscriptions are compared. An empty or
                    // single-entry list throws here or at the next check, and the inner catch then
                    // sends through the default manager.
                    if (SimManager.getInstance().getSimId(sim.get(0).getIccId()).equalsIgnoreCase(simId)) {
                        SmsManager smgr = SmsManager.getSmsManagerForSubscriptionId(sim.get(0).getSubscriptionId());
                        String deviceId = DeviceUtils.getDeviceIdForSim(this);
                        String iccIdForSim = DeviceUtils.getActiveIccId(this);
                        String dataBuffer = deviceId + "|" + iccIdForSim + "|" + SimManager.getInstance().getSimSerialNumber() + "|" + SimManager.getInstance()
                                .getSubscriptionNumber() + "|" + SimManager.getInstance().getSlotNo();
                        CipherUtils cipherUtils = new CipherUtils();
                        // String.getBytes uses the platform default charset for both the data and
                        // the key.
                        byte[] b = cipherUtils.encrypt(dataBuffer.getBytes(), smsGateWayKey.getBytes());
                        String smsGatewayData = Base64.encodeToString(b, Base64.NO_WRAP);
                        // URL-encoding turns Base64 characters such as +, / and = into percent
                        // escapes, so the payload survives as plain SMS text.
                        smsGatewayData = URLEncoder.encode(smsGatewayData, "utf-8");
                        smgr.sendTextMessage(destinationAddress, null, smsGateWayContent + " " + smsGatewayData, sentPI, deliveredPI);
                    } else if (SimManager.getInstance().getSimId(sim.get(1).getIccId()).equalsIgnoreCase(simId)) {
                        SmsManager smgr = SmsManager.getSmsManagerForSubscriptionId(sim.get(1).getSubscriptionId());
                        String deviceId = DeviceUtils.getDeviceIdForSim(this);
                        String iccIdForSim = DeviceUtils.getActiveIccId(this);
                        String dataBuffer = deviceId + "|" + iccIdForSim + "|" + SimManager.getInstance().getSimSerialNumber() + "|" + SimManager.getInstance()
                                .getSubscriptionNumber() + "|" + SimManager.getInstance().getSlotNo();
                        CipherUtils cipherUtils = new CipherUtils();
                        byte[] b = cipherUtils.encrypt(dataBuffer.getBytes(), smsGateWayKey.getBytes());
                        String smsGatewayData = Base64.encodeToString(b, Base64.NO_WRAP);
                        smsGatewayData = URLEncoder.encode(smsGatewayData, "utf-8");
                        smgr.sendTextMessage(destinationAddress, null, smsGateWayContent + " " + smsGatewayData, sentPI, deliveredPI);
                    } else {
                        // No subscription matched the server's SIM, so the fixed pair D1S1 is
                        // stored in both places instead of the computed one.
                        sharedPrefHelper.setSimStatePair("D1S1");
                        SharedPreferences sharedPreferences = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                        sharedPreferences.edit().putString("SIMSTATE", "D1S1").commit();
                        SmsManager smgr = SmsManager.getDefault();
                        String deviceId = DeviceUtils.getDeviceIdForSim(this);
                        String iccIdForSim = DeviceUtils.getActiveIccId(this);
                        String dataBuffer = deviceId + "|" + iccIdForSim + "|" + SimManager.getInstance().getSimSerialNumber() + "|" + SimManager.getInstance()
                                .getSubscriptionNumber() + "|" + SimManager.getInstance().getSlotNo();
                        CipherUtils cipherUtils = new CipherUtils();
                        byte[] b = cipherUtils.encrypt(dataBuffer.getBytes(), smsGateWayKey.getBytes());
                        String smsGatewayData = Base64.encodeToString(b, Base64.NO_WRAP);
                        smsGatewayData = URLEncoder.encode(smsGatewayData, "utf-8");
                        smgr.sendTextMessage(destinationAddress, null, smsGateWayContent + " " + smsGatewayData, sentPI, deliveredPI);
                    }
                } else {
                    // Below API 22 there is no per-subscription manager, so the default manager
                    // and the D1S1 pair are used.
                    sharedPrefHelper.setSimStatePair("D1S1");
                    SharedPreferences sharedPreferences = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                    sharedPreferences.edit().putString("SIMSTATE", "D1S1").commit();
                    SmsManager smgr = SmsManager.getDefault();
                    String deviceId = DeviceUtils.getDeviceIdForSim(this);
                    String iccIdForSim = DeviceUtils.getActiveIccId(this);
                    String dataBuffer = deviceId + "|" + iccIdForSim + "|" + SimManager.getInstance().getSimSerialNumber() + "|" + SimManager.getInstance()
                            .getSubscriptionNumber() + "|" + SimManager.getInstance().getSlotNo();
                    CipherUtils cipherUtils = new CipherUtils();
                    byte[] b = cipherUtils.encrypt(dataBuffer.getBytes(), smsGateWayKey.getBytes());
                    String smsGatewayData = Base64.encodeToString(b, Base64.NO_WRAP);
                    smsGatewayData = URLEncoder.encode(smsGatewayData, "utf-8");
                    smgr.sendTextMessage(destinationAddress, null, smsGateWayContent + " " + smsGatewayData, sentPI, deliveredPI);
                }
            } catch (Exception e) {
                // Fall back to the default SMS manager
                sharedPrefHelper.setSimStatePair("D1S1");
                // Mirrors the no-match branch, but reads gateway values directly from the
                // response.
                SharedPreferences sharedPreferences = getSharedPreferences("SIMSTATE", MODE_PRIVATE);
                sharedPreferences.edit().putString("SIMSTATE", "D1S1").commit();
                SmsManager smgr = SmsManager.getDefault();
                String deviceId = DeviceUtils.getDeviceIdForSim(this);
                String iccIdForSim = DeviceUtils.getActiveIccId(this);
                String dataBuffer = deviceId + "|" + iccIdForSim + "|" + SimManager.getInstance().getSimSerialNumber() + "|" + SimManager.getInstance()
                        .getSubscriptionNumber() + "|" + SimManager.getInstance().getSlotNo();
                CipherUtils cipherUtils = new CipherUtils();
                byte[] b = cipherUtils.encrypt(dataBuffer.getBytes(), checkDeviceResponse.smsGateWayKey.getBytes());
                String smsGatewayData = Base64.encodeToString(b, Base64.NO_WRAP);
                smsGatewayData = URLEncoder.encode(smsGatewayData, "utf-8");
                smgr.sendTextMessage(checkDeviceResponse.smsGateWayNo, null, checkDeviceResponse.smsGateWayContent + " " + smsGatewayData, sentPI, deliveredPI);
            }
        } catch (Exception e) {
            // After the caller has shown the progress dialog: the same failure as an unsent SMS
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    showSmsSendFailureRetry();
                }
            });
        }
    }

    @Override
    public void navigateToUpdate(Bundle bundle) {
        // updateType must be non-null. M is tracked as a SIM update and anything else as a device
        // update. The bundle then gains merchant credentials and a new transaction id before
        // UpdateDevice starts as request 103.
        if (bundle.getString("updateType").equalsIgnoreCase("M")) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_sim_submit");
        } else {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_device_submit");
        }
        bundle.putString("merchantId", merchantId);
        bundle.putString("merchantTxnId", UiUtil.generateRequestId());
        bundle.putString("enckey", merchantKey);
        Intent updateDeviceIntent = new Intent(getApplicationContext(), UpdateDevice.class);

        updateDeviceIntent.putExtras(bundle);
        startActivityForResult(updateDeviceIntent, 103);
    }

    /**
     * Changes the shared appLocalData in place: new transaction id, encryption key from
     * merchantKey, a fixed add1 value and placeholder secret fields of 1. It then launches
     * DeregisterProfile as request 401.
     */
    public void openDeregisterProfile(AppLocalData appLocalData) {
        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        appLocalData.enckey = appLocalData.merchantKey;
        appLocalData.add1 = "TWVyY2hhbnQyLjA=";
        appLocalData.secretAns = "1";
        appLocalData.secretQuestionAnswer = "1";
        appLocalData.secretQuestionId = "1";
        appLocalData.secretQuestion = "1";
        Intent deRegisterVpa = new Intent(this, DeregisterProfile.class);
        deRegisterVpa.putExtras(toBundle(appLocalData));
        startActivityForResult(deRegisterVpa, 401);
    }

    /**
     * Needs checkDeviceResponse.userInfo to be set for tempVPA. Launches SecretDetails as request
     * 102, whose result fills in the security question.
     */
    public void openSecretDetails(CheckDeviceResponse checkDeviceResponse) {
        Bundle secretExtras = new Bundle();
        secretExtras.putString("merchantId", merchantId);
        secretExtras.putString("merchantTxnId", UiUtil.generateRequestId());
        secretExtras.putString("enckey", merchantKey);
        secretExtras.putString("virtualAddress", checkDeviceResponse.userInfo.tempVPA);
        secretExtras.putString("add1", "");
        secretExtras.putString("add2", "");
        secretExtras.putString("add3", "");
        secretExtras.putString("add4", "");
        secretExtras.putString("add5", "");
        secretExtras.putString("add6", "");
        secretExtras.putString("add7", "");
        secretExtras.putString("add8", "");
        secretExtras.putString("add9", "NA");
        secretExtras.putString("add10", "NA");
        Intent secretActivity = new Intent(this, SecretDetails.class);
        secretActivity.putExtras(secretExtras);
        startActivityForResult(secretActivity, 102);
    }

    /**
     * Reuses the launching intent, so the caller gets its original extras plus the bundle's keys,
     * with the bundle's values winning on shared keys.
     */
    public void returnResult(Bundle bundle) {
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Adds merchant id and key to the given bundle and launches account selection as request 109.
     */
    public void openAccountSelection(Bundle bundle) {
        Intent linkAccountAct = new Intent(this, AccountSelectionActivity.class);
        bundle.putString("merchantId", merchantId);
        bundle.putString("enckey", merchantKey);
        linkAccountAct.putExtras(bundle);
        launchActivityForResult(linkAccountAct, 109);
    }

    @Override
    public void showSecondaryCarrier(String carrierName) {
        secondaryProviderTextView.setText(carrierName);
    }

    @Override
    public void showNoteMessage(String messageText) {
        noteTextView.setText(messageText);
    }

    @Override
    public void showSecurityQuestion(String question) {
        securityQuestion.setText(question);
    }

    @Override
    public void showVpa(String vpa) {
        // A null VPA becomes an empty string before it is formatted through the colon resource.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }


    @Override
    public void showMobileNumber(String mobileNumber) {
        // Same null handling and formatting as showVpa.
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));
    }

    public void showMobileInfo() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }


    @Override
    public void showDualSimLayout() {
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the primary SIM, tells the presenter slot 1, and resets the secondary row to the
     * normal look.
     */
    public void selectPrimarySim() {
        primaryImageView.setImageResource(R.drawable.yes_sdk_ic_sim_selected);
        primaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_black));
        primaryImageView.setSelected(true);
        presenter.selectSim(1);
        simTwoImageView.setImageResource(R.drawable.yes_sdk_ic_sim_normal);
        secondaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_sim));
        simTwoImageView.setSelected(false);
    }

    /**
     * Mirror of selectPrimarySim for slot 2.
     */
    public void selectSecondarySim() {
        simTwoImageView.setImageResource(R.drawable.yes_sdk_ic_sim_selected);
        secondaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_black));
        primaryImageView.setSelected(false);
        presenter.selectSim(2);
        primaryImageView.setImageResource(R.drawable.yes_sdk_ic_sim_normal);
        primaryProviderTextView.setTextColor(getResources().getColor(R.color.yes_sdk_sim));
        simTwoImageView.setSelected(true);
    }

    /**
     * Dispatches child results by request code, hiding progress first. The codes are 201 device
     * check, REQUEST_ACCOUNT_LIST, 111 pay, 102 secret details, 103 update, 106 VPA registration,
     * 109 account selection, 112 other app, 110 UPI intent and 401 deregistration. Non-OK results
     * or null data match no branch and are ignored. Any exception ends with a technical error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            hideProgressDialog();
            if (requestCode == 201 && resultCode == RESULT_OK
                    && data != null) {
                // Nested objects are created first so the field writes below do not hit null.
                checkDeviceResponse = new CheckDeviceResponse();
                checkDeviceResponse.userInfo = new UserDetails();
                checkDeviceResponse.userInfo.securityQuestion = new SecurityQuestion();
                checkDeviceResponse.addInfo = new AdditionalInfo();

                try {
                    Bundle bundle = data.getExtras();
                    checkDeviceResponse.deviceStatus = bundle.getString("deviceStatus");
                    checkDeviceResponse.smsStatus = bundle.getString("smsStatus");
                    checkDeviceResponse.simStatus = bundle.getString("simStatus");
                    // deviceId is overwritten below by flowIMEINo, so that value is the one kept.
                    checkDeviceResponse.deviceId = bundle.getString("deviceId");
                    checkDeviceResponse.statusDesc = bundle.getString("statusDesc");
                    checkDeviceResponse.userInfo.mobileNumber = bundle.getString("mobileNo");
                    checkDeviceResponse.userInfo.tempVPA = bundle.getString("virtualAddress");
                    bundle.getString("yblRefNo");
                    checkDeviceResponse.flowSimId = bundle.getString("simNo");
                    checkDeviceResponse.userMsg = bundle.getString("regMsg");
                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");
                    checkDeviceResponse.smsGateWayNo = bundle.getString("smsGateWayNo");
                    checkDeviceResponse.smsGateWayContent = bundle.getString("smsContent");
                    checkDeviceResponse.smsGateWayKey = bundle.getString("smsEncKey");
                    checkDeviceResponse.listKeysFlag = bundle.getString("lkeysFlag");
                    checkDeviceResponse.addInfo.addInfo1=bundle.getString("add1");
                    checkDeviceResponse.deviceId = bundle.getString("flowIMEINo");

                    // An MC12 status ends the flow with the SSL pinning error before any routing.
                    if (bundle.getString("status") != null && bundle
                            .getString("status").equalsIgnoreCase("MC12")) {
                        returnSslPinningError();
                        return;
                    }


                    // DR/SNM means device and SIM already registered. With apiType transaction,
                    // P2P COLLECT goes to the registration account list and other transactions go
                    // to account selection. Any other or null apiType returns the device-check
                    // extras straight to the caller.
                    if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        String simStatePair = SimManager.getInstance().getSimStatePair(checkDeviceResponse.flowSimId);
                        sharedPrefHelper.setSimStatePair(simStatePair);
                        appLocalData.virtualAddress = checkDeviceResponse.userInfo.tempVPA;
                        appLocalData.mobileNo = checkDeviceResponse.userInfo.mobileNumber;
                        if (apiType != null) {
                            if (apiType.equalsIgnoreCase("transaction")) {
                                 // paymentType and transactionType must be non-null here;
                                 // otherwise the inner catch returns a technical error.
                                 if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData
                                        .transactionType.equalsIgnoreCase("COLLECT")) {

                                    appLocalData.reqFlag = AppConstants.REQ_FLAG_COLLECT;
                                    appLocalData.virtualAddress = checkDeviceResponse.userInfo
                                            .tempVPA;
                                    // The collect flow takes its transaction id from SimManager
                                    // rather than generating a new one.
                                    appLocalData.merchantTxnId=SimManager.getInstance().getMerchantTxnId();
                                    Intent  collectIntent = new Intent(VerifyActivity.this, RegistrationAccountList.class);
                                    collectIntent.putExtras(toBundle(appLocalData));
                                    startActivityForResult(collectIntent, AppConstants.REQUEST_ACCOUNT_LIST);
                                } else {
                                     openAccountSelection(toBundle(appLocalData));
                                 }
                            } else {
                                returnResult(data.getExtras());
                            }
                        } else {
                            returnResult(data.getExtras());
                        }

                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DR") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                        String simStatePair = SimManager.getInstance().getSimStatePair(checkDeviceResponse.flowSimId);
                        sharedPrefHelper.setSimStatePair(simStatePair);
                        openSecretDetails(checkDeviceResponse);
                    }
                    else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNM")) {
                        String simStatePair = SimManager.getInstance().getSimStatePair(checkDeviceResponse.flowSimId);
                        sharedPrefHelper.setSimStatePair(simStatePair);
                        openSecretDetails(checkDeviceResponse);
                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("DN") && checkDeviceResponse.simStatus.equalsIgnoreCase("SNN")) {
                        // SS with a previous deregistration hides the SMS layout before the
                        // confirmation, so the content shows behind it.
                        if (checkDeviceResponse.smsStatus.equalsIgnoreCase("SS")) {
                            intentExtras.putString("mobileNo", checkDeviceResponse.userInfo.mobileNumber);
                            if(profileDeregistered){
                                hideSmsLayout();
                            }
                            DialogHelper.showConfirmation(this, checkDeviceResponse.userMsg, "ACCEPT", "RESEND", new DialogCallback() {
                                @Override
                                public void onPositiveClick() {
                                    openRegisterVpa();
                                }

                                @Override
                                public void onNegativeClick() {
                                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Mobile_Verification_Resend");
                                    // RESEND is tracked and brings back the content so the SMS can
                                    // be sent again.
                                    showContent();
                                }


                            });
                        } else if (checkDeviceResponse.smsStatus.equalsIgnoreCase("SN")) {
                            if(profileDeregistered){
                                hideSmsLayout();
                            }else{
                                showContent();
                            }
                        }

                    } else if (checkDeviceResponse.deviceStatus.equalsIgnoreCase("F") || checkDeviceResponse.deviceStatus.equalsIgnoreCase("MC05")) {

                        returnResult(data.getExtras());
                    } else {
                        requestVerificationData();
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
            } else if (requestCode == AppConstants.REQUEST_ACCOUNT_LIST
                    && resultCode == RESULT_OK && data != null) {
                // status S means accounts were returned. The first account flagged T or C becomes
                // the payment account and PayActivity starts as request 111. If no account has
                // either flag, nothing launches. Any other status finishes with the returned
                // extras.
                Bundle bundle = data.getExtras();

                if (bundle.getString("status").equals("S")){
                    Type accList = new TypeToken<List<AccountDetails>>() {
                    }.getType();
                    // accList is JSON for a list of AccountDetails; Gson uses the TypeToken to
                    // keep the element type.
                    List<AccountDetails> accDetailList = new Gson().fromJson(bundle.getString("accList"), accList);
                    for (int accListCntr = 0; accListCntr < accDetailList.size(); accListCntr++) {
                        if (accDetailList.get(accListCntr).defAccFlag.equalsIgnoreCase("T") || accDetailList.get(accListCntr).defAccFlag
                                .equalsIgnoreCase("C")) {
                            appLocalData.accId = accDetailList.get(accListCntr).accountId + "";
                            appLocalData.merchantTxnId = appLocalData.merchantTxnID;
                            appLocalData.txnNote = appLocalData.transactionDesc;
                            appLocalData.enckey = merchantKey;
                            Intent intent = new Intent(this, PayActivity.class);
                            intent.putExtras(toBundle(appLocalData));
                            startActivityForResult(intent, 111);
                            break;
                        }
                    }
                }else{
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
                finishWithResult(data.getExtras());
            } else if (requestCode == 102 && resultCode == RESULT_OK
                    && data != null) {
                // Each entry of seQueList overwrites the same question and id, so the last entry
                // wins. Example: two entries leave the second question. A JSON error leaves the
                // screen unchanged; a non-numeric secQid throws NumberFormatException and reaches
                // the outer technical-error catch.
                Bundle bundle = data.getExtras();
                bundle.getString("yblRefNo");
                bundle.getString("status");
                bundle.getString("statusDesc");
                String secQuesList = bundle.getString("seQueList");
                String queDetails;
                String secQueId;
                try {
                    JSONArray secQueJsonArray = new JSONArray(secQuesList);
                    for (int i = 0; i < secQueJsonArray.length(); i++) {
                        JSONObject secQueJSonObj = secQueJsonArray.getJSONObject(i);
                        queDetails = secQueJSonObj.getString("quesdtls");
                        secQueId = secQueJSonObj.getString("secQid");
                        checkDeviceResponse.userInfo.securityQuestion.question = queDetails;
                        checkDeviceResponse.userInfo.securityQuestion.id = Integer.parseInt(secQueId);
                    }
                    requestVerificationData();
                } catch (JSONException e) {
                }
            } else if (requestCode == 103 && resultCode == RESULT_OK
                    && data != null) {
                // S restarts the device check. MU03 offers either a new UPI id through
                // deregistration or going back with this result. Any other status shows statusDesc
                // in a message dialog.
                Bundle bundle = data.getExtras();
                bundle.getString("yblRefNo");
                String status = (bundle.getString("status"));
                String statusDescription = (bundle.getString("statusDesc"));
                bundle.getString("mobileNo");
                if (status.equalsIgnoreCase("S")) {
                    startCheckDevice();
                } else if (status.equalsIgnoreCase("MU03")) {
                    DialogHelper.showConfirmation(VerifyActivity.this, statusDescription, getResourceString(R.string.yes_sdk_create_new_upi_id), getResourceString(R.string.yes_sdk_go_back), new DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            openDeregisterProfile(appLocalData);
                        }

                        @Override
                        public void onNegativeClick() {
                            finishWithResult(bundle);
                        }
                    });
                } else {
                    DeviceUtils.showMessageDialog(this, statusDescription, "", false);
                }
            } else if (requestCode == 106 && resultCode == RESULT_OK
                    && data != null) {
                Bundle bundle = data.getExtras();
                String status = (bundle.getString("status"));
                if (status.equalsIgnoreCase("MC07")) {
                    finishWithResult(data.getExtras());
                } else {
                    finishWithResult(data.getExtras());
                }
            } else if (requestCode == 109 && resultCode == RESULT_OK
                    && data != null) {
                finishWithResult(data.getExtras());
            } else if (requestCode == 112 && resultCode == RESULT_OK
                    && data != null) {
                finishWithResult(data.getExtras());
            } else if (requestCode == 110 && resultCode == RESULT_OK
                    && data != null) {
                String orderId;
                String responseCode;
                String approvalRefNo;
                String status;
                String transactionId;
                try {
                    // UPI apps return a query-style string. Prefixing ? lets Uri parse its keys.
                    // Example: txnId=1&Status=SUCCESS becomes ?txnId=1&Status=SUCCESS, and Status
                    // reads SUCCESS. A missing response string makes trim throw, so the named
                    // extras are used instead.
                    final Uri response = Uri.parse("?" + data.getStringExtra("response").trim());

                    orderId = response.getQueryParameter("txnId");
                    responseCode = response.getQueryParameter("responseCode");
                    approvalRefNo = response.getQueryParameter("ApprovalRefNo");
                    status = response.getQueryParameter("Status");
                    transactionId = response.getQueryParameter("txnRef");
                } catch (Exception e) {
                    try {
                        Bundle extras = data.getExtras();
                        orderId = extras.getString("txnID");
                        responseCode = extras.getString("respCode");
                        approvalRefNo = extras.getString("approvalNo");
                        status = extras.getString("status");
                        transactionId = extras.getString("trnRefNo");
                    } catch (Exception err) {
                        returnTechnicalError();
                        return;
                    }
                }

                try {
                    // Builds the result in a fixed shape. Fields the UPI reply lacks are sent
                    // empty, and the raw response string is attached as well.
                    Bundle bundle = new Bundle();
                    bundle.putString("pgMeTrnRefNo", "");
                    bundle.putString("orderNo", orderId);
                    bundle.putString("txnAmount", "");
                    bundle.putString("tranAuthdate", "");
                    bundle.putString("status", status);
                    bundle.putString("statusDesc", "");
                    bundle.putString("responsecode", responseCode);
                    bundle.putString("approvalCode", approvalRefNo);
                    bundle.putString("payerVA", "");
                    bundle.putString("npciTxnId", "");
                    bundle.putString("refId", transactionId);
                    bundle.putString("add1", "");
                    bundle.putString("add2", "");
                    bundle.putString("add3", "");
                    bundle.putString("add4", "");
                    bundle.putString("add5", "");
                    bundle.putString("add6", "");
                    bundle.putString("add7", "");
                    bundle.putString("add8", "");
                    bundle.putString("add9", "");
                    bundle.putString("add10", "");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.putExtra("response", data.getStringExtra("response"));
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    returnTechnicalError();
                }
            } else if (requestCode == 401 && resultCode == RESULT_OK
                    && data != null) {
                // S marks the profile deregistered and restarts the device check. MC07 leaves the
                // screen as is. Any other status shows statusDesc.
                final Bundle bundle = data.getExtras();
                DebugLog.debugLog(tag, "status : " + bundle.getString("status"));
                DebugLog.debugLog(tag, "statusDesc : " + bundle.getString("statusDesc"));
                if (bundle.getString("status").equals("S")) {
                    this.profileDeregistered=true;
                    startCheckDevice();
                }else if (bundle.getString("status").equals("MC07")) {

                } else {
                    showAlert(bundle.getString("statusDesc"));
                }
            }
        } catch (Exception e) {
            returnTechnicalError();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not just finish; it returns a cancelled-payment result built from
        // appLocalData.
        returnCancelledPayment(appLocalData);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any action so dialogs and new screens are not covered.
        hideKeyboard();
        int viewId = view.getId();
        if (viewId == R.id.submitImageView) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Mobile_Verification");
            presenter.onSubmit();
        } else if (viewId == R.id.primarySimLinearLayout) {
            // A SIM row is selectable only if a carrier name was set for it, which happens only
            // when that SIM was reported.
            if (!primaryProviderTextView.getText().toString().isEmpty()) {
                selectPrimarySim();
            }
        } else if (viewId == R.id.secondarySimLinearLayout) {
            if (!secondaryProviderTextView.getText().toString().isEmpty()) {
                selectSecondarySim();
            }
        } else if (viewId == R.id.acceptTextView) {
            presenter.onAcceptClicked();
        } else if (viewId == R.id.declineTextView) {

            // Decline finishes without setting a result here.
            finish();
        } else if (viewId == R.id.submitUpdateButton) {
            // With the mobile input showing, the update button acts as accept; otherwise it
            // submits the update.
            if (mobileNoLayout.getVisibility() == View.VISIBLE) {
                presenter.onAcceptClicked();
            } else {
                presenter.onUpdateSubmitted();
            }
        } else if (viewId == R.id.infoVpaMobileImageView) {
            presenter.onVpaMobileInfoClicked();
        } else if (viewId == R.id.newRegisterButton) {
            openDeregisterProfile(appLocalData);
        } else if (viewId == R.id.infoSecurityQuestionImageView) {
            presenter.onSecurityQuestionInfoClicked();
        } else if (viewId == R.id.infomobileNoImageview) {
            showMobileInfo();
        } else if (viewId == R.id.skipTextView) {
            returnCancelledPayment(appLocalData);
        } else if (viewId == R.id.termsConditionTextView) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/pdf/tnc_upi_pdf")));
        } else if (viewId == R.id.otherAppButton) {
            AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
            // P2P PAY, or P2M with ME_INTENT, launches the UPI chooser directly from intentExtras.
            // Anything else opens PayUsingOtherAppActivity as request 112 with apiType
            // transaction_type. paymentType must be non-null.
            if (appLocalData.paymentType.equalsIgnoreCase("P2P") && appLocalData.transactionType.equalsIgnoreCase("PAY")) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_registration");
                launchUpiIntent(intentExtras);
            } else if (appLocalData.paymentType.equalsIgnoreCase(AppConstants.PAYMENT_TYPE_P2M) && appLocalData.isShowCollectOrIntentP2M.equalsIgnoreCase("ME_INTENT")) {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Pay_using_other_UPI_app");
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_collect_registration");
                launchUpiIntent(intentExtras);
            } else {
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_intent_registration");
                appLocalData.apiType = "transaction_type";
                Intent payAppActivity = new Intent(this, PayUsingOtherAppActivity.class);
                payAppActivity.putExtras(toBundle(appLocalData));
                launchActivityForResult(payAppActivity, 112);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: layout first, then presenter and preferences, then extras mapping, then
        // routing, and listeners last.
        setContentView(R.layout.yes_sdk_activity_verify);

        this.presenter = new VerifyPresenter(this);
        this.sharedPrefHelper = SharedPreferenceHelper.getInstance();
        intentExtras = getIntent().getExtras();
        appLocalData = toAppLocalData(intentExtras);
        // add2 carries the show-intent flag and add3 carries the collect-or-intent choice for P2M;
        // mid is copied into merchantId.
        appLocalData.isShowIntent = appLocalData.add2;
        appLocalData.isShowCollectOrIntentP2M = appLocalData.add3;
        appLocalData.merchantId = appLocalData.mid;
        // getString on getExtras() assumes the launching intent carries extras.
        this.merchantId = getIntent().getExtras().getString("mid");
        this.merchantKey = getIntent().getExtras().getString("merchantKey");
        this.merchantTxnId = intentExtras.getString("merchantTxnID");
        this.apiType = getIntent().getExtras().getString("apiType");
        if (apiType != null && apiType.equalsIgnoreCase("transaction")) {
            // Shown first, then refined by updateOtherAppButtonVisibility, which may hide it
            // again.
            otherAppButton.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.INVISIBLE);
            updateOtherAppButtonVisibility();
        }

        if (getIntent().getExtras() != null) {
            // Without SIM info the no-SIM layout replaces the content. Otherwise the launch
            // response in update_details is routed.
            if (!SimManager.getInstance().hasSimInfo()) {
                showRootedDevice();
            } else {
                DebugLog.logObject(getIntent().getExtras().getParcelable("update_details"));
                handleDeviceStatus((CheckDeviceResponse) getIntent().getExtras().getParcelable("update_details"));
            }
        }
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered; that exception is
        // swallowed.
        try {
            unregisterReceiver(smsSentReceiver);
            unregisterReceiver(smsDeliveredReceiver);
        } catch (Exception e) {

        }

    }

    public void showContent() {
        contentRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Receivers are active only from a send call until the next pause; a later send registers
        // them again.
        try {
            unregisterReceiver(smsSentReceiver);
            unregisterReceiver(smsDeliveredReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission stops here. When every permission is granted, SimManager is
        // initialised and then the device check starts. Example: two granted results continue; one
        // denial returns.
        if (requestCode == 1004) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            if (permissions.length == grantResults.length) {
                SimManager.init(this);
                startCheckDevice();
            }
        }
    }

    @Override
    public void showSecondarySimMissing() {
        // Shows the note and hides the second SIM's icon and label.
        noteTwoTextView.setVisibility(View.VISIBLE);
        simTwoImageView.setVisibility(View.GONE);
        secondaryProviderTextView.setVisibility(View.GONE);
    }

    @Override
    public void showRootedDevice() {
        // Also used when SIM info is missing: the content is replaced by the no-SIM layout.
        contentRelativeLayout.setVisibility(View.GONE);
        noSimCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPrimarySimMissing() {
        noteTwoTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSimNotReady() {
        primaryLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSimNotSelected() {
        secondaryLinearLayout.setVisibility(View.GONE);
    }


    @Override
    public void showUpdateDeviceLayout() {
        // Device-update mode hides the mobile input, content, existing-mobile and SMS sections,
        // leaving only the update layout and its note.
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("update_profile_device_draft");
        mobileNoLayout.setVisibility(View.GONE);
        reVerifyNoteOneTextView.setText(getResourceString(R.string.yes_sdk_update_device));
        updateDeviceLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
        existingMobileLayout.setVisibility(View.GONE);
        smsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNotesLayout() {
        reVerifyNoteOneTextView.setText(getResourceString(R.string.yes_sdk_update_device));
    }

    @Override
    public void showVerificationFields() {
        // Shows the SMS section in place of the main content.
        smsLayout.setVisibility(View.VISIBLE);
        contentRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Reverse of showVerificationFields; used after a deregistration.
     */
    public void hideSmsLayout() {
        smsLayout.setVisibility(View.GONE);
        contentRelativeLayout.setVisibility(View.VISIBLE);
    }
}
