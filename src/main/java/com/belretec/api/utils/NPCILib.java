/*
 * Drives a credential flow through the CL service and turns the encrypted blocks it returns into
 * one gateway request. The constructor normalises the PIN and OTP input settings and calls
 * startTransaction, which binds the service when needed. startRegistration then registers with a
 * cached token or fetches one in TokenFetchTask, and both paths end in requestCredentials. CL
 * hands the blocks to handleCredentialResult, which picks a request by action and runs one
 * AsyncTask; its onPostExecute splits the pipe-separated reply into a Bundle and finishes the
 * context Activity. State is shared through the "Token" preferences, CLServiceHolder.service and
 * AppConstants.xmlListKey.
 */
package com.belretec.api.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Base64;
import android.widget.Toast;

import com.belretec.api.BalanceEnquiry;
import com.belretec.api.ChangeMpin;
import com.belretec.api.CollectApprove;
import com.belretec.api.PayActivity;
import com.belretec.api.SetMpin;
import com.belretec.common.BaseActivity;
import com.belretec.common.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.npci.upi.security.services.CLRemoteResultReceiver;
import org.npci.upi.security.services.CLServices;
import org.npci.upi.security.services.ServiceConnectionStatusNotifier;

/**
 * The working entry point is the four-argument constructor, which sets context and starts the flow
 * at once. The no-argument constructor leaves context null, and nearly every method here reads
 * context. The context is cast to both BaseActivity and Activity, so it must be both.
 */
public class NPCILib extends BaseActivity {

	/**
	 * credAllowedKey picks the credential set passed to buildCredAllowedJson, and action picks the
	 * gateway request built when the blocks come back. Both are kept in fields so TokenFetchTask
	 * can call requestCredentials after its network round trip.
	 */
	String credAllowedKey, action;

	/**
	 * Passed as the first argument of every getCredential call.
	 */
	public final String npciId = "NPCI";

	/**
	 * Holds the last value returned by registerApp. startTransaction and the service callback read
	 * it right after startRegistration returns.
	 */
	boolean registered = false;

	/**
	 * Copied from the request in the constructor with no defaults. They fill the ATMPIN entry that
	 * buildCredAllowedJson adds for FORMAT2, and a value that was never read shows up there as the
	 * text null.
	 */
	String atmDataType;
	String atmDataLength;

	/**
	 * Only the value FORMAT2, in any case, changes behaviour. It adds an ATM PIN entry to the
	 * otpmpin credential list and ATM fields to the set-MPIN request. It stays null when the
	 * constructor could not read it.
	 */
	String dataFormat;
	/**
	 * Default to NUM and 6 when the request gives "null", "NA" or "0". The new-MPIN entry reuses
	 * both values.
	 */
	String mpinDataType;
	String mpinDataLength;

	/**
	 * Take the same defaults as the MPIN pair, worked out in their own try block.
	 */
	String otpDataType;
	String otpDataLength;

	/**
	 * Must be an Activity that is also a BaseActivity, because results and errors are delivered by
	 * casting it to each.
	 */
	Context context;
	/**
	 * Set by startRegistration. TokenFetchTask.onPostExecute writes the new token through
	 * prefsEditor, which is already assigned by then because that task is only started from
	 * startRegistration.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * The incoming request. Its getters feed the credential list, the salt, the trust string and
	 * every gateway request.
	 */
	AccountRequest txnRequest;

	/**
	 * Mirrors the "boolean" preference, which TokenFetchTask sets to false once it stores a token.
	 */
	boolean firstLaunch = true;
	/**
	 * deviceId comes from DeviceUtils.getDeviceIdForSim. It goes into the registration payload,
	 * the salt, the trust string and every request.
	 */
	String deviceId, packageName;

	InputStream responseStream = null;
	String serverResponse = "";

	public NPCILib() {
		super();
	}

	/**
	 * Copies its arguments, normalises the MPIN and OTP settings, then calls startTransaction, so
	 * constructing an instance already starts binding or registration. The settings must be
	 * assigned before that call because buildCredAllowedJson reads them.
	 */
	public NPCILib(Context _context, String credAllowedKey, String action,
			AccountRequest _txnRequest) {
		packageName = _context.getPackageName();
		this.deviceId = DeviceUtils.getDeviceIdForSim(_context);
		this.context = _context;
		this.credAllowedKey = credAllowedKey;
		this.action = action;
		this.txnRequest = _txnRequest;

		// The "null" check compares against that literal text, not against a null reference.
		// Example: a type of "NA" with a length of "0" gives NUM and 6, while a length of "4" is
		// kept as given.
		try {
			if (_txnRequest.getMpinDataType().equalsIgnoreCase("null")
					|| _txnRequest.getMpinDataType().equalsIgnoreCase("NA")) {
				mpinDataType = "NUM";
			} else {
				mpinDataType = _txnRequest.getMpinDataType();
			}
			if (_txnRequest.getMpinDataLength().equals("0")
					|| _txnRequest.getMpinDataLength().equalsIgnoreCase("NA")) {
				mpinDataLength = "6";
			} else {
				mpinDataLength = _txnRequest.getMpinDataLength();
			}

			// The data format is only read when the MPIN settings were readable
			try {
				dataFormat = _txnRequest.getDataFormat();
				atmDataType = _txnRequest.getAtmDataType();
				atmDataLength = _txnRequest.getAtmDataLength();

			} catch (Exception e) {
			}
		} catch (Exception e) {
			// Any failure above, such as a getter returning null, resets both MPIN values to NUM
			// and 6, even one that had already been read.
			mpinDataType = "NUM";
			mpinDataLength = "6";

		}
		// This is a separate try block, so a failed MPIN read does not affect the OTP settings.
		// The rules are the same: a "null" or "NA" type gives NUM, and a "0" or "NA" length gives
		// 6.
		try {
			if (_txnRequest.getOtpDataType().equalsIgnoreCase("null")
					|| _txnRequest.getOtpDataType().equalsIgnoreCase("NA")) {
				otpDataType = "NUM";
			} else {
				otpDataType = _txnRequest.getOtpDataType();
			}
			if (_txnRequest.getOtpDataLength().equals("0")
					|| _txnRequest.getOtpDataLength().equalsIgnoreCase("NA")) {
				otpDataLength = "6";
			} else {
				otpDataLength = _txnRequest.getOtpDataLength();
			}

		} catch (Exception e) {
			// Any failure, such as a null getter, falls back to NUM and 6 for both OTP values.
			otpDataType = "NUM";
			otpDataLength = "6";

		}
		startTransaction(credAllowedKey, action);
	}

	/**
	 * Hold the block being parsed in handleCredentialResult until it is copied into one of the
	 * per-credential groups below.
	 */
	String encryptedValue, credCode, credKi;

	/**
	 * Each group holds one credential kind and is filled by handleCredentialResult. Which groups
	 * are non-null decides the request that gets built. They are instance fields, so values from
	 * an earlier callback on the same instance stay set.
	 */
	String mpinType, mpinSubType, mpinValue, mpinCode, mpinKi;
	String otpType, otpSubType, otpValue, otpCode, otpKi;
	String atmPinType, atmPinSubType, atmPinValue, atmPinCode, atmPinKi;
	String nmpinType, nmpinSubType, nmpinValue, nmpinCode, nmpinKi;
	/**
	 * tokenApi holds the token key as a hex string, the form CryptoUtils.hexToBytes takes.
	 * credAllowedJson keeps the last list that was built.
	 */
	String credType, credSubType, tokenApi, clientId, credAllowedJson;

