/*
 * Plain holder for one bank's id, name, code, IFSC and status code.
 */
package com.belretec.common.data.models;

public class BankDetails {

    public int bankId;
    public String bankName;
    public String bankCode;
    public String ifsc;
    public int statusCode;
}
