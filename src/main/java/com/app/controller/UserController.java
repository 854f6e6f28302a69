package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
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

    /** The week of daily sign-in rewards and where the user is in it. */
    void requestSignInList(RequestDataCallback<SignInListP> callback);

    /** Signs in for today; the server takes one a day. */
    void signIn(RequestDataCallback<SignIn> callback);
}
