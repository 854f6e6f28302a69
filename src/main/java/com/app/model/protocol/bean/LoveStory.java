/*
 * Holds the two avatar urls and the story text as plain fields, with a getter and setter each and
 * no logic.
 */
package com.app.model.protocol.bean;

/**
 * A couple's story: the two avatars and what the story says.
 */
public class LoveStory {
    private String avatar_url;
    /**
     * Kept apart from avatar_url; nothing here checks that both are set, so either may be null.
     */
    private String other_avatar_url;
    private String content;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
