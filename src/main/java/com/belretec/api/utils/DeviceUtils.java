/*
 * Static helpers for a payment client: endpoint URLs built by appending paths to baseUrl, blocking
 * dialogs, readers for network and hardware identifiers, and the logic that picks a SIM or device
 * identifier for each slot. getSimSerial and getActiveIccId choose an ICCID from the active
 * subscription list, using readiness flags and a stored slot tag. Each then passes it through
 * resolveDeviceId, which keeps it only if it is 19 or 20 digits or F and otherwise substitutes a
 * device identifier from getDeviceImei or getDeviceIdForSim. The shared state is the SimInfo
 * instance's readiness flags and the "SIMSTATE" preferences file, which holds the slot tag under
 * key "SIMSTATE" and a prefix length under "simFlag". Most failures are caught and turned into an
 * empty string or a fallback identifier rather than thrown.
 */
package com.belretec.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.belretec.common.data.source.SimInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static. The URL fields are public and not final, and each derived URL is
 * computed once, in declaration order, when the class initializes. Assigning a new baseUrl later
 * therefore leaves every URL already built from it unchanged.
 */
public class DeviceUtils {
	public static String host = "pay.service.example";
	public static String baseUrl         = "https://pay.service.example:8443/upi/";
	public static String resourcesUrl    = "https://pay.service.example:8443/resources/";
	/**
	 * This must come after resourcesUrl, because a static field initializer only sees fields
	 * declared before it. The result is resourcesUrl followed directly by "images/".
	 */
	public static String imagesUrl       =resourcesUrl+"images/";
	
	/*Bank list Url*/
	public static String bankListUrl = 	baseUrl+"getBankListMEService";
	/*Account list Url*/
	public static String accountListUrl = baseUrl+"getListAccService";
	/*Secret Question List Url*/	
	public static String secretQuestionListUrl = baseUrl+"getSecQueListMEService";
	/*Registration Url*/
	public static String registerUrl = baseUrl+"getRegisterService";
	/*List keys Url*/
	public static String listKeysUrl = baseUrl+"listKeysService";
	/*Check Virtual address URL*/
	public static String checkVirtualAddressUrl = baseUrl+"checkVirtualAddressME";
	/*Pay Request Url*/
	public static String payUrl = baseUrl+"getPayMEService";
	/*Payment Request Url */
	public static String payTransReqUrl = baseUrl+"payTransReqMEService";
	/*Set Pin otp Url*/
	public static String setPinOtpUrl = baseUrl+"mESetPINOtpService";
	/*Set pin Url*/
	public static String setPinUrl = baseUrl+"mESetPINService";
	/*Get Transaction Status Url*/
	public static String transStatusUrl = baseUrl + "getTranStatusMEService";
	/*Device Status Url*/
	public static String deviceStatusUrl = baseUrl + "deviceStatusMEService";
	/*Initiate Pin Change Url*/
	public static String initiatePinChangeUrl = baseUrl+"intiateMeChangePINService";
	/*Change Pin Url*/
	public static String changePinUrl = baseUrl+"mEChangePINService";
	/*Collect Request List Url*/
	public static String collectReqListUrl = baseUrl+"api/getMeCollectReqList";
	/*Submit multi account Url*/
	public static String submitMultiAccountUrl = baseUrl+"submitMultiAccount";
	/*Update Account Url*/
	public static String updateAccountUrl = baseUrl +"api/updateAccount";
	/*Approve Collect Request Url*/
	public static String approveCollectReqUrl = baseUrl + "api/apprMeCollectReq";
	/*Get Secret Question Url*/
	public static String secretQuestionUrl = baseUrl + "api/getSecretQuestion";
	/*Submit Collect MPIN Url*/
	public static String submitCollectMpinUrl = baseUrl + "api/submitMeCollectMPINSvc";
	/*Get Dispute List Url*/
	public static String disputeListUrl = baseUrl + "api/getDisputeList";
	/*Raise Dispute Url*/
	public static String raiseDisputeUrl = baseUrl + "api/getRaiseDisputeReq";
	/*De-register Url*/
	public static String deRegisterDeviceUrl = baseUrl + "api/deRegisterDevice";
	/*Update Device Url*/
	public static String updateDeviceUrl = baseUrl + "api/updateDevice";
	/*Balance Request Url*/
	public static String balanceReqUrl = baseUrl + "api/getMeBalanceReq";
	/*Submit Balance Request Url*/
	public static String submitBalanceReqUrl = baseUrl + "api/submitMeBalanceReq";
	/*Urls of the PaymentGateway requests*/
	public static String fundTransferUrl = baseUrl + "fundTransfer";
	/**
	 * Like the entries above, each name is appended to baseUrl with no separator added. baseUrl
	 * already ends in a slash, so this becomes the /upi/ path followed by balanceInquiry.
	 */
	public static String balanceInquiryUrl = baseUrl + "balanceInquiry";
	public static String statusCheckUrl = baseUrl + "statusCheck";
	public static String accountStatementUrl = baseUrl + "accountStatement";
	public static String beneficiaryAddUrl = baseUrl + "beneficiaryAdd";
	public static String merchantQueryUrl = baseUrl + "merchantQuery";
	public static String refundRequestUrl = baseUrl + "refundRequest";
	public static String accountDetailsUrl = baseUrl + "accountDetails";
	public static String cardRequestUrl = baseUrl + "cardRequest";
	public static String decryptedPaymentUrl = baseUrl + "decryptedPayment";
	public static String mandateRequestUrl = baseUrl + "mandateRequest";
	public static String collectRequestUrl = baseUrl + "collectRequest";
	public static String refundCheckUrl = baseUrl + "refundCheck";
	public static String lookupUrl = baseUrl + "lookup";
	public static String vpaValidationUrl = baseUrl + "vpaValidation";
	public static String payeeRegistrationUrl = baseUrl + "payeeRegistration";
	public static String passwordChangeUrl = baseUrl + "passwordChange";
	public static String encodedRequestUrl = baseUrl + "encodedRequest";
	public static String tokenRequestUrl = baseUrl + "tokenRequest";
	public static String mobileRegistrationUrl = baseUrl + "mobileRegistration";

