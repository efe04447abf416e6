/*
 * Decodes a QR payload written as a chain of tag-length-value entries into public string fields;
 * each entry is a two-digit tag, a two-digit decimal length and that many characters. parse walks
 * the top-level entries until tag 63. For tags 26, 27, 28 and 62 it also walks a nested chain of
 * the same shape inside the value. isUpiQr and parse share one acceptance rule, the 000201 prefix.
 * Fields are only ever set, never cleared, so a fresh instance per payload keeps earlier values
 * out; rawQr and isStaticQr are static and shared by all instances.
 */
package com.belretec.modules.scanqr;

import com.belretec.common.DebugLog;

public class UpiQrParser {

    /**
     * Static, so each parse overwrites the last payload for every instance.
     */
    static String rawQr;
    /**
     * Widths of the tag and length parts of each entry. headerWidth below is fixed at 4 when the
     * class loads, so later changes to these two fields do not change it.
     */
    static int tagWidth = 2, lengthWidth = 2;
    static final int headerWidth = tagWidth + lengthWidth;
    static String npciAppId = "A000000524";
    /**
     * Static and set only by tag 01, so it keeps the value from whichever payload last carried
     * that tag.
     */
    public static boolean isStaticQr = false;
    /**
     * All values stay raw strings; for example, amount keeps 100.00 as text. An absent tag leaves
     * its field null.
     */
    public String midMastercard, midVisa, midNpci, ifscCode, accountNumber, merchantCategoryCode, merchantName, merchantCity, amount, currencyCode, countryCode, crc, postalCode, vpa, aadhaarNo, ridVpa, ridAadhaar, refId, refUrl, mobileNo, loyaltyNo, consumerId, terminalId, transactionNote, minimumAmount;

    /**
     * Only a prefix test; the rest of the text is checked when parse runs.
     */
    public boolean isUpiQr(String qrString) {
        return qrString.startsWith("000201");
    }

