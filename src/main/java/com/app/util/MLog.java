package com.app.util;

import android.os.Build;
import android.util.Log;

import com.app.model.RuntimeData;

/**
 * The app's logcat lines.
 */
public class MLog {
    /** Whether the app writes its more detailed lines. */
    public static boolean debug = false;

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    /** What a log report says about this client: the user, the device and the Android version. */
    public static String getReportLog() {
        return "user " + RuntimeData.getInstance().getUserId() + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
