package com.belretec.common;

/**
 * Values the screens and RootChecker share.
 */
public class AppConstants {
    /** Directories searched for an su binary; each ends with "/" because the file name is appended. */
    public static final String[] ROOT_PATHS = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};

    /** Packages of root managers and root-hiding tools. */
    public static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.devadvance.rootcloak", "com.devadvance.rootcloakplus",
            "de.robv.android.xposed.installer", "com.saurik.substrate", "com.zachspong.temprootremovejb",
            "com.amphoras.hidemyroot", "com.amphoras.hidemyrootadfree", "com.formyhm.hiderootPremium",
            "com.formyhm.hideroot"};

    /** System mount points that are read-only on a device that is not rooted. */
    public static final String[] MOUNT_POINTS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    /** Scanned text starting with this is a UPI intent link and goes to IntentHandlerActivity. */
    public static final String UPI_INTENT_PREFIX = "upi://pay";

    /** Reference URL sent in a UPI intent when the merchant gave none. */
    public static final String DEFAULT_REF_URL = "https://upi.bank.example/upi";

    /** Note shown on the re-verification screen. */
    public static final String NOTE_MESSAGE =
            "Answer your secret question to confirm it is you, then verify this device.";

    /** Payment types. P2P is written as a literal by the screens. */
    public static final String PAYMENT_TYPE_P2M = "P2M";
    public static final String OTHER_PAYMENT_TYPE = PAYMENT_TYPE_P2M;
    public static final String secondaryPaymentType = PAYMENT_TYPE_P2M;

    /**
     * add2 carries whether "pay with another UPI app" is offered: "Y" offers it, "N" does not,
     * "O" pays only through another app.
     */
    public static final String SHOW_INTENT_YES = "Y";
    public static final String SHOW_INTENT_NO = "N";
    public static final String SHOW_INTENT_P2M_YES = "Y";
    public static final String SHOW_INTENT_P2M_NO = "N";
    public static final String P2P_SHOW_INTENT_UNCHECK = "Y";
    public static final String P2P_SHOW_INTENT_KEEP = "N";
    public static final String OTHER_SHOW_INTENT_UNCHECK = "Y";
    public static final String OTHER_SHOW_INTENT_KEEP = "N";
    public static final String P2P_INTENT_OPTIONAL = "Y";
    public static final String P2P_INTENT_ONLY = "O";
    public static final String P2M_INTENT_OPTIONAL = "Y";
    public static final String P2M_INTENT_ONLY = "O";
    /** A payment that came from another UPI app does not offer other apps again. */
    public static final String ADD2_VALUE = SHOW_INTENT_NO;

    /** Request flag of an account list asked for a transaction ("R" is registration). */
    public static final String REQ_FLAG = "T";
    public static final String REQ_FLAG_COLLECT = REQ_FLAG;
    public static final String reqFlagValue = REQ_FLAG;

    /** Request type of a virtual address check for a payee ("R" is registration). */
    public static final String VA_REQ_TYPE = "T";

    /** Request codes. */
    public static final int REQUEST_CODE_REGISTRATION = 113;
    public static final int REQUEST_ACCOUNT_LIST = 117;
    public static final int accountListRequest = REQUEST_ACCOUNT_LIST;
}
