package com.belretec.api.utils;

import android.os.Build;

import com.belretec.BuildConfig;

/**
 * Values the api activities and NPCILib put into their requests.
 */
public class AppConstants {
    /** Device and app details sent with each request; the upper-case names are the same values. */
    public static final String osVersion = "Android " + Build.VERSION.RELEASE;
    public static final String OS_VERSION = osVersion;
    public static final String sdkVersion = "1.0";
    public static final String SDK_VERSION = sdkVersion;
    public static final String SDK_TYPE = "ANDROID";
    public static final String deviceType = "MOB";
    public static final String appVersion = BuildConfig.VERSION_NAME;
    public static final String appPackage = BuildConfig.APPLICATION_ID;
    public static final String APP_ID = appPackage;
    public static final String CHANNEL_ID = "UPI";
    /** UPI capability flags of the device. */
    public static final String capability = "5200000200010004000639292929292";

    /** Identity of the credential (PIN) library, copied into every credential submit. */
    public static final String credAppId = "NPCI";
    public static final String credAppKey = "20150822";
    public static final String credAppSubKey = "CL";
    public static final String credAppType = "PIN";
    public static final String credAppCode = "NPCI";
    public static final String credAppName = "org.npci.upi.security.services";

    /** Challenge type asked of the credential library: "initial" on first use, "rotate" later. */
    public static final String defaultType = "initial";
    public static final String defaultSubType = "initial";

    /** Prefix of the transaction id of a token request. */
    public static final String txnIdPrefix = "YES";

    /**
     * The list-keys payload the credential library encrypts with. Empty until it is loaded; while
     * it is empty NPCILib asks for no credentials.
     */
    public static String xmlListKey = "";
}
