/*
 * Builds a remove-account request from the caller's intent extras plus device and app values and,
 * when online, sends it on a background task through PaymentGateway.sendAccountStatement. The
 * task's UI-thread callback splits the pipe-separated reply into result keys, adds the
 * merchantTxnId saved in onCreate, and finishes with RESULT_OK. A reply of MC12 goes to
 * returnSslPinningError, a reply that cannot be parsed gives status MC05, and back press gives
 * MC07.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.api.utils.PaymentGateway;
import com.belretec.common.BaseActivity;

/**
 * This class acts as a parent for the AsyncTask.
 * Input from merchant application is taken care here
 * Output to merchant application is given from here
 **/


public class RemoveAccount extends BaseActivity{
	/**
	 * Raw merchantTxnId extra, kept without nullToEmpty, so it is null when the caller omits it;
	 * onCreate writes it and the success path of showResult copies it into the result.
	 */
	String merchantTxnId;
	/**
	 * Back press reports cancellation with status MC07 and every other key, merchantTxnId
	 * included, set to an empty string.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		//end response
		Intent returnIntent = new Intent();
		Bundle returnBundle = new Bundle();
		returnBundle.putString("yblRefNo","");
		returnBundle.putString("merchantTxnId","");
		returnBundle.putString("status","MC07");
		returnBundle.putString("statusDesc","Cancelled by user");
		returnBundle.putString("add1","");
		returnBundle.putString("add2","");
		returnBundle.putString("add3","");
		returnBundle.putString("add4","");
		returnBundle.putString("add5","");
		returnBundle.putString("add6","");
		returnBundle.putString("add7","");
		returnBundle.putString("add8","");
		returnBundle.putString("add9","");
		returnBundle.putString("add10","");
		returnIntent.putExtras(returnBundle);
		setResult(RESULT_OK,returnIntent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Each caller value below is read by key from these extras, so the spellings, such as
		// lowercase enckey and capitalised RegType, must match what the caller puts in.
		Bundle b = getIntent().getExtras();
		AccountRequest removeAccount = new AccountRequest();
		
		removeAccount.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		removeAccount.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		removeAccount.setMerchantTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		removeAccount.setAccountId(DeviceUtils.nullToEmpty(b.getString("accountId")));
		removeAccount.setRegType(DeviceUtils.nullToEmpty(b.getString("RegType")));
		merchantTxnId = b.getString("merchantTxnId");
		// From here to the IccId line the values come from the device, AppConstants and this app's
		// own getPackageName rather than from the caller.
		removeAccount.setSimDeviceId(DeviceUtils.getDeviceIdForSim(this));
		removeAccount.setOsVersion(AppConstants.osVersion);
		removeAccount.setSdkVersion(AppConstants.sdkVersion);
		removeAccount.setDeviceType(AppConstants.deviceType);
		removeAccount.setIpAddress(DeviceUtils.getIpAddress(this));
		removeAccount.setAppVersion(AppConstants.appVersion);
		removeAccount.setAppPackage(getPackageName());
		removeAccount.setCapability(AppConstants.capability);
		removeAccount.setIccId(DeviceUtils.getActiveIccId(this));
		removeAccount.setAdd1(DeviceUtils.nullToEmpty(b.getString("add1")));
		removeAccount.setAdd2(DeviceUtils.nullToEmpty(b.getString("add2")));
		removeAccount.setAdd3(DeviceUtils.nullToEmpty(b.getString("add3")));
		removeAccount.setAdd4(DeviceUtils.nullToEmpty(b.getString("add4")));
		removeAccount.setAdd5(DeviceUtils.nullToEmpty(b.getString("add5")));
		removeAccount.setAdd6(DeviceUtils.nullToEmpty(b.getString("add6")));
		removeAccount.setAdd7(DeviceUtils.nullToEmpty(b.getString("add7")));
		removeAccount.setAdd8(DeviceUtils.nullToEmpty(b.getString("add8")));
		// add9 and add10 go through DeviceUtils.nullToNA while add1 to add8 use nullToEmpty, so a
		// missing value is converted differently for these two.
		removeAccount.setAdd9(DeviceUtils.nullToNA(b.getString("add9")));
		removeAccount.setAdd10(DeviceUtils.nullToNA(b.getString("add10")));
		
		// Offline, no task starts and showAlertThenFinish handles the exit; online, the progress
		// dialog is shown before execute because showResult is where it is hidden.
		if (DeviceUtils.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			// The AccountRequest[] is passed as the varargs array itself, which is why the cast to
			// AccountRequest[] in doInBackground succeeds; wrapping it in a plain Object[] would
			// make that cast throw.
			new RemoveAccountTask().execute(new AccountRequest[]{removeAccount});
		} else {
			showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
		}

	}


	/**
	 * Raw AsyncTask: doInBackground runs the network call on a worker thread, and onPostExecute
	 * receives its String reply on the UI thread, where the activity result is set.
	 */
	public class RemoveAccountTask extends AsyncTask{



