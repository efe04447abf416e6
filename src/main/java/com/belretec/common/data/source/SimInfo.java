/*
 * Reads the device id and SIM-ready state for up to two SIM slots into a lazily created singleton.
 * Values are read once, on the first getInstance call; later calls ignore their Context and never
 * refresh. Standard single-slot TelephonyManager calls give defaults for slot 1. Reflection then
 * tries the "Gemini" methods taking a slot index, and falls back to the plain names with an int
 * argument. If neither reflective path works, the defaults and the slot-2 values of null/false
 * stay.
 */
package com.belretec.common.data.source;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {
    private static SimInfo mInstance = null;

    private String deviceId;
    private String deviceIdSlot2;
    private boolean simReadySlot1;
    private boolean simReadySlot2;

    private SimInfo() {
    }

    public static SimInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SimInfo();
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
            // Default for slot 1, kept only if both reflective attempts below fail before
            // assigning it.
            mInstance.deviceId = telephonyManager.getDeviceId();
            mInstance.deviceIdSlot2 = null;
            try {
                // If the slot 0 call succeeds but slot 1 throws, slot 1's value is already
                // overwritten before the fallback runs; a half-failed fallback likewise leaves a
                // mix of values.
                mInstance.deviceId =
                        invokeDeviceIdMethod(context, "getDeviceIdGemini", 0);
                mInstance.deviceIdSlot2 =
                        invokeDeviceIdMethod(context, "getDeviceIdGemini", 1);
            } catch (SimInfoException e) {
                try {
                    mInstance.deviceId =
                            invokeDeviceIdMethod(context, "getDeviceId", 0);
                    mInstance.deviceIdSlot2 =
                            invokeDeviceIdMethod(context, "getDeviceId", 1);
                } catch (SimInfoException ignored) {
                }
            }
            mInstance.simReadySlot1 =
                    telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            // Slot 2 counts as not ready unless a reflective call for index 1 reports READY.
            mInstance.simReadySlot2 = false;
            try {
                mInstance.simReadySlot1 =
                        invokeSimStateMethod(context, "getSimStateGemini", 0);
                mInstance.simReadySlot2 =
                        invokeSimStateMethod(context, "getSimStateGemini", 1);
            } catch (SimInfoException e) {
                try {
                    mInstance.simReadySlot1 =
                            invokeSimStateMethod(context, "getSimState", 0);
                    mInstance.simReadySlot2 =
                            invokeSimStateMethod(context, "getSimState", 1);
                } catch (SimInfoException ignored) {
                }
            }
        }
        return mInstance;
    }

    /**
     * Looks up a public method with one int parameter on the manager's runtime class and calls it
     * with the slot index. A non-null result is returned as a string, and null stays null. Any
     * failure, such as a missing method, access error or exception inside the call, becomes a
     * SimInfoException named after the method.
     */
    private static String invokeDeviceIdMethod(Context context,
                                               String methodName, int slotId) throws SimInfoException {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(
                    telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object ret = method.invoke(telephonyManager, slotId);
            return ret != null ? ret.toString() : null;
        } catch (Exception ex) {
            throw new SimInfoException(methodName);
        }
    }

    /**
     * True only when the call returns non-null text that parses to SIM_STATE_READY; a non-numeric
     * result throws during parsing and so triggers the caller's fallback.
     */
    private static boolean invokeSimStateMethod(Context context,
                                                String methodName, int slotId) throws SimInfoException {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(
                    telephonyManager.getClass().getName());
            Method method = telephonyClass.getMethod(methodName, int.class);
            Object ret = method.invoke(telephonyManager, slotId);
            return ret != null && Integer.parseInt(ret.toString()) == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            throw new SimInfoException(methodName);
        }
    }

    public boolean isSim1Ready() {
        return simReadySlot1;
    }

    public boolean isSim2Ready() {
        return simReadySlot2;
    }

    /**
     * True only when a reflective lookup for slot index 1 returned a value.
     */
    public boolean hasDeviceIdSlot2() {
        return deviceIdSlot2 != null;
    }

    /**
     * Checked exception used only to move from one reflective attempt to the next; it carries the
     * failed method name.
     */
    private static class SimInfoException extends Exception {
        public SimInfoException(String methodName) {
            super(methodName);
        }
    }
}
