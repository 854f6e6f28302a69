package com.app.model.protocol.bean;

/**
 * A chat of a live room as the room's push brings it: its sender, its text, whether it flies
 * across the screen (type "flying"), and what it tells of the room (content_type: text/normal, or
 * room/close, room/enter, room/leave, room/back, room/forbidden, room/recovery).
 */
public class RoomChat {
    private String room_id;
    private String type;
    private String content_type;
    private String content;
    private User sender;
    private boolean anchor;

    public boolean isClose() {
        return "room/close".equals(content_type);
    }

    public boolean isEnter() {
        return "room/enter".equals(content_type);
    }

    public boolean isLeave() {
        return "room/leave".equals(content_type);
    }

    public boolean isBack() {
        return "room/back".equals(content_type);
    }

    public boolean isForbidden() {
        return "room/forbidden".equals(content_type);
    }

    public boolean isRecovery() {
        return "room/recovery".equals(content_type);
    }

    public boolean isFlying() {
        return "flying".equals(type);
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }
}
