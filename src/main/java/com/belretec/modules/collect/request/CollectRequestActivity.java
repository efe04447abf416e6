/*
 * Shows the payer's address and name for a collect request, runs a three-minute on-screen
 * countdown, and sends the request in the background as soon as the screen opens, with no user
 * step. onCreate builds CollectRequestPresenter, whose constructor starts the countdown and whose
 * loadData fills the two labels and calls submitPayment. submitPayment packs the AppLocalData into
 * a PayDTO and hands it to SubmitCollectTask, which calls PaymentRequests.sendCollectRequest off
 * the main thread. Back on the main thread the reply is decrypted with the merchant key, split
 * into result fields and returned to the caller with RESULT_OK, and the activity finishes.
 */
package com.belretec.modules.collect.request;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.utils.CryptoHelper;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.PayDTO;
import com.belretec.common.data.source.PaymentRequests;

public class CollectRequestActivity extends BaseActivity implements CollectRequestContract.CollectRequestView {

    @BindView(R.id.payerVpaTextView)
    TextView payerVpaTextView;
    @BindView(R.id.payerNameTextView)
    TextView payerNameTextView;
    @BindView(R.id.circularProgressBar)
    ProgressBar circularProgressBar;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    /**
     * Holds the screen's AppLocalData; SubmitCollectTask reads its merchantKey and add fields when
     * the reply arrives.
     */
    private CollectRequestPresenter presenter;
    /**
     * The countdown, cancelled when the screen is destroyed.
     */
    private CountDownTimer countDownTimer;

    /**
     * Only sets the time label to the yes_sdk_done text; handleResponse calls it for any reply
     * other than MC12, just before decrypting.
     */
    private void showDone() {
        timeTextView.setText(R.string.yes_sdk_done);
    }

    // Counts down three minutes while the collect request is pending.
    @Override
    public void startCountdown() {
        int seconds = 180;
        // 180 * 1000 = 180000 ms in all, ticking every 1000 ms; a tick with 179500 ms left shows
        // and sets progress 179, because integer division drops the fraction, and onFinish sets
        // the bar to 0.
        countDownTimer = new CountDownTimer((seconds * 1000), 1000) {

            public void onTick(long millisUntilFinished) {
                timeTextView.setText(getString(R.string.yes_sdk_time_remaining, millisUntilFinished / 1000));
                circularProgressBar.setProgress((int) (millisUntilFinished / 1000));
            }

            public void onFinish() {
                circularProgressBar.setProgress(0);
            }
        }.start();
    }

    @Override
    public void showPayerVpa(String payerVpa) {
        payerVpaTextView.setText(payerVpa);
    }

    @Override
    public void submitPayment(AppLocalData data) {
        // Every field except add1 passes through emptyIfNull; add1 is always the literal
        // "Collect", so the caller's add1 is not sent, though the error path in handleResponse
        // returns it.
        PayDTO payDTO = new PayDTO();

        payDTO.setMid(emptyIfNull(data.mid));
        payDTO.setMerchantKey(emptyIfNull(data.merchantKey));
        payDTO.setTrnRefNo(emptyIfNull(data.merchantTxnId));
        payDTO.setPayerVA(emptyIfNull(data.payerVA));
        payDTO.setAmount(emptyIfNull(data.amount));
        payDTO.setTxnNote(emptyIfNull(data.txnNote));
        payDTO.setExpiryType(emptyIfNull(data.expiryType));
        payDTO.setExpTime(emptyIfNull(data.expiryTime));
        payDTO.setMerchCatcode(emptyIfNull(data.merchantCatCode));

        payDTO.setPayerAccNo(emptyIfNull(data.payerAccntNo));
        payDTO.setPayerIfsc(emptyIfNull(data.payerIFSC));
        payDTO.setPayerMobileNo(emptyIfNull(data.payerMobileNo));
        payDTO.setPayerMMID(emptyIfNull(data.payerMMID));
        payDTO.setPayerAdhar(emptyIfNull(data.payerAadhaarNo));

        payDTO.setPayeeVA(emptyIfNull(data.payeeVA));
        payDTO.setPayeeAccNo(emptyIfNull(data.payeeAccntNo));
        payDTO.setPayeeIfsc(emptyIfNull(data.payeeIFSC));
        payDTO.setPayeeAdhar(emptyIfNull(data.payeeAadhaarNo));
        payDTO.setPayeeMobileNo(emptyIfNull(data.payeeMobileNo));
        payDTO.setPayeeMMID(emptyIfNull(data.payeeMMID));
        payDTO.setAdd1("Collect");
        payDTO.setAdd2(emptyIfNull(data.add2));
        payDTO.setAdd3(emptyIfNull(data.add3));
        payDTO.setAdd4(emptyIfNull(data.add4));
        payDTO.setAdd5(emptyIfNull(data.add5));
        payDTO.setAdd6(emptyIfNull(data.add6));
        payDTO.setAdd7(emptyIfNull(data.add7));
        payDTO.setAdd8(emptyIfNull(data.add8));
        payDTO.setAdd9(emptyIfNull(data.add9));
        payDTO.setAdd10(emptyIfNull(data.add10));

        // execute receives this PayDTO[] itself as its varargs array, so the cast in
        // doInBackground succeeds and dtoList[0] is payDTO. This runs from onCreate via loadData,
        // on the main thread as AsyncTask.execute requires.
        new SubmitCollectTask().execute(new PayDTO[]{payDTO});
    }

