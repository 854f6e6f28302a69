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
    private static final StringBuilder REPORT = new StringBuilder();

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    /** A line the client keeps for its next log report, as well as in logcat. */
    public static synchronized void r(String msg) {
        Log.i("report", "" + msg);
        REPORT.append(msg).append("\n");
    }

    /** What a log report says about this client: the user, the device, the Android version and the kept lines. */
    public static String getReportLog() {
        synchronized (MLog.class) {
            return "user " + RuntimeData.getInstance().getUserId() + ", " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n" + REPORT;
        }
    }
}
