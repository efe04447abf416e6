package com.belretec.common;

/**
 * Implemented by a screen that submits a virtual address chosen on it.
 */
public interface ActivityCallback {
    void submitVpa(String vpa);
}
