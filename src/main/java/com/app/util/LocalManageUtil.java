package com.app.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the user picked for the app; 0 follows the system's.
 */
public class LocalManageUtil {

    public static void saveSelectLanguage(Context context, int select) {
        context.getSharedPreferences("app_language", Context.MODE_PRIVATE).edit().putInt("select_language", select).apply();
    }

    /** The language requests carry: the system's while the selection is 0, the only one the app offers. */
    public static String getLocalSaveLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }
}
