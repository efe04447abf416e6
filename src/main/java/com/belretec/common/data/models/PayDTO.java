/*
 * Carries the inputs of a payment-related request as a flat set of strings. These cover payer and
 * payee identifiers, transaction references, device and location details, credential and OTP
 * values, dispute fields and ten generic slots, Add1 to Add10. No field is parsed, checked or
 * defaulted, so every value stays null until set and is held exactly as given. Each field is
 * package-private: code in com.belretec.common.data.models can use any field directly, while code
 * elsewhere reaches only the fields that have a getter and setter here. Implementing Serializable
 * lets an instance pass through Java object serialization, which covers all these String fields.
 */
package com.belretec.common.data.models;

import java.io.Serializable;

/**
 * Java serialization needs no extra code here because every field is a String; a field added later
 * must also be Serializable or marked transient, or writing an instance throws
 * NotSerializableException.
 */
public class PayDTO implements Serializable {

    /**
     * Each of the ten generic slots has a getter and setter pair declared after the named fields;
     * nothing in this class gives a slot a fixed meaning, so callers decide what each slot holds.
     */
    String Add1;
    String Add2;
    String Add3;
    String Add4;
    String Add5;
    String Add6;
    String Add7;
    String Add8;
    String Add9;
    String Add10;

    /**
     * Many fields from here on, such as merchVA, accId and the device and credential fields, have
     * no accessor, so only same-package code can read or set them.
     */
    String merchVA;
    String accId;
    String WLAccList;
    String tempaAccId;
    String refId;
    String orderNo;
    String expiryType;
    String mid;
    String va;
    String payeeVA;
    String payerVA;
    String payerAdhar;
    String payerMMID;
    String payeeMobileNo;
    String payeeAdhar;
    String payeeMMID;
    String payerMobileNo;
    String payerIfsc;
    String payeeIfsc;
    String payeeAccNo;
    String app;
    String capability;
    String os;
    /**
     * The field name is capitalised, and its accessors are getTrnRefNo and setTrnRefNo; the setter
     * assigns it without this because the parameter trnRefNo differs only in case.
     */
    String TrnRefNo;
    String yblTxnId;
    String npciTrnRefNo;
    String geoCode;
    String loc;
    String ip;
    String type;
    String deviceId;
    String deviceType;
    String simSerial;
    String payMsg;
    String txnId;
    String txnType;
    /**
     * The amount is kept as text, so any number format, including decimals, passes through
     * unchanged.
     */
    String amount;
    String txnNote;
    String currency;
    String payerName;
    String payeeName;
    String payerAccNo;
    String cRDType;
    String cRDLength;
    String credDataCode;
    String credDataValue;
    String credDateKI;
    String regtype;
    String merchantKey;
    String expTime;
    String listTxnId;
    String refurl;
    String merchCatcode;
    String otpTxnId;
    String acctype;
    String accno;
    String ifsc;
    String oldTxnId;
    String listAccountTxnId;
    String ExpDate;
    String OTPtype;
    String OTPsubtype;
    String OTPvalue;
    String OTPki;
    String OTPcode;
    String paymentType;
    String CredSubType;
    String CredType;
    String CardDigits;
    String uniqueId;
    // Dispute related attributes
    String diputeType;
    /**
     * The dispute type accessors, getDiputeType and setDiputeType, keep the field's spelling, so
     * callers must use that exact name.
     */
    String disputeRemark;

    String subMerchId;
    String wifiMac;
    String blMac;
    String mobNo;

