package com.app.dialog;

import android.app.Activity;

import com.app.base.R;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

/**
 * The throw-ball popup. Its content is not part of this app's code, so it shows as an empty dialog
 * that a tap outside closes.
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(Activity activity, ThrowBallDialogInfo info) {
        super(activity, R.style.base_dialog);
        setCanceledOnTouchOutside(true);
    }
}
