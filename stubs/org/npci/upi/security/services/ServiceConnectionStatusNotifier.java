/*
 * Stand-in for the NPCI UPI common library (CL), which is not served anywhere public: the callback
 * told when the library's service is bound.
 */
package org.npci.upi.security.services;

public interface ServiceConnectionStatusNotifier {
    void serviceConnected(CLServices service);

    void serviceDisconnected();
}
