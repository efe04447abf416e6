package com.belretec.modules.checkvpa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.belretec.R;
import com.belretec.api.CheckVirtualAddress;
import com.belretec.common.AnalyticsTracker;
import com.belretec.common.AppConstants;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.dialog.DialogHelper;
import com.belretec.modules.collect.request.CollectRequestActivity;

public class PayUsingOtherAppActivity extends BaseActivity implements View.OnClickListener, VpaContract.VpaView{
    /**
     * Used only as the DebugLog tag.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * These views are assigned by PayUsingOtherAppActivity_ViewBinding and set back to null on
     * unbind.
     */
    @BindView(R.id.vpaToValidateEditText)
    EditText vpaToValidateEditText;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.topButton)
    Button topButton;
    @BindView(R.id.vpaTextView)
    TextView vpaTextView;
    @BindView(R.id.mobileNumberTextView)
    TextView mobileNumberTextView;
    @BindView(R.id.infoVpaMobileImageView)
    ImageView infoVpaMobileImageView;
    @BindView(R.id.infoVpaImageView)
    ImageView infoVpaImageView;
    @BindView(R.id.openAnotherUpiAppButton)
    Button openAnotherUpiAppButton;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.orTextView)
    TextView orTextView;

    /**
     * Owns the AppLocalData this screen edits; created in onCreate.
     */
    VpaPresenter presenter;

    /**
     * hide buttons according to  show/hide collect key
     */

    private void updateButtons() {
        // ME_COLLECT_AND_INTENT shows the top validate button with the "or" text and the other-app
        // button. ME_COLLECT_INITIATE shows only the bottom validate button and leaves the top and
        // other-app buttons as the layout has them. Every other value hides the top button. The
        // labels set here are the ones onClick compares.
        if (presenter.getAppData().isShowCollectOrIntentP2M.equalsIgnoreCase("ME_COLLECT_AND_INTENT")) {
            topButton.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.GONE);
            orTextView.setVisibility(View.VISIBLE);
            openAnotherUpiAppButton.setVisibility(View.VISIBLE);
            topButton.setText(R.string.yes_sdk_validate);
        } else if (presenter.getAppData().isShowCollectOrIntentP2M.equalsIgnoreCase("ME_COLLECT_INITIATE")) {
            bottomButton.setText(R.string.yes_sdk_validate);
            bottomButton.setVisibility(View.VISIBLE);
            orTextView.setVisibility(View.GONE);
        } else {
            topButton.setVisibility(View.GONE);
            bottomButton.setText(R.string.yes_sdk_validate);
            bottomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All five views report to this activity's onClick, which tells them apart by id.
     */
    private void setClickListeners(){
        infoVpaMobileImageView.setOnClickListener(this);
        infoVpaImageView.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        openAnotherUpiAppButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yes_sdk_check_virtual_address);
        Intent intent = getIntent();
        AppLocalData appData = toAppLocalData(intent.getExtras());
        // The presenter must exist before bindData calls the view back. updateButtons reads
        // presenter.getAppData(), so it has to come after bindData.
        presenter = new VpaPresenter(this);
        presenter.bindData(appData);
        setClickListeners();
        updateButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is hidden for every result, whatever the code.
        hideProgressDialog();
        switch (requestCode) {
            case 101: //calls check_virtual_address
                Bundle bundle = data.getExtras();
                DebugLog.debugLog(TAG, "status : " + bundle.getString("status"));
                DebugLog.debugLog(TAG, "statusDesc : " + bundle.getString("statusDesc"));
                // "VE" and "S" are handled the same way: store the masked name as payerName, lock
                // the input, and relabel whichever button is showing so the next click submits a
                // collect request.
                if (bundle.getString("status").equals("VE")) {
                    //sendEvent validateVpa
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
                    // Makes the field non-focusable after validation, so submitCollect later reads
                    // the same VPA through getEnteredVpa.
                    vpaToValidateEditText.setFocusable(false);
                    nameTextView.setVisibility(View.VISIBLE);
                    presenter.getAppData().payerName = bundle.getString("maskName");
                    nameTextView.setText(bundle.getString("maskName"));
                    // With ME_COLLECT_AND_INTENT the bottom button is gone, so the top button is
                    // relabeled and the other-app button is shown.
                    if (bottomButton.getVisibility() == View.VISIBLE) {
                        bottomButton.setText(R.string.yes_sdk_proceed);
                    } else {
                        topButton.setText(R.string.yes_sdk_initiate_collect_request);
                        openAnotherUpiAppButton.setVisibility(View.VISIBLE);
                    }
                } else if (bundle.getString("status").equals("VN")){
                    // "VN" only shows an alert; the screen stays open and the input stays editable
                    // for another try.
                    DialogHelper.showAlert(this, getString(R.string.yes_sdk_vpa_not_available), getString(R.string.yes_sdk_okay));
                }else if(bundle.getString("status").equals("S")){
                    //sendEvent ValidateVpa
                    AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("Validate_VPA");
                    vpaToValidateEditText.setFocusable(false);
                    nameTextView.setVisibility(View.VISIBLE);
                    presenter.getAppData().payerName = bundle.getString("maskName");
                    nameTextView.setText(bundle.getString("maskName"));
                    if (bottomButton.getVisibility() == View.VISIBLE) {
                        bottomButton.setText(R.string.yes_sdk_proceed);
                    } else {
                        topButton.setText(R.string.yes_sdk_initiate_collect_request);
                        openAnotherUpiAppButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other status passes the child's bundle and result code back unchanged
                    // and closes.
                    Intent bundleIntent = new Intent();
                    bundleIntent.putExtras(bundle);
                    setResult(resultCode, bundleIntent);
                    finish();
                }
                break;
            case 111: // calls generate collect request
                Bundle bundle2 = data.getExtras();
                DebugLog.debugLog(TAG, "status : " + bundle2.getString("status"));
                DebugLog.debugLog(TAG, "statusDesc : " + bundle2.getString("statusDesc"));
                // The collect screen's result is forwarded as it came.
                finishWithResult(data.getExtras());
                break;
            case 110: // result of another UPI app
                // A cancelled chooser or UPI app becomes a cancelled payment built from the
                // current app data.
                if (resultCode == Activity.RESULT_CANCELED) {
                    returnCancelledPayment(presenter.getAppData());
                } else {
                    try {
                        // The reply is a bare query string. The "?" prefix lets Uri.parse read it
                        // as a query, so "txnId=A1&Status=SUCCESS" gives
                        // getQueryParameter("Status") == "SUCCESS". A missing "response" extra
                        // makes trim throw, which jumps to the fallback below.
                        Uri response = Uri.parse("?" + data.getStringExtra("response").trim());
                        String transactionId = response.getQueryParameter("txnId");
                        String responseCode = response.getQueryParameter("responseCode");
                        String approvalRefNo = response.getQueryParameter("ApprovalRefNo");
                        String status = response.getQueryParameter("Status");
                        String refNo = response.getQueryParameter("txnRef");
                        try {
                            // Maps the parsed values into the caller's result shape. Status fills
                            // both status and statusDesc, fields the reply does not carry stay
                            // empty, and the raw reply string is attached as "response".
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("pgMeTrnRefNo", "");
                            bundle3.putString("orderNo", transactionId);
                            bundle3.putString("txnAmount", "");
                            bundle3.putString("tranAuthdate", "");
                            bundle3.putString("status", status);
                            bundle3.putString("statusDesc", status);
                            bundle3.putString("responsecode", responseCode);
                            bundle3.putString("approvalCode", approvalRefNo);
                            bundle3.putString("payerVA", "");
                            bundle3.putString("npciTxnId", "");
                            bundle3.putString("refId", refNo);
                            bundle3.putString("add1", "");
                            bundle3.putString("add2", "");
                            bundle3.putString("add3", "");
                            bundle3.putString("add4", "");
                            bundle3.putString("add5", "");
                            bundle3.putString("add6", "");
                            bundle3.putString("add7", "");
                            bundle3.putString("add8", "");
                            bundle3.putString("add9", "");
                            bundle3.putString("add10", "");
                            Intent bundleIntent = new Intent();
                            bundleIntent.putExtras(bundle3);
                            bundleIntent.putExtra("response", data.getStringExtra("response"));
                            setResult(RESULT_OK, bundleIntent);
                            finish();
                        } catch (Exception e) {
                            returnTechnicalError();
                        }
                    } catch (Exception e) {
                        try {
                            Bundle bundle4 = data.getExtras();
                            String transactionId = bundle4.getString("txnID");
                            String responseCode = bundle4.getString("respCode");
                            String approvalRefNo = bundle4.getString("approvalNo");
                            String status = bundle4.getString("status");
                            String refNo = bundle4.getString("trnRefNo");
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("pgMeTrnRefNo", "");
                            bundle3.putString("orderNo", transactionId);
                            bundle3.putString("txnAmount", "");
                            bundle3.putString("tranAuthdate", "");
                            bundle3.putString("status", status);
                            bundle3.putString("statusDesc", status);
                            bundle3.putString("responsecode", responseCode);
                            bundle3.putString("approvalCode", approvalRefNo);
                            bundle3.putString("payerVA", "");
                            bundle3.putString("npciTxnId", "");
                            bundle3.putString("refId", refNo);
                            bundle3.putString("add1", "");
                            bundle3.putString("add2", "");
                            bundle3.putString("add3", "");
                            bundle3.putString("add4", "");
                            bundle3.putString("add5", "");
                            bundle3.putString("add6", "");
                            bundle3.putString("add7", "");
                            bundle3.putString("add8", "");
                            bundle3.putString("add9", "");
                            bundle3.putString("add10", "");
                            Intent bundleIntent = new Intent();
                            bundleIntent.putExtras(bundle3);
                            bundleIntent.putExtra("response", data.getStringExtra("response"));
                            setResult(RESULT_OK, bundleIntent);
                            finish();
                        } catch (Exception ex) {
                            returnTechnicalError();
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just finishes; it always reports a cancelled payment.
        returnCancelledPayment(presenter.getAppData());
    }

    @Override
    public void onClick(View v) {
        // The top and bottom buttons act on their current label: the validate label calls
        // validateVpa, and any other label calls submitCollect.
        switch(v.getId()){
            case R.id.infoVpaMobileImageView:
                presenter.onMobileInfoClicked();
                break;
            case R.id.infoVpaImageView:
                presenter.onVpaInfoClicked();
                break;
            case R.id.bottomButton:
                if ((bottomButton.getText()).equals(getString(R.string.yes_sdk_validate))) {
                    presenter.validateVpa();
                } else {
                    presenter.submitCollect();
                }
                break;
            case R.id.topButton:
                if ((topButton.getText()).equals(getString(R.string.yes_sdk_validate))) {
                    presenter.validateVpa();
                } else {
                    presenter.submitCollect();
                }
                break;
            case R.id.openAnotherUpiAppButton:
                openAnotherUpiApp();
                break;
        }
    }

    /**
     * Picks the payee in priority order: payeePayAddress, then an Aadhaar number, then account
     * plus IFSC, then mobile plus MMID. Each one is formatted through a string resource. With none
     * of them present, it shows a toast and returns without starting anything.
     */
    private void openAnotherUpiApp() {
        try{
            String payeeAccntDetail;
            if (isMeaningfulString(presenter.getAppData().payeePayAddress)) {
                payeeAccntDetail = presenter.getAppData().payeePayAddress;
                DebugLog.debugLog("@VPA", payeeAccntDetail);

                // aadhar
            } else if (isMeaningfulString(presenter.getAppData().payeeAadhaarNo)) {
                payeeAccntDetail = getString(R.string.yes_sdk_aadhar_vpa, presenter.getAppData().payeeAadhaarNo);
                DebugLog.debugLog("@AadhaarNoVPA", payeeAccntDetail);

                // ifsc
            } else if (isMeaningfulString(presenter.getAppData().payeeAccntNo) && isMeaningfulString(presenter.getAppData().payeeIFSC)) {
                payeeAccntDetail = getString(R.string.yes_sdk_account_ifsc_vpa, presenter.getAppData().payeeAccntNo, presenter.getAppData().payeeIFSC);
                DebugLog.debugLog("@AccntNoVPA", payeeAccntDetail);
            } else if(isMeaningfulString(presenter.getAppData().payeeMobileNo) && isMeaningfulString(presenter.getAppData().payeeMMID)){
                payeeAccntDetail = getString(R.string.yes_sdk_mobile_mmid_vpa, presenter.getAppData().payeeMobileNo, presenter.getAppData().payeeMMID);
                DebugLog.debugLog("@MobileNoVPA", payeeAccntDetail);
            }
            else {
                Toast.makeText(this, R.string.yes_sdk_invalid_payee_details, Toast.LENGTH_SHORT).show();
                return;
            }
            // Each value is URL-encoded; the payee address keeps its @.
            String upiUri = "upi://pay?pa="+ Uri.encode(payeeAccntDetail, "@") +"&pn=" + Uri.encode(presenter.getAppData().payeeName) + "&mc=" + Uri.encode(presenter.getAppData().merchantCatCode) + "&tr=" +Uri.encode(presenter.getAppData().merchantTxnID)+ "&tn=" + Uri.encode(presenter.getAppData().transactionDesc) + "&am="+ Uri.encode(presenter.getAppData().amount)+"&mam=&cu=" + Uri.encode(presenter.getAppData().currency) + "&url=" + Uri.encode(presenter.getAppData().refurl.isEmpty()? AppConstants.DEFAULT_REF_URL : presenter.getAppData().refurl);
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(Uri.parse(upiUri));
            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
            if (upiIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 110);
            } else {
                returnNoIntentAppError();
            }
        }catch (Exception e){
            returnTechnicalError();
        }
    }

    @Override
    public void proceedWithVpa() {
        // Reached only through validateVpa, after the entered VPA passed its non-empty check.
        presenter.checkVirtualAddress();
    }

    @Override
    public void showPayeeVpa(String vpa) {
        // A null VPA goes through emptyIfNull before it is formatted into the resource string.
        vpaTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(vpa)));
    }

    @Override
    public String getEnteredVpa() {
        // Returns the raw, untrimmed text, so input that is only spaces passes the presenter's
        // isEmpty check.
        return vpaToValidateEditText.getText().toString();
    }

    @Override
    public void openCollectRequest(AppLocalData appLocalData) {
        // The dialog is hidden when the 111 result arrives.
        showProgressDialog(R.string.yes_sdk_loading);
        //sendEvent pay using other upi apps direct api
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent("pay_using_other_upi_apps_collect_direct_api");
        // Copies the value in merchantTxnID into merchantTxnId before toBundle builds the extras;
        // the two fields are distinct.
        appLocalData.merchantTxnId = appLocalData.merchantTxnID;
        Intent collectIntent = new Intent(this, CollectRequestActivity.class);
        collectIntent.putExtras(toBundle(appLocalData));
        startActivityForResult(collectIntent, 111);
    }

    @Override
    public void openVpaCheck(AppLocalData appLocalData) {
        // Logs the whole app data's toString before the lookup.
        DebugLog.debugLog(TAG, appLocalData.toString());
        Intent intent = new Intent(this, CheckVirtualAddress.class);
        intent.putExtras(toBundle(appLocalData));
        // The lookup's reply is handled under code 101 in onActivityResult.
        startActivityForResult(intent, 101);
    }

    @Override
    public void showMobileNumber(String mobileNumber) {
        mobileNumberTextView.setText(getString(R.string.yes_sdk_colon_before_text, emptyIfNull(mobileNumber)));
    }

    @Override
    public void showMobileTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_mobile));
    }

    @Override
    public void showVpaTooltip() {
        showAlert(getString(R.string.yes_sdk_tooltip_vpa));
    }

    @Override
    public void hideTitle() {
        // Called by bindData when apiType is "transaction_type".
        titleLayout.setVisibility(View.GONE);
    }
}
