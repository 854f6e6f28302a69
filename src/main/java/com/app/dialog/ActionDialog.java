package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.menu.MenuItem;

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
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_action);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout list = findViewById(R.id.ll_actions);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final MenuItem item = items.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action, list, false);
            row.setText(item.getTitle());
            if (item.getColor() != -1) {
                row.setTextColor(item.getColor());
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
