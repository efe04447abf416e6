/*
 * Shows modal alert and confirmation dialogs. Every overload forwards to the six-argument
 * showAlert, passing "" for an omitted title or negative label and null for an omitted callback.
 * The dialog cannot be cancelled, so it closes only through one of its buttons.
 */
package com.belretec.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {

    public static void showAlert(Activity activity, String message, String posBtn) {
        // With no callback, pressing the button only closes the dialog.
        showAlert(activity, "", message, posBtn, "", null);
    }

    public static void showAlert(Activity activity, String message, String posBtn, final DialogCallback callback) {
        showAlert(activity, message, posBtn, "", callback);
    }

    public static void showAlert(Activity activity, String message, String posBtn, String negBtn, final DialogCallback callback) {
        showAlert(activity, "", message, posBtn, negBtn, callback);
    }

    /**
     * A question with two answers: the same dialog as showAlert with both buttons.
     */
    public static void showConfirmation(Activity activity, String message, String posBtn, String negBtn, final DialogCallback callback) {
        showAlert(activity, message, posBtn, negBtn, callback);
    }

    public static void showAlert(Activity activity, String title, String message,
                                 String posBtn, String negBtn, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The null check lets callers omit the callback; the dialog still closes on either
                // button.
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });
        builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onNegativeClick();
                }
            }
        });
        // Back presses and outside touches do not dismiss the dialog, so neither callback can be
        // skipped that way.
        builder.setCancelable(false);
        builder.show();
    }
}
