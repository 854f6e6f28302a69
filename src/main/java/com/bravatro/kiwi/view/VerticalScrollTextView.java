/*
 * Cycles the text through a list of lines, one every three seconds, using a runnable that reposts
 * itself. setTextList resets the view to the first line, startScroll starts the cycle again, and
 * detaching from the window stops it. Taps go to the callback when one is set.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of lines one at a time, moving to the next every few seconds; a tap goes to the
 * callback.
 */
public class VerticalScrollTextView extends AppCompatTextView {
    private static final long SHOW_MILLIS = 3000;
    private final List<String> textList = new ArrayList<>();
    private int index = 0;
    private Callback callback;

    public interface Callback {
        void onClickView();
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the cycle without reposting, so startScroll must be called again
            // once lines arrive.
            if (textList.isEmpty()) {
                return;
            }
            // Wraps around: with three lines, index 2 moves to 0.
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            postDelayed(this, SHOW_MILLIS);
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickView();
            }
        });
    }

    public void setClicViewCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        index = 0;
        setText(textList.isEmpty() ? "" : textList.get(0));
    }

    public void startScroll() {
        // Removing the pending step first keeps repeated calls from running two cycles at once.
        removeCallbacks(next);
        postDelayed(next, SHOW_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
