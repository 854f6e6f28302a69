package com.app.controller.router;

import com.app.controller.AccountController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;

/**
 * Serves AccountController through HTTPCaller: the nearby list at /api/accounts/nearby, a tab's
 * list at the path the tab names; the live tabs at /api/accounts/load_live_room, a live tab's rooms
 * at the path the tab names.
 */
public class AccountRouter implements AccountController {
    private static AccountRouter instance;

    public static synchronized AccountController getInstance() {
        if (instance == null) {
            instance = new AccountRouter();
        }
        return instance;
    }

    @Override
    public void getNearbyUsers(UserListP page, RequestDataCallback<UserListP> callback) {
        getUsers("/api/accounts/nearby", page, callback);
    }

    @Override
    public void getUsers(String url, UserListP page, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post(url, UserListP.class, callback, "page", SettingsRouter.nextPage(page.getUsers(), page.getCurrent_page()));
    }

    @Override
    public void loadLiveRoom(RequestDataCallback<LiveRoomP> callback) {
        HTTPCaller.Instance().post("/api/accounts/load_live_room", LiveRoomP.class, callback);
    }

    @Override
    public void requestLiveRoomPage(String url, LiveRoomP page, RequestDataCallback<LiveRoomP> callback) {
        HTTPCaller.Instance().post(url, LiveRoomP.class, callback, "page", SettingsRouter.nextPage(page.getRooms(), page.getCurrent_page()));
    }
}