    /**
     * Accessors only assign and return references; they do not validate, trim or reject null, so a
     * setter can clear a field by passing null.
     */
    public String getPayeeVA() {
        return payeeVA;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    public String getPayeeMMID() {
        return payeeMMID;
    }

    public void setPayeeMMID(String payeeMMID) {
        this.payeeMMID = payeeMMID;
    }

    public String getPayerMMID() {
        return payerMMID;
    }

    public void setPayerMMID(String payerMMID) {
        this.payerMMID = payerMMID;
    }

    public String getYblTxnId() {
        return yblTxnId;
    }

    public void setYblTxnId(String yblTxnId) {
        this.yblTxnId = yblTxnId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public String getDiputeType() {
        return diputeType;
    }

    public void setDiputeType(String diputeType) {
        this.diputeType = diputeType;
    }

    public String getDisputeRemark() {
        return disputeRemark;
    }

    public void setDisputeRemark(String disputeRemark) {
        this.disputeRemark = disputeRemark;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeIfsc() {
        return payeeIfsc;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getPayeeAdhar() {
        return payeeAdhar;
    }

    public void setPayeeAdhar(String payeeAdhar) {
        this.payeeAdhar = payeeAdhar;
    }

    public String getPayeeMobileNo() {
        return payeeMobileNo;
    }

    public void setPayeeMobileNo(String payeeMobileNo) {
        this.payeeMobileNo = payeeMobileNo;
    }

    public String getMerchCatcode() {
        return merchCatcode;
    }

    public void setMerchCatcode(String merchCatcode) {
        this.merchCatcode = merchCatcode;
    }

    public String getExpTime() {
        return expTime;
    }

    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }

    public String getPayerAccNo() {
        return payerAccNo;
    }

    public void setPayerAccNo(String payerAccNo) {
        this.payerAccNo = payerAccNo;
    }

    public String getPayerIfsc() {
        return payerIfsc;
    }

    public void setPayerIfsc(String payerIfsc) {
        this.payerIfsc = payerIfsc;
    }

    public String getPayerAdhar() {
        return payerAdhar;
    }

    public void setPayerAdhar(String payerAdhar) {
        this.payerAdhar = payerAdhar;
    }

    public String getPayerMobileNo() {
        return payerMobileNo;
    }

    public void setPayerMobileNo(String payerMobileNo) {
        this.payerMobileNo = payerMobileNo;
    }

    public String getPayerVA() {
        return payerVA;
    }

    public void setPayerVA(String payerVA) {
        this.payerVA = payerVA;
    }

    public String getTrnRefNo() {
        return TrnRefNo;
    }

    public void setTrnRefNo(String trnRefNo) {
        TrnRefNo = trnRefNo;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTxnNote() {
        return txnNote;
    }

    public void setTxnNote(String txnNote) {
        this.txnNote = txnNote;
    }

    /**
     * Returns the stored text as is; the result is null when no amount was ever set or null was
     * set.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAdd1() {
        return Add1;
    }

    public void setAdd1(String add1) {
        Add1 = add1;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getExpiryType() {
        return expiryType;
    }

    /**
     * The expiry type is stored independently of expTime; nothing here checks that the two agree.
     */
    public void setExpiryType(String expiryType) {
        this.expiryType = expiryType;
    }

    public String getAdd2() {
        return Add2;
    }

    public void setAdd2(String add2) {
        Add2 = add2;
    }

    public String getAdd3() {
        return Add3;
    }

    public void setAdd3(String add3) {
        Add3 = add3;
    }

    public String getAdd4() {
        return Add4;
    }

    public void setAdd4(String add4) {
        Add4 = add4;
    }

    public String getAdd5() {
        return Add5;
    }

    public void setAdd5(String add5) {
        Add5 = add5;
    }

    public String getAdd6() {
        return Add6;
    }

    public void setAdd6(String add6) {
        Add6 = add6;
    }

    public String getAdd7() {
        return Add7;
    }

    public void setAdd7(String add7) {
        Add7 = add7;
    }

    public String getAdd8() {
        return Add8;
    }

    public void setAdd8(String add8) {
        Add8 = add8;
    }

    public String getAdd9() {
        return Add9;
    }

    public void setAdd9(String add9) {
        Add9 = add9;
    }

    public String getAdd10() {
        return Add10;
    }

    public void setAdd10(String add10) {
        Add10 = add10;
    }
}
