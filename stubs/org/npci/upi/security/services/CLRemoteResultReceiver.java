/*
 * Stand-in for the NPCI UPI common library (CL): carries the app's ResultReceiver, through which the
 * library hands back the captured credentials.
 */
package org.npci.upi.security.services;

import android.os.ResultReceiver;

public class CLRemoteResultReceiver {
    private final ResultReceiver resultReceiver;

    public CLRemoteResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    ResultReceiver getResultReceiver() {
        return resultReceiver;
    }
}