	/**
	 * Only null is replaced. Any other string, including an empty one, is returned as it is.
	 */
	public static String nullToEmpty(String string)
	{
		return string == null ? "" : string;
	}
	/**
	 * A null becomes the literal "NA", so callers cannot tell a missing value from a real "NA".
	 */
	public static String nullToNA(String string)
	{
		return string == null ? "NA" : string;
	}
	/**
	 * Shows a dialog that cannot be cancelled, so the back key or a tap outside does not close it;
	 * only the OK button does. activity and killapp are final because the anonymous click listener
	 * captures them.
	 */
	public static void showMessageDialog(
			final Activity activity,
			String message,
			String title,
			final  boolean killapp)
	{
		// The builder is given the Activity itself, which serves as the window context for the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message)
		.setTitle(title)
		.setCancelable(false)
		.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// The activity finishes only when the caller asks for it, and only after the
				// dialog has been dismissed.
				if(killapp)
				{
					activity.finish();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The message argument is replaced by a fixed text before use, so only the title comes from
	 * the caller. Pressing OK always finishes the screen.
	 */
	public static void showNoNetworkDialog(Context context,String message,String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		message = "Your Device is not connected on the network. Please check your network connectivity and try again.";
		builder.setMessage(message)
		.setTitle(title)
		.setCancelable(false)
		.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// context is cast to Activity when OK is pressed, so callers must pass an Activity
				// or the click fails with a ClassCastException.
				dialog.dismiss();				
				((Activity)context).finish();

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static String getIpAddress(Context context){
		String ip = null;
		try{
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
			if(ip==null||ip.equalsIgnoreCase("0.0.0.0")){
				ip="172.16.50.65";
			}
		}catch (Exception e) {
			ip = null;
		}
		return ip;
	}

	/**
	 * Checks only that the system reports an active network, not that it is fully connected.
	 */
	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager networkStateManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = networkStateManager.getActiveNetworkInfo();
		return info != null;
	}

	/**
	 * Returns an empty string if the settings lookup throws.
	 */
	public static String getAndroidId(Context context) {
		String id = "";
		try {
			id = Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return id;
	}

	/**
	 * Returns true only for 19 or 20 characters, each a digit, 'F' or 'f'. matches() must consume
	 * the whole string, so the reluctant quantifier changes nothing: 19 digits pass, while 18
	 * digits or a string containing 'A' fail. A null argument makes matcher() throw, and the catch
	 * turns that into false.
	 */
	public static boolean isValidIccId(String iccId) {
		boolean flag = false;

		try {
			Pattern iccIdPattern = Pattern.compile("[0-9Ff]{19,20}?");
			/* An ICCID here is 19 or 20 characters, each a digit or 'F' */
			Matcher matcher = iccIdPattern.matcher(iccId);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * The caller's dualDeviceId and readiness flags choose one of four branches. Every fallback
	 * goes through resolveDeviceId with withPrefix true, so an unusable ICCID becomes the
	 * identifier from getDeviceImei. A null subscription list throws: inside an inner try it
	 * reaches that branch's fallback; where size() is called outside the inner try it reaches the
	 * outer handler.
	 */
	public static String getSimSerial(Context context, boolean dualDeviceId, boolean isSim1Ready, boolean isSim2Ready)
	{
		String simSn = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
			// The both-slots branch needs two ready SIMs as well as a second device-id slot.
			// Anything less falls through to the single-slot branches.
			if (dualDeviceId && (isSim1Ready && isSim2Ready))
			{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					try
					{
						// Joins both slots as "first#second". Each part is that subscription's
						// ICCID if it is valid, otherwise that slot's device id. If the first
						// ICCID is valid and the second is not, the result is the first ICCID,
						// then "#", then the device id of slot 1. A list with fewer than two
						// entries throws, which leads to the fallback below.
						simSn= ((isValidIccId(localList.get(0).getIccId())) ? localList.get(0).getIccId() : telephonyManager.getDeviceId(0)) + "#" + (isValidIccId(localList.get(1).getIccId()) ? localList.get(1).getIccId() : telephonyManager.getDeviceId(1));
					}
					catch (Exception exception)
					{
						// The fallback keeps the default SIM serial if it is valid; otherwise
						// resolveDeviceId returns getDeviceImei's value.
						simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
					}
				}
				else
				{
					simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
				}
			}
			else if (dualDeviceId && (isSim1Ready))
			{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					try
					{
						// The first subscription is taken as SIM 1. resolveDeviceId replaces an
						// invalid ICCID with a device identifier.
						simSn =resolveDeviceId(context, localList.get(0).getIccId(),true);
					}
					catch (Exception exception)
					{
						simSn =resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
					}
				}
				else
				{
					simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
				}
			}
			else if (dualDeviceId && (isSim2Ready))
			{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					// With two active subscriptions, SIM 2 is the entry at index 1. With one, the
					// only entry, at index 0, is taken to be SIM 2's.
					if (localList.size() == 2)
					{
						try
						{
							simSn=resolveDeviceId(context, localList.get(1).getIccId(),true);
						}
						catch (Exception exception)
						{
							simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
						}
					}
					else
					{
						try
						{
							simSn = resolveDeviceId(context,localList.get(0).getIccId(),true);
						}
						catch (Exception exception)
						{
							simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
						}
					}
				}
				else
				{
					simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
				}
			}
			else
			{
				// This branch covers no second device-id slot, or no ready SIM. It still consults
				// the subscription list and joins two entries the same way as the both-ready
				// branch.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					if (localList.size() == 2)
					{
						try
						{
							simSn = ((isValidIccId(localList.get(0).getIccId())) ? localList.get(0).getIccId() : telephonyManager.getDeviceId(0)) + "#" + ((isValidIccId(localList.get(1).getIccId())) ? localList.get(1).getIccId() : telephonyManager.getDeviceId(1));
						}
						catch (Exception exception)
						{
							simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
						}
					}
					else
					{
						try
						{
							simSn = resolveDeviceId(context, localList.get(0).getIccId(),true);
						}
						catch (Exception exception)
						{
							simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
						}
					}
				}
				else
				{
					simSn = resolveDeviceId(context, ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(),true);
				}
			}
		}
		catch (Exception exception)
		{
			// An empty ICCID never matches the pattern, so this always resolves to getDeviceImei's
			// value.
			simSn = resolveDeviceId(context,"",true);
		}
		return simSn;
	}

