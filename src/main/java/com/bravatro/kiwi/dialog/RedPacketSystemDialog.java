package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.dialog.ConfirmDialog2;
import com.app.model.protocol.bean.RedPacket;

/**
 * A red packet from the system: what it is and what it holds; a button closes it.
 */
public class RedPacketSystemDialog extends ConfirmDialog2 {

    public RedPacketSystemDialog(Activity activity, RedPacket redPacket) {
        // a blank cancel text hides that button; confirm only closes the dialog
        super(activity, redPacket.getTitle(), redPacket.getDescription(), null, "", null);
    }
}