	/**
	 * Builds the registration payload deviceId|packageName|id, encrypts it with the hex token key
	 * through CryptoUtils and returns it as one-line Base64. Example: D1, com.example and M1 give
	 * the plain text "D1|com.example|M1". Any exception is logged and the empty string is
	 * returned, and registerApp then receives that.
	 */
	private String encryptPayload(String packageName, String id,
			String tokenKey, String deviceId) {

		CryptoUtils utils = new CryptoUtils();
		String encryptedPayload = "";
		try {
			String dataToEncrypt = deviceId + "|" + packageName + "|" + id;
			// Convert the data string to raw byte array
			byte[] dataRaw = utils.stringToBytes(dataToEncrypt);
			// Convert the hex encryption key to raw byte array
			byte[] keyRaw = utils.hexToBytes(tokenKey);

			encryptedPayload = Base64.encodeToString(utils.encrypt(dataRaw, keyRaw),
					Base64.NO_WRAP);
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return encryptedPayload;
	}

	/**
	 * Called from the CL result receiver. A null bundle or any non-empty error ends with
	 * returnCancelledResult, using the request's refId and amount. Otherwise the credential blocks
	 * are stored and at most one gateway request is started.
	 */
	private void handleCredentialResult(Bundle data) {
		if (data == null) {
			((BaseActivity) context).returnCancelledResult(txnRequest.getRefId(),
					txnRequest.getTxnAmount());

		} else {
			String error = data.getString("error");
			if (error != null && !error.isEmpty()) {
				// Whether the error JSON parses or not, the outcome is the same cancelled result.
				try {
					JSONObject status = new JSONObject(error);
					String errorCode = status.getString("errorCode");
					String errorText = status.getString("errorText");

					((BaseActivity) context).returnCancelledResult(
							txnRequest.getRefId(),
							txnRequest.getTxnAmount());
				} catch (JSONException e) {
					((BaseActivity) context).returnCancelledResult(
							txnRequest.getRefId(),
							txnRequest.getTxnAmount());

				}
			} else {
				// credBlocks maps a credential name to a JSON string that has type, subType and a
				// data object holding code, ki and encryptedBase64String. One callback can carry
				// several blocks, for example OTP and MPIN for set-MPIN.
				@SuppressWarnings("unchecked")
				HashMap<String, String> blocks = (HashMap<String, String>) data
						.getSerializable("credBlocks");
				// HashMap iteration order is not fixed, so blocks are handled in no set order.
				// Each block goes to its own group, so order only matters when two blocks are of
				// the same kind; then the later one wins.
				Set<String> keys = blocks.keySet();
				for (String key : keys) {
					try {
						JSONObject cred = new JSONObject(blocks.get(key));
						// Line breaks are removed from CL's Base64 before it is encoded again
						// below.
						encryptedValue = cred.getJSONObject("data")
								.getString("encryptedBase64String")
								.replace("\n", "");
						credCode = cred.getJSONObject("data").getString("code");
						credKi = cred.getJSONObject("data").getString("ki");
						credType = cred.getString("type");
						credSubType = cred.getString("subType");

						// The cleaned Base64 text is Base64-encoded once more with flags 0
						// (DEFAULT), which on Android wraps the output with a newline every 76
						// characters. This double-encoded text is what the groups below keep.
						byte[] ba = encryptedValue.getBytes();
						encryptedValue = new String(Base64.encode(ba, 0));
						// MPIN is matched ignoring case, OTP and NMPIN exactly, and the ATM PIN by
						// its map key rather than its subtype. The OTP subtype is stored as SMS
						// whatever CL sent. A block that matches none of these is dropped.
						if (credSubType.equalsIgnoreCase("MPIN")) {
							mpinType = credType;
							mpinSubType = credSubType;
							mpinValue = encryptedValue;
							mpinCode = credCode;
							mpinKi = credKi;
						} else if (credSubType.equals("OTP")) {
							otpType = credType;
							otpSubType = "SMS";
							otpValue = encryptedValue;
							otpCode = credCode;
							otpKi = credKi;
						} else if (credSubType.equals("NMPIN")) {
							nmpinType = credType;
							nmpinSubType = credSubType;
							nmpinValue = encryptedValue;
							nmpinCode = credCode;
							nmpinKi = credKi;
						} else if (key.equals("ATMPIN")) {
							atmPinValue = encryptedValue;
							atmPinCode = credCode;
							atmPinKi = credKi;
							atmPinType = credType;
							atmPinSubType = credSubType;

						}
					} catch (JSONException e) {
						// A malformed block is logged and the loop goes on with the rest, so that
						// block's group simply stays unset.
						DebugLog.printError(e);
					}
				}
				// The action (matched ignoring case) and the groups that arrived choose one
				// request. If the needed groups are missing, no branch runs and no result is set
				// here.
				try {
					// Change MPIN needs both the current and the new MPIN. The ATM and sub-data
					// fields are sent blank, and the additional data as NA.
					if (mpinType != null && nmpinType != null && action.equalsIgnoreCase("changempin")) {
						AccountRequest obj = new AccountRequest();
						obj.setOrderNo(txnRequest.getOrderNo());
						obj.setMerchantId(txnRequest.getMerchantId());
						obj.setTxnId(txnRequest.getTxnId());
						obj.setDeviceId(deviceId);
						obj.setCredAppId(AppConstants.credAppId);
						obj.setCredAppKey(AppConstants.credAppKey);
						obj.setCredAppSubKey(AppConstants.credAppSubKey);
						obj.setCredAppType(AppConstants.credAppType);
						obj.setCredAppCode(AppConstants.credAppCode);
						obj.setPackageName(context.getPackageName());
						obj.setCredAppName(AppConstants.credAppName);
						obj.setMpinType(mpinType);
						obj.setMpinSubType(mpinSubType);
						obj.setMpinValue(mpinValue);
						obj.setMpinCode(mpinCode);
						obj.setMpinKi(mpinKi);
						obj.setNmpinType(nmpinType);
						obj.setNmpinSubType(nmpinSubType);
						obj.setNmpinValue(nmpinValue);
						obj.setNmpinCode(nmpinCode);
						obj.setNmpinKi(nmpinKi);
						obj.setReferenceId(txnRequest.getReferenceId());
						obj.setCurrencyCode(txnRequest.getCurrencyCode());
						obj.setDataFormat("");
						obj.setAtmPinType("");
						obj.setAtmPinSubType("");
						obj.setAtmPinValue("");
						obj.setAtmPinCode("");
						obj.setAtmPinKi("");
						obj.setSubDataType("");
						obj.setSubDataLen("");
						obj.setAdditionalData1("NA");
						obj.setAdditionalData2("NA");
						obj.setEncKey(txnRequest.getEncKey());
						// Each branch sets the static resumeState of its own screen class to "2"
						// before the network check, so it is set even when no task starts.
						ChangeMpin.resumeState = "2";
						// Without a connection, a dialog is shown and no request is sent; the
						// credentials stay in the fields.
						if (DeviceUtils.isNetworkConnected(context)) {
							new ChangeMpinTask().execute(obj);
						} else {
							DeviceUtils.showNoNetworkDialog(context,
									"Network is not connected. Please try again", "Error");
						}
					} else if (mpinType != null && otpType != null && action.equalsIgnoreCase("setmpin")) {

						// Set MPIN needs both the MPIN block and the OTP block. It also carries
						// the card details and the sub-merchant id from the incoming request.
						AccountRequest obj = new AccountRequest();
						obj.setMerchantId(txnRequest.getMerchantId());
						obj.setOrderNo(txnRequest.getOrderNo());
						obj.setCardDetails(txnRequest.getCardDetails());
						obj.setTxnId(txnRequest.getTxnId());
						obj.setMpinType(mpinType);
						obj.setMpinSubType(mpinSubType);
						obj.setMpinCode(mpinCode);
						obj.setMpinKi(mpinKi);
						obj.setMpinValue(mpinValue);
						obj.setOtpType(otpType);
						obj.setOtpSubType(otpSubType);
						obj.setOtpCode(otpCode);
						obj.setOtpKi(otpKi);
						obj.setOtpValue(otpValue);
						obj.setSubMerchantId(txnRequest.getSubMerchantId());
						obj.setDeviceId(deviceId);
						obj.setCredAppCode(AppConstants.credAppCode);
						obj.setCredAppKey(AppConstants.credAppKey);
						obj.setCredAppId(AppConstants.credAppId);
						// In this branch the sub key is the device IP address from DeviceUtils,
						// while the other branches use AppConstants.credAppSubKey.
						obj.setCredAppSubKey(DeviceUtils.getIpAddress(context));
						obj.setCredAppType(AppConstants.credAppType);
						obj.setPackageName(context.getPackageName());
						obj.setCredAppName(AppConstants.credAppName);
						obj.setCurrencyCode(txnRequest.getCurrencyCode());
						// dataFormat is null when the constructor could not read it. The resulting
						// exception lands in the catch, which blanks the ATM fields just as the
						// non-FORMAT2 case does.
						try {
							// FORMAT2 also carries the ATM PIN block
							if (dataFormat.equalsIgnoreCase("FORMAT2")) {
								obj.setDataFormat(dataFormat);
								obj.setAtmPinType(atmPinType);
								obj.setAtmPinSubType(atmPinSubType);
								obj.setAtmPinValue(atmPinValue);
								obj.setAtmPinCode(atmPinCode);
								obj.setAtmPinKi(atmPinKi);
							} else {
								obj.setDataFormat("");
								obj.setAtmPinType("");
								obj.setAtmPinSubType("");
								obj.setAtmPinValue("");
								obj.setAtmPinCode("");
								obj.setAtmPinKi("");
							}
						} catch (Exception ex) {
							obj.setDataFormat("");
							obj.setAtmPinType("");
							obj.setAtmPinSubType("");
							obj.setAtmPinValue("");
							obj.setAtmPinCode("");
							obj.setAtmPinKi("");
						}
						obj.setSubDataType("");
						obj.setSubDataLen("");
						obj.setAdditionalData1("NA");
						obj.setAdditionalData2("NA");
						obj.setEncKey(txnRequest.getEncKey());
						SetMpin.resumeState = "2";
						if (DeviceUtils.isNetworkConnected(context)) {
							new SetMpinTask().execute(obj);
						} else {
							DeviceUtils.showNoNetworkDialog(context,
									"Network is not connected. Please try again", "Error");
						}
					} else if (mpinType != null && action.equalsIgnoreCase("pay")) {

						// Pay needs only the MPIN, and it uses the pin and payPackageName setters
						// rather than the mpin ones.
						AccountRequest obj = new AccountRequest();
						obj.setMerchantId(txnRequest.getMerchantId());
						obj.setAmount(txnRequest.getAmount());
						obj.setTxnId(txnRequest.getTxnId());
						obj.setMobileNumber(txnRequest.getMobileNumber());
						obj.setDeviceId(deviceId);
						obj.setPinType(mpinType);
						obj.setPinSubType(mpinSubType);
						// mpinValue already holds CL's Base64 encoded once more, and it is encoded
						// yet again here. Only the pay request carries this extra layer.
						obj.setPinValue(new String(
								Base64.encode(mpinValue.getBytes(), 0)));
						obj.setPinCode(mpinCode);
						obj.setPinKi(mpinKi);
						obj.setCredAppCode(AppConstants.credAppCode);
						obj.setCredAppKey(AppConstants.credAppKey);
						obj.setCredAppId(AppConstants.credAppId);
						obj.setCredAppSubKey(AppConstants.credAppSubKey);
						obj.setCredAppType(AppConstants.credAppType);
						obj.setPayPackageName(context.getPackageName());
						obj.setCredAppName(AppConstants.credAppName);
						obj.setRefId(txnRequest.getRefId());
						obj.setCurrencyCode(txnRequest.getCurrencyCode());
						obj.setDataFormat("");
						obj.setAtmPinType("");
						obj.setAtmPinSubType("");
						obj.setAtmPinValue("");
						obj.setAtmPinCode("");
						obj.setAtmPinKi("");
						obj.setEncKey(txnRequest.getEncKey());
						PayActivity.resumeState = "2";
						if (DeviceUtils.isNetworkConnected(context)) {
							new PayTask().execute(obj);
						} else {
							DeviceUtils.showNoNetworkDialog(context,
									"Network is not connected. Please try again", "Error");
						}
					} else if (mpinType != null && action.equalsIgnoreCase("collect")) {
						// Collect approval sends the MPIN together with the collectSeq, payerVa
						// and npciTxnId copied from the incoming request.
						AccountRequest obj = new AccountRequest();
						obj.setMerchantId(txnRequest.getMerchantId());
						obj.setAmount(txnRequest.getAmount());
						obj.setTxnId(txnRequest.getTxnId());
						obj.setDeviceId(deviceId);
						obj.setMpinType(mpinType);
						obj.setMpinSubType(mpinSubType);
						obj.setMpinValue(mpinValue);
						obj.setMpinCode(mpinCode);
						obj.setMpinKi(mpinKi);
						obj.setCredAppKey(AppConstants.credAppKey);
						obj.setCredAppId(AppConstants.credAppId);
						obj.setCredAppSubKey(AppConstants.credAppSubKey);
						obj.setCredAppCode(AppConstants.credAppCode);
						obj.setCredAppType(AppConstants.credAppType);
						obj.setPackageName(context.getPackageName());
						obj.setCredAppName(AppConstants.credAppName);
						obj.setCollectSeq(txnRequest.getCollectSeq());
						obj.setPayerVa(txnRequest.getPayerVa());
						obj.setNpciTxnId(txnRequest.getNpciTxnId());
						obj.setCurrencyCode(txnRequest.getCurrencyCode());
						obj.setDataFormat("");
						obj.setAtmPinType("");
						obj.setAtmPinSubType("");
						obj.setAtmPinValue("");
						obj.setAtmPinCode("");
						obj.setAtmPinKi("");
						obj.setEncKey(txnRequest.getEncKey());
						CollectApprove.resumeState = "2";
						if (DeviceUtils.isNetworkConnected(context)) {
							new CollectTask().execute(obj);
						} else {
							DeviceUtils.showNoNetworkDialog(context,
									"Network is not connected. Please try again", "Error");
						}
					} else if (mpinType != null && action.equalsIgnoreCase("balenq")) {
						// Balance enquiry takes its order number from getBalanceOrderNo and sends
						// the request's txn id as the balance txn id.
						AccountRequest obj = new AccountRequest();
						obj.setMerchantId(txnRequest.getMerchantId());
						obj.setOrderNo(txnRequest.getBalanceOrderNo());
						obj.setBalanceTxnId(txnRequest.getTxnId());
						obj.setDeviceId(deviceId);
						obj.setCredAppId(AppConstants.credAppId);
						obj.setCredAppKey(AppConstants.credAppKey);
						obj.setCredAppSubKey(AppConstants.credAppSubKey);
						obj.setCredAppType(AppConstants.credAppType);
						obj.setCredAppCode(AppConstants.credAppCode);
						obj.setPackageName(context.getPackageName());
						obj.setCredAppName(AppConstants.credAppName);
						obj.setMpinType(mpinType);
						obj.setMpinSubType(mpinSubType);
						obj.setMpinValue(mpinValue);
						obj.setMpinCode(mpinCode);
						obj.setMpinKi(mpinKi);
						obj.setDataFormat("");
						obj.setAtmPinType("");
						obj.setAtmPinSubType("");
						obj.setAtmPinValue("");
						obj.setAtmPinCode("");
						obj.setAtmPinKi("");
						obj.setCurrencyCode(txnRequest.getCurrencyCode());
						obj.setEncKey(txnRequest.getEncKey());
						BalanceEnquiry.resumeState = "2";
						if (DeviceUtils.isNetworkConnected(context)) {
							new BalanceEnquiryTask().execute(obj);
						} else {
							DeviceUtils.showNoNetworkDialog(context,
									"Network is not connected. Please try again", "Error");
						}
					}
				} catch (Exception ex) {
					// Any exception while building or starting a request is only logged, and no
					// result is returned to the Activity.
					DebugLog.printError(ex);
				}
			}

		}
	}

	/**
	 * Chooses between the first-run token fetch and direct registration. Both paths must reach
	 * requestCredentials, either directly here or from TokenFetchTask.onPostExecute.
	 * CLServiceHolder.service must already be connected.
	 */
	private void startRegistration(String subtype) {
		// Kept in fields because TokenFetchTask.onPostExecute writes the new token through
		// prefsEditor.
		prefs = context.getSharedPreferences("Token", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		firstLaunch = prefs.getBoolean("boolean", true);
		tokenApi = prefs.getString("tokenapi", "");

		// The token is cached in the "Token" preferences under "tokenapi". The first run fetches a
		// challenge and a token over the network; that reply is also the list-keys payload
		// (AppConstants.xmlListKey), fetched again when this process has not loaded it. Later runs
		// register directly with the stored token.
		if (tokenApi.isEmpty() || tokenApi.equals("") || AppConstants.xmlListKey.isEmpty()) {
			// No stored token yet: fetch a challenge from CL and request a token
			String challenge = fetchChallenge(deviceId, subtype);
			// A null challenge is only logged, and the flow stops here with no credential request
			// and no result.
			if (challenge == null) {
				DebugLog.debugLog(this.getClass().getName(),
						"Error while getting challenge.");
			} else {
				// The challenge becomes urls[0] of the task and the last part of credDataValue.
				new TokenFetchTask().execute(challenge);
			}
		} else {

			// Register the app with CL using the stored token
			String encryptedPayload = encryptPayload(packageName,
					txnRequest.getMobileNumber(), tokenApi, deviceId);

			// Registers with the mobile number the payload was built with, as the token-fetch
			// path does.
			registered = CLServiceHolder.service.registerApp(packageName,
					txnRequest.getMobileNumber(), deviceId, encryptedPayload);
			// Credentials are requested whatever registerApp returned.
			requestCredentials(credAllowedKey, action);
		}
	}

	/**
	 * Builds the CredAllowed JSON for the credentials CL must collect. "otp", "mpin", "otpmpin" and
	 * "mpinnmpin" are the recognised conditions, and they are matched ignoring case.
	 */
	public String buildCredAllowedJson(String condition) {
		// The list is built by concatenation. The header opens the first entry's brace, each entry
		// string ends with "\t}", and ", {\n" opens each later entry. Example: "mpin" with NUM and
		// 6 yields {"CredAllowed":[{"type":"PIN","subtype":"MPIN","dType":"NUM","dLength":6}]}
		// once whitespace is dropped.
		credAllowedJson = "{\n" + "\t\"CredAllowed\": [{\n";
		// dLength is written unquoted and dType quoted, so the length value must be a plain number
		// for the JSON to parse.
		String mpin = "\t\t\"type\": \"PIN\",\n" + "\t\t\"subtype\": \"MPIN\",\n"
				+ "\t\t\"dType\": \"" + mpinDataType + "\",\n"
				+ "\t\t\"dLength\": " + mpinDataLength + "\n" + "\t}";
		String otp = "\t\t\"type\": \"OTP\",\n" + "\t\t\"subtype\": \"OTP\",\n"
				+ "\t\t\"dType\": \"" + otpDataType + "\",\n"
				+ "\t\t\"dLength\": " + otpDataLength + "\n" + "\t}";

		String mpinNew = "\t\t\"type\": \"PIN\",\n"
				+ "\t\t\"subtype\": \"NMPIN\",\n" + "\t\t\"dType\": \""
				+ mpinDataType + "\",\n" + "\t\t\"dLength\": "
				+ mpinDataLength + "\n" + "\t}";
		String atmpin = "\t\t\"type\": \"PIN\",\n"
				+ "\t\t\"subtype\": \"ATMPIN\",\n" + "\t\t\"dType\": \""
				+ atmDataType + "\",\n" + "\t\t\"dLength\": " + atmDataLength
				+ "\n" + "\t}";
		// Any other condition appends nothing, so the returned text is only the opening header
		// without closing brackets.
		if (condition.equalsIgnoreCase("otp"))
		{
			credAllowedJson += otp;
			credAllowedJson += "]\n}";

		} else if (condition.equalsIgnoreCase("mpin")) {
			credAllowedJson += mpin;
			credAllowedJson += "]\n}";

		} else if (condition.equalsIgnoreCase("otpmpin")) {
			try {
				// Only FORMAT2 (any case) adds the ATM PIN, giving the order OTP, ATMPIN, MPIN. A
				// null dataFormat throws, and the catch builds the plain OTP, MPIN list.
				if (!dataFormat.equalsIgnoreCase("null")
						&& !dataFormat.equalsIgnoreCase("NA")
						&& !dataFormat.equalsIgnoreCase("")
						&& dataFormat.equalsIgnoreCase("FORMAT2")) {
					credAllowedJson += otp;
					credAllowedJson += ", {\n";
					credAllowedJson += atmpin;
					credAllowedJson += ", {\n";
					credAllowedJson += mpin;
					credAllowedJson += "]\n}";
				} else {
					credAllowedJson += otp;
					credAllowedJson += ", {\n";
					credAllowedJson += mpin;
					credAllowedJson += "]\n}";
				}

			} catch (Exception ex) {
				credAllowedJson += otp;
				credAllowedJson += ", {\n";
				credAllowedJson += mpin;
				credAllowedJson += "]\n}";
			}

		} else if (condition.equalsIgnoreCase("mpinnmpin")) {
			// The new-MPIN entry reuses the MPIN type and length, so both PINs are collected under
			// the same rules.
			credAllowedJson += mpin;
			credAllowedJson += ", {\n";
			credAllowedJson += mpinNew;
			credAllowedJson += "]\n}";
		}

		return credAllowedJson;

	}

	/**
	 * Reads the challenge subtype from the "subtype" preference, falling back to
	 * AppConstants.defaultSubType, and asks the bound CL service for a challenge for id.
	 * CLServiceHolder.service must be non-null.
	 */
	public String fetchChallenge(String id, String type) {
		SharedPreferences pref = context.getSharedPreferences("Token",
				Context.MODE_PRIVATE);
		String subType = pref.getString("subtype", AppConstants.defaultSubType);
		return CLServiceHolder.service.getChallenge(subType, id);
	}

	/**
	 * Writes two lowercase hex digits per byte, and %x on a byte prints its unsigned value.
	 * Example: bytes 0x0A and -1 give "0aff". This is the form stored as tokenapi and read back by
	 * hexToBytes.
	 */
	public String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		Formatter formatter = new Formatter(sb);
		for (byte b : bytes) {
			formatter.format("%02x", b);
		}
		return sb.toString();
	}

	/**
	 * Starts the CL service on the application context. When it connects, the service is stored in
	 * CLServiceHolder and registration runs with the "type" preference. On disconnect the holder
	 * is cleared, so the next startTransaction binds again. The true it returns does not mean the
	 * service is connected yet.
	 */
	public boolean bindCLService() {
		CLServices.initService(context.getApplicationContext(),
				new ServiceConnectionStatusNotifier() {
					@Override
					public void serviceConnected(final CLServices service) {
						CLServiceHolder.service = service;
						SharedPreferences pref = context.getSharedPreferences(
								"Token", Context.MODE_PRIVATE);
						String type = pref.getString("type",
								AppConstants.defaultType);
						// Registration errors are dropped here, so a failure leaves the Activity
						// with no result.
						try {
							startRegistration(type);
							if (!registered) {
								Toast
										.makeText(context,
												"App not registered with CL",
												Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void serviceDisconnected() {
						DebugLog.debugLog("CL Service", "Service disconnected");
						// With the holder null, startTransaction takes the binding path again.
						CLServiceHolder.service = null;
					}
				});
		return true;
	}

	public String generateTxnId() {
		// Transaction id: configured prefix followed by a random UUID without dashes
		UUID uuid = UUID.randomUUID();
		// A UUID's text is 36 characters with four dashes. Removing them leaves 32 hex digits,
		// which are uppercased and appended after the prefix.
		return AppConstants.txnIdPrefix
				+ uuid.toString().replace("-", "").toUpperCase();
	}

	/**
	 * Builds the credential list, header, salt, trust string and pay info, then asks CL for the
	 * credentials; the reply arrives in handleCredentialResult. A missing list-keys payload or an
	 * empty credential list only shows a toast.
	 */
	public void requestCredentials(String credAllowedKey, String action) {
		credAllowedJson = buildCredAllowedJson(credAllowedKey);
		if (AppConstants.xmlListKey.isEmpty()) {
			Toast.makeText(context, "XML List Key API is not loaded.",
					Toast.LENGTH_LONG).show();
		} else if (credAllowedJson.isEmpty()) {
			Toast.makeText(context, "Required Credentials could not be loaded.",
					Toast.LENGTH_LONG).show();
		} else {
			// The header carries the payer bank name and a white background colour.
			JSONObject hdrJson = null;
			try {
				hdrJson = new JSONObject();
				hdrJson.put("payerBankName", txnRequest.getPayerBankName());
				hdrJson.put("backgroundColor", "#FFFFFF");
			} catch (JSONException e1) {
				DebugLog.printError(e1);
			}

			// The salt repeats the transaction fields, and txnAmount is added only when the
			// request has one.
			JSONObject saltJson = null;
			try {
				saltJson = new JSONObject();
				saltJson.put("txnId", txnRequest.getTxnId());
				if (txnRequest.getTxnAmount() != null) {
					saltJson.put("txnAmount", txnRequest.getTxnAmount());
				}
				saltJson.put("deviceId", deviceId);
				saltJson.put("appId", packageName);
				saltJson.put("mobileNumber", txnRequest.getMobileNumber());
				saltJson.put("payerAddr", txnRequest.getPayerAddr());
				saltJson.put("payeeAddr", txnRequest.getPayeeAddr());
			} catch (JSONException e1) {
				DebugLog.printError(e1);
			}
			
			// There are two layouts. With an amount and both addresses the string is
			// amount|txnId|payerAddr|payeeAddr|package|mobile|deviceId, for example
			// "10.00|T1|a@x|b@y|com.example|M1|D1". Otherwise it is txnId|package|mobile|deviceId,
			// for example "T1|com.example|M1|D1". The result is then encrypted with the token key.
			String trust = null;
			try {
				StringBuilder sb;
				if (txnRequest.getTxnAmount() != null
						&& !txnRequest.getTxnAmount().equalsIgnoreCase("")
						&& txnRequest.getPayeeAddr() != null
						&& txnRequest.getPayerAddr() != null) {
					sb = new StringBuilder(100);
					sb.append(txnRequest.getTxnAmount()).append("|")
							.append(txnRequest.getTxnId()).append("|")
							.append(txnRequest.getPayerAddr()).append("|")
							.append(txnRequest.getPayeeAddr()).append("|")
							.append(packageName).append("|")
							.append(txnRequest.getMobileNumber()).append("|")
							.append(deviceId);
					trust = sb.toString();
				} else {
					sb = new StringBuilder(100);
					sb.append(txnRequest.getTxnId()).append("|")
							.append(packageName).append("|")
							.append(txnRequest.getMobileNumber()).append("|")
							.append(deviceId);
					trust = sb.toString();
				}

				CryptoUtils utils = new CryptoUtils();

				// The token is re-read from preferences, so this works for both the cached-token
				// path and the just-fetched one. If encryption fails, trust stays as the plain
				// pipe string.
				tokenApi = context.getSharedPreferences("Token",
						Context.MODE_PRIVATE).getString("tokenapi", "");

				byte[] dataRaw = utils.stringToBytes(trust);

				// Convert the stored hex token key to a byte array
				byte[] keyRaw = utils.hexToBytes(tokenApi);

				trust = Base64.encodeToString(utils.encrypt(dataRaw, keyRaw),
						Base64.NO_WRAP);
			} catch (Exception e) {
				DebugLog.printError(e);
			}

			// Name/value pairs go in a fixed order: payeeName unless the action is setmpin,
			// txnAmount for pay and collect only, note always, then refId, refUrl and account when
			// present.
			JSONArray payInfo = new JSONArray();

			try {
				if (txnRequest.getPayeeName() != null && !action.equalsIgnoreCase("setmpin")) {
					JSONObject payeeNameEntry = new JSONObject();
					payeeNameEntry.put("name", "payeeName");
					payeeNameEntry.put("value", txnRequest.getPayeeName());
					payInfo.put(payeeNameEntry);
				}
				if (action != null && action.equalsIgnoreCase("pay")) {
					JSONObject amountEntry = new JSONObject();
					amountEntry.put("name", "txnAmount");
					amountEntry.put("value", txnRequest.getTxnAmount());
					payInfo.put(amountEntry);

				} else if (action != null && action.equalsIgnoreCase("collect")) {
					JSONObject amountEntry = new JSONObject();
					amountEntry.put("name", "txnAmount");
					amountEntry.put("value", txnRequest.getTxnAmount());
					payInfo.put(amountEntry);
				}

				JSONObject noteEntry = new JSONObject();
				noteEntry.put("name", "note");
				noteEntry.put("value", txnRequest.getNote());
				payInfo.put(noteEntry);

				if (txnRequest.getRefId() != null) {
					JSONObject refIdEntry = new JSONObject();
					refIdEntry.put("name", "refId");
					refIdEntry.put("value", txnRequest.getRefId());
					payInfo.put(refIdEntry);
				}

				if (txnRequest.getRefUrl() != null) {
					JSONObject refUrlEntry = new JSONObject();
					refUrlEntry.put("name", "refUrl");
					refUrlEntry.put("value", txnRequest.getRefUrl());
					payInfo.put(refUrlEntry);
				}

				if (txnRequest.getAccount() != null) {
					JSONObject accountEntry = new JSONObject();
					accountEntry.put("name", "account");
					accountEntry.put("value", txnRequest.getAccount());
					payInfo.put(accountEntry);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// new Handler() binds to the looper of the thread that calls requestCredentials, so
			// handleCredentialResult runs on that thread.
			CLRemoteResultReceiver resultReceiver = new CLRemoteResultReceiver(
					new ResultReceiver(new Handler()) {
						@Override
						protected void onReceiveResult(int resultCode,
								Bundle resultData) {
							super.onReceiveResult(resultCode, resultData);
							handleCredentialResult(resultData);
						}
					});

			// The list-keys argument is the whole token reply stored in AppConstants.xmlListKey,
			// and the locale is passed as en_US.
			CLServiceHolder.service.getCredential(npciId,
					AppConstants.xmlListKey, credAllowedJson,
					hdrJson.toString(), saltJson.toString(), payInfo.toString(),
					trust, "en_US", resultReceiver);
		}
	}

	/**
	 * Called by the constructor. The "type" preference, defaulting to AppConstants.defaultType, is
	 * passed to startRegistration.
	 */
	public void startTransaction(String credAllowedKey, String action) {
		String type = context.getSharedPreferences("Token", Context.MODE_PRIVATE)
				.getString("type", AppConstants.defaultType);

		// CLServiceHolder.service is static, so an instance created after an earlier binding
		// reuses it and registers at once.
		if (CLServiceHolder.service != null) {
			try {
				startRegistration(type);
				if (!registered) {
					Toast.makeText(context, "App not registered with CL",
							Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
			}
		} else {
			// Bind the CL service first; registration continues once it is connected
			bindCLService();
		}
	}

	/**
	 * Fetches the token and list keys from the gateway for a challenge, then stores the token,
	 * registers with CL and requests credentials. doInBackground returns the raw reply, or "" on
	 * any exception.
	 */
	private class TokenFetchTask extends AsyncTask<String, Object, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			try {
				String type = context.getSharedPreferences("Token",
						Context.MODE_PRIVATE).getString("type", AppConstants.defaultType);
				JSONObject token = new JSONObject();
				token.put("txnId", generateTxnId());
				token.put("txnType", "GET_TOKEN");
				token.put("credType", "CHALLENGE");
				token.put("credSubType", type);
				token.put("credDataCode", AppConstants.credAppCode);
				token.put("credDataKi", AppConstants.credAppKey);
				// credDataValue joins deviceId|packageName|mobile|challenge, for example
				// "D1|com.example|M1|C1".
				token.put("credDataValue", deviceId + "|" + packageName + "|"
						+ txnRequest.getMobileNumber() + "|" + urls[0]);

				 HttpClient httpclient = new DefaultHttpClient();
				 // The token request is POSTed as UTF-8 JSON to DeviceUtils.listKeysUrl.
				 HttpPost httppost = new HttpPost(DeviceUtils.listKeysUrl);
				 StringEntity entity = new StringEntity(token.toString(), "UTF-8");
				 httppost.setEntity(entity);
	             httppost.setHeader("Content-type", "application/json");
				 HttpEntity responseEntity = httpclient.execute(httppost).getEntity();
				 responseStream = responseEntity.getContent();
		        // The reply is read as ISO-8859-1, line by line, with "\n" added back after each
		        // line, so the stored text always ends with a newline when not empty.
		        BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "iso-8859-1"), 8);
	            StringBuilder sb = new StringBuilder();

	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	            }
	            responseStream.close();
	            // The reply is also kept in serverResponse; the returned copy is what
	            // onPostExecute parses.
	            serverResponse = sb.toString();
	           response=serverResponse;

			} catch (Exception ex) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// MC12 goes to returnSslPinningError; any other result first dismisses the dialog.
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				progressDialog.dismiss();
				String tokenKeyValue = "";
				if (result != null && !result.isEmpty()
						&& !result.equalsIgnoreCase("")) {
					String responseCode = "";
					try {
						// The token key is the keyValue of the first listKeys entry, and the
						// status is the top-level result field. If parsing fails, responseCode
						// stays "" and the technical error follows.
						JSONObject token = new JSONObject(result);
						JSONObject tokenObj = (JSONObject) token
								.getJSONArray("listKeys").get(0);
						tokenKeyValue = tokenObj.getString("keyValue");
						responseCode = token.getString("result");

					} catch (JSONException e) {
						DebugLog.printError(e);
					}

					// A response that is malformed or not SUCCESS ends the Activity with the
					// technical error result.
					if (responseCode.equalsIgnoreCase("SUCCESS")) {

						// The key arrives as Base64. It is decoded and turned into hex by
						// toHexString, the form that startRegistration and requestCredentials read
						// back from preferences.
						byte[] tokenKey = Base64.decode(tokenKeyValue,
								Base64.NO_WRAP);
						tokenApi = toHexString(tokenKey);
						// The whole reply is kept as the list-keys payload that getCredential
						// needs, so one call loads both the token and the list keys.
						AppConstants.xmlListKey = result;
						// An empty decoded key stores nothing and requests no credentials.
						if (!tokenApi.isEmpty()) {
							// Stored before requestCredentials runs, because that method reads
							// tokenapi back from preferences to encrypt the trust string.
							prefsEditor.putString("tokenapi", tokenApi);
							prefsEditor.putBoolean("boolean", false);
							prefsEditor.commit();

							String encryptedPayload = encryptPayload(
									packageName, txnRequest.getMobileNumber(), tokenApi,
									deviceId);

							registered = CLServiceHolder.service
									.registerApp(packageName,
											txnRequest.getMobileNumber(), deviceId,
											encryptedPayload);
							DebugLog.debugLog("clInitialized", "" + registered);
							
							requestCredentials(credAllowedKey, action);

							if (result == null) {
								DebugLog.debugLog(this.getClass().getName(),
										"Error while registering app");
							}
						}
					} else {
						((BaseActivity) context).returnTechnicalError();
					}

				}

				else {
					// An empty reply finishes the Activity with RESULT_OK, status MC05, statusDesc
					// Technical Error and add1 to add10 empty.
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();

				}
			}

		}

		@Override
		protected void onPreExecute() {
			// Created here on the main thread; onPostExecute dismisses it.
			progressDialog = new ProgressDialog(NPCILib.this.context);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.hide();

		}

	}

	/**
	 * Sends the pay request through PaymentGateway.sendPayeeRegistration and maps its
	 * pipe-separated reply into the result Bundle.
	 */
	public class PayTask extends AsyncTask<AccountRequest, Void, String> {
		private ProgressDialog progress;

		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendPayeeRegistration(params[0], context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// MC12 goes to returnSslPinningError, and nothing else happens in that case.
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {
					// A null result throws here and reaches the catch, which returns the same MC05
					// Bundle as an empty result.
					if (result.isEmpty()) {
						Intent mIntent = new Intent();
						Bundle resultBundle = new Bundle();
						resultBundle.putString("pgMeTrnRefNo", "");
						resultBundle.putString("yblTxnId", "");
						resultBundle.putString("npciTxnId", "");
						resultBundle.putString("txnAmount", "");
						resultBundle.putString("tranAuthdate", "");
						resultBundle.putString("status", "MC05");
						resultBundle.putString("statusDesc", "Technical Error");
						resultBundle.putString("responseCode", "");
						resultBundle.putString("approvalNo", "");
						resultBundle.putString("payerVA", "");
						resultBundle.putString("tempRefID", "");
						resultBundle.putString("custRefID", "");
						resultBundle.putString("add1", "");
						resultBundle.putString("add2", "");
						resultBundle.putString("add3", "");
						resultBundle.putString("add4", "");
						resultBundle.putString("add5", "");
						resultBundle.putString("add6", "");
						resultBundle.putString("add7", "");
						resultBundle.putString("add8", "");
						resultBundle.putString("add9", "");
						resultBundle.putString("add10", "");
						mIntent.putExtras(resultBundle);
						Activity obj = (Activity) context;
						obj.setResult(Activity.RESULT_OK, mIntent);
						obj.finish();
					} else {
						// A regex split is used because a plain "|" would match the empty pattern.
						// The -1 limit keeps trailing empty fields, so blank add fields come back
						// as "".
						String[] resultArray = result.split("\\|", -1);
						Intent mIntent = new Intent();
						Bundle resultBundle = new Bundle();
						// The expected layout has 24 fields: 0 pgMeTrnRefNo, 1 npciTxnId, 2
						// txnAmount, 3 tranAuthdate, 4 status, 5 statusDesc, 6 to 13 responsecode
						// through payerIfsc, and 14 to 23 add1 to add10. Fewer fields throw
						// ArrayIndexOutOfBoundsException, which is caught below as a technical
						// error; extra fields are ignored.
						resultBundle.putString("pgMeTrnRefNo", resultArray[0]);
						resultBundle.putString("npciTxnId", resultArray[1]);
						resultBundle.putString("txnAmount", resultArray[2]);
						resultBundle.putString("tranAuthdate", resultArray[3]);
						resultBundle.putString("status", resultArray[4]);
						resultBundle.putString("statusDesc", resultArray[5]);
						resultBundle.putString("responsecode", resultArray[6]);
						resultBundle.putString("approvalCode", resultArray[7]);
						resultBundle.putString("payerVA", resultArray[8]);
						resultBundle.putString("refId", resultArray[9]);
						resultBundle.putString("orderNo", resultArray[10]);
						resultBundle.putString("payerAccountNo",
								resultArray[11]);
						resultBundle.putString("payerAccName", resultArray[12]);
						resultBundle.putString("payerIfsc", resultArray[13]);
						resultBundle.putString("add1", resultArray[14]);
						resultBundle.putString("add2", resultArray[15]);
						resultBundle.putString("add3", resultArray[16]);
						resultBundle.putString("add4", resultArray[17]);
						resultBundle.putString("add5", resultArray[18]);
						resultBundle.putString("add6", resultArray[19]);
						resultBundle.putString("add7", resultArray[20]);
						resultBundle.putString("add8", resultArray[21]);
						resultBundle.putString("add9", resultArray[22]);
						resultBundle.putString("add10", resultArray[23]);
						mIntent.putExtras(resultBundle);
						Activity obj = (Activity) context;
						obj.setResult(Activity.RESULT_OK, mIntent);
						obj.finish();

					}
				} catch (Exception ex) {

					// The failure Bundle uses a different key set from the success one
					// (responseCode instead of responsecode, approvalNo instead of approvalCode,
					// plus yblTxnId), so readers of the result must handle each set.
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("pgMeTrnRefNo", "");
					resultBundle.putString("yblTxnId", "");
					resultBundle.putString("npciTxnId", "");
					resultBundle.putString("txnAmount", "");
					resultBundle.putString("tranAuthdate", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("responseCode", "");
					resultBundle.putString("approvalNo", "");
					resultBundle.putString("payerVA", "");
					resultBundle.putString("tempRefID", "");
					resultBundle.putString("custRefID", "");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each run, and onPostExecute dismisses it only when it is
			// showing.
			progress = new ProgressDialog(context);
			progress.setMessage("Loading..");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.hide();
		}
	}

	/**
	 * Sends the collect approval through sendTokenRequest. The reply has 25 pipe fields, one more
	 * than the pay reply, starting with yblTxnID and ending with add1 to add10 in fields 15 to 24.
	 */
	public class CollectTask extends AsyncTask<AccountRequest, Void, String> {
		private ProgressDialog progress;

		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendTokenRequest(params[0], context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {

					// A null result throws at split and falls into the catch, and so does a reply
					// with fewer than 25 fields.
					String[] resultArray = result.split("\\|", -1);
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblTxnID", resultArray[0]);
					resultBundle.putString("pgMeTrnRefNo", resultArray[1]);
					resultBundle.putString("npciTxnId", resultArray[2]);
					resultBundle.putString("txnAmount", resultArray[3]);
					resultBundle.putString("tranAuthdate", resultArray[4]);
					resultBundle.putString("status", resultArray[5]);
					resultBundle.putString("statusDesc", resultArray[6]);
					resultBundle.putString("responsecode", resultArray[7]);
					resultBundle.putString("approvalCode", resultArray[8]);
					resultBundle.putString("payerVA", resultArray[9]);
					resultBundle.putString("refId", resultArray[10]);
					resultBundle.putString("custRefID", resultArray[11]);
					resultBundle.putString("payerAccountNo", resultArray[12]);
					resultBundle.putString("payerAccName", resultArray[13]);
					resultBundle.putString("payerIfsc", resultArray[14]);
					resultBundle.putString("add1", resultArray[15]);
					resultBundle.putString("add2", resultArray[16]);
					resultBundle.putString("add3", resultArray[17]);
					resultBundle.putString("add4", resultArray[18]);
					resultBundle.putString("add5", resultArray[19]);
					resultBundle.putString("add6", resultArray[20]);
					resultBundle.putString("add7", resultArray[21]);
					resultBundle.putString("add8", resultArray[22]);
					resultBundle.putString("add9", resultArray[23]);
					resultBundle.putString("add10", resultArray[24]);
					// orderNo and merchantTxnId both come from the incoming request's order
					// number, not from the reply.
					resultBundle.putString("orderNo", txnRequest.getOrderNo());
					resultBundle.putString("merchantTxnId", txnRequest.getOrderNo());

					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();

				} catch (Exception ex) {

					// The failure keys differ from the success ones: amount, trnAuthdate,
					// payerAccNo and payerIFSC replace txnAmount, tranAuthdate, payerAccountNo and
					// payerIfsc.
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();

					resultBundle.putString("yblRefNo", "");
					resultBundle.putString("yblTxnId", "");
					resultBundle.putString("npciTxnId", "");
					resultBundle.putString("amount", "");
					resultBundle.putString("trnAuthdate", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("responseCode", "");
					resultBundle.putString("approvalNo", "");
					resultBundle.putString("payerVA", "");
					resultBundle.putString("tempRefID", "");
					resultBundle.putString("custRefID", "");
					resultBundle.putString("payerAccNo", "");
					resultBundle.putString("payerIFSC", "");
					resultBundle.putString("payerAccName", "");

					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(context);
			progress.setMessage("Loading..");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.hide();
		}
	}

	/**
	 * Sends the set-MPIN request through sendEncodedRequest. The reply has 15 pipe fields, and the
	 * last ten are add1 to add10.
	 */
	public class SetMpinTask extends AsyncTask<AccountRequest, Void, String> {
		private ProgressDialog progress;

		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendEncodedRequest(params[0], context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {
					String[] resultArray = result.split("\\|", -1);
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", resultArray[0]);
					// Field 1 fills both yblTxnId and npciTxnId, and field 4 is stored under both
					// statusDesc and statusdesc.
					resultBundle.putString("yblTxnId", resultArray[1]);
					resultBundle.putString("npciTxnId", resultArray[1]);
					resultBundle.putString("merchantTxnId", resultArray[2]);
					resultBundle.putString("status", resultArray[3]);
					resultBundle.putString("statusDesc", resultArray[4]);
					resultBundle.putString("statusdesc", resultArray[4]);
					resultBundle.putString("add1", resultArray[5]);
					resultBundle.putString("add2", resultArray[6]);
					resultBundle.putString("add3", resultArray[7]);
					resultBundle.putString("add4", resultArray[8]);
					resultBundle.putString("add5", resultArray[9]);
					resultBundle.putString("add6", resultArray[10]);
					resultBundle.putString("add7", resultArray[11]);
					resultBundle.putString("add8", resultArray[12]);
					resultBundle.putString("add9", resultArray[13]);
					resultBundle.putString("add10", resultArray[14]);
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				} catch (Exception ex) {
					// Short replies and a null result both land here and return MC05 with blank
					// ids.
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", "");
					resultBundle.putString("yblTxnId", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(context);
			progress.setMessage("Loading..");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.hide();
		}
	}

	/**
	 * Sends the change-MPIN request (the old MPIN and the new one, sendPasswordChange's layout),
	 * using the same 15-field reply layout as SetMpinTask.
	 */
	public class ChangeMpinTask extends AsyncTask<AccountRequest, Void, String> {
		private ProgressDialog progress;

		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendPasswordChange(params[0], context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {
					String[] resultArray = result.split("\\|", -1);
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("yblRefNo", resultArray[0]);
					resultBundle.putString("yblTxnId", resultArray[1]);
					resultBundle.putString("npciTxnId", resultArray[1]);
					resultBundle.putString("merchantTxnId", resultArray[2]);
					resultBundle.putString("status", resultArray[3]);
					resultBundle.putString("statusDesc", resultArray[4]);
					resultBundle.putString("add1", resultArray[5]);
					resultBundle.putString("add2", resultArray[6]);
					resultBundle.putString("add3", resultArray[7]);
					resultBundle.putString("add4", resultArray[8]);
					resultBundle.putString("add5", resultArray[9]);
					resultBundle.putString("add6", resultArray[10]);
					resultBundle.putString("add7", resultArray[11]);
					resultBundle.putString("add8", resultArray[12]);
					resultBundle.putString("add9", resultArray[13]);
					resultBundle.putString("add10", resultArray[14]);
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				} catch (Exception ex) {
					// Unlike the other tasks, this one logs the parse failure before returning the
					// MC05 Bundle.
					DebugLog.printError(ex);
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("merchantTxnId", "");
					resultBundle.putString("yblTxnId", "");
					resultBundle.putString("yblRefNo", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(context);
			progress.setMessage("Loading..");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.hide();
		}
	}

	/**
	 * Sends the balance enquiry through sendMobileRegistration. The reply has 17 pipe fields: 0
	 * merchantTxnId, 1 status, 2 statusDesc, 3 to 6 account name, number, IFSC and balance, and 7
	 * to 16 add1 to add10.
	 */
	public class BalanceEnquiryTask extends AsyncTask<AccountRequest, Void, String> {
		private ProgressDialog progress;

		@Override
		protected String doInBackground(AccountRequest... params) {
			return new PaymentGateway().sendMobileRegistration(params[0],
					context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.equalsIgnoreCase("MC12")) {
				((BaseActivity) context).returnSslPinningError();
			} else {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {

					String[] resultArray = result.split("\\|", -1);

					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("merchantTxnId", resultArray[0]);
					resultBundle.putString("status", resultArray[1]);
					resultBundle.putString("statusDesc", resultArray[2]);
					resultBundle.putString("accName", resultArray[3]);
					resultBundle.putString("accNo", resultArray[4]);
					resultBundle.putString("ifsc", resultArray[5]);
					resultBundle.putString("accBalance", resultArray[6]);
					resultBundle.putString("add1", resultArray[7]);
					resultBundle.putString("add2", resultArray[8]);
					resultBundle.putString("add3", resultArray[9]);
					resultBundle.putString("add4", resultArray[10]);
					resultBundle.putString("add5", resultArray[11]);
					resultBundle.putString("add6", resultArray[12]);
					resultBundle.putString("add7", resultArray[13]);
					resultBundle.putString("add8", resultArray[14]);
					resultBundle.putString("add9", resultArray[15]);
					resultBundle.putString("add10", resultArray[16]);
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				} catch (ArrayIndexOutOfBoundsException ex) {

					// A reply with fewer than 17 fields is caught here. A null result instead
					// reaches the general catch below, which builds the same MC05 Bundle.
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("merchantTxnId", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("accName", "");
					resultBundle.putString("accNo", "");
					resultBundle.putString("ifsc", "");
					resultBundle.putString("accBalance", "");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				} catch (Exception ex) {
					Intent mIntent = new Intent();
					Bundle resultBundle = new Bundle();
					resultBundle.putString("merchantTxnId", "");
					resultBundle.putString("status", "MC05");
					resultBundle.putString("statusDesc", "Technical Error");
					resultBundle.putString("accName", "");
					resultBundle.putString("accNo", "");
					resultBundle.putString("ifsc", "");
					resultBundle.putString("accBalance", "");
					resultBundle.putString("add1", "");
					resultBundle.putString("add2", "");
					resultBundle.putString("add3", "");
					resultBundle.putString("add4", "");
					resultBundle.putString("add5", "");
					resultBundle.putString("add6", "");
					resultBundle.putString("add7", "");
					resultBundle.putString("add8", "");
					resultBundle.putString("add9", "");
					resultBundle.putString("add10", "");
					mIntent.putExtras(resultBundle);
					Activity obj = (Activity) context;
					obj.setResult(Activity.RESULT_OK, mIntent);
					obj.finish();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(context);
			progress.setMessage("Loading..");
			progress.setIndeterminate(false);
			progress.setCancelable(false);
			progress.hide();
		}
	}
}
