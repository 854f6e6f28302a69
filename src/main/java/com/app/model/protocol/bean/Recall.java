package com.app.model.protocol.bean;

/**
 * What a recalled message leaves in the chat: the tip that it was recalled.
 */
public class Recall {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
