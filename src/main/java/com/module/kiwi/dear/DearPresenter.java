/*
 * Loads the dear list page by page through the user controller and keeps all loaded users in one
 * list that the fragment and adapter read directly. refresh marks the request as a first-page
 * load; the shared callback then clears the list, keeps the response as the next request, appends
 * its users and tells the view. loadMore reuses that stored response until it reports the last
 * page.
 */
package com.module.kiwi.dear;

import android.os.Handler;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DearPresenter extends BasePresenter {

    private DearView view;
    private List<User> users;
    private UserListP pagedRequest;
    private UserController userController;

    public DearPresenter(DearView view) {
        this.view = view;
        users = new ArrayList<>();
        pagedRequest = new UserListP();
        userController = AppControllers.getSettingsController();
    }

    public void refresh() {
        // Null users on the request is the marker the callback checks to clear the list before
        // appending.
        pagedRequest.setUsers(null);
        view.showProgress();
        userController.getDearList(pagedRequest, userListCallback);
    }

    public void loadMore() {
        if (pagedRequest.isLastPaged()) {
            // At the last page no request is sent; the view is told to finish loading after 200 ms
            // instead.
            finishLoadingDelayed();
        } else {
            userController.getDearList(pagedRequest, userListCallback);
        }
    }

    public ChatListDM getChatByUserId(int userId) {
        return ChatListDM.findByUserId(userId);
    }

    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getPagedRequest() {
        return pagedRequest;
    }

    public User getUser(int position) {
        if (users == null || position < 0 || position >= users.size()) return null;
        return users.get(position);
    }

    public void onItemClicked(int position) {
        if (getUser(position) != null) {
            view.onUserChatClicked(getUser(position));
        }
    }

    @Override
    public IView getIView() {
        return view;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false,true) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP userList) {
            // Runs before any check, so the view hears of every response, rejected ones included.
            view.requestDataFinish();
            if (checkCallbackData(userList, true)) {
                if (userList.getError() == 0) {
                    if (pagedRequest.getUsers() == null) {
                        users.clear();
                    }
                    // The response replaces the request object, so the next loadMore sends what
                    // this page returned.
                    pagedRequest = userList;
                    if (userList.getUsers() != null) {
                        users.addAll(userList.getUsers());
                    }
                    view.updateListState(users.isEmpty());
                } else {
                    view.showToast(userList.getError_reason());
                }
            }
        }
    };
}
