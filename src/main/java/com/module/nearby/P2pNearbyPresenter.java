/*
 * Gathers pages of users for the video-call grid and opens a user's details on a tap. users holds
 * every row gathered so far. userList holds the latest reply, which is also sent back as the
 * request for the next page. Both loads share one callback, and a first-page request is marked by
 * clearing the users on userList. Once a successful reply arrives, the callback clears the old
 * rows, appends the new ones and tells the view whether the list is empty.
 */
package com.module.nearby;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the users who take video calls, for the P2P-video grid, and opens one on a tap.
 */
public class P2pNearbyPresenter extends BasePresenter {
    private final P2pNearbyView view;
    private final List<User> users = new ArrayList<>();
    /**
     * Doubles as the request form: the last reply goes back to the server to ask for the page
     * after it.
     */
    private UserListP userList = new UserListP();

    public P2pNearbyPresenter(P2pNearbyView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadFirstPage() {
        // no users on the request asks for the first page, and the reply then replaces the rows
        userList.setUsers(null);
        view.showProgress();
        AppControllers.getAccountController().getUsers("/api/accounts/p2p", userList, userListCallback);
    }

    public void loadNextPage() {
        // Once the last page has come, no request is made and only the load-more indicator is
        // stopped.
        if (userList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        AppControllers.getAccountController().getUsers("/api/accounts/p2p", userList, userListCallback);
    }

    private final RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP page) {
            // Stops the indicator first, so it ends whatever the reply holds.
            view.requestDataFinish();
            // When checkCallbackData rejects the reply, the rows and userList stay as they were.
            if (!checkCallbackData(page, true)) {
                return;
            }
            if (!page.isSuccess()) {
                view.showToast(page.getError_reason());
                return;
            }
            // Here userList is still the request that was sent; null users marks a first-page
            // request. The old rows are cleared only now, so a failed refresh keeps the grid as it
            // was. Example: 20 rows, a refresh answered with 8 users, gives 8 rows.
            if (userList.getUsers() == null) {
                users.clear();
            }
            // The reply becomes the request for the next page.
            userList = page;
            if (page.getUsers() != null) {
                users.addAll(page.getUsers());
            }
            view.showUsers(users.isEmpty());
        }
    };

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    public User getUser(int position) {
        // Out of range gives null, e.g. -1, or 5 with five users.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void onUserClick(int position) {
        User user = getUser(position);
        // A tap on a position with no user is ignored.
        if (user != null) {
            getRouter().openUserDetailById(user.getId());
        }
    }
}
