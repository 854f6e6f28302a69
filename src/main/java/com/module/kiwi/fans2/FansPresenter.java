/*
 * Loads a fans list page by page into one growing list that the adapter reads directly. refresh
 * clears the page state so the next successful response replaces the list, while loadNextPage
 * passes the last response back so the new page is appended. Every response ends the loading state
 * in the view, and a success then reports whether the list is empty.
 */
package com.module.kiwi.fans2;

import android.os.Handler;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FansPresenter extends BasePresenter {
    private FansView view;
    private UserController controller;
    /**
     * Appended to with each page, and cleared only when the first page after a refresh arrives.
     */
    private List<User> users;
    /**
     * The last response, passed back to the controller with each request. A null users list on it
     * marks the next result as a fresh first page.
     */
    private UserListP userList;

    public FansPresenter(FansView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userList = new UserListP();
        this.controller = AppControllers.getSettingsController();
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            onUserListResult(result);
        }

        public void onUserListResult(UserListP p) {
            // Loading ends before the data is checked, so the spinner also stops on a failure.
            view.requestDataFinish();
            if ( checkCallbackData(p, true)) {
                if (p.getError() == p.ERROR_SUCCESS) {
                    // Example: refresh nulls the users, so a first page of 20 clears the old rows
                    // and leaves 20. A next page of 20 then finds a non-null list and grows it to
                    // 40.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public void refresh() {
        userList.setUsers(null);
        view.showProgress();
        controller.getFansList(userList, userListCallback);
    }

    public void loadNextPage() {
        // With no more pages, nothing is requested and the load-more indicator is stopped after a
        // delay.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.getFansList(userList, userListCallback);
        }
    }

    public void finishLoadingDelayed() {
        // The Handler is bound to the looper of the calling thread, so the view call runs on that
        // thread 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //结束刷新加载
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public IView getIView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserList() {
        return userList;
    }

    public User getUser(int position) {
        // An out-of-range position gives null, e.g. position 5 in a list of 5 users.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }
}
