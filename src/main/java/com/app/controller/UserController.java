package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * Requests about the signed-in user.
 */
public interface UserController {

    /** The signed-in user as the server has it now, counts and menus included. */
    void requestUserInfo(RequestDataCallback<User> callback);
}
