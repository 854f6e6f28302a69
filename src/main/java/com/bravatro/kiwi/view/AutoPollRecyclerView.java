/*
 * Scrolls the list sideways by two pixels every 16 ms while running is set; start queues the first
 * step, and stop clears the flag and drops the pending step.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself slowly while started, for a carousel.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long STEP_MILLIS = 16;
    private boolean running;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(2, 0);
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this guard, a second start would queue a second loop and double the speed.
        if (!running) {
            running = true;
            postDelayed(step, STEP_MILLIS);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }
}
