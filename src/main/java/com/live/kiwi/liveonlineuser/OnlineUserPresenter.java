/*
 * Keeps the paged list of users in a live room and refills it from RoomController. refreshUsers
 * clears the page's user list and asks again; loadMoreUsers asks for the next page unless the last
 * one was final. Both pass the current UserListP and share one callback, which merges pages into
 * users and then calls updateList on the view. The adapter reads that same list through getUsers
 * and getUser, and the room id must be set before either request.
 */
package com.live.kiwi.liveonlineuser;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserPresenter extends BasePresenter {
    private LiveOnlineUserView view;
    private RoomController userController;
    /**
     * Latest response page, sent back with each request. Its isLastPaged flag and users field
     * steer paging and merging.
     */
    private UserListP userListP;
    /**
     * Stays the same list object for the presenter's lifetime, because the adapter reads it
     * directly. Pages are added to it rather than replacing it.
     */
    private List<User> users;
    private String roomId;

    public OnlineUserPresenter(LiveOnlineUserView view) {
        this.view = view;
        this.userListP = new UserListP();
        this.users = new ArrayList<>();
        this.userController = AppControllers.getRoomController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP p) {
            view.requestDataFinish();
            // Loading ends before any check. A rejected or failed response leaves the list
            // unchanged and skips updateList.
            if (!checkCallbackData(p, true)) return;
            if (p.getError() != 0) {
                view.showToast(p.getError_reason());
                return;
            }
            // refreshUsers nulls the users of the held page, so the next response clears the old
            // list. With no refresh in between, pages append: 20 users plus a page of 20 gives 40.
            if (null == userListP.getUsers()) {
                users.clear();
            }
            userListP = p;
            if (null != p.getUsers()) {
                users.addAll(p.getUsers());
            }
            // The view is told whether the merged list is empty and then redraws from it.
            view.updateList(users.isEmpty());
        }
    };

    @Override
    public IView getIView() {
        return view;
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public void refreshUsers() {
        // Nulling the users marks this request as a refresh for the callback's merge step.
        userListP.setUsers(null);
        userController.requestRoomUsers(getRoomId(), userListP, userListCallback);
    }

    public void loadMoreUsers() {
        // On the last page no request goes out; the view's loading state is simply ended.
        if (userListP.isLastPaged()) {
            view.requestDataFinish();
        } else {
            userController.requestRoomUsers(getRoomId(), userListP, userListCallback);
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Returns null for a negative position or one at or past the list size.
        return null == users || users.size() <= position || position < 0 ? null : users.get(position);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

}
