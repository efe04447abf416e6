package com.belretec.api;

import android.os.Bundle;

import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.NPCILib;
import com.belretec.common.BaseActivity;

/**
 * Balance of the account (BalanceEnquiryActivity, AccountManagementActivity, AccountSelectionActivity;
 * request 103): NPCILib asks for the MPIN and sends the enquiry ("balenq"), and hands back status,
 * statusDesc, accName, accNo, ifsc and accBalance.
 **/
public class BalanceEnquiry extends BaseActivity {
	/**
	 * "1" until the first onResume, then "0": a later resume with "0" is a return from the PIN
	 * screen without credentials and ends as cancelled. NPCILib sets "2" once the credentials are
	 * captured and the request is on its way.
	 */
	public static String resumeState;

	AccountRequest balanceRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeState = "1";
		Bundle b = getIntent().getExtras();
		balanceRequest = new AccountRequest();
		balanceRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		balanceRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		balanceRequest.setTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		balanceRequest.setBalanceOrderNo(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		balanceRequest.setRefId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		balanceRequest.setAccountId(DeviceUtils.nullToEmpty(b.getString("accId")));
		balanceRequest.setMobileNumber(DeviceUtils.nullToEmpty(b.getString("mobileNo")));
		balanceRequest.setPayerAddress(DeviceUtils.nullToEmpty(b.getString("virtualAddress")));
		balanceRequest.setCurrencyCode("INR");
		new NPCILib(this, "mpin", "balenq", balanceRequest);
	}

	@Override
	protected void onResume() {
		if ("1".equals(resumeState)) {
			resumeState = "0";
		} else if ("0".equals(resumeState)) {
			returnCancelledResult(balanceRequest.getRefId(), "");
		}
		super.onResume();
	}
}