	/**
	 * Returns iccId unchanged if it is 19 or 20 digits or F. Otherwise it returns a device
	 * identifier: getDeviceImei's slot-aware value when withPrefix is true, or the tag-based
	 * getDeviceIdForSim value when it is false. A null iccId makes matcher() throw, and the catch
	 * applies the same substitution.
	 */
	public static String resolveDeviceId(Context context,String iccId,boolean withPrefix) {
		String simSn="";
		boolean isSim1Ready = false;
		boolean isSim2Ready = false;
		boolean dualDeviceId = false;

		try {

			// If SimInfo fails, all three flags stay false, which sends getDeviceImei into its
			// final branch.
			SimInfo simInfo = SimInfo.getInstance(context);
			isSim1Ready = simInfo.isSim1Ready();
			isSim2Ready = simInfo.isSim2Ready();
			dualDeviceId = simInfo.hasDeviceIdSlot2();
		} catch (Exception e) {

		}
		try {

			Pattern iccIdPattern = Pattern.compile("[0-9Ff]{19,20}?");
			/* An ICCID here is 19 or 20 characters, each a digit or 'F' */
			Matcher matcher = iccIdPattern.matcher(iccId);


			if(matcher.matches())
				simSn = iccId;
			else {

				if(withPrefix)
					simSn = getDeviceImei(context, dualDeviceId, isSim1Ready, isSim2Ready);
				else
					simSn=getDeviceIdForSim(context);
			}
		} catch (Exception e) {

			if(withPrefix)
				simSn = getDeviceImei(context, dualDeviceId, isSim1Ready, isSim2Ready);
			else
				simSn=getDeviceIdForSim(context);
		}
		return simSn;
	}
	/**
	 * The flag parameters are overwritten from SimInfo whenever it can be read, so the caller's
	 * values count only if SimInfo throws. The result can be one device id or two joined by "#",
	 * the same separator getSimSerial uses. It is "" if the telephony lookup fails.
	 */
	public static String getDeviceImei(Context context,boolean dualDeviceId,boolean isSim1Ready,boolean isSim2Ready)
	{
		String imei = "";
		try {
			SimInfo simInfo = SimInfo.getInstance(context);
			isSim1Ready = simInfo.isSim1Ready();
			isSim2Ready = simInfo.isSim2Ready();
			dualDeviceId = simInfo.hasDeviceIdSlot2();
		} catch (Exception e) {

		}
		try {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (dualDeviceId && (isSim1Ready && isSim2Ready))
			{
				// With both SIMs ready on newer builds, both slot ids are joined, giving
				// "id0#id1".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
					imei = manager.getDeviceId(0) + "#" + manager.getDeviceId(1);
				else
					imei = manager.getDeviceId();
			}
			else if (dualDeviceId && (isSim1Ready))
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
					imei = manager.getDeviceId(0);
				else
					imei = manager.getDeviceId();
			}
			else if (dualDeviceId && (isSim2Ready))
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					try
					{
						List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						// With two subscriptions, the second entry's physical slot index picks the
						// device id. With one, that entry's slot is used. With none, slot 0 is
						// used.
						if (localList.size() == 2)
							imei = manager.getDeviceId(localList.get(1).getSimSlotIndex());
						else if (localList.size() == 1)
							imei = manager.getDeviceId(localList.get(0).getSimSlotIndex());
						else
							imei = manager.getDeviceId(0);
					}
					catch (Exception e)
					{
						// If the subscription lookup fails, the device's default id is used.
						imei = manager.getDeviceId();
					}
				}
				else
				{
					imei = manager.getDeviceId();
				}
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					try
					{
						List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						// When no SIM is marked ready, the number of active subscriptions decides
						// the result: two give both ids joined, one gives slot 0, and none gives
						// the default id.
						if (localList.size() == 2)
							imei = manager.getDeviceId(0) + "#" + manager.getDeviceId(1);
						else if (localList.size() == 1)
							imei = manager.getDeviceId(0);
						else
							imei = manager.getDeviceId();
					}
					catch (Exception e)
					{
						imei = manager.getDeviceId();
					}
				}
				else
				{
					imei = manager.getDeviceId();
				}
			}

		} catch (Exception e) {

		}

		return imei;

	}

	/**
	 * Maps a device id to the tag "D1S1" for slot 0 or "D2S2" for slot 1 by comparing it
	 * case-insensitively with each slot's device id. It returns "" when nothing matches in most
	 * branches, and whenever an exception is thrown; a null id from the manager in an
	 * equalsIgnoreCase receiver position counts as a thrown exception.
	 */
	public static String matchDeviceSlot(Context context, boolean dualDeviceId,
										 boolean isSim1Ready, boolean isSim2Ready, String deviceId) {
		String slt = "";
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (dualDeviceId && (isSim1Ready && isSim2Ready))
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{

					if (manager.getDeviceId(0).equalsIgnoreCase(deviceId))
						slt = "D1S1";
					else if (manager.getDeviceId(1).equalsIgnoreCase(deviceId))
						slt = "D2S2";

				}

				else
				{
					// On older builds with both SIMs ready, "D1S1" is returned without any
					// comparison.
					slt = "D1S1";
					manager.getDeviceId();
				}
			}
			else if (dualDeviceId && (isSim1Ready))
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{

					if (deviceId.equalsIgnoreCase(manager.getDeviceId(0)))
						slt = "D1S1";
				}
				else
				{
					if (deviceId.equalsIgnoreCase(manager.getDeviceId()))
						slt = "D1S1";
				}
			}
			else if (dualDeviceId && (isSim2Ready))
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();

					if (localList.size() == 2)
					{
						if (manager.getDeviceId(1).equalsIgnoreCase(deviceId))
							slt = "D2S2";
						else {
							if(manager.getDeviceId(0).equalsIgnoreCase(deviceId))
							{
								slt = "D1S1";
							}
							else {

								slt = "";
							}
						}
					}
					else if (localList.size() == 1)
					{
						// With one active subscription, the slot 1 id is still checked first, then
						// slot 0.
						if (manager.getDeviceId(1).equalsIgnoreCase(deviceId))
							slt = "D2S2";
						else {
							if(manager.getDeviceId(0).equalsIgnoreCase(deviceId))
								slt = "D1S1";
							else {
								slt = "";
							}
						}
					}
					else
					{
						// With no active subscriptions, a match against the default device id is
						// reported as "D2S2".
						if (deviceId.equalsIgnoreCase(manager.getDeviceId()))
							slt = "D2S2";
					}

				}
				else
				{
					if (deviceId.equalsIgnoreCase(manager.getDeviceId()))
						slt = "D1S1";
				}
			}
			else
			{
				// On newer builds this branch falls back to "D1S1" when neither slot matches, so
				// here only an exception produces "".
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{

					if (manager.getDeviceId(0).equalsIgnoreCase(deviceId))
						slt = "D1S1";
					else if (manager.getDeviceId(1).equalsIgnoreCase(deviceId))
						slt = "D2S2";
					else
						slt = "D1S1";

				}
				else
				{
					// On older builds, "" is returned unless the default device id matches.
					if (deviceId.equalsIgnoreCase(manager.getDeviceId()))
						slt = "D1S1";
				}
			}
		} catch (Exception e) {

			slt = "";
		}

		return slt;
	}


	/**
	 * Maps an ICCID to "D1S1" or "D2S2". A subscription matches if its ICCID equals iccId ignoring
	 * case, or if both reduce to the same value through getStoredSimId. With a stored length of
	 * 19, a 20-character ICCID and its own first 19 characters both reduce to those 19 characters,
	 * so they match.
	 */
	public static String matchSimSlot(Context context, boolean dualDeviceId,
									  boolean isSim1Ready, boolean isSim2Ready, String iccId) {
		String slt = "";
		try {

			// The branch structure mirrors getSimSerial, so an ICCID is matched against the same
			// subscription entry that getSimSerial would report for that slot.
			if (dualDeviceId && (isSim1Ready && isSim2Ready)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					try {
						if (localList.get(0).getIccId().equalsIgnoreCase(iccId)||getStoredSimId(context,localList.get(0).getIccId()).equalsIgnoreCase(getStoredSimId(context,iccId)))
							slt = "D1S1";
						else if (localList.get(1).getIccId().equalsIgnoreCase(iccId)||getStoredSimId(context,localList.get(1).getIccId()).equalsIgnoreCase(getStoredSimId(context,iccId)))
							slt = "D2S2";
						else
							slt="";
					} catch (Exception e) {

						final TelephonyManager tm = (TelephonyManager) context.
								getSystemService(Context.TELEPHONY_SERVICE);
						tm.getSimSerialNumber();
						slt="";
					}
				}

				else
				{
					// Older builds compare only the default SIM serial, so the result is "D1S1" or
					// "".
					final TelephonyManager tm = (TelephonyManager) context.
							getSystemService(Context.TELEPHONY_SERVICE);
					String simSerialNumber = tm.getSimSerialNumber();

					if (simSerialNumber.equalsIgnoreCase(iccId))
						slt = "D1S1";
					else
						slt="";
				}
			} else if (dualDeviceId && (isSim1Ready)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					try {
						String ccid = localList.get(0).getIccId();
						if (ccid.equalsIgnoreCase(iccId)||getStoredSimId(context,ccid).equalsIgnoreCase(getStoredSimId(context,iccId)))
							slt = "D1S1";
						else
							slt="";
					} catch (Exception e) {

						final TelephonyManager tm = (TelephonyManager) context.
								getSystemService(Context.TELEPHONY_SERVICE);
						String simSerialNumber = tm.getSimSerialNumber();
						if (simSerialNumber.equalsIgnoreCase(iccId))
							slt = "D1S1";
						else
							slt="";
					}
				} else {
					final TelephonyManager tm = (TelephonyManager) context.
							getSystemService(Context.TELEPHONY_SERVICE);
					String simSerialNumber = tm.getSimSerialNumber();
					if (simSerialNumber.equalsIgnoreCase(iccId))
						slt = "D1S1";
					else
						slt="";
				}
			} else if (dualDeviceId && (isSim2Ready)) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();

					// With two subscriptions, index 1 is compared. Otherwise index 0 is compared,
					// and a match is still reported as "D2S2".
					if (localList.size() == 2) {
						try {
							String ccid = localList.get(1).getIccId();
							if (ccid.equalsIgnoreCase(iccId)||getStoredSimId(context,ccid).equalsIgnoreCase(getStoredSimId(context,iccId)))
								slt = "D2S2";
							else
								slt="";

						} catch (Exception e) {

							final TelephonyManager tm = (TelephonyManager) context.
									getSystemService(Context.TELEPHONY_SERVICE);
							String simSerialNumber = tm.getSimSerialNumber();
							if (simSerialNumber.equalsIgnoreCase(iccId))
								slt = "D1S1";
							else
								slt="";
						}
					} else {
						try {
							String ccid = localList.get(0).getIccId();
							if (ccid.equalsIgnoreCase(iccId)||getStoredSimId(context,ccid).equalsIgnoreCase(getStoredSimId(context,iccId)))
								slt = "D2S2";
							else
								slt="";
						} catch (Exception e) {

							final TelephonyManager tm = (TelephonyManager) context.
									getSystemService(Context.TELEPHONY_SERVICE);
							String simSerialNumber = tm.getSimSerialNumber();
							if (simSerialNumber.equalsIgnoreCase(iccId))
								slt = "D1S1";
							else
								slt="";
						}
					}

				} else {
					// On older builds in the SIM-2-only case, a match on the default serial is
					// reported as "D2S2".
					final TelephonyManager tm = (TelephonyManager) context.
							getSystemService(Context.TELEPHONY_SERVICE);
					String simSerialNumber = tm.getSimSerialNumber();
					if (simSerialNumber.equalsIgnoreCase(iccId))
						slt = "D2S2";
					else
						slt="";
				}
			} else {
				// This branch has no final else, so slt stays "" when neither subscription
				// matches.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();

					try {
						if (localList.get(0).getIccId().equalsIgnoreCase(iccId)||getStoredSimId(context,localList.get(0).getIccId()).equalsIgnoreCase(getStoredSimId(context,iccId)))
							slt = "D1S1";
						else if (localList.get(1).getIccId().equalsIgnoreCase(iccId)||getStoredSimId(context,localList.get(1).getIccId()).equalsIgnoreCase(getStoredSimId(context,iccId)))
							slt = "D2S2";

					} catch (Exception e) {

						final TelephonyManager tm = (TelephonyManager) context.
								getSystemService(Context.TELEPHONY_SERVICE);
						tm.getSimSerialNumber();
						slt = "";
					}
				} else {
					final TelephonyManager tm = (TelephonyManager) context.
							getSystemService(Context.TELEPHONY_SERVICE);
					String simSerialNumber = tm.getSimSerialNumber();
					if (simSerialNumber.equalsIgnoreCase(iccId))
						slt = "D1S1";
				}
			}

		} catch (Exception e) {

			slt = "";
		}

		return slt;

	}

	/**
	 * Uses the tag stored under "SIMSTATE" (default "NA"): "D1S1" reads slot 0's device id, "D2S2"
	 * reads slot 1's, and any other value reads the default id. NoSuchMethodError gets its own
	 * handler because it is an Error, which the Exception handler does not catch.
	 */
	public static String getDeviceIdForSim(Context context)
	{
		String id="";
		try
		{
				String simFlag=context.getSharedPreferences("SIMSTATE",Context.MODE_PRIVATE).getString("SIMSTATE","NA");

				TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					if(simFlag.equalsIgnoreCase("D1S1"))
						id = telephonyManager.getDeviceId(0);
					else if(simFlag.equalsIgnoreCase("D2S2"))
						id = telephonyManager.getDeviceId(1);
					else
						id = telephonyManager.getDeviceId();
				}
				else
					id = telephonyManager.getDeviceId();

		}
		catch (NoSuchMethodError e)
		{
			id="";
		}
		catch (Exception exception)
		{
			id="";
		}

		return id;
	}

	/**
	 * If there is no adapter or the lookup throws, the preset default string is returned
	 * unchanged.
	 */
	public static String getBluetoothAddress(Context context)
	{
		String bluetoothAddress = "127.1.0.0";
		try
		{
			bluetoothAddress = BluetoothAdapter.getDefaultAdapter().getAddress();
		}
		catch (Exception e)
		{
		}
		return bluetoothAddress;

	}

	/**
	 * The preset default string survives only when reading the Wi-Fi connection info throws.
	 */
	public static String getMacAddress(Context context){
		String macAddress = "127.1.0.0";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wifiManager.getConnectionInfo();
			macAddress =  wInfo.getMacAddress();
		} catch (Exception ex) {
		}
		return macAddress;
	}
	/**
	 * Chooses a subscription ICCID from the readiness flags and the stored slot tag. For example,
	 * with both SIMs ready, tag "D2S2" and a newer build, it reads list entry 1. The result then
	 * goes through resolveDeviceId with withPrefix false, so an invalid or missing ICCID becomes
	 * getDeviceIdForSim's tag-based device id.
	 */
	public static String getActiveIccId(Context context)
	{
		String simSerial="";
		try
		{
			String simFlag=context.getSharedPreferences("SIMSTATE",Context.MODE_PRIVATE).getString("SIMSTATE","NA");
			boolean isSim1Ready = false;
			boolean isSim2Ready = false;
			boolean dualDeviceId = false;

			try {

				SimInfo simInfo = SimInfo.getInstance(context);
				isSim1Ready = simInfo.isSim1Ready();
				isSim2Ready = simInfo.isSim2Ready();
				dualDeviceId = simInfo.hasDeviceIdSlot2();

			} catch (Exception e) {
				// Setting this to false explicitly keeps the single-slot paths in use whenever
				// SimInfo cannot be read.
				dualDeviceId = false;
			}

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (dualDeviceId && (isSim1Ready && isSim2Ready))
			{
				if(simFlag.equalsIgnoreCase("D1S1"))
				{
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
					{										
						final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						try
						{
							simSerial=localList.get(0).getIccId();
						}catch (Exception e)
						{
							simSerial=telephonyManager.getSimSerialNumber();
						}						
					}
					else
						simSerial=telephonyManager.getSimSerialNumber();
				}
				else if(simFlag.equalsIgnoreCase("D2S2"))
				{
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
					{						

						final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						try
						{
							simSerial= localList.get(1).getIccId();
						}catch (Exception e)
						{
							simSerial=telephonyManager.getSimSerialNumber();
						}
					}
					else
						simSerial=telephonyManager.getSimSerialNumber();
				}
				else
				{
					// With both SIMs ready but no recognised tag, the default SIM serial is used.
					simSerial=telephonyManager.getSimSerialNumber();

				}
			}
			else if (dualDeviceId && (isSim1Ready))
			{
				if(simFlag.equalsIgnoreCase("D1S1"))
				{
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
					{					
						final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						try
						{
							simSerial= localList.get(0).getIccId();
						}catch (Exception e)
						{
							simSerial=telephonyManager.getSimSerialNumber();
						}
					}
					else
						simSerial=telephonyManager.getSimSerialNumber();
				}
				else
					simSerial=telephonyManager.getSimSerialNumber();
			}
			else if (dualDeviceId && (isSim2Ready))
			{
				if (simFlag.equalsIgnoreCase("D2S2"))
				{
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
					{						
						final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
						if(localList.size()==2)
						{
							try
							{
								simSerial= localList.get(1).getIccId();
							}catch (Exception e)
							{
								simSerial=telephonyManager.getSimSerialNumber();
							}
						}
						else
						{
							try
							{
								simSerial= localList.get(0).getIccId();
							}catch (Exception e)
							{
								simSerial=telephonyManager.getSimSerialNumber();
							}
						}
					}
					else
						simSerial=telephonyManager.getSimSerialNumber();
				}
				else
					simSerial=telephonyManager.getSimSerialNumber();
			}
			else
			{
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
				{					
					final List<SubscriptionInfo> localList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
					// Entry 1 is used only when there are two subscriptions and the tag is "D2S2".
					// Every other case reads entry 0.
					if(localList.size()==2&&simFlag.equalsIgnoreCase("D2S2"))
					{
						try
						{
							simSerial= localList.get(1).getIccId();
						}catch (Exception e)
						{
							simSerial=telephonyManager.getSimSerialNumber();
						}
					}
					else
					{
						try
						{
							simSerial= localList.get(0).getIccId();
						}catch (Exception e)
						{
							simSerial=telephonyManager.getSimSerialNumber();
						}
					}
				}
				else
					simSerial=telephonyManager.getSimSerialNumber();
			}

			// Every branch ends here, so the value returned is always either a pattern-valid ICCID
			// or a device identifier.
			simSerial = resolveDeviceId(context,simSerial,false);

		}catch (Exception e)
		{
			// An empty ICCID fails the pattern, so this returns getDeviceIdForSim's value.
			simSerial = resolveDeviceId(context,"",false);
		}
		return 	simSerial;
	}
	/**
	 * Cuts iccId to the stored prefix length (int "simFlag", default 19) and keeps the prefix only
	 * if it still passes the 19–20 character pattern; otherwise it returns getDeviceIdForSim's id.
	 * With the default, a 20-character ICCID becomes its first 19 characters. A null iccId, or one
	 * shorter than the length, makes substring throw, and the catch returns the device id instead.
	 */
	public static String getStoredSimId(Context context, String iccId) {
		String simSerial = null;
		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"SIMSTATE", Context.MODE_PRIVATE);
			int length = prefs.getInt("simFlag", 19);

			simSerial = iccId.substring(0, length);

			Pattern iccIdPattern = Pattern.compile("[0-9Ff]{19,20}?");
			/* An ICCID here is 19 or 20 characters, each a digit or 'F' */
			Matcher matcher = iccIdPattern.matcher(simSerial);


			if(!matcher.matches())
				simSerial=getDeviceIdForSim(context);


			return simSerial;

		} catch (Exception e) {

			return getDeviceIdForSim(context);
		}
	}
}
