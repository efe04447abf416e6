/*
 * Turns an AccountRequest plus device identifiers into one pipe-separated record per gateway
 * operation, encrypts it with CryptoHelper under the request's encryption key, and POSTs it as a
 * two-key JSON body. The POST goes through a CertPostClient built from the raw resource
 * yes_uat_der, to an endpoint URL read from a DeviceUtils field. The reply is decrypted with the
 * same key. In all methods but sendDecryptedPayment and sendMandateRequest, a reply equal to MC12
 * in any letter case is returned undecrypted. Any exception inside a method's try block is logged
 * through DebugLog and the method returns the empty string. The class keeps no fields, so calls
 * share no state and need no order; the first ten methods are static, the other ten are instance
 * methods.
 */
package com.belretec.api.utils;

import android.content.Context;
import android.util.Base64;

import com.belretec.R;
import com.belretec.common.DebugLog;

import org.json.JSONObject;

/**
 * Declares no fields and no constructor, so the instance methods work on any default-constructed
 * PaymentGateway, and no data passes between two calls through this class.
 */
public class PaymentGateway {

	/**
	 * Fund transfer record of 26 fields: merchant ID, terminal ID, amount and account number lead.
	 * The card block, location, IFSC code, MMID and MPIN follow, then four device identifiers and
	 * the trailer from system trace to SDK version that closes every record in this class.
	 */
	public static String sendFundTransfer(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		// The record carries no field names, so each value is known only by its position;
		// inserting, removing or reordering an append shifts every later field. StringBuilder
		// writes a null value as the four characters null. A value that itself contains a pipe
		// adds an extra field boundary.
		StringBuilder data = new StringBuilder();
		// This block runs before the try, so an exception thrown by a getter or a DeviceUtils call
		// reaches the caller instead of being logged and turned into an empty string. Example:
		// merchant M1, terminal T9, amount 100 and account 555 start the record as M1|T9|100|555|.
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getAmount()).append("|");
		data.append(request.getAccountNumber()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		// Device identifiers are read from ctx on each call rather than taken from the request, in
		// the order ICC ID, Android ID, Bluetooth address, MAC address.
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		// The last field gets no trailing pipe, so 26 fields give 25 separators. Adding a field
		// after this one means appending a pipe here first.
		data.append(request.getSdkVersion());
		// Stays empty unless decryption succeeds, which is why the method returns the empty string
		// after any failure inside the try.
		String responsetext = "";
		try {
			// The same getEncryptionKey value encrypts here and decrypts the reply further down,
			// so both directions of the exchange depend on that one key.
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			// The ciphertext is trimmed before it goes into the body, dropping any leading or
			// trailing whitespace it carries.
			reqJson.put("requestMsg", requestData.trim());
			// The merchant ID travels twice: as the first field inside the ciphertext and in clear
			// as pgMerchantId. With org.json, putting a null value removes the key, so a null
			// merchant ID leaves pgMerchantId out of the body.
			reqJson.put("pgMerchantId", request.getMerchantId());
			// A new client, over a freshly opened stream of the raw certificate resource, is built
			// on each call, so no client object is reused between requests.
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			// Blocks until the client returns the reply body as a string. The endpoint is the
			// static field DeviceUtils.fundTransferUrl, read at call time.
			String data_encry = client.request(DeviceUtils.fundTransferUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				// A null reply fails the MC12 check and then throws on trim here. The catch logs
				// the exception and the method returns the empty string.
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			// Failures from JSON building, the resource, the network call or decryption all end
			// here and are only logged. The caller sees an empty string with no sign of which step
			// failed.
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Balance inquiry record of 25 fields: the fund transfer layout without the account number, so
	 * the card number moves up to fourth place. Building, encryption, MC12 passthrough and
	 * empty-string failure handling follow sendFundTransfer, against
	 * DeviceUtils.balanceInquiryUrl.
	 */
	public static String sendBalanceInquiry(AccountRequest request, Context ctx) {

		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		// Amount keeps third place here too. A null amount is written as null, which still holds
		// every following field at its offset.
		data.append(request.getAmount()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.balanceInquiryUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				// equalsIgnoreCase also matches mc12 or Mc12, so any casing of that reply skips
				// decryption; only other replies reach decrypt.
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);

		}
		return responsetext;

	}

	/**
	 * Status check record of 27 fields: an order ID follows the terminal ID, then the amount. Both
	 * a card number hash and the card number itself are sent before the usual card, location and
	 * device blocks, and the request goes to DeviceUtils.statusCheckUrl.
	 */
	public static String sendStatusCheck(AccountRequest request, Context ctx) {

		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getOrderId()).append("|");
		data.append(request.getAmount()).append("|");
		// The hash and the plain card number sit in adjacent positions, hash first. Since nothing
		// in the record names them, swapping these two appends swaps their meaning.
		data.append(request.getCardNumberHash()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.statusCheckUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			// As in the other static methods, only failures after the record is built are caught
			// here. A getter that throws during building propagates out of the method.
			DebugLog.printError(e);
		}
		return responsetext;

	}

	/**
	 * Account statement record of 26 fields, posted to DeviceUtils.accountStatementUrl, with the
	 * same exchange steps as sendFundTransfer.
	 */
	public static String sendAccountStatement(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		// getCode sits where the fund transfer puts the amount, ahead of the account number. The
		// two layouts have the same length yet are not interchangeable.
		data.append(request.getCode()).append("|");
		data.append(request.getAccountNumber()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());

		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.accountStatementUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Beneficiary add record of 28 fields. The beneficiary account number, code, mobile number and
	 * account number come before the PIN and card data, and the record is posted to
	 * DeviceUtils.beneficiaryAddUrl.
	 */
	public static String sendBeneficiaryAdd(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getBeneficiaryAccountNumber()).append("|");
		data.append(request.getCode()).append("|");
		data.append(request.getMobileNumber()).append("|");
		data.append(request.getAccountNumber()).append("|");
		// MPIN and MMID come early here, ahead of the card details, instead of after IFSC as in
		// the methods above.
		data.append(request.getMpin()).append("|");
		data.append(request.getMmid()).append("|");
		// CVV precedes expiry, and the card number follows longitude in this layout, unlike the
		// card-first block in the other static methods. Copying that block in from another method
		// would shift these fields.
		data.append(request.getCardCvv()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.beneficiaryAddUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Field for field the same 25-value record as sendBalanceInquiry. Only the endpoint,
	 * DeviceUtils.merchantQueryUrl, differs, so the operation is chosen by URL alone.
	 */
	public static String sendMerchantQuery(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getAmount()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.merchantQueryUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Refund request record of 30 fields: date, reference ID, refund amount, customer mobile
	 * number, secret question ID and secret answer follow the terminal ID, ahead of the card
	 * block. It is posted to DeviceUtils.refundRequestUrl.
	 */
	public static String sendRefundRequest(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getDate()).append("|");
		data.append(request.getReferenceId()).append("|");
		// The refund amount has its own getter, and getAmount is not sent in this record. Setting
		// only the amount on the request leaves this position as null.
		data.append(request.getRefundAmount()).append("|");
		data.append(request.getCustomerMobileNumber()).append("|");
		data.append(request.getSecretQuestionId()).append("|");
		data.append(request.getSecretAnswer()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.refundRequestUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Account details record of 26 fields: a transaction type and a masked card number follow the
	 * terminal ID. The record is posted to DeviceUtils.accountDetailsUrl.
	 */
	public static String sendAccountDetails(AccountRequest request, Context ctx){
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getTranType()).append("|");
		// The masked and the full card number are both sent, masked first, in adjacent positions.
		data.append(request.getMaskedCardNumber()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.accountDetailsUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Card request record of 30 fields: mode, operation type, transaction type, masked card
	 * number, date and secret answer come before the card block. It is posted to
	 * DeviceUtils.cardRequestUrl.
	 */
	public static String sendCardRequest(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getMode()).append("|");
		data.append(request.getOperationType()).append("|");
		data.append(request.getTranType()).append("|");
		data.append(request.getMaskedCardNumber()).append("|");
		data.append(request.getDate()).append("|");
		// A secret answer goes without a secret question ID in this record, unlike
		// sendRefundRequest, which sends both.
		data.append(request.getSecretAnswer()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.cardRequestUrl, "POST",
					reqJson.toString());
			// an MC12 reply comes back unencrypted
			if (data_encry != null && data_encry.equalsIgnoreCase("MC12")) {
				responsetext = data_encry;
			} else {
				responsetext = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			}
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Sends the same 25-field layout as sendBalanceInquiry to DeviceUtils.decryptedPaymentUrl.
	 * Unlike its static neighbours, it decrypts every reply.
	 */
	public static String sendDecryptedPayment(AccountRequest request, Context ctx) {
		CryptoHelper helper = new CryptoHelper();
		StringBuilder data = new StringBuilder();
		data.append(request.getMerchantId()).append("|");
		data.append(request.getTerminalId()).append("|");
		data.append(request.getAmount()).append("|");
		data.append(request.getCardNumber()).append("|");
		data.append(request.getCardExpiry()).append("|");
		data.append(request.getCardCvv()).append("|");
		data.append(request.getLatitude()).append("|");
		data.append(request.getLongitude()).append("|");
		data.append(request.getIfscCode()).append("|");
		data.append(request.getMmid()).append("|");
		data.append(request.getMpin()).append("|");
		data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
		data.append(DeviceUtils.getAndroidId(ctx)).append("|");
		data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
		data.append(DeviceUtils.getMacAddress(ctx)).append("|");
		data.append(request.getSystemTrace()).append("|");
		data.append(request.getProductName()).append("|");
		data.append(request.getAcquirerName()).append("|");
		data.append(request.getTranChannel()).append("|");
		data.append(request.getEsimOrderId()).append("|");
		data.append(request.getQuickPiePlus()).append("|");
		data.append(request.getForexData()).append("|");
		data.append(request.getUserRegToken()).append("|");
		data.append(request.getSe()).append("|");
		data.append(request.getSdkVersion());
		String responsetext = "";
		try {
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String data_encry = client.request(DeviceUtils.decryptedPaymentUrl, "POST",
					reqJson.toString());
			// No MC12 check here: any non-null reply, MC12 included, goes straight to decrypt, and
			// decrypt's outcome decides the result. A null reply throws on trim and yields the
			// empty string.
			data_encry = helper.decrypt(data_encry.trim(), request.getEncryptionKey());
			// responsetext is set only after decrypt returns, so a failed decryption leaves it
			// empty rather than holding the raw reply.
			responsetext = data_encry;
		} catch (Exception e) {
			DebugLog.printError(e);
		}
		return responsetext;
	}

	/**
	 * Mandate request record of 48 fields, the longest in the class: customer reference, email,
	 * business activity, amount, purpose, local and office address data and income data lead.
	 * Card, location and device values follow, then the mandate terms. The whole body sits inside
	 * the try, so getter failures are caught as well.
	 */
	public String sendMandateRequest(AccountRequest request, Context ctx) {
		String responseText = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(request.getTerminalId()).append("|");
			data.append(request.getCustomerRef()).append("|");
			data.append(request.getEmailId()).append("|");
			data.append(request.getBusinessActivityDesc()).append("|");
			data.append(request.getBusinessActivityCategory()).append("|");
			data.append(request.getBusinessActivityCode()).append("|");
			data.append(request.getMandateAmount()).append("|");
			data.append(request.getBusinessPurposeCode()).append("|");
			// Local address takes a choice, PIN, town, state and country, while the office address
			// that follows has no country field. The two address blocks therefore differ in length
			// by one.
			data.append(request.getLocalAddressChoice()).append("|");
			data.append(request.getLocalPin()).append("|");
			data.append(request.getLocalTown()).append("|");
			data.append(request.getLocalState()).append("|");
			data.append(request.getLocalCountry()).append("|");
			data.append(request.getOfficeAddressChoice()).append("|");
			data.append(request.getOfficePin()).append("|");
			data.append(request.getOfficeTown()).append("|");
			data.append(request.getOfficeState()).append("|");
			data.append(request.getBeneficiaryAccountNumber()).append("|");
			data.append(request.getIncomeSalaryBase()).append("|");
			data.append(request.getIncomeDetails()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getMpin()).append("|");
			// The SIM identifier comes from the request here rather than from
			// DeviceUtils.getActiveIccId, and only three device identifiers are then read from
			// ctx.
			data.append(request.getSimIdentifier()).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			// Mandate start, end, frequency, remarks and type sit between the device identifiers
			// and the trailer, so the trailer starts later than in the shorter records.
			data.append(request.getMandateStart()).append("|");
			data.append(request.getMandateEnd()).append("|");
			data.append(request.getMandateFrequency()).append("|");
			data.append(request.getMandateRemarks()).append("|");
			data.append(request.getMandateType()).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestDatatoSend = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			// Unlike the static methods, the ciphertext goes into the body untrimmed.
			reqJson.put("requestMsg", requestDatatoSend);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			String response = client.request(DeviceUtils.mandateRequestUrl, "POST",
					reqJson.toString());
			// No MC12 branch: any non-null reply is decrypted, and a null one throws on trim,
			// leaving responseText empty.
			responseText = helper.decrypt(response.trim(), request.getEncryptionKey());
		} catch (Exception ex) {
			DebugLog.printError(ex);
		}
		return responseText;
	}

	/**
	 * Collect request record of 35 fields: request ID, Aadhaar number, citizenship, consent, a
	 * combined location, phone number, a job-type question and its answer, and employer name,
	 * number and address come first. An on-the-spot flag and the MPIN follow before the card data.
	 */
	public String sendCollectRequest(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getRequestId()).append("|");
			data.append(request.getAadhaarNumber()).append("|");
			data.append(request.getCitizenship()).append("|");
			data.append(request.getConsent()).append("|");
			// getLatLong is sent in addition to the separate latitude and longitude later on, so
			// location appears in two forms.
			data.append(request.getLatLong()).append("|");
			data.append(request.getPhoneNumber()).append("|");
			data.append(request.getJobTypeQuestion()).append("|");
			data.append(request.getQuestionAnswer()).append("|");
			data.append(request.getEmployerName()).append("|");
			data.append(request.getEmployeeNumber()).append("|");
			data.append(request.getEmployerAddress()).append("|");
			data.append(request.getOnTheSpotFlag()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			// The MAC address comes before the Bluetooth address in this record, the reverse of
			// most methods in the class.
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.collectRequestUrl, "POST",
					reqJson.toString());
			// An MC12 reply in any case returns straight out of the try, skipping decryption.
			if (response != null && response.equalsIgnoreCase("MC12")) {
				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			// The reset is needed because response already holds the raw reply once client.request
			// returns. Without it, a decrypt failure would return that undecrypted text.
			response = "";
		}
		return response;
	}

	/**
	 * Refund check record of 27 fields: transaction ID, amount and refund ID follow the merchant
	 * ID, with no terminal ID. The record is posted to DeviceUtils.refundCheckUrl.
	 */
	public String sendRefundCheck(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getTxnId()).append("|");
			data.append(request.getAmount()).append("|");
			data.append(request.getRefundId()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			// The refund note goes after the device identifiers and before the system trace, the
			// same slot the mandate terms occupy in sendMandateRequest.
			data.append(request.getRefundNote()).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.refundCheckUrl, "POST", reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {
				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			// Clears the raw reply that response may already hold, so a failed decrypt returns the
			// empty string.
			response = "";
		}
		return response;
	}

	/**
	 * Lookup record of 34 fields: transaction ID, on-the-spot flag, error code, amount, code,
	 * rating, transaction type, masked card number, account ID, and secret question and answer
	 * precede the card block. It is posted to DeviceUtils.lookupUrl. Unlike the neighbouring
	 * instance methods, the ciphertext is trimmed.
	 */
	public String sendLookupWithErrorLog(AccountRequest request, Context ctx) {
		String responseDecrypted = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getTxnId()).append("|");
			data.append(request.getOnTheSpotFlag()).append("|");
			data.append(request.getErrorCode()).append("|");
			data.append(request.getAmount()).append("|");
			data.append(request.getCode()).append("|");
			data.append(request.getRating()).append("|");
			data.append(request.getTranType()).append("|");
			data.append(request.getMaskedCardNumber()).append("|");
			data.append(request.getAccId()).append("|");
			data.append(request.getSecretQuestionId()).append("|");
			data.append(request.getSecretAnswer()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData.trim());
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			// Despite its name, responseDecrypted first holds the raw, still encrypted reply; it
			// holds plaintext only after the decrypt step.
			responseDecrypted = client.request(DeviceUtils.lookupUrl,"POST", reqJson.toString());
			if (responseDecrypted != null && responseDecrypted.equalsIgnoreCase("MC12")) {

				return responseDecrypted;
			}
			responseDecrypted = helper.decrypt(responseDecrypted.trim(), request.getEncryptionKey());
			return responseDecrypted;
		} catch (Exception e) {
			DebugLog.printError(e);
			// Besides the stack trace, the exception message goes to DebugLog.debugLog under the
			// tag @EXPRRTT. getMessage may return null for some exceptions.
			DebugLog.debugLog("@EXPRRTT", e.getMessage());
			// Clears the raw reply so the caller never receives ciphertext on failure.
			responseDecrypted = "";
		}
		return responseDecrypted;
	}

	/**
	 * VPA validation record of 24 fields, the shortest in the class. It is posted to
	 * DeviceUtils.vpaValidationUrl.
	 */
	public String sendVpaValidation(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			// No terminal ID in this layout: the transaction ID follows the merchant ID directly.
			data.append(request.getTxnId()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.vpaValidationUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			// Clears the raw reply so a decrypt failure returns the empty string.
			response = "";
		}
		return response;
	}

	/**
	 * Payee registration record of 32 fields: payer MMID, request ID, a SIM device ID and mode
	 * come first, then the payee's name, VPA, account number, IFSC and mobile. It is posted to
	 * DeviceUtils.payeeRegistrationUrl.
	 */
	public String sendPayeeRegistration(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getPayerMmid()).append("|");
			data.append(request.getRequestId()).append("|");
			// The device ID for the SIM is read from DeviceUtils in fourth place, in addition to
			// the active ICC ID read further down.
			data.append(DeviceUtils.getDeviceIdForSim(ctx)).append("|");
			data.append(request.getMode()).append("|");
			data.append(request.getPayeeName()).append("|");
			data.append(request.getPayeeVpa()).append("|");
			data.append(request.getPayeeAccountNumber()).append("|");
			data.append(request.getPayeeIfsc()).append("|");
			data.append(request.getPayeeMobile()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			// The IP address from DeviceUtils takes the slot just before longitude. This layout
			// has no latitude and no card number.
			data.append(DeviceUtils.getIpAddress(ctx)).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getPayeeNickname()).append("|");
			// Two IFSC values travel here: the payee IFSC earlier and the request's own IFSC code
			// at this position.
			data.append(request.getIfscCode()).append("|");
			// This layout sends getPinValue and never calls getMpin.
			data.append(request.getPinValue()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.payeeRegistrationUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			response = "";
		}
		return response;
	}

	/**
	 * Password change record of 29 fields, posted to DeviceUtils.passwordChangeUrl.
	 */
	public String sendPasswordChange(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getTerminalId()).append("|");
			// Old and new MPIN come third and fourth, before code, amount and pin type. The
			// current getMpin value is sent again in eighth place, so three PIN values travel in
			// one record.
			data.append(request.getOldMpin()).append("|");
			data.append(request.getNewMpin()).append("|");
			data.append(request.getCode()).append("|");
			data.append(request.getAmount()).append("|");
			data.append(request.getPinType()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			// The card number comes after MMID here, at the end of the card and location block
			// rather than at its start.
			data.append(request.getCardNumber()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.passwordChangeUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			response = "";
		}
		return response;
	}



	/**
	 * Encoded request record of 36 fields. NFC tag, TVR, ATC, unpredictable number and cryptogram
	 * follow the request ID, then Aadhaar, citizenship, consent, location, phone, secret answer
	 * and PAN number. It is posted to DeviceUtils.encodedRequestUrl.
	 */
	public String sendEncodedRequest(AccountRequest request,
			Context ctx) {
		String response = "";

		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getRequestId()).append("|");
			data.append(request.getNfcTag()).append("|");
			data.append(request.getTvr()).append("|");
			data.append(request.getAtc()).append("|");
			data.append(request.getUnpredictableNumber()).append("|");
			data.append(request.getCryptogram()).append("|");
			data.append(request.getAadhaarNumber()).append("|");
			data.append(request.getCitizenship()).append("|");
			data.append(request.getConsent()).append("|");
			data.append(request.getLatLong()).append("|");
			data.append(request.getPhoneNumber()).append("|");
			data.append(request.getSecretAnswer()).append("|");
			// The PAN number is a separate getter from getCardNumber, which comes later at
			// position 22.
			data.append(request.getPanNumber()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			// Only the transaction channel is Base64 encoded. Flag 0 is Base64.DEFAULT, which
			// wraps lines and ends the output with a newline, so channel AB is sent as QUI= plus a
			// newline before the pipe. getBytes and new String use the platform default charset. A
			// null channel throws here and the method returns the empty string.
			data.append(new String (Base64.encode(request.getTranChannel().getBytes(), 0))).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.encodedRequestUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			// Reached only for replies that are non-null and not MC12; decrypt failures fall to
			// the catch.
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			response = "";
		}

		return response;
	}

