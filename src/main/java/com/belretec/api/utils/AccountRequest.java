/*
 * Carries every input of one request, as strings, from an activity to PaymentGateway or NPCILib.
 * An activity creates it in onCreate, fills it from the launch extras, and passes the same
 * instance to its AsyncTask. PayActivity and CollectApprove go on writing to it in onPostExecute
 * (refId and txnId, or collectSeq) before handing it to NPCILib. Nothing here checks or converts a
 * value, so an empty string or null set by a caller is returned as is. Where two names share one
 * field, the last write wins, whichever name it used.
 */
package com.belretec.api.utils;

/**
 * Request bean handed to PaymentGateway and NPCILib. NPCILib calls it TxnRequest; it is the same
 * class. Each property is a String and starts as null. Names that stand for one value share a
 * field: encKey/encryptionKey, merchantId/pgMerchantId, payerAddress/payerAddr,
 * payeeAddress/payeeAddr, mpinValue/mpin (the MPIN block), nmpinValue/newMpin (the new MPIN
 * block), lastSixDigits/cardNumber, expiryDate/cardExpiry (the debit card for setting the MPIN),
 * regType/code, accountId/accountNumber. The transaction channel starts as AppConstants.CHANNEL_ID.
 */
public class AccountRequest {

	private String aadhaarNumber;
	/**
	 * Separate from accountNumber: setAccId does not change what getAccountId or getAccountNumber
	 * return.
	 */
	private String accId;
	private String account;
	private String accountList;
	/**
	 * Backs both getAccountNumber/setAccountNumber and getAccountId/setAccountId. PayActivity
	 * fills it through setAccountNumber, and BalanceEnquiry and CollectApprove through
	 * setAccountId, each from the accId extra, so either getter reads the same value.
	 */
	private String accountNumber;
	private String acquirerName;
	/**
	 * add1 to add10 are only stored and returned; DeregisterProfile fills all ten from extras of
	 * the same names.
	 */
	private String add1;
	private String add10;
	private String add2;
	private String add3;
	private String add4;
	private String add5;
	private String add6;
	private String add7;
	private String add8;
	private String add9;
	private String additionalData1;
	private String additionalData2;
	/**
	 * amount and txnAmount are separate fields; PayActivity and CollectApprove set both from the
	 * same amount extra, and their cancel path reads txnAmount.
	 */
	private String amount;
	private String appId;
	private String appIdentifier;
	private String appPackage;
	private String appVersion;
	private String atc;
	private String atmDataLength;
	private String atmDataType;
	private String atmPinCode;
	private String atmPinKi;
	private String atmPinSubType;
	private String atmPinType;
	private String atmPinValue;
	/**
	 * Separate from orderNo: BalanceEnquiry writes the merchant transaction id here, while
	 * ChangeMpin, CollectApprove and PayActivity write it to orderNo, so getOrderNo does not see a
	 * balance request's number.
	 */
	private String balanceOrderNo;
	private String balanceTxnId;
	private String beneficiaryAccountNumber;
	private String businessActivityCategory;
	private String businessActivityCode;
	private String businessActivityDesc;
	private String businessPurposeCode;
	private String capability;
	private String cardCvv;
	private String cardDetails;
	/**
	 * Written only through setExpiryDate, as there is no setCardExpiry, and read through
	 * getCardExpiry.
	 */
	private String cardExpiry;
	/**
	 * Written through setLastSixDigits and read through getCardNumber; it holds whatever the
	 * caller passed, six digits or not.
	 */
	private String cardNumber;
	private String cardNumberHash;
	/**
	 * Unrelated to tranChannel: setChannelId writes this field, and getTranChannel keeps returning
	 * its own initial value.
	 */
	private String channelId;
	private String citizenship;
	/**
	 * Shared by setCode and setRegType, with getCode as the only reader. RegistrationAccountList
	 * stores the bank code here; if a caller then called setRegType("X"), getCode would return "X"
	 * and the bank code would be gone.
	 */
	private String code;
	/**
	 * CollectApprove sets it to the first field of the refund-check reply, and only when that
	 * reply's status is A, before passing the request to NPCILib.
	 */
	private String collectSeq;
	private String configuration;
	private String consent;
	private String controls;
	private String credAppCode;
	private String credAppId;
	private String credAppKey;
	private String credAppName;
	private String credAppSubKey;
	private String credAppType;
	private String credData;
	private String credSubType;
	private String credType;
	private String cryptogram;
	/**
	 * BalanceEnquiry, ChangeMpin, CollectApprove and PayActivity set it to "INR"; the other
	 * activities shown do not set it directly.
	 */
	private String currencyCode;
	private String customerMobileNumber;
	private String customerRef;
	private String dataFormat;
	private String date;
	private String deviceId;
	private String deviceToken;
	private String deviceType;
	private String deviceVersion;
	private String emailId;
	private String employeeNumber;
	private String employerAddress;
	private String employerName;
	private String errorCode;
	private String esimOrderId;
	private String forexData;
	/**
	 * CheckDevice and RegistrationAccountList copy the gcmId extra here, empty when absent; it has
	 * no getter in this class.
	 */
	private String gcmId;
	/**
	 * DeregisterProfile fills it from DeviceUtils.getActiveIccId, one of the device values it
	 * sends along with the profile data.
	 */
	private String iccId;
	private String ifscCode;
	private String incomeDetails;
	private String incomeSalaryBase;
	/**
	 * Filled by DeregisterProfile from DeviceUtils.getIpAddress when the request is built, so it
	 * reflects the network in use at that moment.
	 */
	private String ipAddress;
	private String jobTypeQuestion;
	private String keyCode;
	private String languagePref;
	private String latitude;
	private String latLong;
	private String localAddressChoice;
	private String localCountry;
	private String localPin;
	private String localState;
	private String localTown;
	private String longitude;
	private String mandateAmount;
	private String mandateEnd;
	private String mandateFrequency;
	private String mandateRemarks;
	private String mandateStart;
	private String mandateType;
	private String maskedCardNumber;
	/**
	 * Read by both getMerchantId and getPgMerchantId; set only through setMerchantId.
	 */
	private String merchantId;
	/**
	 * Has only a setter here. DeregisterProfile and PayActivity fill it, while the other
	 * activities put the merchant transaction id into txnId, refId or orderNo instead.
	 */
	private String merchantTxnId;
	private String merchantTxnRef;
	/**
	 * Holds a virtual address in every activity shown that sets it: CheckVirtualAddress stores the
	 * address to validate, CollectInbox the payer's address and PayActivity the payee's address.
	 */
	private String mmid;
	/**
	 * Separate from mobileNumber: CheckVirtualAddress is the only activity shown that uses
	 * setMobileNo, and no getter here returns this field.
	 */
	private String mobileNo;
	private String mobileNumber;
	private String mode;
	private String mpinCode;
	private String mpinDataLength;
	private String mpinDataType;
	private String mpinKi;
	private String mpinSubType;
	private String mpinType;
	/**
	 * Written by setMpinValue and read by getMpin; there is no getMpinValue.
	 */
	private String mpinValue;
	private String nfcTag;
	private String nmpinCode;
	private String nmpinKi;
	private String nmpinSubType;
	private String nmpinType;
	/**
	 * Written by setNmpinValue and read by getNewMpin.
	 */
	private String nmpinValue;
	/**
	 * CollectApprove and PayActivity copy the txnNote extra here, empty when the caller sent none.
	 */
	private String note;
	/**
	 * CollectApprove sets it and txnId to the same npciTrnRefNo extra, so both carry the collect
	 * request's reference.
	 */
	private String npciTxnId;
	private String officeAddressChoice;
	private String officePin;
	private String officeState;
	private String officeTown;
	private String oldMpin;
	private String onTheSpotFlag;
	private String operationType;
	private String orderId;
	private String orderNo;
	private String osVersion;
	private String otp;
	private String otpCode;
	private String otpDataLength;
	private String otpDataType;
	private String otpKi;
	private String otpSubType;
	private String otpType;
	private String otpValue;
	private String packageName;
	private String panNumber;
	private String payeeAccountNumber;
	private String payeeIfsc;
	private String payeeMobile;
	/**
	 * PayActivity copies the payeeName extra here; it travels separately from the payee address.
	 */
	private String payeeName;
	private String payeeNickname;
	private String payeeVpa;
	private String payerBankName;
	private String payerMmid;
	private String payerVa;
	private String payInfo;
	private String payPackageName;
	private String pci;
	private String phoneNumber;
	private String pinCode;
	private String pinKi;
	private String pinSubType;
	private String pinType;
	/**
	 * pinValue, mpinValue, nmpinValue, otpValue and atmPinValue are five separate fields; setting
	 * one never fills another.
	 */
	private String pinValue;
	private String prFname;
	private String productName;
	private String questionAnswer;
	private String quickPiePlus;
	private String rating;
	/**
	 * Separate from refId; setReferenceId does not change getRefId.
	 */
	private String referenceId;
	/**
	 * BalanceEnquiry, ChangeMpin and CollectApprove set it to the merchant transaction id and read
	 * it back for the cancelled result in onResume. PayActivity leaves it null until the staging
	 * reply comes back with status S, then sets it to that reply's first field.
	 */
	private String refId;
	private String refundAmount;
	private String refundId;
	/**
	 * CollectApprove puts the reqType extra here.
	 */
	private String refundNote;
	private String refUrl;
	private String regRefId;
	private String reqRefId;
	private String requestId;
	private String responseStatus;
	private String salt;
	private String sdkType;
	/**
	 * Set from AppConstants.sdkVersion by CollectApprove, PayActivity and DeregisterProfile;
	 * BalanceEnquiry and ChangeMpin leave it null.
	 */
	private String sdkVersion;
	private String se;
	/**
	 * DeregisterProfile fills it, along with secretQuestionId, from the secretAns and
	 * secretQuestionId extras; both become empty strings when absent.
	 */
	private String secretAnswer;
	private String secretQuestionId;
	private String simChangeTxnId;
	/**
	 * DeregisterProfile fills it from DeviceUtils.getDeviceIdForSim without nullToEmpty, so it
	 * holds whatever that call returns.
	 */
	private String simDeviceId;
	private String simIdentifier;
	private String subDataLen;
	private String subDataType;
	private String subMerchantId;
	private String systemTrace;
	/**
	 * PayActivity puts the merchant transaction id here, the same value it puts in orderNo and
	 * merchantTxnId.
	 */
	private String terminalId;
	private String timestamp;
	/**
	 * Starts as AppConstants.CHANNEL_ID and has a getter but no setter in this class, so every
	 * instance reports that channel.
	 */
	private String tranChannel = AppConstants.CHANNEL_ID;
	private String tranType;
	private String trust;
	private String tvr;
	private String txnAmount;
	/**
	 * BalanceEnquiry, ChangeMpin and CheckVirtualAddress set it to the merchant transaction id,
	 * and CollectApprove sets it to npciTrnRefNo. PayActivity leaves it unset until the staging
	 * reply has status S, then stores that reply's second field before starting NPCILib.
	 */
	private String txnId;
	private String txnRef;
	private String unpredictableNumber;
	private String updateType;
	private String userRegToken;
	/**
	 * Has only a setter; CheckVirtualAddress and DeregisterProfile fill it.
	 */
	private String virtualAddress;
	private String xmlPayload;
	private String yblRefNo;
	private String yblTxnId;
	/**
	 * Backs getEncKey, getEncryptionKey and setEncKey; the activities shown that build the request
	 * themselves fill it from the enckey extra.
	 */
	private String encKey;
	/**
	 * Written by setPayerAddress and read by getPayerAddr; separate from payerVa and
	 * virtualAddress.
	 */
	private String payerAddress;
	/**
	 * Written by setPayeeAddress and read by getPayeeAddr. PayActivity stores the same payee
	 * address here and in mmid; CollectApprove stores the payerVA extra here.
	 */
	private String payeeAddress;

