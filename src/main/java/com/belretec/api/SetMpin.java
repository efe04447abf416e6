/*
 * Starts mPIN registration: when the PCI extra is Y, onCreate builds an AccountRequest from the
 * extras and device values and SetMpinTask sends it through PaymentGateway.sendPasswordChange. If
 * the pipe-separated reply has S at index 4, showResult copies its fields into a new
 * AccountRequest, adds the saved merchantId and encKey, and hands it to NPCILib; any other reply
 * is returned to the caller as the result, and a parse failure returns MC05. The static
 * resumeState lets onResume tell the first resume after onCreate from later ones, which report
 * MC07 cancellation.
 */
package com.belretec.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.CryptoHelper;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.NPCILib;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

/**
 * This class consist of method to Register the mPIN.
 * This class consist of all merchant interaction. NPCILibrary is
 * called from here to register mPIN.
 **/

public class SetMpin extends BaseActivity {
	Context context;
	/**
	 * Public and static, so one value is shared by all instances and visible to other classes; the
	 * shown code sets it to 1 in onCreate and 0 on the first resume.
	 */
	public static String resumeState;

	CryptoHelper cipher;
	/**
	 * merchantId, encKey and orderTxnId are captured in onCreate for later callbacks: the first
	 * two go into the NPCILib request, orderTxnId into the cancellation result.
	 */
	String txnRef, merchantId, orderTxnId,encKey,deviceId;
	String txnAmount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		cipher = new CryptoHelper();
		deviceId = DeviceUtils.getDeviceIdForSim(this);
		resumeState="1";
		Bundle b = getIntent().getExtras();
		AccountRequest decAccountRequest = new AccountRequest();
		if(DeviceUtils.nullToEmpty(b.getString("enckey"))!=null)
			encKey=DeviceUtils.nullToEmpty(b.getString("enckey"));

