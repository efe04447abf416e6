/*
 * Calls three bank UPI endpoints (raise dispute, transaction status query and collect request),
 * all built the same way. Each joins PayDTO values with "|" in a fixed order and encrypts that
 * string with the merchant key. It wraps the result with the merchant id as {pgMerchantId,
 * requestMsg} and POSTs the JSON through CertPostClient using a certificate read from raw
 * resources. The response text is returned, or "" if building the JSON or the POST throws.
 * Encryption runs outside the try, so an exception from it reaches the caller instead.
 */
package com.belretec.common.data.source;

import android.content.Context;

import com.belretec.R;
import com.belretec.api.utils.CertPostClient;
import com.belretec.api.utils.CryptoHelper;
import com.belretec.common.data.models.PayDTO;
import com.belretec.common.DebugLog;
import com.belretec.common.UpiUtils;

import org.json.JSONObject;

public class PaymentRequests {

    /**
     * Sends 16 fields: mid, merchantKey, orderNo, trnRefNo, dispute type, remark, then add1 to
     * add10. Only position gives each value its meaning, so moving an append moves every later
     * slot.
     */
    public static String raiseDispute(PayDTO pdo, Context context) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        String sbreq = "";

        StringBuilder sb = new StringBuilder();
        // StringBuilder.append writes a null String as the text "null", so a missing PayDTO value
        // becomes that word in the message, not an empty field.
        sb.append(pdo.getMid());
        sb.append("|");
        sb.append(pdo.getMerchantKey());
        sb.append("|");
        sb.append(pdo.getOrderNo());
        sb.append("|");
        sb.append(pdo.getTrnRefNo());
        sb.append("|");
        sb.append(pdo.getDiputeType());
        sb.append("|");
        sb.append(pdo.getDisputeRemark());
        sb.append("|");
        sb.append(pdo.getAdd1());
        sb.append("|");
        sb.append(pdo.getAdd2());
        sb.append("|");
        sb.append(pdo.getAdd3());
        sb.append("|");
        sb.append(pdo.getAdd4());
        sb.append("|");
        sb.append(pdo.getAdd5());
        sb.append("|");
        sb.append(pdo.getAdd6());
        sb.append("|");
        sb.append(pdo.getAdd7());
        sb.append("|");
        sb.append(pdo.getAdd8());
        sb.append("|");
        sb.append(pdo.getAdd9());
        sb.append("|");
        sb.append(pdo.getAdd10());

        // The merchant key is both a field inside the plaintext and the encryption key.
        sbreq = cryptoHelper.encrypt(sb.toString(), pdo.getMerchantKey());
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pgMerchantId", pdo.getMid());
            json.put("requestMsg", sbreq);

