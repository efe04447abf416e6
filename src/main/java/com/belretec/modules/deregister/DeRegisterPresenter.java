/*
 * Keeps the deregistration AppLocalData and moves it through question fetch, answer check and
 * submission, calling back into the view at each step.
 */
package com.belretec.modules.deregister;

import com.belretec.R;
import com.belretec.common.BasePresenter;
import com.belretec.common.UpiUtils;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.SecurityQuestionDetails;

import java.util.List;

public class DeRegisterPresenter extends BasePresenter {
    DeRegisterContract.DeRegisterView view;
    AppLocalData data;

    public DeRegisterPresenter(DeRegisterContract.DeRegisterView view) {
        this.view = view;
    }

    public void onMobileInfoClick() {
        view.showMobileTooltip();
    }

    /**
     * Changes the caller's object itself: it gets a fresh merchantTxnId before the question-fetch
     * screen opens, and submitAnswers later replaces it with another.
     */
    public void loadData(AppLocalData appLocalData) {
        this.data = appLocalData;

        appLocalData.merchantTxnId = UpiUtils.newTxnId();
        view.showVpa(appLocalData.virtualAddress);
        view.showMobile(appLocalData.mobileNo);
        view.openSecretDetails(appLocalData);
    }

    /**
     * Only the first question in the list is used; an empty list throws IndexOutOfBoundsException.
     */
    public void onSecurityQuestionsLoaded(List<SecurityQuestionDetails> secretQuestions) {
        data.secretQuestionId = secretQuestions.get(0).secQid;
        data.secretQuestion = secretQuestions.get(0).quesdtls;
        view.showSecretQuestion(data);
    }

    public void onSecurityInfoClick() {
        view.showSecretQuestionTooltip();
    }

    public void onProceedClick() {
        // Only an empty string is rejected; an answer of spaces goes through.
        if (view.getAnswer().isEmpty()) {
            view.showToastFromResId(R.string.yes_sdk_answer_security_question_error);
        } else {
            view.proceedWithAnswer();
        }
    }

    public AppLocalData getData() {
        return data;
    }

    /**
     * Copies the answer into both answer fields and merchantKey into enckey before the
     * deregistration screen opens.
     */
    public void submitAnswers() {
        data.secretAns = view.getAnswer();
        data.secretQuestionAnswer = view.getAnswer();
        data.merchantTxnId = UpiUtils.newTxnId();
        data.enckey = data.merchantKey;
        view.openDeregisterProfile(data);
    }
}
