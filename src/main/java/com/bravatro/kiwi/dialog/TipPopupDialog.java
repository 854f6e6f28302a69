package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.callback.DataCallback;
import com.app.controller.AppControllers;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;

/**
 * A tip from the server: its title and content; the button runs the tip's link, if it has one,
 * and tells the page that asked for the tip which link that was.
 */
public class TipPopupDialog extends BaseDialog {
    private DataCallback callback;

    public TipPopupDialog(Activity activity, final TipPopup tipPopup) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_confirm);
        TextView title = findViewById(R.id.tv_title);
        title.setText(tipPopup.getTitle());
        title.setVisibility(TextUtils.isEmpty(tipPopup.getTitle()) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(tipPopup.getContent());
        TextView button = findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(tipPopup.getButton_text())) {
            button.setText(tipPopup.getButton_text());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        button.setOnClickListener(v -> {
            dismiss();
            if (!TextUtils.isEmpty(tipPopup.getUrl())) {
                if (callback != null) {
                    callback.weexCallback(tipPopup.getUrl(), null);
                }
                AppControllers.getCoreController().handleUrl(tipPopup.getUrl());
            }
        });
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }
}
