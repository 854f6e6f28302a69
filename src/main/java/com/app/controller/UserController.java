package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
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

    /** The users I follow, a page at a time (the request is the page before, see UserListP). */
    void getFollowing(UserListP page, RequestDataCallback<UserListP> callback);

    /** The users who follow me, a page at a time. */
    void getFansList(UserListP page, RequestDataCallback<UserListP> callback);

    /** My friends, closest first, a page at a time. */
    void getDearList(UserListP page, RequestDataCallback<UserListP> callback);

    void follow(int userId, RequestDataCallback<BaseProtocol> callback);

    void unfollow(int userId, RequestDataCallback<BaseProtocol> callback);

    /** The week of daily sign-in rewards and where the user is in it. */
    void requestSignInList(RequestDataCallback<SignInListP> callback);

    /** Signs in for today; the server takes one a day. */
    void signIn(RequestDataCallback<SignIn> callback);
}
