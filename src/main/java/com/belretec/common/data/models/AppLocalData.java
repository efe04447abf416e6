/*
 * Mutable holder for registration, device, account, merchant and transaction values shared through
 * public fields. Every String starts as "" so readers avoid nulls unless null is assigned later.
 * The three booleans start false. Several near-duplicate fields are stored independently:
 * merchantTxnId and merchantTxnID, accId and accountId, secretQuestionId and secQuestionId,
 * secretQuestionAnswer, secretAns and secAnswer. Writing one of these leaves the others unchanged.
 */
package com.belretec.common.data.models;

public class AppLocalData {
    public String yblRefNo = "";
    public String payeeVA = "";
    public String deviceStatus = "";
    public String smsStatus = "";
    public String simStatus = "";

    public String deviceId = "";
    public String statusDesc = "";
    public String mobileNo = "";
    public String virtualAddress = "";
    public String whitelistedAccnts = "";
    /**
     * add1 to add10 are ten separate spare text slots with no meaning assigned in this class.
     */
    public String add1 = "";
    public String add2 = "";
    public String add3 = "";
    public String add4 = "";
    public String add5 = "";
    public String add6 = "";
    public String add7 = "";
    public String add8 = "";
    public String add9 = "";
    public String add10 = "";
    public String gcmId = "";
    public String enckey = "";
    public String merchantTxnId = "";
    public String merchantId = "";
    public String mid = "";
    /**
     * Differs from merchantTxnId only in letter case; the two are distinct fields.
     */
    public String merchantTxnID = "";
    public String merchantKey = "";
    public String reqFlag = "";
    public String bankCode = "";
    public String bankName = "";
    public String accountNumber = "";
    public String accId = "";
    public String accountId = "";
    public String PCI = "";
    public String lastSixDigitNo = "";
    public String expDate = "";
    public String RegType = "";
    public String secretQuestionId = "";
    public String secQuestionId = "";
    public String secretQuestion = "";
    public String secretQuestionAnswer = "";
    public String secretAns = "";
    public String payerVA = "";

    public String prFname = "";
    public String regDate = "";
    public String regRefId = "";

    public String vaReqtype = "";
    public String accList = "";

    public String transactionDesc = "";
    public String txnNote = "";
    public String amount = "";
    public String payeeName = "";
    public String currency = "";
    public String refurl = "";
    public String paymentType = "";
    public String transactionType = "";
    public String payeeMMID = "";
    public String payeePayAddress = "";
    public String payeeAccntNo = "";
    public String payeeIFSC = "";
    public String payeeAadhaarNo = "";
    public String payeeMobileNo = "";
    public String merchantCatCode = "";
    public String expiryType = "";
    public String expiryTime = "";
    public String payerMMID = "";
    public String payerAccntNo = "";
    public String payerIFSC = "";
    public String payerAadhaarNo = "";
    public String payerMobileNo = "";
    public String payerPaymentAddress = "";
    public String trnRefNo = "";

    public String reqType = "";
    public String npciTrnRefNo="";
    public String reqRefId = "";
    public String apiType = "";
    public String secAnswer = "";
    public String payerName = "";
    public String status = "";
    public String isShowIntent = "";
    public String isShowCollectOrIntentP2M = "";
    public String returnResult = "";
    public String minAmount = "";
    public String intentData = "";
    /**
     * These flags start false, so a request lets neither amount nor remark be edited unless a
     * caller sets them.
     */
    public boolean isAmountEditable = false;
    public boolean isRemarkEditable = false;
    public boolean isQrRequestType = false;
    public String selfAccount = "";

}
