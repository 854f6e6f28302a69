package com.app.util;

import com.app.model.RuntimeData;

/**
 * Where the app keeps its own files.
 */
public class FileUtil {

    /** The app's cache folder, for files it makes and may lose (recordings, downloads). */
    public static String getCachePath() {
        return RuntimeData.getInstance().getContext().getCacheDir().getPath();
    }

    /** Where a file downloaded from url is kept in the cache folder. */
    public static String getCacheFilePath(String url) {
        return getCachePath() + "/download/" + Integer.toHexString(url.hashCode());
    }
}
