package com.app.listener;

import android.app.Dialog;

/**
 * Told when the user confirms a ConfirmDialog.
 */
public interface ConfirmCallback {
    void confirm(Dialog dialog);
}
