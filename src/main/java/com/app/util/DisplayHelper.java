/*
 * Reads the app context's display metrics afresh on each call; dp2px turns density-independent
 * units into pixels.
 */
package com.app.util;

import com.app.model.RuntimeData;

/**
 * The screen's size in pixels.
 */
public class DisplayHelper {

    public static int getWidthPixels() {
        return RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, so 28.
        return Math.round(dp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    public static int getHeightPixels() {
        return RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
