package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.dialog.ConfirmDialog2;
import com.app.model.protocol.bean.InterAction;

/**
 * A server prompt that only informs: its title and content, and a button that closes it.
 */
public class InterActionDialog extends ConfirmDialog2 {

    public InterActionDialog(Activity activity, InterAction action) {
        // a blank cancel text hides that button; confirm only closes the dialog
        super(activity, action.getTitle(), action.getContent(), null, "", null);
    }
}
