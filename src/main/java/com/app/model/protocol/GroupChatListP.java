/*
 * The groups the user is in, as one list with no paging fields; groups is null when the reply
 * leaves it out.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupChat;

import java.util.List;

/**
 * The groups the user is in.
 */
public class GroupChatListP extends BaseProtocol {
    private List<GroupChat> groups;

    public List<GroupChat> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupChat> groups) {
        this.groups = groups;
    }
}
