/*
 * The bean Chat.getContentObject parses a message's content string into; one field and no logic.
 */
package com.app.model.protocol.bean;

/**
 * A text message's content.
 */
public class Content {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
