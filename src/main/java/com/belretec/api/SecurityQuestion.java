/*
 * Requests the list of security questions from the backend directly, without PaymentGateway.
 * onCreate fills an AccountRequest from the caller's extras and device values and, when online,
 * starts SecurityQuestionTask; on the worker thread buildAndSend joins fields into a
 * pipe-separated message, encrypts it with the caller's enckey, posts it as JSON through
 * CertPostClient and decrypts the reply. On the UI thread showResult maps the reply to result keys
 * with the merchantTxnId saved in onCreate, or reports MC12 as an SSL pinning error, MC05 on a
 * parse failure and MC07 on back press.
 */
package com.belretec.api;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belretec.R;
import com.belretec.api.utils.AccountRequest;
import com.belretec.api.utils.AppConstants;
import com.belretec.api.utils.CertPostClient;
import com.belretec.api.utils.CryptoHelper;
import com.belretec.api.utils.DeviceUtils;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;

import org.json.JSONObject;

/**
 * This class consist of method to get security questions from the backend.
 **/
public class SecurityQuestion extends BaseActivity{
	/**
	 * Raw merchantTxnId extra, possibly null, saved for showResult to echo back.
	 */
	String merchantTxnId;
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
		AccountRequest accountRequest=new AccountRequest();
		final Bundle b = getIntent().getExtras();

