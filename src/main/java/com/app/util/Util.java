package com.app.util;

import android.app.Activity;

import com.app.model.RuntimeData;

/**
 * Small checks shared by the app.
 */
public class Util {

    public static int dip2px(float dp) {
        return Math.round(dp * RuntimeData.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    /** An activity can show a dialog while it exists and is neither finishing nor destroyed. */
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
