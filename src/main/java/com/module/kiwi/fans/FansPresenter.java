/*
 * Loads the fans list page by page and follows or unfollows listed users through the user
 * controller. All loaded users sit in one list read directly by the fragment and adapter. refresh
 * clears the request's users as a first-page marker; the list callback then empties the list,
 * keeps the response as the next request and appends its users. Follow state changes in the list
 * only after the server reports success, and the view then redraws that one row.
 */
package com.module.kiwi.fans;

import android.os.Handler;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends BasePresenter {

    private FansView view;
    private List<User> users;
    private UserListP pagedRequest;
    private UserController userController;

    public FansPresenter(FansView view) {
        this.view = view;
        users = new ArrayList<>();
        pagedRequest = new UserListP();
        userController = AppControllers.getSettingsController();
    }

    public void refresh() {
        // A null user list on the request tells the callback to clear the list before appending.
        pagedRequest.setUsers(null);
        view.showProgress();
        userController.getFansList(pagedRequest, userListCallback);
    }

    public void loadMore() {
        // Once the stored response says it was the last page, no request is sent and the view
        // finishes loading after 200 ms.
        if (pagedRequest.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            userController.getFansList(pagedRequest, userListCallback);
        }
    }

    public void follow(int position) {
        // position must be a valid index into users; an out-of-range one throws before any request
        // is sent.
        userController.follow(users.get(position).getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFollowResult((BaseProtocol) object);
            }

            public void handleFollowResult(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    // When getError is 0 the local user becomes followed and only that row is
                    // redrawn; any other code leaves the flag as it was.
                    if (result.getError() == 0) {
                        users.get(position).setFollowing(true);
                        view.onFollowed(position);
                    }
                }
            }
        });
    }

    public void unfollow(int position) {

        userController.unfollow(users.get(position).getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUnfollowResult((BaseProtocol) object);
            }

            public void handleUnfollowResult(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        users.get(position).setFollowing(false);
                        view.onUnfollowed(position);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void finishLoadingDelayed() {
        // new Handler() uses the calling thread's Looper, so call this from a thread that has one,
        // such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void toggleFollow(int position) {
        // The current isFollowing flag picks the request: true sends unfollow, false sends follow.
        if (users.get(position).isFollowing()) {
            unfollow(position);
        } else {
            follow(position);
        }
    }

    public UserListP getPagedRequest() {
        return pagedRequest;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        if (users == null || position < 0 || position >= users.size()) return null;
        return users.get(position);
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
                    // 下拉刷新时清空列表
                    if (pagedRequest.getUsers() == null) {
                        users.clear();
                    }
                    // The response becomes the request for the next loadMore, carrying whatever
                    // paging state it returned.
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