            // A new stream over the certificate resource is opened on every call and handed to
            // CertPostClient.
            CertPostClient post = new CertPostClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            result = post.request(UpiUtils.raiseDisputesUrl, "POST", json.toString());
        } catch (Exception ex) {
            DebugLog.printError(ex);
        }
        return result;
    }

    /**
     * Sends 14 fields: mid, orderNo, yblTxnId, refId, then add1 to add10; unlike the dispute
     * message, the merchant key is not part of the plaintext.
     */
    public static String queryTransactionStatus(PayDTO pdo, Context context) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        String sbreq = "";

        StringBuilder sb = new StringBuilder();
        sb.append(pdo.getMid());
        sb.append("|");
        sb.append(pdo.getOrderNo());
        sb.append("|");
        sb.append(pdo.getYblTxnId());
        sb.append("|");
        sb.append(pdo.getRefId());
        sb.append("|");
        sb.append(pdo.getAdd1());
        sb.append("|");
        sb.append(pdo.getAdd2());
        sb.append("|");
        sb.append(pdo.getAdd3());
        sb.append("|");
        sb.append(pdo.getAdd4());
        sb.append("|");
        sb.append(pdo.getAdd5());
        sb.append("|");
        sb.append(pdo.getAdd6());
        sb.append("|");
        sb.append(pdo.getAdd7());
        sb.append("|");
        sb.append(pdo.getAdd8());
        sb.append("|");
        sb.append(pdo.getAdd9());
        sb.append("|");
        sb.append(pdo.getAdd10());

        sbreq = cryptoHelper.encrypt(sb.toString(), pdo.getMerchantKey());
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pgMerchantId", pdo.getMid());
            json.put("requestMsg", sbreq);

            CertPostClient post = new CertPostClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            result = post.request(UpiUtils.transactionStatusUrl, "POST", json.toString());
        } catch (Exception ex) {
            DebugLog.printError(ex);
        }
        return result;
    }

    /**
     * Sends 29 fields: mid, trnRefNo, payer VA, amount, note, expiry type, expiry time and
     * merchant category code. Payer account, IFSC, mobile, MMID and Aadhaar follow, then payee VA,
     * account, IFSC, Aadhaar, mobile and MMID, then add1 to add10.
     */
    public static String sendCollectRequest(PayDTO pdo, Context context) {
        CryptoHelper cryptoHelper = new CryptoHelper();
        String sbreq = "";

        StringBuilder sb = new StringBuilder();
        sb.append(pdo.getMid());
        sb.append("|");
        sb.append(pdo.getTrnRefNo());
        sb.append("|");
        sb.append(pdo.getPayerVA());
        sb.append("|");
        sb.append(pdo.getAmount());
        sb.append("|");
        sb.append(pdo.getTxnNote());
        sb.append("|");
        sb.append(pdo.getExpiryType());
        sb.append("|");
        sb.append(pdo.getExpTime());
        sb.append("|");
        sb.append(pdo.getMerchCatcode());
        sb.append("|");
        sb.append(pdo.getPayerAccNo());
        sb.append("|");
        sb.append(pdo.getPayerIfsc());
        sb.append("|");
        // The payer block runs mobile, MMID, Aadhaar, while the payee block below runs Aadhaar,
        // mobile, MMID; the two orders differ and must each be kept.
        sb.append(pdo.getPayerMobileNo());
        sb.append("|");
        sb.append(pdo.getPayerMMID());
        sb.append("|");
        sb.append(pdo.getPayerAdhar());
        sb.append("|");
        sb.append(pdo.getPayeeVA());
        sb.append("|");
        sb.append(pdo.getPayeeAccNo());
        sb.append("|");
        sb.append(pdo.getPayeeIfsc());
        sb.append("|");
        sb.append(pdo.getPayeeAdhar());
        sb.append("|");
        sb.append(pdo.getPayeeMobileNo());
        sb.append("|");
        sb.append(pdo.getPayeeMMID());
        sb.append("|");
        sb.append(pdo.getAdd1());
        sb.append("|");
        sb.append(pdo.getAdd2());
        sb.append("|");
        sb.append(pdo.getAdd3());
        sb.append("|");
        sb.append(pdo.getAdd4());
        sb.append("|");
        sb.append(pdo.getAdd5());
        sb.append("|");
        sb.append(pdo.getAdd6());
        sb.append("|");
        sb.append(pdo.getAdd7());
        sb.append("|");
        sb.append(pdo.getAdd8());
        sb.append("|");
        sb.append(pdo.getAdd9());
        sb.append("|");
        sb.append(pdo.getAdd10());

        sbreq = cryptoHelper.encrypt(sb.toString(), pdo.getMerchantKey());
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("pgMerchantId", pdo.getMid());
            json.put("requestMsg", sbreq);

            CertPostClient post = new CertPostClient(context.getResources().openRawResource(R.raw.yes_uat_der));
            result = post.request(UpiUtils.collectUrl, "POST", json.toString());
        } catch (Exception ex) {
            DebugLog.printError(ex);
        }
        return result;
    }
}
