package com.dorrilor.in.Others;

/** The recharge server's endpoints, and the one user id the app runs as (stored in the session by MainActivity). */
public class URLS {
    public static String Server = "https://recharge.server.example/recharge/App_json/";
    public static String UserId = "1001";

    public static String Recharge = Server + "operators";
    public static String Rechargeurl = Server + "recharge";
    public static String Checkamount = Server + "check_amount";
}
