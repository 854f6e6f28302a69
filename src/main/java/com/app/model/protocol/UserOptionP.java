package com.app.model.protocol;

/**
 * The user's editable options, as the edit pages hand them on.
 */
public class UserOptionP extends BaseProtocol {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
