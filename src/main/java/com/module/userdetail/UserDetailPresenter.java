/*
 * Drives a user's profile screen. loadUser fetches the profile and caches it in user; most other
 * actions read that field's id and flags, update it locally on success and tell the view through
 * toasts or targeted refreshes. Dynamics are paged through dynamicListData, which serves both as
 * request parameters and as the last response, and feedCallback merges the results into
 * dynamicList, which the adapters read. loadAbilities caches the dialog buttons that
 * findDialogButton searches. URL clicks go to the base handleUrl with a listener that intercepts
 * gift links.
 */
package com.module.userdetail;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.listener.PageListener;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上用户个人主页
 */
public class UserDetailPresenter extends BasePresenter {

    private UserDetailView view;
    private UserController controller;

    /**
     * Profile from the last successful loadUser, null until then. updateRemark, follow, unfollow,
     * blackUser, unblackUser and likeAudio dereference it without a check, so call them only after
     * loadUser has succeeded.
     */
    private User user;
    /**
     * Feeds gathered across responses; it is cleared only when feedCallback sees that the
     * request's feeds were reset.
     */
    private List<Dynamic> dynamicList;
    /**
     * Passed to loadDynamicList as the request and then replaced by each successful response; a
     * null feeds field marks the next response as a fresh first page.
     */
    private DynamicListP dynamicListData;
    /**
     * Set by loadAbilities for findDialogButton; it stays null until the first successful
     * response.
     */
    private AbilitiesP abilities;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        controller = AppControllers.getSettingsController();
        dynamicList = new ArrayList<>();
        dynamicListData = new DynamicListP();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * 拨打电话
     */
    public void dialCall(String callType) {
        // Without a loaded profile there is no one to call, so nothing happens.
        if (user == null) return;
        MLog.i("dialer","拨打类型:video");
        AppControllers.getCoreController().callUser(user,callType);
    }

    private PageListener giftLinkListener = new PageListener() {
        @Override
        public boolean shouldIntercept(Object object) {
            // The clicked action must be a String; any other type throws ClassCastException.
            String action = (String) object;
            // Only a non-empty action starting with the gifts scheme is intercepted: the detail is
            // hidden and true marks it handled. Anything else returns false and is left to
            // handleUrl.
            if (!TextUtils.isEmpty(action) && action.startsWith("app://gifts")) {
                // 打开礼物界面
                view.hideDetail();
                return true;
            }
            return false;
        }

        @Override
        public void onCallback(Object object) {

        }
    };

    @Override
    public void onUrlClick(String object) {
        super.handleUrl(object, giftLinkListener);
    }