		// The caller's merchantTxnId is stored as TxnRef here, which buildAndSend places second in
		// the message.
		accountRequest.setTxnRef(DeviceUtils.nullToEmpty(b.getString("merchantTxnId")));
		merchantTxnId = b.getString("merchantTxnId");
		accountRequest.setEncKey(DeviceUtils.nullToEmpty(b.getString("enckey")));
		accountRequest.setMerchantId(DeviceUtils.nullToEmpty(b.getString("merchantId")));
		accountRequest.setSimDeviceId(DeviceUtils.getDeviceIdForSim(this));
		accountRequest.setOsVersion(AppConstants.osVersion);
		accountRequest.setSdkVersion(AppConstants.sdkVersion);
		accountRequest.setDeviceType(AppConstants.deviceType);
		accountRequest.setIpAddress(DeviceUtils.getIpAddress(this));
		accountRequest.setAppVersion(AppConstants.appVersion);
		// The package comes from AppConstants.appPackage, not getPackageName as in RemoveAccount
		// and SecretDetails.
		accountRequest.setAppPackage(AppConstants.appPackage);
		accountRequest.setCapability(AppConstants.capability);
		accountRequest.setIccId(DeviceUtils.getActiveIccId(this));
		accountRequest.setAdd1(DeviceUtils.nullToEmpty(b.getString("add1")));
		accountRequest.setAdd2(DeviceUtils.nullToEmpty(b.getString("add2")));
		accountRequest.setAdd3(DeviceUtils.nullToEmpty(b.getString("add3")));
		accountRequest.setAdd4(DeviceUtils.nullToEmpty(b.getString("add4")));
		accountRequest.setAdd5(DeviceUtils.nullToEmpty(b.getString("add5")));
		accountRequest.setAdd6(DeviceUtils.nullToEmpty(b.getString("add6")));
		accountRequest.setAdd7(DeviceUtils.nullToEmpty(b.getString("add7")));
		accountRequest.setAdd8(DeviceUtils.nullToEmpty(b.getString("add8")));
		accountRequest.setAdd9(DeviceUtils.nullToNA(b.getString("add9")));
		accountRequest.setAdd10(DeviceUtils.nullToNA(b.getString("add10")));
		// The progress dialog shown here is hidden in showResult, after the whole encrypt, post
		// and decrypt round trip.
		if (DeviceUtils.isNetworkConnected(this)) {
			showProgressDialog(R.string.yes_sdk_loading);
			new SecurityQuestionTask().execute(new AccountRequest[]{accountRequest});
		} else {
			showAlertThenFinish(getString(R.string.yes_sdk_networkIssue));
		}
	}

	public class SecurityQuestionTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params){
			return buildAndSend((AccountRequest[])params);
		}



		@Override
		protected void onPostExecute(Object param) {

			showResult((String)param);
		}

		/**
		 * Builds the plaintext message, encrypts it, posts it and decrypts the reply; any
		 * exception on the way is logged and turned into an empty string, which showResult then
		 * reports as MC05.
		 */
		protected String buildAndSend(AccountRequest...cardRequest){
			CryptoHelper cipher=new CryptoHelper();
			StringBuilder sb = new StringBuilder();
			String cardResponse="";
			String encryptedString="";
			AccountRequest card = cardRequest[0];
			// pipe-separated request message
			sb.append(card.getPgMerchantId());
			// Field positions are fixed by append order, so adding or removing one shifts every
			// later field; a getter returning null is appended as the text null.
			sb.append("|").append(card.getTxnRef());
			sb.append("|").append(card.getDeviceVersion());
			sb.append("|").append(card.getMobileNumber());
			sb.append("|").append(card.getDeviceId());
			sb.append("|").append(card.getSdkVersion());

			sb.append("|").append(card.getSimDeviceId());
			sb.append("|").append(card.getIpAddress());
			sb.append("|").append(card.getTimestamp());
			sb.append("|").append(card.getAccountId());
			// These four identifiers are read from the device at send time, not taken from the
			// AccountRequest.
			sb.append("|").append(DeviceUtils.getActiveIccId(SecurityQuestion.this));
			sb.append("|").append(DeviceUtils.getAndroidId(SecurityQuestion.this));
			sb.append("|").append(DeviceUtils.getBluetoothAddress(SecurityQuestion.this));
			sb.append("|").append(DeviceUtils.getMacAddress(SecurityQuestion.this));


			sb.append("|").append(card.getAdd1()); 
			sb.append("|").append(card.getAdd2()); 
			sb.append("|").append(card.getAdd3()); 
			sb.append("|").append(card.getAdd4());
			sb.append("|").append(card.getAdd5());
			
			sb.append("|").append(card.getAdd6());			
			sb.append("|").append(card.getAdd7());	
			sb.append("|").append(card.getAdd8());	
			sb.append("|").append(card.getAdd9());	
			sb.append("|").append(card.getAdd10());	
			
			
			try {
				// The whole joined message is encrypted with the caller's enckey, and the same key
				// decrypts the reply below.
				encryptedString=cipher.encrypt(sb.toString(),card.getEncKey());
				JSONObject data=new JSONObject();
				data.put("requestMsg", encryptedString.trim());
				data.put("pgMerchantId", card.getPgMerchantId());
				  // The raw certificate resource is handed to CertPostClient as a stream, and the
				  // JSON body carries the encrypted message beside pgMerchantId in clear.
				  cardResponse = new CertPostClient(getResources().openRawResource(R.raw.yes_uat_der)).request(DeviceUtils.secretQuestionListUrl, "POST",data.toString());
				// An MC12 reply is passed on undecrypted so showResult can recognise it; a null
				// reply enters the decrypt branch, throws on trim and becomes an empty string in
				// the catch.
				if(cardResponse==null || !cardResponse.equalsIgnoreCase("MC12"))
					cardResponse=cipher.decrypt(cardResponse.trim(),card.getEncKey());
			}
			catch (Exception e) { 
				DebugLog.printError(e);
				// An empty string reaching showResult splits to one element, so reading index 1
				// throws and the result becomes MC05.
				return "";
			}


			return cardResponse;

		}
		/**
		 * This method process the response and returns it to the merchant application.
		 * @param cardQuesResponse
		 */
		protected void showResult(String cardQuesResponse){
			super.onPostExecute(cardQuesResponse);
			// Case-insensitive MC12 check; null skips it and ends in the MC05 catch.
			if(cardQuesResponse!=null && cardQuesResponse.equalsIgnoreCase("MC12")) {
			    returnSslPinningError();
			    hideProgressDialog();
			}else {
				
			    hideProgressDialog();
				
			    try {
				
				// Expects at least 14 fields: 0 reference, 1 status, 2 description, 3 question
				// list, 4 to 13 add1 to add10; limit -1 keeps trailing empty add fields so a reply
				// with empty adds still reaches index 13.
				String arrayCardQues[]=cardQuesResponse.split("\\|", -1);
				
		
				// end response
				Intent returnIntent = new Intent();
				Bundle returnBundle = new Bundle();
				returnBundle.putString("yblRefNo", arrayCardQues[0]);
				returnBundle.putString("status", arrayCardQues[1]);
				returnBundle.putString("statusDesc", arrayCardQues[2]);
				returnBundle.putString("seqQuesList",arrayCardQues[3]);
				returnBundle.putString("add1",arrayCardQues[4]);
				returnBundle.putString("add2",arrayCardQues[5]);
				returnBundle.putString("add3",arrayCardQues[6]);
				returnBundle.putString("add4",arrayCardQues[7]);
				returnBundle.putString("add5",arrayCardQues[8]);
				returnBundle.putString("add6",arrayCardQues[9]);
				returnBundle.putString("add7",arrayCardQues[10]);
				returnBundle.putString("add8",arrayCardQues[11]);
				returnBundle.putString("add9",arrayCardQues[12]);
				returnBundle.putString("add10",arrayCardQues[13]);
				returnBundle.putString("merchantTxnId", merchantTxnId);
				returnIntent.putExtras(returnBundle);
				setResult(RESULT_OK,returnIntent);
				finish();
				} catch (Exception e) {

				    // end response
				    Intent returnIntent = new Intent();
				    // Failure result with MC05; it carries an empty yblTxnId key and no
				    // merchantTxnId.
				    Bundle returnBundle = new Bundle();
				
				    returnBundle.putString("yblRefNo", "");
				    returnBundle.putString("yblTxnId", "");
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
