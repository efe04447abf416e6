/*
 * Stores and reads the user id in the private "RechargeSession" preferences. createSession writes
 * it at once with commit, and getUserDetails returns a new map holding "eid", or null under that
 * key when nothing is stored.
 */
package com.dorrilor.in.Others;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Keeps the user's details in SharedPreferences; the screens read the user id under "eid". */
public class SessionManager {
    private static final String PREF_NAME = "RechargeSession";
    public static final String KEY_EID = "eid";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is created per instance and reused by every createSession call.
        editor = pref.edit();
    }

    public void createSession(String eid) {
        editor.putString(KEY_EID, eid);
        // commit writes before returning, so the id can be read right after this call.
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_EID, pref.getString(KEY_EID, null));
        return user;
    }
}
