/*
 * Plain model of a collect request with no Gson annotations or Parcel support; several field names
 * equal the JSON keys CollectRequest maps explicitly.
 */
package com.belretec.common.data.models;

public class CollectRequests {

    public String payerVa;
    public String txnId;
    public String npciTrnRefNo;
    public String txnAmount;
    public String collectExpTime;
    public String reqDate;
    public String txnNote;
    public String payeeVa;
    public String payeeName;
    public String txnType;
    public String custRefNo;
}
