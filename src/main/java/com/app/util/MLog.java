package com.app.util;

import android.util.Log;

/**
 * The app's logcat lines.
 */
public class MLog {

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
