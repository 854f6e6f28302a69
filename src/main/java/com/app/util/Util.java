package com.app.util;

import android.app.Activity;

/**
 * Small checks shared by the app.
 */
public class Util {

    /** An activity can show a dialog while it exists and is neither finishing nor destroyed. */
    public static boolean isActivityUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
