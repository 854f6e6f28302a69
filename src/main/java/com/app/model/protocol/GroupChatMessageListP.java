/*
 * A page of group messages, oldest first, held in two separate lists, group_chats and
 * family_chats. Each list is filled only from its own reply key and stays null when that key is
 * missing, so readers check the list they use.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A page of a group's messages, the oldest first.
 */
public class GroupChatMessageListP extends BaseProtocol {
    private List<Chat> group_chats;
    private List<Chat> family_chats;

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }

    public List<Chat> getFamily_chats() {
        return family_chats;
    }

    public void setFamily_chats(List<Chat> family_chats) {
        this.family_chats = family_chats;
    }
}
