package com.belretec.api;

import android.os.Bundle;

import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.NPCILib;
import com.belretec.common.BaseActivity;

/**
 * Changes the MPIN (ChangeMpinActivity, AccountManagementActivity; request 105): NPCILib asks for
 * the old and the new MPIN and sends the change ("changempin"), and hands back status and statusDesc.
 **/
public class ChangeMpin extends BaseActivity {
	/**
	 * "1" until the first onResume, then "0": a later resume with "0" is a return from the PIN
	 * screen without credentials and ends as cancelled. NPCILib sets "2" once the credentials are
	 * captured and the request is on its way.
	 */
	public static String resumeState;

	AccountRequest changeRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeState = "1";
		Bundle b = getIntent().getExtras();
		changeRequest = new AccountRequest();
		changeRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		changeRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		changeRequest.setTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		changeRequest.setOrderNo(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		changeRequest.setRefId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		changeRequest.setMobileNumber(DeviceUtils.nullToEmpty(b.getString("mobileNo")));
		changeRequest.setCurrencyCode("INR");
		new NPCILib(this, "mpinnmpin", "changempin", changeRequest);
	}

	@Override
	protected void onResume() {
		if ("1".equals(resumeState)) {
			resumeState = "0";
		} else if ("0".equals(resumeState)) {
			returnCancelledResult(changeRequest.getRefId(), "");
		}
		super.onResume();
	}
}
