/*
 * Holds one chat picture's paths, urls and dimensions as plain fields, with a getter and setter
 * each and no logic.
 */
package com.app.model.protocol.bean;

/**
 * A picture in a chat message: the sender's local file until it is sent, the uploaded urls and its size.
 */
public class Image {
    /**
     * local_url, preview_url, big_url and file_oss_url are separate fields; nothing here copies
     * one into another or falls back from one to the next.
     */
    private String local_url;
    private String preview_url;
    private String big_url;
    /**
     * width and height are 0 until set, and size is a String, not a number, so it is stored and
     * returned as given.
     */
    private int width;
    private int height;
    private String size;
    private String file_oss_url;

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getBig_url() {
        return big_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }
}