    public String parse(String qrString) {
        try {
            rawQr = qrString;
            String result = null;
            // Payloads not starting with 000201 skip decoding, and parse returns null.
            if (qrString.startsWith("000201")) {
                boolean isVar = true;


                while (isVar) {
                    // every entry is a two-digit tag, a two-digit length and the value
                    qrString = qrString.substring(Integer.valueOf(qrString.substring(tagWidth, headerWidth)) + headerWidth);
                    String prefix = qrString.substring(0, tagWidth);
                    // Integer.valueOf throws NumberFormatException on a non-digit length, and
                    // substring throws when the length runs past the text; both exceptions reach
                    // the caller.
                    int valueLength = Integer.valueOf(qrString.substring(tagWidth, headerWidth));
                    String val = qrString.substring(headerWidth, headerWidth + valueLength);

                    switch (prefix) {
                        case "00":
                            break;

                        case "01":
                            // The first digit must be 1. A second digit of 1 marks the code static
                            // and 2 marks it not; any other second digit leaves isStaticQr
                            // unchanged. A first digit other than 1 makes parse return null,
                            // keeping the fields read so far.
                            char firstDigit = val.charAt(0);
                            char secondDigit = val.charAt(1);
                            switch (firstDigit) {
                                case '1':
                                    switch (secondDigit) {
                                        case '1':
                                            isStaticQr = true;
                                            break;

                                        case '2':
                                            isStaticQr = false;
                                            break;
                                    }
                                    break;

                                default:
                                    return null;
                            }
                            break;

                        case "02":
                            midVisa = val;
                            break;

                        case "03":
                            break;

                        case "04":
                            midMastercard = val;
                            break;

                        case "05":
                            break;

                        case "06":
                            midNpci = val;
                            break;

                        case "07":
                            break;

                        case "08":
                            // The value splits at a fixed point: the first 11 characters are the
                            // IFSC and the rest is the account number, so a value shorter than 11
                            // characters throws.
                            ifscCode = val.substring(0, 11);
                            accountNumber = val.substring(11);
                            break;

                        case "09":
                            break;

                        case "10":
                            break;

                        case "11":
                            break;

                        case "12":
                            break;

                        case "26":
                            // Walks the nested entries of tag 26: subtag 00 goes to ridVpa, 01 to
                            // vpa and 02 to minimumAmount. The walk stops after 02 or when the
                            // value is used up, so subtags after 02 are ignored.
                            boolean tIsVar = true;
                            while (tIsVar && !val.isEmpty()) {
                                int tValueLength = Integer.valueOf(val.substring(2, 4));
                                // temp holds one whole sub-entry, header plus value, and val keeps
                                // the rest. For example, val 0106abc@de0203100 gives temp
                                // 0106abc@de and vpa abc@de, then 0203100 gives minimumAmount 100.
                                String temp = val.substring(0, tValueLength + 4);
                                val = val.substring(tValueLength + 4);
                                String tPrefix = temp.substring(0, 2);
                                String tVal = temp.substring(4, 4 + tValueLength);
                                switch (tPrefix) {
                                    case "00":
                                        ridVpa = tVal;
                                        break;

                                    case "01":
                                        vpa = tVal;
                                        break;

                                    case "02":
                                        minimumAmount = tVal;
                                        tIsVar = false;
                                        break;

                                    default:
                                        break;
                                }
                            }
                            break;

                        case "13-25":
                            break;

                        case "27":
                            // Tag 27 holds the reference data: 00 goes to ridVpa, 01 to refId and
                            // 02 to refUrl, ending after 02. ridVpa is shared with tag 26, so
                            // whichever tag comes later wins.
                            boolean uIsVar = true;
                            while (uIsVar && !val.isEmpty()) {
                                int uValueLength = Integer.valueOf(val.substring(2, 4));
                                String temp = val.substring(0, uValueLength + 4);
                                val = val.substring(uValueLength + 4);
                                String uPrefix = temp.substring(0, 2);
                                String uVal = temp.substring(4, 4 + uValueLength);
                                switch (uPrefix) {
                                    case "00":
                                        ridVpa = uVal;
                                        break;

                                    case "01":
                                        refId = uVal;
                                        break;

                                    case "02":
                                        refUrl = uVal;
                                        uIsVar = false;
                                        break;

                                    default:
                                        break;
                                }
                            }
                            break;

                        case "28":
                            // Tag 28 carries the Aadhaar payee: 00 goes to ridAadhaar and 01 to
                            // aadhaarNo, ending after 01.
                            boolean qIsVar = true;
                            while (qIsVar && !val.isEmpty()) {
                                int qValueLength = Integer.valueOf(val.substring(2, 4));
                                String temp = val.substring(0, qValueLength + 4);
                                val = val.substring(qValueLength + 4);
                                String qPrefix = temp.substring(0, 2);
                                String qVal = temp.substring(4, qValueLength + 4);
                                switch (qPrefix) {
                                    case "00":
                                        ridAadhaar = qVal;
                                        break;

                                    case "01":
                                        aadhaarNo = qVal;
                                        qIsVar = false;
                                        break;

                                    default:
                                        break;
                                }
                            }
                            break;

                        case "29-51":
                            break;

                        case "52":
                            // The simple top-level tags from here on are stored whole, with no
                            // format check.
                            merchantCategoryCode = val;
                            break;

                        case "53":
                            currencyCode = val;
                            break;

                        case "54":
                            amount = val;
                            break;

                        case "55":
                            break;

                        case "56-61":
                            break;

                        case "58":
                            countryCode = val;
                            break;

                        case "59":
                            merchantName = val;
                            break;

                        case "60":
                            merchantCity = val;
                            break;

                        case "61":
                            postalCode = val;
                            break;

                        case "62":
                            // Tag 62 is the additional data: 02 goes to mobileNo, 04 to loyaltyNo,
                            // 06 to consumerId, 07 to terminalId and 08 to transactionNote,
                            // stopping after 08. Other subtags are skipped.
                            boolean vIsVar = true;
                            while (vIsVar && !val.isEmpty()) {
                                int vValueLength = Integer.valueOf(val.substring(2, 4));
                                String temp = val.substring(0, vValueLength + 4);
                                val = val.substring(vValueLength + 4);
                                String vPrefix = temp.substring(0, 2);
                                String vVal = temp.substring(4, vValueLength + 4);
                                switch (vPrefix) {
                                    case "02":
                                        mobileNo = vVal;
                                        break;

                                    case "04":
                                        loyaltyNo = vVal;
                                        break;

                                    case "06":
                                        consumerId = vVal;
                                        break;

                                    case "07":
                                        terminalId = vVal;
                                        break;

                                    case "08":
                                        transactionNote = vVal;
                                        vIsVar = false;
                                        break;

                                    default:
                                        break;
                                }
                            }
                            break;

                        // Tag 63 ends the walk, so entries after it are never read. A payload
                        // without it eventually throws from substring once the text runs out.
                        case "63":
                            crc = val;
                            isVar = false;
                            break;

                        default:
                            break;

                    }
                }

                // The returned text only lists the decoded fields for the debug log; callers read
                // the public fields instead.
                result = "";
                result += "\nMID_MASTERCARD==" + midMastercard+ "\nMID_VISA==" + midVisa+ "\nMID_NPCI==" + midNpci +
                        "\nIFSC ==" + ifscCode  + "\nACC_NUMBER==" + accountNumber + "\nM_CATEGORY_CODE==" + merchantCategoryCode +
                        "\nM_NAME==" + merchantName + "\nM_CITY ==" + merchantCity + "\nAMOUNT==" + amount +
                        "\nCURRENCY_CODE ==" + currencyCode + "\nCOUNTRY_CODE ==" + countryCode + "\nPOSTAL_CODE ==" + postalCode +
                        "\nCRC==" + crc ;
                result += "\n";
                result += "VPA==" + vpa + "\nAADHAAR_NO==" + aadhaarNo + "\nRID_VPA==" + ridVpa +
                        "\nRID_AADHAAR==" + ridAadhaar + "\nMAM==" + minimumAmount + "\nTREFID==" + refId + "\nURL==" + refUrl +
                        "\nMOBILE_NO==" + mobileNo + "\nLOYALTY_NO==" + loyaltyNo + "\nCONSUMER_ID==" + consumerId +
                        "\nTERMINAL_ID==" + terminalId + "\n" + transactionNote;

                DebugLog.debugLog("RESULT::=>",result);
            }


            else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            // Exceptions are rethrown unchanged, so QRScanActivity.parseUpiQr decides how a bad
            // payload is reported.
            throw e;
        }
    }
}
