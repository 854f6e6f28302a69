/*
 * Drives a user card inside a room. It loads one room member, and then lets the caller follow or
 * unfollow them, mute or unmute them, grant or revoke room manager, kick them, or report them.
 * setRoomId and setUserId must be called before loadUser, and the toggle and kick methods do
 * nothing until userCallback has stored a user. Each request is handed to the room controller or
 * the settings controller along with one of the callback fields. On success, the follow, mute and
 * manager callbacks flip the matching flag on the stored User, so the next toggle sends the
 * opposite request, and they show the server's reason text as a toast.
 */
package com.live.kiwi.profile;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.SettingsController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

public class UserPresenter extends BasePresenter {
    private UserView view;
    /**
     * Serves the user load, mute, manager, kick and report requests.
     */
    private RoomController userController;
    /**
     * Serves the follow and unfollow requests.
     */
    private SettingsController accountController;
    private String roomId;
    /**
     * Set only by userCallback after a successful load, and null until then, which makes every
     * toggle method and kickUser return early.
     */
    private User user;
    /**
     * Zero until setUserId is called; loadUser refuses any value of zero or below.
     */
    private int userId;

    public UserPresenter(UserView iView) {
        this.view = iView;
        userController = AppControllers.getRoomController();
        accountController = AppControllers.getSettingsController();
    }

    public void loadUser() {
        // Both ids must already be set; otherwise no request is sent and the view is not told.
        if (TextUtils.isEmpty(roomId) || userId <= 0) {
            return;
        }
        userController.requestRoomUser(roomId, userId, userCallback);
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The choice follows the locally stored flag, which followCallback flips after a
        // successful request.
        if (user.isFollowing()) {
            accountController.unfollowUser(roomId, userId, followCallback);
        } else {
            accountController.followUser(roomId, userId, followCallback);
        }
    }

    public void toggleForbid() {
        if (user == null) {
            return;
        }
        // forbidCallback ends this progress indicator whatever the result; toggleFollow shows
        // none.
        view.showProgress();
        if (user.isForbidden()) {
            // 取消禁言
            userController.unmuteUser(roomId, String.valueOf(userId), forbidCallback);
        } else {
            // 禁言
            userController.muteUser(roomId, userId, forbidCallback);
        }
    }

    public void toggleOperator() {
        if (user == null) {
            return;
        }
        view.showProgress();
        if (user.isIs_operator()) {
            // 取消房管
            userController.removeManager(roomId, String.valueOf(userId), operatorCallback);
        } else {
            // 设为房管
            userController.setManager(roomId, String.valueOf(userId), operatorCallback);
        }
    }

    public void kickUser() {
        if (user == null) {
            return;
        }
        view.showProgress();
        userController.kickUser(roomId, String.valueOf(userId), kickCallback);
    }

    /**
     * Uses its own roomId and userId arguments rather than the fields, and does not need a loaded
     * user.
     */
    public void report(String roomId,int userId,String content) {
        userController.reportUser(roomId, String.valueOf(userId),content,reportCallback);
    }

    public User getUser() {
        return user;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Shared by follow and unfollow, and it does not end a progress indicator, which matches
     * toggleFollow showing none.
     */
    private RequestDataCallback<BaseProtocol> followCallback = new RequestDataCallback<BaseProtocol>(false, true, this) {
        @Override
        public void dataCallback(BaseProtocol baseProtocol) {
            onFollowResult(baseProtocol);
        }

        protected void onFollowResult(BaseProtocol protocol) {
            if (checkCallbackData(protocol, true)) {
                if (protocol.isSuccess()) {
                    // The flag is flipped rather than read from the server: following false
                    // becomes true after a successful follow, so the shown state and the next
                    // toggleFollow choice agree.
                    user.setFollowing(!user.isFollowing());
                    view.showFollowState(user.isFollowing());
                }
                // Shown on success too, so the toast carries whatever reason text the server
                // returned.
                view.showToast(protocol.getError_reason());
            }
        }
    };

    private RequestDataCallback<User> userCallback = new RequestDataCallback<User>(false, true, this) {
        @Override
        public void dataCallback(User user) {
            onUserResult(user);
        }

        protected void onUserResult(User user) {
            // Ended before any check, so the loading state clears even when the result is
            // rejected.
            view.requestDataFinish();
            if (checkCallbackData(user, true)) {
                if (user.isSuccess()) {
                    // The parameter shadows the field, hence the qualified name; this is the only
                    // place the field is assigned.
                    UserPresenter.this.user = user;
                    view.showUser(UserPresenter.this.user);
                } else {
                    view.showToast(user.getError_reason());
                }
            }

        }
    };
    private RequestDataCallback<GeneralResultP> forbidCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            onForbidResult(generalResultP);
        }

        protected void onForbidResult(GeneralResultP resultP) {
            view.requestDataFinish();
            if (checkCallbackData(resultP, true)) {
                if (resultP.isSuccess()) {
                    // A muted user becomes unmuted locally, and the view receives the updated
                    // object through onUserChanged.
                    user.setForbidden(!user.isForbidden());
                    view.onUserChanged(user);
                }
                view.showToast(resultP.getError_reason());
            }

        }
    };
    private RequestDataCallback<GeneralResultP> reportCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            onReportResult(generalResultP);
        }

        protected void onReportResult(GeneralResultP resultP) {
            // Called with false, where every other callback here passes true.
            if (checkCallbackData(resultP, false)) {
                view.showToast(resultP.getError_reason());
            }

        }
    };
    private RequestDataCallback<GeneralResultP> operatorCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            onOperatorResult(generalResultP);
        }

        protected void onOperatorResult(GeneralResultP resultP) {
            view.requestDataFinish();
            if (checkCallbackData(resultP, true)) {
                if (resultP.isSuccess()) {
                    // Only the local flag changes here; the view hears of it only through the
                    // toast.
                    user.setIs_operator(!user.isIs_operator());
                }
                view.showToast(resultP.getError_reason());
            }
        }
    };
    private RequestDataCallback<GeneralResultP> kickCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            onKickResult(generalResultP);
        }

        protected void onKickResult(GeneralResultP resultP) {
            view.requestDataFinish();
            if (checkCallbackData(resultP, true)) {
                // The card closes only on a kick that succeeded; a refusal shows its reason.
                if (resultP.isSuccess()) {
                    view.onActionDone();
                }
                view.showToast(resultP.getError_reason());
            }

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IView getIView() {
        return view;
    }
}
