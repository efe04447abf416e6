/*
 * Stand-in for the NPCI UPI common library (CL), which is not served anywhere public. It has the
 * members NPCILib calls and does the library's work in-process: the "service" binds at once,
 * getChallenge makes a fresh challenge for a device, registerApp checks and records the app's
 * registration, and getCredential asks the user for each credential the CredAllowed JSON names on
 * its own PIN entry screen (PinEntryActivity) and hands back the "credBlocks" result.
 * Credential encoding agreed with the bank stand-in: data.encryptedBase64String is Base64 (NO_WRAP)
 * of the UTF-8 bytes of the value entered, data.code is "NPCI", data.ki is "20150822".
 */
package org.npci.upi.security.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class CLServices {
    static final String KEY_CODE = "NPCI";
    static final String KEY_INDEX = "20150822";

    private final Context context;
    private final SharedPreferences state;

    private CLServices(Context context) {
        this.context = context.getApplicationContext();
        this.state = this.context.getSharedPreferences("npci_cl_state", Context.MODE_PRIVATE);
    }

    /**
     * Binds the library. As with a bound service, the notifier hears of it on the main thread after
     * this call returns.
     */
    public static boolean initService(Context context, final ServiceConnectionStatusNotifier notifier) {
        final CLServices bound = new CLServices(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifier.serviceConnected(bound);
            }
        });
        return true;
    }

    /**
     * A new challenge for the device: Base64 of SHA-256 over type, device id and a random nonce.
     * Only the types "initial" and "rotate" exist; any other type, or no device id, gives null.
     */
    public String getChallenge(String type, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()
                || !("initial".equals(type) || "rotate".equals(type))) {
            return null;
        }
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((type + "|" + deviceId + "|").getBytes(StandardCharsets.UTF_8));
            digest.update(nonce);
            String challenge = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            state.edit().putString("challenge." + deviceId, challenge).apply();
            return challenge;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Registers the app for the device. It needs the package, the mobile number, the device id and
     * a payload that is Base64 of the encrypted registration data; anything missing or malformed
     * refuses the registration.
     */
    public boolean registerApp(String appName, String mobile, String deviceId, String hmac) {
        if (isEmpty(appName) || isEmpty(mobile) || isEmpty(deviceId) || isEmpty(hmac)) {
            return false;
        }
        try {
            if (Base64.decode(hmac, Base64.NO_WRAP).length == 0) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        state.edit().putString("registration." + deviceId, appName + "|" + mobile).apply();
        return true;
    }

    /**
     * Opens the PIN entry screen for the credentials named in controls (the CredAllowed JSON).
     * The screen shows the payer bank from configuration and the transaction lines of payInfo, and
     * sends the result to the receiver. Unreadable controls are answered with an error at once.
     */
    public void getCredential(String keyCode, String xmlPayload, String controls, String configuration,
                              String salt, String payInfo, String trust, String languagePref,
                              CLRemoteResultReceiver remoteReceiver) {
        ResultReceiver receiver = remoteReceiver.getResultReceiver();
        JSONArray allowed;
        try {
            allowed = new JSONObject(controls).getJSONArray("CredAllowed");
            if (allowed.length() == 0) {
                throw new JSONException("no credential asked for");
            }
        } catch (JSONException | NullPointerException e) {
            receiver.send(0, errorBundle("L05", "Credentials allowed could not be read"));
            return;
        }
        Intent intent = new Intent(context, PinEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PinEntryActivity.EXTRA_CONTROLS, allowed.toString());
        intent.putExtra(PinEntryActivity.EXTRA_CONFIGURATION, configuration);
        intent.putExtra(PinEntryActivity.EXTRA_PAY_INFO, payInfo);
        intent.putExtra(PinEntryActivity.EXTRA_RECEIVER, receiver);
        context.startActivity(intent);
    }

    static Bundle errorBundle(String code, String text) {
        Bundle bundle = new Bundle();
        try {
            JSONObject error = new JSONObject();
            error.put("errorCode", code);
            error.put("errorText", text);
            bundle.putString("error", error.toString());
        } catch (JSONException e) {
            bundle.putString("error", code);
        }
        return bundle;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
