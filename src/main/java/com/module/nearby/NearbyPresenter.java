/*
 * Keeps the nearby user list and its paging state, loads pages through the account controller, and
 * sends greetings through a second controller. users is the list that the adapter reads by
 * position. userList is the latest page response, and it is passed back to the controller on every
 * request. When userList has no users, the next response replaces the list instead of being added
 * to it; loadFirstPage relies on this. Results go back to the screen through NearbyView.
 */
package com.module.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AccountController;
import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:附近页面-TAB 用户list的显示的presenter.
 */
public class NearbyPresenter extends BasePresenter {

    private NearbyView view;
    /**
     * Pages are added to this list, and the adapter reads it directly.
     */
    private List<User> users;
    /**
     * Holds the latest response. Its users field being null marks that the next response starts a
     * new list.
     */
    private UserListP userList;
    /**
     * 请求参数
     */
    private String locationParam = "";
    /**
     * 用户信息控制层
     */
    private AccountController userListController;
    private UserController greetController;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        userListController = AppControllers.getAccountController();
        greetController = AppControllers.getSettingsController();
    }

    /**
     * 设置请求参数
     */
    public void setLocationParam(String locationParam) {
        this.locationParam = locationParam;
    }

    /**
     * 应用用户数据
     */
    public void applyUserList(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        // 设置用户数据
        if (this.userList.getUsers() == null) {
            users.clear();
        }
        this.userList = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    /**
     * 从头加载列表，即第一页
     */
    public void loadFirstPage() {
        // Clearing users on the stored response makes userListCallback empty the list before
        // adding page one. It also skips the duplicate-page check for that response.
        userList.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(locationParam)) {
            userListController.getNearbyUsers(userList, userListCallback);
        } else {
            userListController.getUsers(locationParam, userList, userListCallback);
        }
    }

    /**
     * 加载下一页，
     */
    public void loadNextPage() {
        if (userList.isLastPaged()) {
            // On the last page no request is made; only the view's loading state is ended, after a
            // short delay.
            finishLoadMore();
            return;
        }
        if (TextUtils.isEmpty(locationParam)) {
            userListController.getNearbyUsers(userList, userListCallback);
        } else {
            userListController.getUsers(locationParam, userList, userListCallback);
        }
    }

    // 延迟结束加载
    public void finishLoadMore() {
        // The Handler is tied to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread on load-more.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * 用户列表请求回调。
     */
    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {

        @Override
        public void dataCallback(UserListP object) {
            weexCallback(object);
        }

        public void weexCallback(UserListP userListP) {
            // Loading is ended before any checks. The spinner stops on errors and on ignored
            // duplicate pages too.
            view.requestDataFinish();
            if (checkCallbackData(userListP, true)) {
                if (userListP.getError() == 0) {
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // 连续请求最后一页防止重复刷新
                    if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    // The new response becomes the paging state for the next loadNextPage.
                    userList = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showTabs(userListP.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public List<User> getUsers() {
        return users;
    }

    /**
     * 获取用户
     */
    public User getUser(int position) {
        // Returns null for positions outside the list, including -1. Adapter callers therefore
        // only need a null check.
        if (users != null && position >= 0 && position < users.size()) {
            return users.get(position);
        }
        return null;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    /**
     * 附近招呼
     */
    public void sendGreeting(final int position) {
        // Unlike getUser this does no bounds check. Callers pass a position that getUser has
        // already accepted.
        User user = getUsers().get(position);
        if (user == null) {
            return;
        }
        greetController.ring("near", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring object) {
                weexCallback(object);
            }

            public void weexCallback(Ring object) {
                if (checkCallbackData(object, true)) {
                    if (object.isSuccess()) {
                        // 播放动画
                        view.playAccostAnimation(true, position);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void openClickUrl(int position) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        // Users without a click URL are ignored, so tapping their row does nothing.
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        getRouter().openWebUrl(user.getClick_url());
    }
}
