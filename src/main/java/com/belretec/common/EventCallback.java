/*
 * Callback for a result code with optional values, and resource-based toasts.
 */
package com.belretec.common;

public interface EventCallback {
    void onResult(int responseResultCode, Object... data);
    void showToastFromResId(int resId);
}
