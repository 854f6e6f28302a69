package com.app.model.protocol.bean;

/**
 * What the user may do in a group (type, such as "mute"), and whether it is open to them.
 */
public class GroupAbilitie {
    private String type;
    private String title;
    private boolean is_lock;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }
}