		// Only an exact, case-sensitive Y starts a request; any other PCI value leaves onCreate
		// without sending anything or setting a result.
		if (DeviceUtils.nullToEmpty(b.getString("PCI")).equals("Y")) {


			// Raw extra, possibly null; onResume reports it as both orderNo and merchantTxnId.
			orderTxnId = b.getString("merchantTxnId");
			decAccountRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
			decAccountRequest.setMerchantTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
			decAccountRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
			decAccountRequest.setVirtualAddress(DeviceUtils.nullToEmpty(b.getString("virtualAddress")));
			decAccountRequest.setAccountId(DeviceUtils.nullToEmpty(b.getString("accountId")));
			decAccountRequest.setLastSixDigits(DeviceUtils.nullToEmpty(b.getString("lastSixDigitNo")));
			decAccountRequest.setExpiryDate(DeviceUtils.nullToEmpty(b.getString("expDate")));
			decAccountRequest.setPci(DeviceUtils.nullToEmpty(b.getString("PCI")));
			decAccountRequest.setSimDeviceId(deviceId);
			decAccountRequest.setOsVersion(AppConstants.osVersion);
			decAccountRequest.setSdkVersion(AppConstants.sdkVersion);
			decAccountRequest.setDeviceType(AppConstants.deviceType);
			decAccountRequest.setIpAddress(DeviceUtils.getIpAddress(this));
			decAccountRequest.setAppVersion(AppConstants.appVersion);
			decAccountRequest.setAppPackage(AppConstants.appPackage);
			decAccountRequest.setCapability(AppConstants.capability);
			decAccountRequest.setAdd1(DeviceUtils.nullToEmpty(b.getString("add1")));
			decAccountRequest.setAdd2(DeviceUtils.nullToEmpty(b.getString("add2")));
			decAccountRequest.setAdd3(DeviceUtils.nullToEmpty(b.getString("add3")));
			decAccountRequest.setAdd4(DeviceUtils.nullToEmpty(b.getString("add4")));
			decAccountRequest.setAdd5(DeviceUtils.nullToEmpty(b.getString("add5")));
			decAccountRequest.setAdd6(DeviceUtils.nullToEmpty(b.getString("add6")));
			decAccountRequest.setAdd7(DeviceUtils.nullToEmpty(b.getString("add7")));
			decAccountRequest.setAdd8(DeviceUtils.nullToEmpty(b.getString("add8")));
			decAccountRequest.setAdd9(DeviceUtils.nullToNA(b.getString("add9")));
			decAccountRequest.setAdd10(DeviceUtils.nullToNA(b.getString("add10")));
			merchantId = DeviceUtils.nullToEmpty(b.getString("merchantId"));
			// Offline, showAlertThenFinish handles the exit; online, the progress dialog appears
			// before the task starts.
			if (DeviceUtils.isNetworkConnected(this)) {

				  showProgressDialog(R.string.yes_sdk_loading);
				 new SetMpinTask().execute(new AccountRequest[]{decAccountRequest});
			} else {
				showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
			}



		}
	}
	
	@Override
	protected void onResume() {
		// onCreate sets 1, so the resume right after it only flips the flag to 0; any later resume
		// while the flag is 0, such as returning from another screen, finishes with MC07, and any
		// other value does nothing.
		if(resumeState.equalsIgnoreCase("1")){
			resumeState="0";
		}else if(resumeState.equalsIgnoreCase("0")){
		Intent returnIntent = new Intent();
		Bundle returnBundle = new Bundle();
		returnBundle.putString("orderNo", orderTxnId);
		returnBundle.putString("txnAmount", txnAmount);
		returnBundle.putString("merchantTxnId", orderTxnId);

		returnBundle.putString("status", "MC07");
		returnBundle.putString("statusDesc", "Cancelled by user");
		returnBundle.putString("add1", "");
		returnBundle.putString("add2", "");
		returnBundle.putString("add3", "");
		returnBundle.putString("add4", "");
		returnBundle.putString("add5", "");
		returnBundle.putString("add6", "");
		returnBundle.putString("add7", "");
		returnBundle.putString("add8", "");
		returnBundle.putString("add9", "");
		returnBundle.putString("add10", "");
		returnIntent.putExtras(returnBundle);
		setResult(RESULT_OK, returnIntent);
		finish();
		}


		// super.onResume runs on every path, including after finish, as Android requires.
		super.onResume();
	}
	/**
	 * AsyncTask started from the SetMpin activity.
	 */
	public class SetMpinTask extends AsyncTask{


		@Override
		protected Object doInBackground(Object[] params){
			return sendRequest((AccountRequest[])params);
		}



		@Override
		protected void onPostExecute(Object param) {

			showResult((String)param);
		}

		protected String sendRequest(AccountRequest...accountRequest){

			// Here the gateway is called through a new PaymentGateway instance; only the first
			// request is sent.
			return new PaymentGateway().sendPasswordChange(accountRequest[0], SetMpin.this);

		}

		protected void showResult(String getKeysResponse){
			super.onPostExecute(getKeysResponse);
			if(getKeysResponse!=null && getKeysResponse.equalsIgnoreCase("MC12")) {
			    returnSslPinningError();
			    hideProgressDialog();
			}else {
			
		
			try {
				String arrayMpin[]=getKeysResponse.split("\\|", -1);
				// Index 4 decides the branch: S in any case continues to NPCILib, any other value
				// returns the reply to the caller; a reply with fewer than 5 fields throws here
				// and ends in the MC05 catch.
				if(arrayMpin[4].equalsIgnoreCase("S")){
				AccountRequest RegisterMpinRequest=new AccountRequest();
				
				// The S path needs at least 16 fields, indices 0 to 15; index 0 serves as both
				// yblRefNo and refId, and payInfo at 8 is read after trust at 9.
				RegisterMpinRequest.setYblRefNo(arrayMpin[0]);
				RegisterMpinRequest.setYblTxnId(arrayMpin[1]);
				RegisterMpinRequest.setKeyCode(arrayMpin[2]);
				RegisterMpinRequest.setXmlPayload(arrayMpin[3]);
				RegisterMpinRequest.setResponseStatus(arrayMpin[4]);
				RegisterMpinRequest.setControls(arrayMpin[5]);
				RegisterMpinRequest.setConfiguration(arrayMpin[6]);
				RegisterMpinRequest.setSalt(arrayMpin[7]);
				RegisterMpinRequest.setTrust(arrayMpin[9]);
				RegisterMpinRequest.setLanguagePref(arrayMpin[10]);
				RegisterMpinRequest.setRefId(arrayMpin[0] );
				RegisterMpinRequest.setPayInfo(arrayMpin[8] );
				RegisterMpinRequest.setMerchantTxnId(arrayMpin[11]);
				RegisterMpinRequest.setPayerAddress(arrayMpin[14]);
				RegisterMpinRequest.setPayeeAddress(arrayMpin[15]);
				// Indices 16 to 20 are optional: a reply with 18 fields sets CredType and
				// CredSubType, then index 18 throws and the last three stay unset while earlier
				// fields are kept.
				try{
				RegisterMpinRequest.setCredType(arrayMpin[16]);
				RegisterMpinRequest.setCredSubType(arrayMpin[17]);
				RegisterMpinRequest.setDeviceToken(arrayMpin[18]);
				RegisterMpinRequest.setAppIdentifier(arrayMpin[19]);
				RegisterMpinRequest.setCredData(arrayMpin[20]);
				}catch(Exception e){
					// trailing fields may be absent from the response
				}
				RegisterMpinRequest.setMerchantId(merchantId);
				RegisterMpinRequest.setEncKey(encKey);
				RegisterMpinRequest.setTxnRef(txnRef);
				// The NPCILib instance is not stored; the filled request is passed with the
				// operation names otpmpin and setmpin.
				new NPCILib(SetMpin.this, "otpmpin", "setmpin", RegisterMpinRequest);
				}else{
					//end response
					Intent returnIntent = new Intent();
					// The non-S layout differs from the S one: 0 reference, 1 yblTxnId, 2
					// merchantTxnId, 3 status, 4 description written under both statusDesc and
					// statusdesc, 5 to 14 add1 to add10, so at least 15 fields are needed.
					Bundle returnBundle = new Bundle();
					returnBundle.putString("yblRefNo", arrayMpin[0]);
					returnBundle.putString("yblTxnId",arrayMpin[1]);
					returnBundle.putString("merchantTxnId", arrayMpin[2]);
					returnBundle.putString("status", arrayMpin[3]);
					returnBundle.putString("statusDesc", arrayMpin[4]);
					returnBundle.putString("statusdesc", arrayMpin[4]);
					returnBundle.putString("add1",arrayMpin[5]);
					returnBundle.putString("add2", arrayMpin[6]);
					returnBundle.putString("add3", arrayMpin[7]);
					returnBundle.putString("add4", arrayMpin[8]);
					returnBundle.putString("add5", arrayMpin[9]);
					returnBundle.putString("add6",arrayMpin[10]);
					returnBundle.putString("add7",arrayMpin[11]);
					returnBundle.putString("add8", arrayMpin[12]);
					returnBundle.putString("add9", arrayMpin[13]);
					returnBundle.putString("add10", arrayMpin[14]);
					returnIntent.putExtras(returnBundle);
					setResult(RESULT_OK,returnIntent);
					finish();
				}
			}catch(Exception e){

			    // end response
			    Intent returnIntent = new Intent();
			    // Any exception in either branch, including too few fields, gives MC05 with empty
			    // values and no merchantTxnId key.
			    Bundle returnBundle = new Bundle();
			
			    returnBundle.putString("yblRefNo", "");
			    returnBundle.putString("status", "MC05");
			    returnBundle.putString("statusDesc", "Technical Error");
			    returnBundle.putString("add1", "");
			    returnBundle.putString("add2", "");
			    returnBundle.putString("add3", "");
			    returnBundle.putString("add4", "");
			    returnBundle.putString("add5", "");
			    returnBundle.putString("add6", "");
			    returnBundle.putString("add7", "");
			    returnBundle.putString("add8", "");
			    returnBundle.putString("add9", "");
			    returnBundle.putString("add10", "");
			    
			    returnIntent.putExtras(returnBundle);
			    setResult(RESULT_OK, returnIntent);
			    finish();
			   }
			}
		}
	}

}
