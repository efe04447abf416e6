package com.belretec.common;

import android.util.Log;

import com.google.gson.Gson;
import com.belretec.BuildConfig;

public class DebugLog {
    public static void printError(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Serializes the object to JSON with Gson and logs it under its simple class name. A null
     * object would throw on getClass().
     */
    public static void logObject(final Object object) {
        //Log the object only if the build type is not release
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(object);
            String className = object.getClass().getSimpleName();
            debugLog(className, jsonStr);
        }
    }

    /**
     * Both methods check the build type, so release builds produce no debug output from here.
     */
    public static void debugLog(String tag, String jsonStr) {
        //Log the object only if the build type is not release
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            Log.d(tag, jsonStr);
        }
    }
}
