/*
 * Fetches the details tied to a virtual address: onCreate builds an AccountRequest from the
 * caller's extras plus device and app values and, when online, runs SecretDetailsTask, which sends
 * it through PaymentGateway.sendAccountDetails off the UI thread. The pipe-separated reply is
 * mapped to result keys on the UI thread and the activity finishes with RESULT_OK; MC12 goes to
 * returnSslPinningError, an unparseable reply gives MC05 and back press gives MC07. No transaction
 * id is kept on the activity, so merchantTxnId in the result comes from the reply itself.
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
 * This class fetches the secret details for a virtual address
 * and returns them to the merchant application.
 **/
public class SecretDetails extends BaseActivity {
    

    /**
     * Cancellation result: status MC07 with every other key, merchantTxnId included, left empty.
     */
    @Override
    public void onBackPressed() {
	super.onBackPressed();
	// end response
	Intent returnIntent = new Intent();
	Bundle returnBundle = new Bundle();
	returnBundle.putString("yblRefNo", "");
	returnBundle.putString("merchantTxnId", "");
	returnBundle.putString("status", "MC07");
	returnBundle.putString("statusDesc", "Cancelled by user");
	returnBundle.putString("add1", "");
	returnBundle.putString("add2", "");
	returnBundle.putString("add3", "");
	returnBundle.putString("add4", "");
	returnBundle.putString("add5", "");
	returnBundle.putString("add6", "");
	returnBundle.putString("add7", "");
	returnBundle.putString("add8","");
	returnBundle.putString("add9", "");
	returnBundle.putString("add10", "");
	returnIntent.putExtras(returnBundle);
	setResult(RESULT_OK, returnIntent);
	finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	Bundle b = getIntent().getExtras();
	AccountRequest secretDetails = new AccountRequest();
	secretDetails.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
	secretDetails.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
	secretDetails.setMerchantTxnId(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
	// virtualAddress is the one caller value specific to this request; the other extras use the
	// same keys RemoveAccount reads.
	secretDetails.setVirtualAddress(DeviceUtils.nullToEmpty(b.getString("virtualAddress")));
	secretDetails.setSimDeviceId(DeviceUtils.getDeviceIdForSim(this));
	secretDetails.setOsVersion(AppConstants.osVersion);
	secretDetails.setSdkVersion(AppConstants.sdkVersion);
	secretDetails.setDeviceType(AppConstants.deviceType);
	secretDetails.setIpAddress(DeviceUtils.getIpAddress(this));
	secretDetails.setAppVersion(AppConstants.appVersion);
	secretDetails.setAppPackage(getPackageName());
	secretDetails.setCapability(AppConstants.capability);
	secretDetails.setIccId(DeviceUtils.getActiveIccId(SecretDetails.this));
	secretDetails.setAdd1(DeviceUtils.nullToEmpty(b.getString("add1")));
	secretDetails.setAdd2(DeviceUtils.nullToEmpty(b.getString("add2")));
	secretDetails.setAdd3(DeviceUtils.nullToEmpty(b.getString("add3")));
	secretDetails.setAdd4(DeviceUtils.nullToEmpty(b.getString("add4")));
	secretDetails.setAdd5(DeviceUtils.nullToEmpty(b.getString("add5")));
	secretDetails.setAdd6(DeviceUtils.nullToEmpty(b.getString("add6")));
	secretDetails.setAdd7(DeviceUtils.nullToEmpty(b.getString("add7")));
	secretDetails.setAdd8(DeviceUtils.nullToEmpty(b.getString("add8")));
	// add9 and add10 use nullToNA, unlike add1 to add8.
	secretDetails.setAdd9(DeviceUtils.nullToNA(b.getString("add9")));
	secretDetails.setAdd10(DeviceUtils.nullToNA(b.getString("add10")));
	// Offline, no task runs; online, the progress dialog is shown first because showResult hides
	// it.
	if (DeviceUtils.isNetworkConnected(this)) {
	    showProgressDialog(R.string.yes_sdk_loading);
	    // Passing the AccountRequest[] as the varargs array itself keeps the cast in
	    // doInBackground valid.
	    new SecretDetailsTask().execute(new AccountRequest[]{secretDetails});
	} else {
	    showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));

	}
    }

    public class SecretDetailsTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return sendRequest((AccountRequest[])params);
	    }


	@Override
	protected void onPostExecute(Object param) {

		showResult((String)param);
	    }

	protected String sendRequest(AccountRequest...secretRequest){
	    // Only the first request is sent; its String reply is what onPostExecute receives.
	    return PaymentGateway.sendAccountDetails(secretRequest[0], SecretDetails.this);

	}

	protected void showResult(String accountResponse){
		super.onPostExecute(accountResponse);
		// A null reply is not MC12, so it reaches split in the else branch and ends in the MC05
		// catch.
		if(accountResponse!=null && accountResponse.equalsIgnoreCase("MC12")) {
		    returnSslPinningError();
		    hideProgressDialog();
		}else {
			hideProgressDialog();
		
		    try {
		    // This layout needs at least 15 fields, two more than RemoveAccount's, because
		    // merchantTxnId sits at index 1 and seQueList at index 4; limit -1 keeps trailing
		    // empty add fields in place so add10 is still index 14.
		    String arrayAccount[]=accountResponse.split("\\|", -1);
		    // end response
		    Intent returnIntent = new Intent();
		    Bundle returnBundle = new Bundle();
		    returnBundle.putString("yblRefNo", arrayAccount[0]);
		    returnBundle.putString("merchantTxnId", arrayAccount[1]);
		    returnBundle.putString("status", arrayAccount[2]);
		    returnBundle.putString("statusDesc", arrayAccount[3]);
		    // The result key is spelled seQueList here, whereas SecurityQuestion returns
		    // seqQuesList; callers must read the exact spelling.
		    returnBundle.putString("seQueList", arrayAccount[4]);
		    returnBundle.putString("add1",arrayAccount[5]);
		    returnBundle.putString("add2",arrayAccount[6]);
		    returnBundle.putString("add3",arrayAccount[7]);
		    returnBundle.putString("add4",arrayAccount[8]);
		    returnBundle.putString("add5",arrayAccount[9]);
		    returnBundle.putString("add6",arrayAccount[10]);
		    returnBundle.putString("add7",arrayAccount[11]);
		    returnBundle.putString("add8",arrayAccount[12]);
		    returnBundle.putString("add9",arrayAccount[13]);
		    returnBundle.putString("add10",arrayAccount[14]);
		    returnIntent.putExtras(returnBundle);
		    setResult(RESULT_OK, returnIntent);
		    finish();
			   }catch(Exception e){

			    // On any parsing failure the result carries MC05 and empty values, without
			    // merchantTxnId or seQueList keys.
			    Intent returnIntent = new Intent();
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
