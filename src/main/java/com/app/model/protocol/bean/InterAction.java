package com.app.model.protocol.bean;

/**
 * A server prompt: its title and content, and the event sid it stands for.
 */
public class InterAction {
    private String title;
    private String content;
    private String sid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
