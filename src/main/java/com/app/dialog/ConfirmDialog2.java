/*
 * Asks a yes-or-no question and reports the answer to a ConfirmListener, tagged with a mark string
 * that lets one listener tell several dialogs apart. The public constructors fill in defaults
 * (empty title, null button texts, empty mark, the shared confirm layout). They all end in the
 * private constructor, which finds the views and wires both buttons. The button views are kept in
 * final fields, so the text and colour setters work at any time after construction.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

/**
 * A confirm dialog that tells its listener which question (the mark) was answered; a button
 * keeps its place whatever its text.
 */
public class ConfirmDialog2 extends BaseDialog {
    /**
     * Found once in the constructor; a layout without these ids fails there.
     */
    private final TextView contentText;
    private final TextView cancelText;
    private final TextView confirmText;

    public interface ConfirmListener {
        void onConfirm(String mark, String detailMark);

        void onCancel(String mark);
    }

    public ConfirmDialog2(Context context, String content, String mark, ConfirmListener listener) {
        // An empty title hides the title view.
        this(context, "", content, null, null, mark, listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String mark, ConfirmListener listener) {
        this(context, title, content, null, null, mark, listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String confirm, String cancel, ConfirmListener listener) {
        this(context, title, content, confirm, cancel, "", listener);
    }

    public ConfirmDialog2(Context context, String title, String content, String confirm, String cancel,
                          final String mark, final ConfirmListener listener) {
        // The default layout, which is shared with ConfirmDialog.
        this(context, R.layout.dialog_confirm, title, content, confirm, cancel, mark, listener);
    }

    /** The same dialog on a page's own layout, which holds the title, content and button ids. */
    public ConfirmDialog2(Context context, int layoutId, String content, ConfirmListener listener) {
        // Uses the default button texts and an empty mark.
        this(context, layoutId, "", content, null, null, "", listener);
    }

    private ConfirmDialog2(Context context, int layoutId, String title, String content, String confirm, String cancel,
                           final String mark, final ConfirmListener listener) {
        super(context, R.style.base_dialog);
        // layoutId must contain tv_title, tv_content, tv_cancel and tv_confirm, or the setText
        // calls below throw.
        setContentView(layoutId);
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentText = findViewById(R.id.tv_content);
        contentText.setText(content);
        cancelText = findViewById(R.id.tv_cancel);
        confirmText = findViewById(R.id.tv_confirm);
        // null keeps the layout's own button text
        if (cancel != null) {
            setCancelText(cancel);
        }
        if (confirm != null) {
            setConfirmText(confirm);
        }
        cancelText.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // Cancel reports only the mark.
                listener.onCancel(mark);
            }
        });
        confirmText.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // content is the text given at construction. A later setContent changes what is
                // shown, but not the detailMark this reports.
                listener.onConfirm(mark, content);
            }
        });
    }

    /**
     * Changes only the label; the click listener and its place in the layout stay the same.
     */
    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setConfirmText(String text) {
        confirmText.setText(text);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setCancelTextColor(int color) {
        cancelText.setTextColor(color);
    }

    /** The dialog has one look; the style is the library's and changes nothing here. */
    public void setStyle(int style) {
    }

    public void setConfirmTextColor(int color) {
        confirmText.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }
}
