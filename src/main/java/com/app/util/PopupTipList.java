/*
 * Builds a fresh popup on each show: the listener may refuse it, otherwise one white text cell per
 * menu item goes into a dark horizontal row placed at x and y. A tap on a cell closes the popup
 * and reports the cell's index and code. hidePopupListWindow closes only the popup shown last.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fe.promptview.widget.PromptMenuItem;

import java.util.List;

/**
 * A row of actions over a long-pressed view, as a popup at a point of the screen; a tap tells the
 * listener which action it was.
 */
public class PopupTipList {
    private final Context context;
    /**
     * Replaced on each show, so only the most recent popup can be hidden.
     */
    private PopupWindow popup;

    public interface PopupListListener {
        boolean showPopupList(View adapterView, View anchor, int position);

        void onPopupListClick(View contextView, int contextPosition, int position, String actionCode);

        List<? extends PromptMenuItem> getTipMenuList();
    }

    public PopupTipList(Context context) {
        this.context = context;
    }

    public void hidePopupListWindow() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void showPopupListWindow(final View anchor, int x, int y, final PopupListListener listener) {
        // The anchor goes in as both views and 0 as the position, since no adapter row is known
        // here.
        if (!listener.showPopupList(anchor, anchor, 0)) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.rgb(51, 51, 51));
        // Focusable, so the popup takes touches; with the background set below, a tap outside
        // dismisses it.
        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final List<? extends PromptMenuItem> items = listener.getTipMenuList();
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the index for the click lambda.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items.get(i).getTitle());
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> {
                popup.dismiss();
                // contextPosition is always 0; position is the cell's index in the list from
                // getTipMenuList.
                listener.onPopupListClick(anchor, 0, position, items.get(position).getCode());
            });
            row.addView(item);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // x and y are offsets from the top-left corner of the anchor's window.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
