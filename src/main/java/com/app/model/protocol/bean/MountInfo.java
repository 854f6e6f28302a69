package com.app.model.protocol.bean;

/**
 * A user's mount: its picture, and the full-screen animation that plays when they enter a room.
 */
public class MountInfo {
    private String image_url;
    private String full_svga_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFull_svga_url() {
        return full_svga_url;
    }

    public void setFull_svga_url(String full_svga_url) {
        this.full_svga_url = full_svga_url;
    }
}
