/*
 * Holds one call's record as plain fields and answers which status it is in through four exact
 * string tests.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A video call as the server holds it: its id, channel, the other user and its status (call, close, cancel or reject).
 */
public class AgoraDialog extends BaseProtocol {
    private String id;
    private String channel_name;
    /**
     * The other party as a User, returned as held, not copied.
     */
    private User user;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Case-sensitive equals with the literal first, so a null status gives false here and in the
     * other three tests; a status outside the four matches none.
     */
    public boolean isCall() {
        return "call".equals(status);
    }

    public boolean isClose() {
        return "close".equals(status);
    }

    public boolean isCancel() {
        return "cancel".equals(status);
    }

    public boolean isReject() {
        return "reject".equals(status);
    }
}
