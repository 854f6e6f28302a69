package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * Requests about the signed-in user.
 */
public interface UserController {

    /** The signed-in user as the server has it now, counts and menus included. */
    void requestUserInfo(RequestDataCallback<User> callback);

    /** The signed-in user as this app holds it. */
    User getCurrentUser();

    /** Turns do-not-disturb on or off; the reply is the user with the status the server keeps. */
    void updateDisturbStatus(boolean disturb, RequestDataCallback<User> callback);
}
