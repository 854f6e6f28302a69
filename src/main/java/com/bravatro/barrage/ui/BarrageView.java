package com.bravatro.barrage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravatro.barrage.adapter.BarrageAdapter;

/**
 * A room's chat lines: the adapter's items come in one at a time, at least minInterval ms apart,
 * each below the last, and the oldest goes once lineCount lines show.
 */
public class BarrageView extends LinearLayout {
    private Options options = new Options();
    private BarrageAdapter<?> adapter;
    private boolean showing;

    /** How the barrage shows its lines; speed, text scale, item lines and the cache are the drawing's. */
    public static class Options {
        int lineCount = 5;
        long minInterval = 100;

        public Options setLineCount(int lineCount) {
            this.lineCount = lineCount;
            return this;
        }

        public Options setMinInterval(long minInterval) {
            this.minInterval = minInterval;
            return this;
        }

        public Options setSpeed(int speed, int random) {
            return this;
        }

        public Options setTextScale(float scale) {
            return this;
        }

        public Options setItemLines(int itemLines) {
            return this;
        }

        public Options setCacheEnabled(boolean enabled) {
            return this;
        }
    }

    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            View next = adapter == null ? null : adapter.nextView(BarrageView.this);
            if (next == null) {
                showing = false;
                return;
            }
            addView(next);
            while (getChildCount() > options.lineCount) {
                removeViewAt(0);
            }
            postDelayed(this, options.minInterval);
        }
    };

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setAdapter(BarrageAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setBarrageView(this);
    }

    /** New items wait: they start showing unless they already are. */
    public void onItemsAdded() {
        if (!showing) {
            showing = true;
            post(showNext);
        }
    }

    /** The room is left: no more lines show and the shown ones go. */
    public void release() {
        removeCallbacks(showNext);
        showing = false;
        if (adapter != null) {
            adapter.clear();
        }
        removeAllViews();
    }
}
