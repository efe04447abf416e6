package com.belretec.api;

import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.NPCILib;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

/**
 * Pays the payee from the chosen account (AccountSelectionActivity, TransactionActivity,
 * VerifyActivity, SuccessVpaActivity; request 111). The payment is first staged with the bank
 * (PaymentGateway.sendFundTransfer: amount, payer account, the payee's address in the MMID
 * position and the order number in the terminal id); on "S" NPCILib asks for the MPIN and sends
 * the payment ("pay"), and hands back its result (orderNo, responsecode, approvalCode, status, refId).
 **/
public class PayActivity extends BaseActivity {
	/**
	 * "1" until the first onResume, then "0": a later resume with "0" is a return from the PIN
	 * screen without credentials and ends as cancelled. NPCILib sets "2" once the credentials are
	 * captured and the request is on its way.
	 */
	public static String resumeState;

	AccountRequest payRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeState = "1";
		Bundle b = getIntent().getExtras();
		String payee = DeviceUtils.nullToEmpty(b.getString("payeePayAddress"));
		if (payee.isEmpty()) {
			payee = DeviceUtils.nullToEmpty(b.getString("payeeVA"));
		}
		payRequest = new AccountRequest();
		payRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		payRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		payRequest.setMerchantTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		payRequest.setOrderNo(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		payRequest.setTerminalId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		payRequest.setAmount(DeviceUtils.nullToEmpty(b.getString("amount")));
		payRequest.setTxnAmount(DeviceUtils.nullToEmpty(b.getString("amount")));
		payRequest.setAccountNumber(DeviceUtils.nullToEmpty(b.getString("accId")));
		payRequest.setMmid(payee);
		payRequest.setPayeeAddress(payee);
		payRequest.setPayerAddress(DeviceUtils.nullToEmpty(b.getString("virtualAddress")));
		payRequest.setPayeeName(DeviceUtils.nullToEmpty(b.getString("payeeName")));
		payRequest.setNote(DeviceUtils.nullToEmpty(b.getString("txnNote")));
		payRequest.setMobileNumber(DeviceUtils.nullToEmpty(b.getString("mobileNo")));
		payRequest.setCurrencyCode("INR");
		payRequest.setSdkVersion(AppConstants.sdkVersion);
		if (DeviceUtils.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new FundTransferTask().execute(payRequest);
		} else {
			showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
		}
	}

	@Override
	protected void onResume() {
		if ("1".equals(resumeState)) {
			resumeState = "0";
		} else if ("0".equals(resumeState)) {
			returnCancelledResult(payRequest.getRefId(), payRequest.getTxnAmount());
		}
		super.onResume();
	}

	public class FundTransferTask extends AsyncTask<AccountRequest, Void, String> {
		@Override
		protected String doInBackground(AccountRequest... params) {
			return PaymentGateway.sendFundTransfer(params[0], PayActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (result != null && result.equalsIgnoreCase("MC12")) {
				returnSslPinningError();
				return;
			}
			try {
				// Reply: yblRefNo|yblTxnId|status|statusDesc|payeeVA|payeeName|amount|add1..add10
				String[] reply = result.split("\\|");
				if (reply[2].equalsIgnoreCase("S")) {
					payRequest.setRefId(reply[0]);
					payRequest.setTxnId(reply[1]);
					new NPCILib(PayActivity.this, "mpin", "pay", payRequest);
				} else {
					finishWithStatus(reply[2], reply[3], "pgMeTrnRefNo", reply[0], "orderNo", payRequest.getOrderNo(),
							"txnAmount", payRequest.getTxnAmount(), "responsecode", reply[2]);
				}
			} catch (Exception e) {
				returnTechnicalError();
			}
		}
	}
}
