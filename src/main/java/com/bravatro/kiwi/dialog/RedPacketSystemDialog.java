package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.RedPacket;
import com.bravatro.kiwi.R;

/**
 * A red packet from the system: what it is and what it holds; a button closes it.
 */
public class RedPacketSystemDialog extends BaseDialog {

    public RedPacketSystemDialog(Activity activity, RedPacket redPacket) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(redPacket.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(redPacket.getDescription());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
