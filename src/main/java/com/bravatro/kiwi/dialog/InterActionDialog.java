package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

/**
 * A server prompt that only informs: its title and content, and a button that closes it.
 */
public class InterActionDialog extends BaseDialog {

    public InterActionDialog(Activity activity, InterAction action) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(action.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(action.getContent());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
