/*
 * Holds one user post as plain fields with getters and setters, and User keeps the newest one in
 * newest_feed.
 */
package com.app.model.protocol.bean;

/**
 * A user's dynamic as a chat card shows it: text, picture, when, and the page it opens.
 */
public class UserDynamic {
    private String content;
    private String image_url;
    /**
     * A String, so no date parsing, ordering or comparison happens here.
     */
    private String created_at_text;
    /**
     * Only a flag; image_url stays the single picture field whether this is true or false.
     */
    private boolean video;
    private String click_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
