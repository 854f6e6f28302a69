package com.app.util;

import android.app.ActivityManager;
import android.content.Context;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Checks and moves of the app's own task.
 */
public class BaseUtil {

    public static boolean isRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** The picture a user without an avatar gets. */
    public static int getDefaultAvatar(int sex) {
        return R.mipmap.icon_default_avatar;
    }

    /** When a chat last changed: the time of day for today, else the date. */
    public static String getLastChatTime(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.getDefault()).format(then.getTime());
    }

    /** A chat message's time: the time of day for today, else the date with it. */
    public static String getP2PChatTime(long millis, Context context) {
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis);
        String day = getLastChatTime(millis);
        return day.equals(time) ? time : day + " " + time;
    }

    /** A chat picture's width and height. */
    public static int[] getSize(Image image) {
        return new int[]{image.getWidth(), image.getHeight()};
    }

    /**
     * Brings the app's task to the front when it is not there; force does it either way.
     */
    public static void setTopApp(Context context, boolean force) {
        if (context == null || (!force && isRunningForeground(context))) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