	public String getAadhaarNumber() {
		return aadhaarNumber;
	}

	public String getAccId() {
		return accId;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * Returns accountNumber, the same value as getAccountNumber; accId is not consulted.
	 */
	public String getAccountId() {
		return accountNumber;
	}

	/**
	 * Writes accountNumber, replacing any value set through setAccountNumber; for example,
	 * setAccountNumber("A") then setAccountId("B") leaves both getters returning "B".
	 */
	public void setAccountId(String accountId) {
		this.accountNumber = accountId;
	}

	public void setAccountList(String accountList) {
		this.accountList = accountList;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAcquirerName() {
		return acquirerName;
	}

	public String getAdd1() {
		return add1;
	}

	public void setAdd1(String add1) {
		this.add1 = add1;
	}

	public String getAdd10() {
		return add10;
	}

	public void setAdd10(String add10) {
		this.add10 = add10;
	}

	public String getAdd2() {
		return add2;
	}

	public void setAdd2(String add2) {
		this.add2 = add2;
	}

	public String getAdd3() {
		return add3;
	}

	public void setAdd3(String add3) {
		this.add3 = add3;
	}

	public String getAdd4() {
		return add4;
	}

	public void setAdd4(String add4) {
		this.add4 = add4;
	}

	public String getAdd5() {
		return add5;
	}

	public void setAdd5(String add5) {
		this.add5 = add5;
	}

	public String getAdd6() {
		return add6;
	}

	public void setAdd6(String add6) {
		this.add6 = add6;
	}

	public String getAdd7() {
		return add7;
	}

	public void setAdd7(String add7) {
		this.add7 = add7;
	}

	public String getAdd8() {
		return add8;
	}

	public void setAdd8(String add8) {
		this.add8 = add8;
	}

	public String getAdd9() {
		return add9;
	}

	public void setAdd9(String add9) {
		this.add9 = add9;
	}

	public void setAdditionalData1(String additionalData1) {
		this.additionalData1 = additionalData1;
	}

	public void setAdditionalData2(String additionalData2) {
		this.additionalData2 = additionalData2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppIdentifier(String appIdentifier) {
		this.appIdentifier = appIdentifier;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAtc() {
		return atc;
	}

	public String getAtmDataLength() {
		return atmDataLength;
	}

	public String getAtmDataType() {
		return atmDataType;
	}

	public void setAtmPinCode(String atmPinCode) {
		this.atmPinCode = atmPinCode;
	}

	public void setAtmPinKi(String atmPinKi) {
		this.atmPinKi = atmPinKi;
	}

	public void setAtmPinSubType(String atmPinSubType) {
		this.atmPinSubType = atmPinSubType;
	}

	public void setAtmPinType(String atmPinType) {
		this.atmPinType = atmPinType;
	}

	public void setAtmPinValue(String atmPinValue) {
		this.atmPinValue = atmPinValue;
	}

	/**
	 * Reads balanceOrderNo, not orderNo; for a request built by ChangeMpin it returns null.
	 */
	public String getBalanceOrderNo() {
		return balanceOrderNo;
	}

	public void setBalanceOrderNo(String balanceOrderNo) {
		this.balanceOrderNo = balanceOrderNo;
	}

	public void setBalanceTxnId(String balanceTxnId) {
		this.balanceTxnId = balanceTxnId;
	}

	public String getBeneficiaryAccountNumber() {
		return beneficiaryAccountNumber;
	}

	public String getBusinessActivityCategory() {
		return businessActivityCategory;
	}

	public String getBusinessActivityCode() {
		return businessActivityCode;
	}

	public String getBusinessActivityDesc() {
		return businessActivityDesc;
	}

	public String getBusinessPurposeCode() {
		return businessPurposeCode;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public String getCardCvv() {
		return cardCvv;
	}

	public String getCardDetails() {
		return cardDetails;
	}

	public void setCardDetails(String cardDetails) {
		this.cardDetails = cardDetails;
	}

	public String getCardExpiry() {
		return cardExpiry;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardNumberHash() {
		return cardNumberHash;
	}

	/**
	 * Writes channelId only; getTranChannel still returns AppConstants.CHANNEL_ID.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCitizenship() {
		return citizenship;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Shares its field with setRegType; whichever is called last decides what getCode returns.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Null until CollectApprove sees an A status in the refund-check reply.
	 */
	public String getCollectSeq() {
		return collectSeq;
	}

	public void setCollectSeq(String collectSeq) {
		this.collectSeq = collectSeq;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getConsent() {
		return consent;
	}

	public void setControls(String controls) {
		this.controls = controls;
	}

	public void setCredAppCode(String credAppCode) {
		this.credAppCode = credAppCode;
	}

	public void setCredAppId(String credAppId) {
		this.credAppId = credAppId;
	}

	public void setCredAppKey(String credAppKey) {
		this.credAppKey = credAppKey;
	}

	public void setCredAppName(String credAppName) {
		this.credAppName = credAppName;
	}

	public void setCredAppSubKey(String credAppSubKey) {
		this.credAppSubKey = credAppSubKey;
	}

	public void setCredAppType(String credAppType) {
		this.credAppType = credAppType;
	}

	public void setCredData(String credData) {
		this.credData = credData;
	}

	public void setCredSubType(String credSubType) {
		this.credSubType = credSubType;
	}

	public void setCredType(String credType) {
		this.credType = credType;
	}

	public String getCryptogram() {
		return cryptogram;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	public String getCustomerRef() {
		return customerRef;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceVersion() {
		return deviceVersion;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public String getEmployerAddress() {
		return employerAddress;
	}

	public String getEmployerName() {
		return employerName;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getEsimOrderId() {
		return esimOrderId;
	}

	/**
	 * Writes cardExpiry, read back through getCardExpiry.
	 */
	public void setExpiryDate(String expiryDate) {
		this.cardExpiry = expiryDate;
	}

	public String getForexData() {
		return forexData;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}

	public void setIccId(String iccId) {
		this.iccId = iccId;
	}

	public String getIfscCode() {
		return ifscCode;
	}

	public String getIncomeDetails() {
		return incomeDetails;
	}

	public String getIncomeSalaryBase() {
		return incomeSalaryBase;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getJobTypeQuestion() {
		return jobTypeQuestion;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public void setLanguagePref(String languagePref) {
		this.languagePref = languagePref;
	}

	/**
	 * Writes cardNumber, so getCardNumber returns exactly the value given here.
	 */
	public void setLastSixDigits(String lastSixDigits) {
		this.cardNumber = lastSixDigits;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLatLong() {
		return latLong;
	}

	public String getLocalAddressChoice() {
		return localAddressChoice;
	}

	public String getLocalCountry() {
		return localCountry;
	}

	public String getLocalPin() {
		return localPin;
	}

	public String getLocalState() {
		return localState;
	}

	public String getLocalTown() {
		return localTown;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMandateAmount() {
		return mandateAmount;
	}

	public String getMandateEnd() {
		return mandateEnd;
	}

	public String getMandateFrequency() {
		return mandateFrequency;
	}

	public String getMandateRemarks() {
		return mandateRemarks;
	}

	public String getMandateStart() {
		return mandateStart;
	}

	public String getMandateType() {
		return mandateType;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantTxnId(String merchantTxnId) {
		this.merchantTxnId = merchantTxnId;
	}

	public void setMerchantTxnRef(String merchantTxnRef) {
		this.merchantTxnRef = merchantTxnRef;
	}

	public String getMmid() {
		return mmid;
	}

	public void setMmid(String mmid) {
		this.mmid = mmid;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	/**
	 * Returns only mobileNumber; a value stored with setMobileNo is not returned here.
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMode() {
		return mode;
	}

	/**
	 * Returns mpinValue as set by setMpinValue; mpinCode, mpinKi, mpinType and mpinSubType are
	 * separate fields.
	 */
	public String getMpin() {
		return mpinValue;
	}

	public void setMpinCode(String mpinCode) {
		this.mpinCode = mpinCode;
	}

	public String getMpinDataLength() {
		return mpinDataLength;
	}

	public String getMpinDataType() {
		return mpinDataType;
	}

	public void setMpinKi(String mpinKi) {
		this.mpinKi = mpinKi;
	}

	public void setMpinSubType(String mpinSubType) {
		this.mpinSubType = mpinSubType;
	}

	public void setMpinType(String mpinType) {
		this.mpinType = mpinType;
	}

	public void setMpinValue(String mpinValue) {
		this.mpinValue = mpinValue;
	}

	/**
	 * Returns nmpinValue as set by setNmpinValue.
	 */
	public String getNewMpin() {
		return nmpinValue;
	}

	public String getNfcTag() {
		return nfcTag;
	}

	public void setNmpinCode(String nmpinCode) {
		this.nmpinCode = nmpinCode;
	}

	public void setNmpinKi(String nmpinKi) {
		this.nmpinKi = nmpinKi;
	}

	public void setNmpinSubType(String nmpinSubType) {
		this.nmpinSubType = nmpinSubType;
	}

	public void setNmpinType(String nmpinType) {
		this.nmpinType = nmpinType;
	}

	public void setNmpinValue(String nmpinValue) {
		this.nmpinValue = nmpinValue;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNpciTxnId() {
		return npciTxnId;
	}

	public void setNpciTxnId(String npciTxnId) {
		this.npciTxnId = npciTxnId;
	}

	public String getOfficeAddressChoice() {
		return officeAddressChoice;
	}

	public String getOfficePin() {
		return officePin;
	}

	public String getOfficeState() {
		return officeState;
	}

	public String getOfficeTown() {
		return officeTown;
	}

	public String getOldMpin() {
		return oldMpin;
	}

	public String getOnTheSpotFlag() {
		return onTheSpotFlag;
	}

	public String getOperationType() {
		return operationType;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * CollectApprove and PayActivity read it for the orderNo and merchantTxnId fields of a result
	 * that does not go on to NPCILib.
	 */
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getOtp() {
		return otp;
	}

	public void setOtpCode(String otpCode) {
		this.otpCode = otpCode;
	}

	public String getOtpDataLength() {
		return otpDataLength;
	}

	public String getOtpDataType() {
		return otpDataType;
	}

	public void setOtpKi(String otpKi) {
		this.otpKi = otpKi;
	}

	public void setOtpSubType(String otpSubType) {
		this.otpSubType = otpSubType;
	}

	public void setOtpType(String otpType) {
		this.otpType = otpType;
	}

	public void setOtpValue(String otpValue) {
		this.otpValue = otpValue;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPanNumber() {
		return panNumber;
	}

	public String getPayeeAccountNumber() {
		return payeeAccountNumber;
	}

	public String getPayeeIfsc() {
		return payeeIfsc;
	}

	public String getPayeeMobile() {
		return payeeMobile;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayeeNickname() {
		return payeeNickname;
	}

	public String getPayeeVpa() {
		return payeeVpa;
	}

	public String getPayerBankName() {
		return payerBankName;
	}

	public String getPayerMmid() {
		return payerMmid;
	}

	public String getPayerVa() {
		return payerVa;
	}

	public void setPayerVa(String payerVa) {
		this.payerVa = payerVa;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayPackageName(String payPackageName) {
		this.payPackageName = payPackageName;
	}

	public void setPci(String pci) {
		this.pci = pci;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public void setPinKi(String pinKi) {
		this.pinKi = pinKi;
	}

	public void setPinSubType(String pinSubType) {
		this.pinSubType = pinSubType;
	}

	public String getPinType() {
		return pinType;
	}

	public void setPinType(String pinType) {
		this.pinType = pinType;
	}

	public String getPinValue() {
		return pinValue;
	}

	public void setPinValue(String pinValue) {
		this.pinValue = pinValue;
	}

	public void setPrFname(String prFname) {
		this.prFname = prFname;
	}

	public String getProductName() {
		return productName;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}

	public String getQuickPiePlus() {
		return quickPiePlus;
	}

	public String getRating() {
		return rating;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public String getRefundId() {
		return refundId;
	}

	public String getRefundNote() {
		return refundNote;
	}

	public void setRefundNote(String refundNote) {
		this.refundNote = refundNote;
	}

	public String getRefUrl() {
		return refUrl;
	}

	public void setRegRefId(String regRefId) {
		this.regRefId = regRefId;
	}

	/**
	 * Overwrites code, so it replaces a bank code stored by setCode and is read back through
	 * getCode.
	 */
	public void setRegType(String regType) {
		this.code = regType;
	}

	public void setReqRefId(String reqRefId) {
		this.reqRefId = reqRefId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSe() {
		return se;
	}

	public String getSecretAnswer() {
		return secretAnswer;
	}

	public void setSecretAnswer(String secretAnswer) {
		this.secretAnswer = secretAnswer;
	}

	public String getSecretQuestionId() {
		return secretQuestionId;
	}

	public void setSecretQuestionId(String secretQuestionId) {
		this.secretQuestionId = secretQuestionId;
	}

	public void setSimChangeTxnId(String simChangeTxnId) {
		this.simChangeTxnId = simChangeTxnId;
	}

	public String getSimDeviceId() {
		return simDeviceId;
	}

	public void setSimDeviceId(String simDeviceId) {
		this.simDeviceId = simDeviceId;
	}

	public String getSimIdentifier() {
		return simIdentifier;
	}

	public void setSubDataLen(String subDataLen) {
		this.subDataLen = subDataLen;
	}

	public void setSubDataType(String subDataType) {
		this.subDataType = subDataType;
	}

	public String getSubMerchantId() {
		return subMerchantId;
	}

	public void setSubMerchantId(String subMerchantId) {
		this.subMerchantId = subMerchantId;
	}

	public String getSystemTrace() {
		return systemTrace;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTranChannel() {
		return tranChannel;
	}

	public String getTranType() {
		return tranType;
	}

	public void setTrust(String trust) {
		this.trust = trust;
	}

	public String getTvr() {
		return tvr;
	}

	/**
	 * Read by CollectApprove and PayActivity for the cancel result and, in PayActivity, for the
	 * txnAmount of a failed staging result.
	 */
	public String getTxnAmount() {
		return txnAmount;
	}

	public void setTxnAmount(String txnAmount) {
		this.txnAmount = txnAmount;
	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getTxnRef() {
		return txnRef;
	}

	public void setTxnRef(String txnRef) {
		this.txnRef = txnRef;
	}

	public String getUnpredictableNumber() {
		return unpredictableNumber;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getUserRegToken() {
		return userRegToken;
	}

	public void setVirtualAddress(String virtualAddress) {
		this.virtualAddress = virtualAddress;
	}

	public void setXmlPayload(String xmlPayload) {
		this.xmlPayload = xmlPayload;
	}

	public void setYblRefNo(String yblRefNo) {
		this.yblRefNo = yblRefNo;
	}

	public void setYblTxnId(String yblTxnId) {
		this.yblTxnId = yblTxnId;
	}

	public String getEncKey() {
		return encKey;
	}

	/**
	 * Same field as getEncKey.
	 */
	public String getEncryptionKey() {
		return encKey;
	}

	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	/**
	 * Returns merchantId, the value set by setMerchantId.
	 */
	public String getPgMerchantId() {
		return merchantId;
	}

	public void setPayerAddress(String payerAddress) {
		this.payerAddress = payerAddress;
	}

	/**
	 * Returns the value from setPayerAddress; it does not fall back to payerVa.
	 */
	public String getPayerAddr() {
		return payerAddress;
	}

	public void setPayeeAddress(String payeeAddress) {
		this.payeeAddress = payeeAddress;
	}

	/**
	 * Returns the value from setPayeeAddress; mmid is not consulted even when it holds the same
	 * address.
	 */
	public String getPayeeAddr() {
		return payeeAddress;
	}
}
