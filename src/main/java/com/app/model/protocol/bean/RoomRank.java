package com.app.model.protocol.bean;

import java.util.List;

/**
 * A live room's ranking as its push brings it: how many are online and the top users.
 */
public class RoomRank {
    private String room_id;
    private String online_user_num;
    private List<User> top_users;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public void setOnline_user_num(String online_user_num) {
        this.online_user_num = online_user_num;
    }

    public List<User> getTop_users() {
        return top_users;
    }

    public void setTop_users(List<User> top_users) {
        this.top_users = top_users;
    }
}
