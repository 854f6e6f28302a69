package com.app.model.protocol.bean;

/**
 * A command the server sends to the client, such as switching the client log on.
 */
public class Operation {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
