package com.belretec.common.dialog;

/**
 * Button callbacks of the dialogs DialogHelper shows.
 */
public interface DialogCallback {
    void onPositiveClick();

    void onNegativeClick();
}
