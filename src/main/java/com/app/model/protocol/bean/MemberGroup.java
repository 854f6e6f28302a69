package com.app.model.protocol.bean;

/**
 * A group's members as a push tells of them: how many there are, and who joined or left; in a
 * live room, the member who came in.
 */
public class MemberGroup {
    private int group_id;
    private int member_num;
    private String content;
    private int family_id;
    private User sender;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }
}
