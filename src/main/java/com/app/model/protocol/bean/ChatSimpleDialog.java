package com.app.model.protocol.bean;

/**
 * A call record in a chat: its text, and whether the call came from a thrown ball.
 */
public class ChatSimpleDialog {
    private String content;
    private boolean ball;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isBall() {
        return ball;
    }

    public void setBall(boolean ball) {
        this.ball = ball;
    }
}
