package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (firebase-iid is not served): as the library does, getToken()
 * returns null until the install has a token, and its first call starts issuing one; the token (random,
 * made once per install and kept in the app's SharedPreferences) is ready once the main thread has run
 * (the app's context is found as the library finds it, without being handed one).
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String stored = prefs == null ? token : prefs.getString("token", null);
        if (stored == null) {
            String issued = UUID.randomUUID().toString().replace("-", "");
            new Handler(Looper.getMainLooper()).post(() -> issue(prefs, issued));
        }
        return stored;
    }

    private synchronized void issue(SharedPreferences prefs, String issued) {
        if (prefs != null && !prefs.contains("token")) prefs.edit().putString("token", issued).commit();
        if (prefs == null && token == null) token = issued;
    }

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
