/*
 * Builds a bottom sheet with one text row per MenuItem, optionally headed by a row showing a
 * user's nickname, and reports which row was tapped. A tap closes the dialog first and then passes
 * the listener the item's index in the list, together with the item. The header row is not counted
 * in that index. The listener is read at tap time, so setOnItemClickListener can be called after
 * the dialog is built.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.base.R;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * A menu of actions at the bottom of the screen; a tap on one tells the listener and closes it.
 */
public class ActionDialog extends BaseDialog {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void itemClick(int position, MenuItem item);
    }

    public ActionDialog(Context context, List<MenuItem> items) {
        // With no user, no name row is added on top.
        this(context, items, 0, null);
    }

    /** user: whom the actions are about; the menu shows their name on top. */
    public ActionDialog(Context context, List<MenuItem> items, int style, User user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_action);
        // Anchors the window to the bottom edge, full width, as tall as its rows need.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout list = findViewById(R.id.ll_actions);
        // The name row uses the same row layout but gets no click listener, so tapping it does
        // nothing.
        if (user != null) {
            TextView name = (TextView) getLayoutInflater().inflate(R.layout.item_action, list, false);
            name.setText(user.getNickname());
            list.addView(name);
        }
        for (int i = 0; i < items.size(); i++) {
            // The index in items, not the child index. With a user and items [A, B], B is child 2
            // but is reported as position 1.
            final int position = i;
            final MenuItem item = items.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action, list, false);
            // A subtitle is joined to the title with a space, so title "Report" and subtitle "(3)"
            // show as "Report (3)".
            row.setText(item.getSubTitle() == null ? item.getTitle() : item.getTitle() + " " + item.getSubTitle());
            // An icon id of 0 sets no drawable, so the row shows only text.
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            // -1 keeps the row layout's own text colour.
            if (item.getColorRes() != -1) {
                row.setTextColor(ContextCompat.getColor(context, item.getColorRes()));
            }
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.itemClick(position, item);
                }
            });
            list.addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
