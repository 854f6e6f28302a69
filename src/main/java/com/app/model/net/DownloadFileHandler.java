package com.app.model.net;

import java.io.File;

/**
 * Where HTTPCaller.downloadFile saves a file, and what it tells when the file is saved or the
 * download failed. onFailure drops what was partly written.
 */
public class DownloadFileHandler {
    private final String filePath;
    private final boolean append;

    /**
     * url is the file's address, which downloadFile is given as well; append keeps what the file
     * already holds and adds to it; tag is not read.
     */
    public DownloadFileHandler(String url, String filePath, boolean append, Object tag) {
        this.filePath = filePath;
        this.append = append;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAppend() {
        return append;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, byte[] responseBody) {
        new File(filePath).delete();
    }
}
