/*
 * Deregisters the profile on the server and returns the outcome to the calling app. onCreate
 * copies the merchant, profile and secret-question extras into an AccountRequest. It then adds the
 * device's SIM device id, IP address, ICC ID and package name, plus the AppConstants version data,
 * and runs DeregisterProfileTask when the network is up. The task sends the request through
 * PaymentGateway.sendRefundRequest off the main thread. In showResult it maps the MC12 marker to
 * the SSL pinning error, or the reply to the result bundle.
 */
package com.belretec.api;

import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

/**
 * Deregisters the UPI profile bound to this device (VerifyActivity 401, DeRegisterActivity 101).
 * Input from merchant application is taken care here
 * Output to merchant application is given from here: status, statusDesc
 **/


public class DeregisterProfile extends BaseActivity{
	/**
	 * Taken from the extras without nullToEmpty, so it is null when the caller sent no
	 * merchantTxnId; it is returned in the success bundle.
	 */
	String merchantTxnId;
	@Override
	public void onBackPressed() {
		// The default back handling in super.onBackPressed runs first, then the MC07 cancel status
		// is reported.
		super.onBackPressed();
		finishWithStatus("MC07", "Cancelled by user", "yblRefNo", "", "merchantTxnId", "");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		AccountRequest deregisterProfile = new AccountRequest();
		
		deregisterProfile.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		deregisterProfile.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		deregisterProfile.setMerchantTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		deregisterProfile.setVirtualAddress(DeviceUtils.nullToEmpty(b.getString("virtualAddress")));
		deregisterProfile.setMobileNumber(DeviceUtils.nullToEmpty(b.getString("mobileNo")));
		deregisterProfile.setSecretQuestionId(DeviceUtils.nullToEmpty(b.getString("secretQuestionId")));
		deregisterProfile.setSecretAnswer(DeviceUtils.nullToEmpty(b.getString("secretAns")));
		merchantTxnId = b.getString("merchantTxnId");
		deregisterProfile.setSimDeviceId(DeviceUtils.getDeviceIdForSim(this));
		deregisterProfile.setOsVersion(AppConstants.osVersion);
		deregisterProfile.setSdkVersion(AppConstants.sdkVersion);
		deregisterProfile.setDeviceType(AppConstants.deviceType);
		deregisterProfile.setIpAddress(DeviceUtils.getIpAddress(this));
		deregisterProfile.setAppVersion(AppConstants.appVersion);
		deregisterProfile.setAppPackage(getPackageName());
		deregisterProfile.setCapability(AppConstants.capability);
		deregisterProfile.setIccId(DeviceUtils.getActiveIccId(this));
		deregisterProfile.setAdd1(DeviceUtils.nullToEmpty(b.getString("add1")));
		deregisterProfile.setAdd2(DeviceUtils.nullToEmpty(b.getString("add2")));
		deregisterProfile.setAdd3(DeviceUtils.nullToEmpty(b.getString("add3")));
		deregisterProfile.setAdd4(DeviceUtils.nullToEmpty(b.getString("add4")));
		deregisterProfile.setAdd5(DeviceUtils.nullToEmpty(b.getString("add5")));
		deregisterProfile.setAdd6(DeviceUtils.nullToEmpty(b.getString("add6")));
		deregisterProfile.setAdd7(DeviceUtils.nullToEmpty(b.getString("add7")));
		deregisterProfile.setAdd8(DeviceUtils.nullToEmpty(b.getString("add8")));
		// add9 and add10 go through nullToNA where add1 to add8 use nullToEmpty, so a missing
		// extra is filled differently for these two.
		deregisterProfile.setAdd9(DeviceUtils.nullToNA(b.getString("add9")));
		deregisterProfile.setAdd10(DeviceUtils.nullToNA(b.getString("add10")));
		
		if (DeviceUtils.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			// The array is built explicitly so the raw AsyncTask receives an AccountRequest[]. The
			// cast in doInBackground relies on this: passing the object alone would make varargs
			// wrap it in an Object[], and the cast would throw ClassCastException.
			new DeregisterProfileTask().execute(new AccountRequest[]{deregisterProfile});
		} else {
			showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
		}

	}


	public class DeregisterProfileTask extends AsyncTask{



		@Override
		protected Object doInBackground(Object[] params){
			return sendRequest((AccountRequest[])params);
		}



		@Override
		protected void onPostExecute(Object param) {

			showResult((String)param);
		}

		protected String sendRequest(AccountRequest...accountRequest){
			// Sends through sendRefundRequest; the response is a pipe-separated string
			// (yblRefNo|status|statusDesc|add1..add10) or the marker MC12.
			return PaymentGateway.sendRefundRequest(accountRequest[0], DeregisterProfile.this);

		}

		protected void showResult(String accountResponse){
			super.onPostExecute(accountResponse);
			if(accountResponse!=null && accountResponse.equalsIgnoreCase("MC12")) {
			    returnSslPinningError();
			    hideProgressDialog();
			    
			}else {
			
			    hideProgressDialog();
			
			    try {
			    Bundle returnBundle = replyBundle(accountResponse, "yblRefNo", "status", "statusDesc");
			    returnBundle.putString("merchantTxnID", merchantTxnId);
			    finishWithResult(returnBundle);
			    } catch (Exception e) {
				    // If building the bundle throws, the caller gets MC05 Technical Error with an
				    // empty yblRefNo and no merchant transaction id.
				    finishWithStatus("MC05", "Technical Error", "yblRefNo", "");
			    }

			}
		}

	}
}
