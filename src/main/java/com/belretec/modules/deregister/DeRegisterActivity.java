/*
 * Runs a two-step deregistration: it first fetches the user's secret question through the
 * SecretDetails screen, then sends the typed answer through the DeregisterProfile screen and
 * returns that screen's result. DeRegisterPresenter holds the AppLocalData; its loadData launches
 * the question fetch at once, and onActivityResult routes replies by request code, 102 for the
 * question and 101 for deregistration. The proceed button goes through the presenter, which
 * rejects an empty answer before submitAnswers opens DeregisterProfile. A successful
 * deregistration is passed back and finishes this screen; a failure shows statusDesc and leaves
 * the screen open for another try.
 */
package com.belretec.modules.deregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretec.R;
import com.belretec.api.DeregisterProfile;
import com.belretec.api.SecretDetails;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionDetails;

import java.lang.reflect.Type;
import java.util.List;

public class DeRegisterActivity extends BaseActivity implements View.OnClickListener, DeRegisterContract.DeRegisterView {

    private static final String TAG = DeRegisterActivity.class.getSimpleName();
    @BindView(R.id.securityQuestionTitleTextView)
    TextView securityQuestionTitleTextView;
    @BindView(R.id.securityAnswerEditText)
    EditText securityAnswerEditText;
    @BindView(R.id.proceedButton)
    Button proceedButton;
    @BindView(R.id.vpaTextView)
    TextView vpaTextView;
    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;
    @BindView(R.id.infoSecurityQuestionImageView)
    ImageView infoSecurityQuestionImageView;

    DeRegisterPresenter presenter;

    /**
     * Called after loadData in onCreate, so the question fetch has already been launched before
     * any button responds.
     */
    private void setClickListeners() {
        infoVpaMobileImageView.setOnClickListener(this);
        infoSecurityQuestionImageView.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    /**
     * Shows the mobile tooltip text; the presenter calls it when the VPA and mobile info icon is
     * tapped.
     */
    @Override
    public void showMobileTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void showVpa(String virtualAddress) {
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(virtualAddress)));
    }

    /**
     * Shows the secret-question tooltip text, for the security-question info icon.
     */
    @Override
    public void showSecretQuestionTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_your_secret_question));
    }

    @Override
    public void openSecretDetails(AppLocalData appLocalData) {
        DebugLog.debugLog(TAG, appLocalData.toString());
        Intent intent = new Intent(this, SecretDetails.class);
        intent.putExtras(toBundle(appLocalData));
        // Request code 102 marks the question-fetch reply in onActivityResult.
        startActivityForResult(intent, 102);
    }

    @Override
    public void showSecretQuestion(AppLocalData data) {
        securityQuestionTitleTextView.setText(data.secretQuestion);
    }

    @Override
    public void openDeregisterProfile(AppLocalData appLocalData) {
        DebugLog.debugLog(TAG, appLocalData.toString());
        Intent intent = new Intent(this, DeregisterProfile.class);
        intent.putExtras(toBundle(appLocalData));
        // Request code 101 marks the deregistration reply in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public void showMobile(String mobileNo) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNo)));
    }

    @Override
    public void proceedWithAnswer() {
        presenter.submitAnswers();
    }

    @Override
    public String getAnswer() {
        return securityAnswerEditText.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every reply, cancelled ones included, hides the progress dialog before the request code
        // is examined.
        hideProgressDialog();
        Bundle bundle;
        switch (requestCode) {
            case 101:
                try {
                    hideProgressDialog();
                    // data is null when the child finishes without an Intent, and a bundle without
                    // status makes equals throw; both end in returnTechnicalError.
                    bundle = data.getExtras();
                    DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                    DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));

                    // Any status other than exactly "S" is a failure: the Deregister_Submit event
                    // is tracked, statusDesc is shown, and the screen stays open.
                    if (!bundle.getString("status").equals("S")) {
                        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Deregister_Submit");
                        showAlert(bundle.getString("statusDesc"));
                    } else {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // Passes the child's own resultCode and its whole bundle back to the
                        // caller.
                        setResult(resultCode, intent);
                        finish();
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
            case 102:
                try {
                    hideProgressDialog();
                    bundle = data.getExtras();
                    // On "S", seQueList holds a JSON array that Gson reads into
                    // SecurityQuestionDetails objects, the TypeToken keeping the generic element
                    // type; an empty list makes onSecurityQuestionsLoaded throw inside this try,
                    // which also ends in returnTechnicalError.
                    if (bundle.getString("status").equals("S")) {
                        Type listType = new TypeToken<List<SecurityQuestionDetails>>() {
                        }.getType();
                        List<SecurityQuestionDetails> secQueList = new Gson().fromJson(bundle.getString("seQueList"), listType);
                        presenter.onSecurityQuestionsLoaded(secQueList);
                    } else {
                        showAlert(bundle.getString("statusDesc"));
                    }
                } catch (Exception e) {
                    returnTechnicalError();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        returnCancelledPayment(presenter.getData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoSecurityQuestionImageView:
                presenter.onSecurityInfoClick();
                break;
            case R.id.infoVpaMobileImageView:
                presenter.onMobileInfoClick();
                break;
            case R.id.proceedButton:
                presenter.onProceedClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_deregister);
        AppLocalData data = toAppLocalData(getIntent().getExtras());
        presenter = new DeRegisterPresenter(this);
        presenter.loadData(data);
        setClickListeners();
    }
}
