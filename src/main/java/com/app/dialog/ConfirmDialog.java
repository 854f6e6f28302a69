/*
 * Shows a title, a message, and cancel and confirm buttons. Cancel only closes the dialog. Confirm
 * closes it and then passes the dialog to the callback, if one was set.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.listener.ConfirmCallback;

/**
 * Asks the user to confirm: a title, the content, cancel and confirm.
 */
public class ConfirmDialog extends BaseDialog {
    private ConfirmCallback callback;

    public ConfirmDialog(Context context, String content) {
        this(context, null, content);
    }

    public ConfirmDialog(Context context, String title, String content) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        // A null or empty title hides the title view, so the message sits at the top.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // Closes before calling back, so the callback sees a dismissed dialog.
            dismiss();
            if (callback != null) {
                callback.confirm(this);
            }
        });
    }

    /**
     * Replaces the confirm button's label from the layout.
     */
    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.tv_confirm)).setText(text);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}
