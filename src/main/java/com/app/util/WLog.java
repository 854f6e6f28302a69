package com.app.util;

import android.util.Log;

import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log lines that also go to a file on the device while the server has switched client logging on
 * (CAN_WRITE); the file is uploaded when the server asks for the report.
 */
public class WLog {
    public static boolean CAN_WRITE = false;
    private static final StringBuilder buffer = new StringBuilder();

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
        write(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
        write(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
        write(tag, msg);
    }

    private static void write(String tag, String msg) {
        if (CAN_WRITE) {
            synchronized (buffer) {
                buffer.append(System.currentTimeMillis()).append(' ').append(tag).append(": ").append(msg).append('\n');
            }
        }
    }

    /** Appends the buffered lines to the log file. */
    public static void flush() {
        synchronized (buffer) {
            try (FileWriter writer = new FileWriter(getLogFileName(), true)) {
                writer.write(buffer.toString());
                buffer.setLength(0);
            } catch (IOException e) {
                Log.e("client_log", "flush failed: " + e);
            }
        }
    }

    public static String getLogFileName() {
        return new File(RuntimeData.getInstance().getContext().getFilesDir(), "client_user.log").getPath();
    }
}
