package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;

/**
 * The lists of users to meet: the nearby list and the lists of the other nearby tabs, and the
 * live rooms by tab.
 */
public interface AccountController {

    /** Users near me, with the tabs of the nearby page; the request is the page before. */
    void getNearbyUsers(UserListP page, RequestDataCallback<UserListP> callback);

    /** The users of a tab, whose list the server serves at url. */
    void getUsers(String url, UserListP page, RequestDataCallback<UserListP> callback);

    /** The live list's tabs with the first page of the selected tab's rooms. */
    void loadLiveRoom(RequestDataCallback<LiveRoomP> callback);

    /** The rooms of a tab, whose list the server serves at url; the request is the page before. */
    void requestLiveRoomPage(String url, LiveRoomP page, RequestDataCallback<LiveRoomP> callback);
}
