package com.app.util;

import com.app.callback.DataCallback;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;

import java.io.File;

/**
 * Fetches a file (a voice intro, a clip) into the app's cache once and hands its local path to
 * the callback on the main thread; an empty path means it could not be had.
 */
public class DownloadUtil {

    public static void load(String url, final DataCallback callback) {
        if (url == null || url.isEmpty()) {
            callback.weexCallback("", null);
            return;
        }
        final File file = new File(FileUtil.getCacheFilePath(url));
        if (file.exists()) {
            callback.weexCallback(file.getPath(), null);
            return;
        }
        HTTPCaller.Instance().downloadFile(url, new DownloadFileHandler(url, file.getPath(), false, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                callback.weexCallback(file.getPath(), null);
            }

            @Override
            public void onFailure(int statusCode, byte[] body) {
                file.delete();
                callback.weexCallback("", null);
            }
        });
    }
}