    /**
     * 读取用户信息
     */
    public void loadUser(int userid) {
        // The id is sent as a string with the detail type "user_detail".
        controller.getUserDetail(String.valueOf(userid), "user_detail", new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((User) object);
            }

            public void handleResult(User user) {
                // Loading ends before the checks, so the view stops waiting on errors too.
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    // An error code of 0 means success and replaces the cached profile; otherwise
                    // only the server's reason is shown.
                    if (user.getError() == 0) {
                        UserDetailPresenter.this.user = user;
                        view.showUser(UserDetailPresenter.this.user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void updateRemark(final String remark) {
        // An unchanged remark sends no request; TextUtils.equals also treats two nulls as equal.
        if(TextUtils.equals(user.getRemark(),remark)){
            return;
        }
        view.showProgress();
        controller.updateRemark(String.valueOf(user.getId()), remark, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol baseProtocol) {
                view.requestDataFinish();
                if (checkCallbackData(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        // On success the local copy is updated and shown at once, then the profile
                        // is reloaded to refresh it from the server.
                        user.setRemark(remark);
                        view.showRemark(user);
                        loadUser(user.getId());
                    }
                    // The toast with the server's reason is shown whether or not the update
                    // succeeded.
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) return;
        // The cached following flag picks the request, so it must be current; follow and unfollow
        // update it on success.
        if (user.isFollowing()) {
            unfollow();
        } else {
            follow();
        }

    }

    /**
     * 关注
     */
    public void follow() {
        controller.follow(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    // Here success is an error code of 0; the flag and follow button change only
                    // then, while the toast always appears.
                    if (baseProtocol.getError() == 0) {
                        user.setFollowing(true);
                        view.updateFollowState(user);
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void unfollow() {
        controller.unfollow(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol) object);
            }

            public void handleResult(BaseProtocol baseProtocol) {
                if (checkCallbackData(baseProtocol, true)) {
                    if (baseProtocol.isSuccess()) {
                        user.setFollowing(false);
                        view.updateFollowState(user);
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void toggleBlack() {
        if (user == null) return;
        if (user.isBlacking()) {
            unblackUser();
        } else {
            blackUser();
        }
    }

    public void blackUser() {
        controller.addBlack(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP v) {
                if (checkCallbackData(v, true)) {
                    if (v.isSuccess()) {
                        // Only the local flag changes; the view gets a toast, not a state refresh,
                        // so toggleBlack picks the opposite action next time.
                        user.setBlacking(true);
                        view.showToast(v.getError_reason());
                    } else {
                        view.showToast(v.getError_reason());
                    }
                }
            }
        });
    }

    public void unblackUser() {
        controller.removeBlack(user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP) object);
            }

            public void handleResult(GeneralResultP v) {
                if (checkCallbackData(v, true)) {
                    if (v.isSuccess()) {
                        user.setBlacking(false);
                        view.showToast(v.getError_reason());
                    } else {
                        view.showToast(v.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 对语音点赞
     */
    public void likeAudio() {
        // Likes the user's audio by sending the id as a string with the "audio" type.
        controller.like(String.valueOf(user.getId()), "audio", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((Like) object);
            }

            public void handleResult(Like v) {
                if (checkCallbackData(v, true)) {
                    if (v.isSuccess()) {
                        // The count comes from the server response rather than a local increment;
                        // a toast appears only on failure.
                        view.showAudioLikeNum(v.getAudio_like_num());
                    } else {
                        view.showToast(v.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 动态列表回调
     */
    private RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleResult((DynamicListP) object);
        }

        public void handleResult(DynamicListP v) {
            // The base callback receives the response first, then loading ends before the checks.
            super.dataCallback(v);
            view.requestDataFinish();
            if (checkCallbackData(v, true)) {
                if (v.getError() == 0) {
                    // A null feeds field marks a fresh load (loadDynamics resets it), so the old
                    // items are dropped. Example: three items are shown, loadDynamics runs and two
                    // come back, leaving two rather than five.
                    if (dynamicListData.getFeeds() == null) {
                        dynamicList.clear();
                    }
                    // The response becomes the next request's parameters; if it has feeds, a later
                    // request without a reset appends instead of clearing.
                    dynamicListData = v;
                    if (v.getFeeds() != null)
                        dynamicList.addAll(v.getFeeds());
                    // The empty state follows the total list, not just this page.
                    view.showEmpty(dynamicList.isEmpty());
                } else {
                    view.showToast(v.getError_reason());
                }
            }
        }
    };

    public void ringUser(){
        if(user==null) return;
        // Rings the cached user with the "profile" source; the view confirms only on success, but
        // the reason toast always appears.
        controller.ring("profile", user.getId(), new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleResult((Ring)object);
            }

            public void handleResult(Ring o) {
                if(checkCallbackData(o,true)){
                    if(o.isSuccess()) {
                        view.showRingSent();
                    }
                    view.showToast(o.getError_reason());
                }
            }
        });
    }

    /**
     * 动态
     */
    public void loadDynamics(int userId) {
        // Clearing feeds makes feedCallback treat the answer as a first page and clear
        // dynamicList.
        dynamicListData.setFeeds(null);
        dynamicListData.setUserId(userId);
        view.showProgress();
        controller.loadDynamicList("all_dynamic", dynamicListData, feedCallback);
    }

    public List<Dynamic> getDynamicList() {
        return dynamicList;
    }

    public Dynamic getDynamic(int position) {
        // Position must be within the list; ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        return dynamicList.get(position);
    }

    public User getUser() {
        return user;
    }

    /**
     * 检测小纸条
     */
    public void requestGreet() {
        if (user == null) return;
        view.showProgress();
        // The id goes as a string; progress is shown here and hidden in the callback whatever the
        // result.
        controller.checkGreet(user.getId() + "", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((GreetCheck) object);
            }

            protected void handleResult(GreetCheck greetCheck) {
                view.hideProgress();
                // The default greet text is shown only on a successful check.
                if (checkCallbackData(greetCheck, true) && greetCheck.isSuccess()) {
                    view.showDefaultGreet(greetCheck.getDefault_greet());
                }
            }
        });
    }

    /**
     * 拉取文字和语音按钮
     */
    public void loadAbilities() {
        if (user == null) return;
        controller.getAbilities(user.getId(), "dialog", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((AbilitiesP) object);
            }

            protected void handleResult(AbilitiesP result) {
                if (checkCallbackData(result, true) && result.isSuccess()) {
                    // Cached so findDialogButton can look up buttons later without a new request.
                    abilities = result;
                    view.showAbilities(abilities);
                }
            }
        });
    }


    public DialogButton findDialogButton(String type) {
        // Returns null until loadAbilities has succeeded.
        if (abilities == null) return null;
        List<DialogButton> buttons = abilities.getDialog();
        if (buttons != null) {
            for (DialogButton button : buttons) {
                // Buttons with no tip popup are skipped even when their type matches.
                if (button.getTip_popup() == null) continue;
                // Returns the first matching button; for example, with buttons of types a (no
                // popup) and a (popup), the second is returned. With no match the result is null.
                if (TextUtils.equals(type, button.getType())) {
                    return button;
                }
            }
        }
        return null;
    }
}
