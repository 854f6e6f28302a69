package com.app.download;

/**
 * A download whose progress AppController.setListener follows.
 */
public class DownloadTask {
}
