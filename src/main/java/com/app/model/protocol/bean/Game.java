package com.app.model.protocol.bean;

/**
 * A dice or finger-guessing throw in a chat: its result (1 to 6; finger 1 to 3) and status (1 once
 * its animation has been shown).
 */
public class Game {
    private int result;
    private int status;
    private String content;

    public boolean isOenResult() {
        return result == 1;
    }

    public boolean isTwoResult() {
        return result == 2;
    }

    public boolean isThreeResult() {
        return result == 3;
    }

    public boolean isFourResult() {
        return result == 4;
    }

    public boolean isFiveResult() {
        return result == 5;
    }

    public boolean isSixResult() {
        return result == 6;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
