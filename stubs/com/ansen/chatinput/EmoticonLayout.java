package com.ansen.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ansen.chatinput.b.b_2;
import com.ansen.chatinput.c.a_2;

/**
 * Stand-in for the chat-input library's emoticon panel: a row of the emoticons' codes and a
 * delete key, which tell the callback what was tapped.
 */
public class EmoticonLayout extends LinearLayout {
    private EmoticonLayout.a_2 callback;

    public interface a_2 {
        void a(b_2 emoticon);

        void a();
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (final b_2 emoticon : com.ansen.chatinput.c.a_2.a(context).values()) {
            TextView key = new TextView(context);
            key.setText(emoticon.getCode());
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(v -> {
                if (callback != null) {
                    callback.a(emoticon);
                }
            });
            addView(key);
        }
        TextView delete = new TextView(context);
        delete.setText("⌫");
        delete.setPadding(12, 12, 12, 12);
        delete.setOnClickListener(v -> {
            if (callback != null) {
                callback.a();
            }
        });
        addView(delete);
    }

    public void setCallback(EmoticonLayout.a_2 callback) {
        this.callback = callback;
    }
}
