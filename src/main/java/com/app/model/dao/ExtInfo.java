package com.app.model.dao;

/**
 * Extra state of a chat-list row, kept as JSON in its ext_info column.
 */
public class ExtInfo {
    private int at_count;

    public int getAt_count() {
        return at_count;
    }

    public void setAt_count(int at_count) {
        this.at_count = at_count;
    }
}
