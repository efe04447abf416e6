package com.belretec.common;

/**
 * Told which bank the user picked from a bank list.
 */
public interface BankSelectionListener {
    void onBankSelected(String bankCode);
}