	/**
	 * Token request record of 32 fields: payer MMID, request ID and MPIN lead, then Aadhaar,
	 * citizenship, phone, consent and the combined location before the card data. It is posted to
	 * DeviceUtils.tokenRequestUrl.
	 */
	public String sendTokenRequest(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getPayerMmid()).append("|");
			data.append(request.getRequestId()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(request.getAadhaarNumber()).append("|");
			data.append(request.getCitizenship()).append("|");
			data.append(request.getPhoneNumber()).append("|");
			data.append(request.getConsent()).append("|");
			data.append(request.getLatLong()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getCardNumber()).append("|");
			data.append(request.getIfscCode()).append("|");
			// The OTP and code follow the IFSC code and precede the device identifiers, which here
			// read MAC before Bluetooth.
			data.append(request.getOtp()).append("|");
			data.append(request.getCode()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.tokenRequestUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			// Clears the raw reply so the caller never receives undecrypted text after a failure.
			response = "";
		}
		return response;
	}

	/**
	 * Mobile registration record of 30 fields, posted to DeviceUtils.mobileRegistrationUrl.
	 */
	public String sendMobileRegistration(AccountRequest request, Context ctx) {
		String response = "";
		try {
			CryptoHelper helper = new CryptoHelper();
			StringBuilder data = new StringBuilder();
			data.append(request.getMerchantId()).append("|");
			data.append(request.getTerminalId()).append("|");
			// getMobileNumber and getPhoneNumber are read from separate getters into third and
			// sixth place, so each needs its own value on the request.
			data.append(request.getMobileNumber()).append("|");
			data.append(request.getAadhaarNumber()).append("|");
			data.append(request.getCitizenship()).append("|");
			data.append(request.getPhoneNumber()).append("|");
			data.append(request.getConsent()).append("|");
			data.append(request.getLatLong()).append("|");
			// From the card number onward, this record follows the card, location, PIN and device
			// order of the static methods, Bluetooth before MAC.
			data.append(request.getCardNumber()).append("|");
			data.append(request.getCardExpiry()).append("|");
			data.append(request.getCardCvv()).append("|");
			data.append(request.getLatitude()).append("|");
			data.append(request.getLongitude()).append("|");
			data.append(request.getIfscCode()).append("|");
			data.append(request.getMmid()).append("|");
			data.append(request.getMpin()).append("|");
			data.append(DeviceUtils.getActiveIccId(ctx)).append("|");
			data.append(DeviceUtils.getAndroidId(ctx)).append("|");
			data.append(DeviceUtils.getBluetoothAddress(ctx)).append("|");
			data.append(DeviceUtils.getMacAddress(ctx)).append("|");
			data.append(request.getSystemTrace()).append("|");
			data.append(request.getProductName()).append("|");
			data.append(request.getAcquirerName()).append("|");
			data.append(request.getTranChannel()).append("|");
			data.append(request.getEsimOrderId()).append("|");
			data.append(request.getQuickPiePlus()).append("|");
			data.append(request.getForexData()).append("|");
			data.append(request.getUserRegToken()).append("|");
			data.append(request.getSe()).append("|");
			data.append(request.getSdkVersion());
			String requestData = helper.encrypt(data.toString(), request.getEncryptionKey());
			JSONObject reqJson = new JSONObject();
			reqJson.put("requestMsg", requestData);
			reqJson.put("pgMerchantId", request.getMerchantId());
			CertPostClient client = new CertPostClient(
					ctx.getResources().openRawResource(R.raw.yes_uat_der));
			response = client.request(DeviceUtils.mobileRegistrationUrl, "POST",
					reqJson.toString());
			if (response != null && response.equalsIgnoreCase("MC12")) {

				return response;
			}
			response = helper.decrypt(response.trim(), request.getEncryptionKey());
			return response;
		} catch (Exception e) {
			DebugLog.printError(e);
			// Clears the raw reply that response may hold if decrypt throws, so failure always
			// yields the empty string.
			response = "";
		}
		return response;
	}

}
