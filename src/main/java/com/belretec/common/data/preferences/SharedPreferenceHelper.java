/*
 * Wraps one private SharedPreferences file named CoreData behind a static singleton, storing a SIM
 * state string and the pay-through-other-app flag and reading a SIM serial number.
 * initSharedPreferenceHelper must run with a Context before getInstance, which otherwise returns
 * null; calling it again replaces the instance.
 */
package com.belretec.common.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    public static SharedPreferenceHelper instance;

    SharedPreferences preferences;

    /**
     * One editor is reused for every write, and commit saves synchronously on the calling thread.
     */
    SharedPreferences.Editor editor;

    private SharedPreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("CoreData",
                Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SharedPreferenceHelper getInstance() {
        return instance;
    }

    public static void initSharedPreferenceHelper(Context context) {
        instance = new SharedPreferenceHelper(context);
    }

    public void setSimStatePair(String simStatePair) {
        editor.putString("sim_state_pair", simStatePair);
        editor.commit();
    }

    public void setPayThroughOtherApp(boolean payThroughOtherApp) {
        editor.putBoolean("pay_through_other_app", payThroughOtherApp);
        editor.commit();
    }

    public int getSimSerialNo() {
        return preferences.getInt("sim_serial_no", 19);
    }

    public boolean isPayThroughOtherApp() {
        return preferences.getBoolean("pay_through_other_app", false);
    }
}
