package com.ansen.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.chatinput.model.Emoticon;
import com.ansen.chatinput.util.EmoticonUtil;

/**
 * Stand-in for the chat-input library's emoticon panel: a row of the emoticons' codes and a
 * delete key, which tell the callback what was tapped.
 */
public class EmoticonLayout extends LinearLayout {
    private EmoticonCallback callback;

    public interface EmoticonCallback {
        void onEmoticonClick(Emoticon emoticon);

        void onDeleteClick();
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (final Emoticon emoticon : EmoticonUtil.loadEmoticonMap(context).values()) {
            TextView key = new TextView(context);
            key.setText(emoticon.getCode());
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onEmoticonClick(emoticon);
                }
            });
            addView(key);
        }
        TextView delete = new TextView(context);
        delete.setText("⌫");
        delete.setPadding(12, 12, 12, 12);
        delete.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeleteClick();
            }
        });
        addView(delete);
    }

    public void setCallback(EmoticonCallback callback) {
        this.callback = callback;
    }
}
