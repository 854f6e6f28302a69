package com.app.model.protocol.bean;

/**
 * What a recalled message leaves in the chat: the tip that it was recalled.
 */
public class Recall {
    private String content;
    /** The recalled message's own content, kept by whoever recalled it. */
    private String source;
    private int status;

    public Recall() {
    }

    public Recall(String content, String source, int status) {
        this.content = content;
        this.source = source;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
