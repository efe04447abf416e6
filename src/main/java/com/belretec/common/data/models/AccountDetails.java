/*
 * Plain holder for one bank account with no behaviour; accNo/accId and accountNumber/accountId are
 * separate fields that nothing keeps in step.
 */
package com.belretec.common.data.models;

public class AccountDetails {
    public String accountType;
    public String defAccFlag;
    public String bankCode;
    public String bankName;
    public int crdLength;
    public String accNo;
    public int accId;

    public String accountNumber;
    public String ifscCode;

    public int accountId;
}
