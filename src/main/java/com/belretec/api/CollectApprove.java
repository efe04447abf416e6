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
 * Answers a collect request (CollectApprovalActivity 103, AccountSelectionActivity 111):
 * PaymentGateway.sendRefundCheck names the request (npciTrnRefNo in the txn id) and the answer
 * (reqType "A" approve, "R" decline, in the refund note). A decline ends there; an approval goes
 * on through NPCILib ("collect"), which asks for the MPIN and pays the request.
 **/
public class CollectApprove extends BaseActivity {
	/**
	 * "1" until the first onResume, then "0": a later resume with "0" is a return from the PIN
	 * screen without credentials and ends as cancelled. NPCILib sets "2" once the credentials are
	 * captured and the request is on its way.
	 */
	public static String resumeState;

	AccountRequest collectRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeState = "1";
		Bundle b = getIntent().getExtras();
		collectRequest = new AccountRequest();
		collectRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		collectRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		collectRequest.setOrderNo(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		collectRequest.setRefId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		collectRequest.setTxnId(DeviceUtils.nullToEmpty(b.getString("npciTrnRefNo")));
		collectRequest.setNpciTxnId(DeviceUtils.nullToEmpty(b.getString("npciTrnRefNo")));
		collectRequest.setRefundNote(DeviceUtils.nullToEmpty(b.getString("reqType")));
		collectRequest.setAmount(DeviceUtils.nullToEmpty(b.getString("amount")));
		collectRequest.setTxnAmount(DeviceUtils.nullToEmpty(b.getString("amount")));
		collectRequest.setAccountId(DeviceUtils.nullToEmpty(b.getString("accId")));
		collectRequest.setPayeeAddress(DeviceUtils.nullToEmpty(b.getString("payerVA")));
		collectRequest.setNote(DeviceUtils.nullToEmpty(b.getString("txnNote")));
		collectRequest.setMobileNumber(DeviceUtils.nullToEmpty(b.getString("mobileNo")));
		collectRequest.setCurrencyCode("INR");
		collectRequest.setSdkVersion(AppConstants.sdkVersion);
		if (DeviceUtils.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new RefundCheckTask().execute(collectRequest);
		} else {
			showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
		}
	}

	@Override
	protected void onResume() {
		if ("1".equals(resumeState)) {
			resumeState = "0";
		} else if ("0".equals(resumeState)) {
			returnCancelledResult(collectRequest.getRefId(), collectRequest.getTxnAmount());
		}
		super.onResume();
	}

	public class RefundCheckTask extends AsyncTask<AccountRequest, Void, String> {
		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendRefundCheck(params[0], CollectApprove.this);
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			if (result != null && result.equalsIgnoreCase("MC12")) {
				returnSslPinningError();
				return;
			}
			try {
				// Reply: yblRefNo|npciTxnId|status|statusDesc|add1..add10; status "A" asks for the MPIN
				String[] reply = result.split("\\|");
				if (reply[2].equalsIgnoreCase("A")) {
					collectRequest.setCollectSeq(reply[0]);
					new NPCILib(CollectApprove.this, "mpin", "collect", collectRequest);
				} else {
					finishWithStatus(reply[2], reply[3], "yblTxnID", reply[0], "npciTxnId", reply[1],
							"orderNo", collectRequest.getOrderNo(), "merchantTxnId", collectRequest.getOrderNo());
				}
			} catch (Exception e) {
				returnTechnicalError();
			}
		}
	}
}
