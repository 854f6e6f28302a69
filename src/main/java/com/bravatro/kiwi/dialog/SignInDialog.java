package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The daily sign-in popup.
 */
public class SignInDialog extends BaseDialog {

    public SignInDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setCanceledOnTouchOutside(true);
    }
}
