/*
 * Prefills the field with the user's current remark and hands the typed text to the listener on
 * confirm; cancel closes the dialog and then tells the listener.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * The remark (the name this user gives another): typed, then saved or cancelled.
 */
public class RemarkDialog extends BaseDialog {
    private RemarkListener listener;

    public interface RemarkListener {
        void onRemarkSaved(String remark);

        void onRemarkCancel();
    }

    public RemarkDialog(Activity activity, User user) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_remark);
        final EditText remark = findViewById(R.id.et_remark);
        remark.setText(user.getRemark());
        // Confirm does not dismiss the dialog itself. setRemarkListener must have been called
        // before either button is tapped.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> listener.onRemarkSaved(remark.getText().toString()));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onRemarkCancel();
        });
    }

    public void setRemarkListener(RemarkListener listener) {
        this.listener = listener;
    }
}
