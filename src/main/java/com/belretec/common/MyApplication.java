package com.belretec.common;

import android.app.Application;

import com.belretec.common.data.preferences.SharedPreferenceHelper;

/**
 * The application class named in the manifest. It prepares the preference helper and the bank logo
 * maps before any screen runs.
 */
public class MyApplication extends Application {
    /**
     * Set when the user is sent to the app's settings to grant a permission; screens re-check
     * their permissions in onResume when it is set.
     */
    public static boolean permissionSettingsOpened;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferenceHelper.initSharedPreferenceHelper(this);
        UiUtil.initLogos();
    }
}
