package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A group chat: its id, name, avatar and member count, and whether the user manages it.
 */
public class GroupChat extends BaseProtocol {
    private int id;
    private String name;
    private String avatar_url;
    private int member_num;
    private boolean manager;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    /** Whether the user manages the group (and may recall anyone's message, mute members). */
    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