		@Override
		protected Object doInBackground(Object[] params){
			return sendRequest((AccountRequest[])params);
		}



		@Override
		protected void onPostExecute(Object param) {

			showResult((String)param);
		}

		protected String sendRequest(AccountRequest...accountRequest){
			return PaymentGateway.sendAccountStatement(accountRequest[0], RemoveAccount.this);

		}

		protected void showResult(String accountResponse){
			// This super call reaches AsyncTask's own onPostExecute, not the override above, so it
			// does not recurse.
			super.onPostExecute(accountResponse);
			// The MC12 check is case-insensitive and skips null; a null reply falls into the else
			// branch, where split throws and the catch returns MC05.
			if(accountResponse!=null && accountResponse.equalsIgnoreCase("MC12")) {
			    returnSslPinningError();
			    hideProgressDialog();
			    
			}else {
			
			    hideProgressDialog();
			
			    try {
			    // Limit -1 keeps trailing empty fields so empty add values hold their positions;
			    // at least 13 fields are needed, e.g. REF|00|Done|||||||||| yields exactly 13,
			    // while REF|00|Done yields 3 and arrayAccount[3] throws into the catch.
			    String arrayAccount[]=accountResponse.split("\\|", -1);
		
			    // end response
			    Intent returnIntent = new Intent();
			    Bundle returnBundle = new Bundle();
			    // Reply layout: index 0 reference, 1 status, 2 status description, 3 to 12 add1 to
			    // add10; merchantTxnId is not read from the reply.
			    returnBundle.putString("yblRefNo", arrayAccount[0]);
			    returnBundle.putString("status", arrayAccount[1]);
			    returnBundle.putString("statusDesc", arrayAccount[2]);
			    returnBundle.putString("add1",arrayAccount[3]);
			    returnBundle.putString("add2",arrayAccount[4]);
			    returnBundle.putString("add3",arrayAccount[5]);
			    returnBundle.putString("add4",arrayAccount[6]);
			    returnBundle.putString("add5",arrayAccount[7]);
			    returnBundle.putString("add6",arrayAccount[8]);
			    returnBundle.putString("add7",arrayAccount[9]);
			    returnBundle.putString("add8",arrayAccount[10]);
			    returnBundle.putString("add9",arrayAccount[11]);
			    returnBundle.putString("add10",arrayAccount[12]);
			    // The same "merchantTxnId" key as the request and the cancel result.
			    returnBundle.putString("merchantTxnId", merchantTxnId);
			    returnIntent.putExtras(returnBundle);
			    setResult(RESULT_OK, returnIntent);
			    finish();
			    } catch (Exception e) {

				    // end response
				    Intent returnIntent = new Intent();
				    // Any failure while parsing, including a null or short reply, ends with MC05
				    // and empty values; unlike the success result this bundle has no merchantTxnId
				    // key.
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
