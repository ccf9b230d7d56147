/*
 * A callback with a single method, fired when the user confirms a payment.
 */
package com.lib.jsmaster.utils;

/**
 * Told when the user confirms a pay dialog.
 */
public interface PayDialogCallBack {
    void onSure();
}
