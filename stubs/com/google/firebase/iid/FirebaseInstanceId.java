package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (firebase-iid is not served): getInstance().getToken()
 * hands back a random token made once per install and kept in the app's SharedPreferences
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
            stored = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) prefs.edit().putString("token", stored).commit();
        }
        token = stored;
        return token;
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
