package com.app.model.protocol.bean;

/**
 * A level (fortune, charm or live) as the server shows it: its number and icon.
 */
public class LevelInfo {
    private int level;
    private String icon_url;
    private String describe;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
