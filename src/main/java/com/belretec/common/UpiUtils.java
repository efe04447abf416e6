/*
 * Static helpers for the UPI client: endpoint URLs derived from one base, random 30-character
 * identifiers, device-identifier getters, amount formatting and two SMS senders. Each getter
 * catches its own exceptions and falls back to "" rather than failing. The SMS senders join the
 * getters' results with "|", encrypt that string with a caller-supplied key, then Base64- and
 * URL-encode it. The encoded value is appended to the message body. Any change to a getter's
 * output therefore changes the SMS payload as well.
 */
package com.belretec.common;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.belretec.api.utils.CipherUtils;
import com.belretec.api.utils.DeviceUtils;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpiUtils {

    /**
     * The three URLs below are built from this value once, when the class initialises, so
     * reassigning baseUrl later leaves them pointing at the old base.
     */
    public static String baseUrl = "https://upi.bank.example:8443/upi";
    public static String raiseDisputesUrl = baseUrl + "/raiseDisputes";
    public static String collectUrl = baseUrl + "/meTransCollectSvc";
    public static String transactionStatusUrl = baseUrl + "/transactionStatusQuery";

    public static String newTxnId() {
        // A UUID string without hyphens has 32 hex digits, so "YES" plus those digits is 35
        // characters; the substring keeps "YES" and the first 27 digits, always 30 characters.
        return ("YES" + UUID.randomUUID().toString().replace("-", "").toUpperCase()).substring(0, 30);
    }

    /**
     * Returns "" only when a step throws; whatever getMacAddress returns, including null, is
     * passed back unchanged.
     */
    public static String getWifiMacAddress(Context _context) {
        String m_sMacAddress = "";
        try {
            WifiManager m_wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo m_wifiInfo = m_wifiManager.getConnectionInfo();
            m_sMacAddress = m_wifiInfo.getMacAddress();
        } catch (Exception e) {
        }
        return m_sMacAddress;
    }

    /**
     * Keeps the first simFlag characters of the serial, where simFlag is read from the "SIMSTATE"
     * preferences and defaults to 19. If the serial is null or shorter than simFlag, substring
     * throws and "" is returned. If getDeviceIdForSim throws, the unmatched prefix is kept.
     */
    public static String getSimNumber(Context _context, String simSerialNumber) {
        String simNumber = "";
        try {
            SharedPreferences preferences = _context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
            int simFlag = preferences.getInt("simFlag", 19);
            simNumber = simSerialNumber.substring(0, simFlag);
            // With matches() the whole prefix must be 19 or 20 characters of digits or F/f; e.g. a
            // 20-digit serial with simFlag 19 gives a 19-digit prefix that passes, otherwise the
            // device id from DeviceUtils is used instead.
            String regex = "[0-9Ff]{19,20}?";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(simNumber);
            if (!matcher.matches())
                simNumber = DeviceUtils.getDeviceIdForSim(_context);
        } catch (Exception e) {
        }
        return simNumber;
    }

    public static String formatAmount(String amt) {
        String amount = "0.00";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // FLOOR truncates instead of rounding, so "12.349" becomes "12.34"; text that is not a
        // number yields the initial "0.00".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        try {
            amount = decimalFormat.format(Double.valueOf(amt));
        } catch (NumberFormatException e) {
            DebugLog.printError(e);
        }
        return amount;
    }

    // Sends the encrypted device identifiers by SMS through the given subscription.
    @TargetApi(22)
    public static void sendSmsForSubscription(String destinationAddress, String smsBody,
                                              String encKey, int subscriptionId, String iccId, int simSlotIndex,
                                              Context context, PendingIntent sentIntent,
                                              PendingIntent deliveryIntent) {
        try {
            // The manager is bound to the given subscription, while the device id comes from the
            // separately passed slot index; the caller must keep the two referring to the same
            // SIM.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(simSlotIndex);

            // Payload is deviceId|simPart|androidId|wifiMac|bluetoothAddress; when the ICCID is
            // judged invalid the device id fills the SIM field, so the field count stays at five.
            String deviceDetails = deviceId + "|";
            boolean isValidIccId = DeviceUtils.isValidIccId(iccId);
            if (isValidIccId) {
                deviceDetails += getSimNumber(context, iccId) + "|";
            } else {
                deviceDetails += deviceId + "|";
            }
            deviceDetails += getAndroidId(context) + "|" + getWifiMacAddress(context) + "|" + getBluetoothAddress(context);

            byte[] bytesEnc = deviceDetails.getBytes();
            CipherUtils cipherUtils = new CipherUtils();
            // The key is turned into bytes with the platform default charset, so the key text must
            // encode the same way on the receiving side.
            byte[] encBytes = cipherUtils.encrypt(bytesEnc, encKey.getBytes());
            // URL-encoding is needed because Base64 output can contain '+', '/' and '='. Any
            // failure here or above reaches the caller, which tells the user no SMS was sent.
            String sendid = Base64.encodeToString(encBytes, Base64.NO_WRAP);
            smsManager.sendTextMessage(destinationAddress, null,
                    smsBody + " " + URLEncoder.encode(sendid, "utf-8"), sentIntent, deliveryIntent);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the same five-field payload as sendSmsForSubscription, but through the default
     * SmsManager, with the device id and ICCID looked up here. The ICCID is not checked first;
     * getSimNumber does its own fallback.
     */
    public static void sendSms(String destinationAddress, String smsBody, String encKey,
                               Context context, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            String deviceId = DeviceUtils.getDeviceIdForSim(context);

            String deviceDetails = deviceId + "|";
            String iccId = DeviceUtils.getActiveIccId(context);
            deviceDetails += getSimNumber(context, iccId) + "|";
            deviceDetails += getAndroidId(context) + "|" + getWifiMacAddress(context) + "|" + getBluetoothAddress(context);

            byte[] bytesEnc = deviceDetails.getBytes();
            CipherUtils cipherUtils = new CipherUtils();
            byte[] encBytes = cipherUtils.encrypt(bytesEnc, encKey.getBytes());
            String sendid = Base64.encodeToString(encBytes, Base64.NO_WRAP);
            smsManager.sendTextMessage(destinationAddress, null,
                    smsBody + " " + URLEncoder.encode(sendid, "utf-8"), sentIntent, deliveryIntent);
        } catch (Exception e) {
            // Every failure, checked or not, is wrapped so callers only need to handle one
            // unchecked exception type.
            throw new IllegalStateException(e);
        }
    }

    public static String newRefId() {
        // Same 30-character format as newTxnId; each call draws a fresh random UUID, so the three
        // generators never share a value.
        return ("YES" + UUID.randomUUID().toString().replace("-", "").toUpperCase()).substring(0, 30);
    }

    public static String getBluetoothAddress(Context _context) {
        String m_sMacAddress = "";
        try {
            // Settings.Secure.getString returns null when the key is absent, so callers can get
            // null here as well as "".
            m_sMacAddress = Settings.Secure.getString(_context.getContentResolver(), "bluetooth_address");
        } catch (Exception e) {
        }
        return m_sMacAddress;
    }

    public static String newMsgId() {
        return ("YES" + UUID.randomUUID().toString().replace("-", "").toUpperCase()).substring(0, 30);
    }

    public static String getAndroidId(Context _context) {
        String androidId = "";
        try {
            // As with the Bluetooth address, a missing setting gives null and only a thrown
            // exception gives "".
            androidId = Settings.Secure.getString(_context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        return androidId;
    }
}
