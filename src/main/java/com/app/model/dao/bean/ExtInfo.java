/*
 * Holds the values kept as JSON in a chat-list row's ext_info column, read and written only
 * through its getters and setters; the int fields read 0 and nobleIconUrl reads null until they
 * are set.
 */
package com.app.model.dao.bean;

/**
 * Extra state of a chat-list row, kept as JSON in its ext_info column.
 */
public class ExtInfo {
    private int at_count;
    private int nobleLevel;
    private String nobleIconUrl;
    private int family_id;

    public int getAt_count() {
        return at_count;
    }

    public void setAt_count(int at_count) {
        this.at_count = at_count;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public String getNobleIconUrl() {
        return nobleIconUrl;
    }

    public void setNobleIconUrl(String nobleIconUrl) {
        this.nobleIconUrl = nobleIconUrl;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }
}