    @Override
    public void showPayerName(String payerName) {
        payerNameTextView.setText(payerName);
    }

    /**
     * Does not call super, so the default back handling does not run; the presenter's data goes to
     * returnCancelledPaymentWithFlag instead.
     */
    @Override
    public void onBackPressed() {
        returnCancelledPaymentWithFlag(presenter.getData());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_activity_collect_request);
        // The layout is set first because the presenter's constructor at once starts the
        // countdown, which writes to the bound timer views; loadData then triggers the submit, so
        // the network call begins inside onCreate.
        this.presenter = new CollectRequestPresenter(this);
        AppLocalData appLocalData = toAppLocalData(getIntent().getExtras());
        presenter.loadData(appLocalData);
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    class SubmitCollectTask extends AsyncTask {
        protected String sendPayment(PayDTO... dtoList) {
            String response;

            // Any exception from the network call is logged and becomes an empty response, so the
            // failure reaches handleResponse as a string rather than ending the task.
            try {
                response = PaymentRequests.sendCollectRequest(dtoList[0], CollectRequestActivity.this);
            } catch (Exception e) {
                DebugLog.printError(e);
                response = "";
            }
            return response;
        }

        protected void handleResponse(String response) {
            super.onPostExecute(response);
            // Only MC12, in any letter case, takes the returnSslPinningError path; everything
            // else, including an empty reply, goes on to decryption, and a null reply reaches the
            // try, where trim throws into the MC05 catch.
            if (response != null && response.equalsIgnoreCase("MC12")) {
                returnSslPinningError();
            } else {
                showDone();
                try {
                    String decryptedReply = new CryptoHelper().decrypt(response.trim(), presenter.getData().merchantKey);

                    // The decrypted response is a pipe-separated list of result fields.
                    String[] hashArray = decryptedReply.split("\\|", -1);

                    // Needs at least 17 fields, indexes 0 to 16; the -1 limit keeps trailing empty
                    // fields, so blank add values still count, and any reply with fewer than 17 throws
                    // ArrayIndexOutOfBoundsException into the MC05 catch. Fields past 16 are
                    // ignored, and only add1 to add5 come back on this path.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", hashArray[0]);
                    bundle.putString("pgMeTrnRefNo", hashArray[1]);
                    bundle.putString("txnAmount", hashArray[2]);
                    bundle.putString("status", hashArray[3]);
                    bundle.putString("statusDesc", hashArray[4]);
                    bundle.putString("payerVA", hashArray[5]);
                    bundle.putString("payeeVA", hashArray[6]);
                    bundle.putString("responsecode", hashArray[7]);
                    bundle.putString("approvalCode", hashArray[8]);
                    bundle.putString("npciTxnId", hashArray[9]);
                    bundle.putString("refId", hashArray[10]);
                    bundle.putString("custRefNo", hashArray[11]);
                    bundle.putString("add1", hashArray[12]);
                    bundle.putString("add2", hashArray[13]);
                    bundle.putString("add3", hashArray[14]);
                    bundle.putString("add4", hashArray[15]);
                    bundle.putString("add5", hashArray[16]);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The technical-error path below also uses RESULT_OK, so the caller has to
                    // read status to tell the outcomes apart.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    // Fallback result: status MC05 with empty order and reference fields, plus all
                    // ten add values taken from the original request data, not from the reply.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", "");
                    bundle.putString("pgMeTrnRefNo", "");
                    bundle.putString("txnRefNo", "");
                    bundle.putString("status", "MC05");
                    bundle.putString("statusDesc", "Technical Error Occurred");
                    bundle.putString("add1", presenter.getData().add1);
                    bundle.putString("add2", presenter.getData().add2);
                    bundle.putString("add3", presenter.getData().add3);
                    bundle.putString("add4", presenter.getData().add4);
                    bundle.putString("add5", presenter.getData().add5);
                    bundle.putString("add6", presenter.getData().add6);
                    bundle.putString("add7", presenter.getData().add7);
                    bundle.putString("add8", presenter.getData().add8);
                    bundle.putString("add9", presenter.getData().add9);
                    bundle.putString("add10", presenter.getData().add10);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return sendPayment((PayDTO[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            // The cast holds because doInBackground always returns sendPayment's String.
            handleResponse((String) object);
        }
    }
}
