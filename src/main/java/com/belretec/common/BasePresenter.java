package com.belretec.common;

import java.util.regex.Pattern;

/**
 * Shared checks for the presenters.
 */
public class BasePresenter {
    private static final Pattern VPA_PATTERN =
            Pattern.compile("^[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9-]+)*@[A-Za-z0-9-\\+]+(\\.[A-Za-z0-9]+)*$");

    /**
     * True for text that carries a value: not null, not blank and not the text "null".
     */
    public boolean isMeaningfulString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    /**
     * A virtual address is name parts, "@", then a handle, as IntentHandlerActivity checks payee
     * addresses.
     */
    public boolean isValidVpa(String vpa) {
        return vpa != null && VPA_PATTERN.matcher(vpa).matches();
    }
}
