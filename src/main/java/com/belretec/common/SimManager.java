package com.belretec.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belretec.common.data.models.SimData;
import com.belretec.common.data.source.SimInfo;

import java.util.List;

/**
 * The device's SIMs, read once by init (after the phone permissions are granted) and kept for the
 * screens: which slots hold a SIM, which are ready, and each SIM's serial, carrier, subscription and
 * slot. The slot pair "D1S1" / "D2S2" is what DeviceUtils reads back from the SIMSTATE preference.
 */
public class SimManager {
    private static SimManager instance;

    private SimData primarySimData;
    private SimData secondarySimData;
    private SimData selectedSimData;
    private boolean dualSim;
    private boolean primarySimReady;
    private boolean secondarySimReady;
    private boolean deviceValid;

    public static SimManager getInstance() {
        return instance;
    }

    /**
     * Reads the SIMs of the device; every screen calls it before it checks the device.
     */
    public static void init(Activity activity) {
        SimManager simManager = new SimManager();
        Context context = activity.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            SimInfo simInfo = SimInfo.getInstance(context);
            simManager.primarySimReady = simInfo.isSim1Ready();
            simManager.secondarySimReady = simInfo.isSim2Ready();
        } catch (Exception e) {
            simManager.primarySimReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            simManager.dualSim = telephonyManager.getPhoneCount() > 1;
        }
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (subscriptions != null) {
                    for (SubscriptionInfo info : subscriptions) {
                        SimData simData = new SimData();
                        simData.simSerialNumber = info.getIccId();
                        simData.carrierName = String.valueOf(info.getCarrierName());
                        simData.subscriptionNumber = info.getSubscriptionId();
                        simData.slotNo = info.getSimSlotIndex();
                        simData.simStatePair = info.getSimSlotIndex() == 1 ? "D2S2" : "D1S1";
                        if (info.getSimSlotIndex() == 1) {
                            simManager.secondarySimData = simData;
                        } else if (simManager.primarySimData == null) {
                            simManager.primarySimData = simData;
                        }
                    }
                }
            } catch (SecurityException e) {
                DebugLog.printError(e);
            }
        }
        if (simManager.primarySimData == null) {
            // A single-SIM device, or one that lists no subscriptions: the default SIM is slot 1.
            SimData simData = new SimData();
            try {
                simData.simSerialNumber = telephonyManager.getSimSerialNumber();
            } catch (SecurityException e) {
                DebugLog.printError(e);
            }
            simData.carrierName = telephonyManager.getSimOperatorName();
            simData.simStatePair = "D1S1";
            simManager.primarySimData = simData;
        }
        simManager.selectedSimData = simManager.primarySimData;
        new RootChecker(context);
        try {
            simManager.deviceValid = !RootChecker.isRooted();
        } catch (RuntimeException e) {
            // isRooted stops with an exception where "getprop" cannot be run; the checks before
            // it have passed by then, and the ones after it still decide.
            simManager.deviceValid = !(RootChecker.hasRootPackage(null) || RootChecker.existsInPaths("su"));
        }
        instance = simManager;
    }

    public boolean isDualSim() {
        return dualSim;
    }

    public boolean isPrimarySimReady() {
        return primarySimReady;
    }

    public boolean isSecondarySimReady() {
        return secondarySimReady;
    }

    public boolean hasSecondarySim() {
        return secondarySimData != null;
    }

    /**
     * False on a rooted device.
     */
    public boolean isDeviceValid() {
        return deviceValid;
    }

    public SimData getPrimarySimData() {
        return primarySimData;
    }

    public SimData getSecondarySimData() {
        return secondarySimData;
    }

    public boolean isPrimarySimAvailable() {
        return primarySimData != null && primarySimData.simSerialNumber != null;
    }

    public boolean isSecondarySimAvailable() {
        return secondarySimData != null && secondarySimData.simSerialNumber != null;
    }

    public boolean hasSimInfo() {
        return isPrimarySimAvailable() || isSecondarySimAvailable();
    }

    /**
     * A SIM's id as the bank knows it: its ICCID without the filler "F" some SIMs end with.
     */
    public String getSimId(String iccId) {
        if (iccId == null) {
            return "";
        }
        String simId = iccId.trim().toUpperCase();
        return simId.endsWith("F") ? simId.substring(0, simId.length() - 1) : simId;
    }

    /**
     * The slot pair of the SIM with this id, which also becomes the selected SIM; an unknown id
     * selects slot 1.
     */
    public String getSimStatePair(String simId) {
        if (secondarySimData != null && getSimId(secondarySimData.simSerialNumber).equalsIgnoreCase(getSimId(simId))) {
            selectedSimData = secondarySimData;
        } else {
            selectedSimData = primarySimData;
        }
        return selectedSimData.simStatePair;
    }

    public String getSimSerialNumber() {
        return selectedSimData.simSerialNumber;
    }

    public int getSubscriptionNumber() {
        return selectedSimData.subscriptionNumber;
    }

    public int getSlotNo() {
        return selectedSimData.slotNo;
    }

    /**
     * A new merchant transaction id for a request the app starts itself.
     */
    public String generateTransactionId() {
        return UpiUtils.newTxnId();
    }

    public String getMerchantTxnId() {
        return generateTransactionId();
    }
}
