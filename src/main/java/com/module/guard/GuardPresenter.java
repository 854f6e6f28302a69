/*
 * Loads one guard list page by page for GuardView and handles the guard actions offered on it.
 * refresh clears the page marker and requests from the start; the list callback then rebuilds or
 * extends users, stores the header GuardInfo and notifies the view. Removal is a two-step
 * exchange: a request with action 0 may be answered with a confirmation request, which the view
 * shows before calling again with action 1. selectedUserId is shared state that the view sets when
 * it opens the action dialog and that this class clears after a confirmed removal.
 */
package com.module.guard;

import android.os.Handler;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GuardPresenter extends BasePresenter {

    private GuardView view;
    private List<User> users;
    private UserController controller;
    private GuardListP listData;
    private GuardInfo guardInfo;
    /**
     * The default type, which the fragment replaces through setGuardType before the first load.
     */
    private String guardType = "guard_me";
    /**
     * -1 means no user is selected; the fragment checks for a value above 0.
     */
    private int selectedUserId = -1;

    /**
     * Set by the first list reply that passes checkCallbackData, even when that reply carries a
     * server error.
     */
    private boolean loaded = false;

    public GuardPresenter(GuardView view) {
        this.view = view;
        this.users = new ArrayList<User>();
        this.listData = new GuardListP();
        controller = AppControllers.getSettingsController();
    }

    public void refresh() {
        // Null users mark the next result as a fresh first page, so the callback clears the old
        // rows before adding the new ones.
        listData.setUsers(null);
        view.showProgress();
        // listData goes with each request and is replaced by each successful result; loadMore
        // checks that result's isLastPaged flag.
        controller.getGuardList(guardType, listData, listCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the loading state is still ended after 200 ms.
        if (listData.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            controller.getGuardList(guardType, listData, listCallback);
        }
    }

    public void finishLoadingDelayed() {
        // A Handler built without a Looper argument posts to the calling thread's looper, so this
        // must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    private RequestDataCallback<GuardListP> listCallback = new RequestDataCallback<GuardListP>(false,true,this) {
        @Override
        public void dataCallback(GuardListP protocol) {
            onListResult(protocol);
        }


        public void onListResult(GuardListP result) {
            // Ends the loading state before any checks, so it also ends on failure.
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            // A server error keeps the current users and listData and only shows the error
            // message.
            if (result.getError() != 0) {
                view.showToast(result.getError_reason());
            } else {
                // A refresh clears the users first, so the list is rebuilt
                if (listData.getUsers() == null) {
                    users.clear();
                }
                listData = result;
                // Each page's guard_info replaces the stored one, including with null.
                guardInfo = result.getGuard_info();
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // isEmpty covers all users gathered so far, not just this page.
                view.onDataLoaded(users.isEmpty());
            }

            if (!loaded) {
                loaded = true;
            }
        }

    };

    private RequestDataCallback<BaseProtocol> setAnonymousCallback = new RequestDataCallback<BaseProtocol>(false, true, this) {
        @Override
        public void dataCallback(BaseProtocol protocol) {
            onProtocolResult(protocol);
        }

        public void onProtocolResult(BaseProtocol result) {
            if (!checkCallbackData(result, false)) {
                return;
            }
            // On success the list is reloaded so the rows show the new anonymous status; the
            // server's message is shown either way.
            if (result.isErrorNone()) {
                refresh();
            }
            view.showToast(result.getError_reason());
        }
    };


    public void setAnonymous(int userId, int isAnonymous) {
        controller.setGuardAnonymous(userId, isAnonymous, setAnonymousCallback);
    }

    /**
     *
     * @param uid 用户id
     * @param action 0:解除守护，1：解除后确认
     */
    public void removeGuard(int uid, final String type, final int action) {
        controller.removeGuard(uid,type, action, new RequestDataCallback<GuardRemove>(false, true, this) {
            @Override
            public void dataCallback(GuardRemove protocol) {
                onRemoveResult(protocol);
            }

            public void onRemoveResult(GuardRemove result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                // A confirmed removal clears the selection once the reply passes the check,
                // whatever the result, so a second confirm sends nothing.
                if(action == 1){
                    selectedUserId = -1;
                }
                if (result.isErrorNone()) {
                    // confirm 1 means the server wants the user to confirm first: the view shows
                    // the dialog, and neither refresh nor the toast runs now.
                    if(result.getConfirm() == 1){
                        view.onRemoveResult(result, type);
                        return;
                    }
                    refresh();
                }
                view.showToast(result.getError_reason());
            }
        });
    }


    @Override
    public IView getIView() {
        return view;
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isGuardEmpty() {
        return guardInfo == null && users.size() == 0;
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public User getUser(int position) {
        // An out-of-range position is turned into null by catching the exception, and callers
        // check for null.
        try {
            return users.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void onItemClick(int position) {
        if (null == getUser(position)) {
            return;
        }
        view.showActionDialog(getUser(position));
    }

    public void setGuardType(String type) {
        this.guardType = type;
    }

    public GuardListP getListData() {
        return listData;
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }
}
