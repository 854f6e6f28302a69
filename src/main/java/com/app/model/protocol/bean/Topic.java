package com.app.model.protocol.bean;

/**
 * A topic suggestion for a chat: what it says.
 */
public class Topic {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
