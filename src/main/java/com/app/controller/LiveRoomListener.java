/*
 * Callback contract for a live-room screen: show, hide, select, dismiss or enable items keyed by
 * an index, a form, a text or a model, and react to lifecycle-named events. Every method returns
 * void and takes at most two arguments. An implementer must define all abstract methods.
 * onShowNotice, onShowMute, onShowUserOption and onShowMessageText have empty defaults and are the
 * only ones it may leave out.
 */
package com.app.controller;

import com.app.listener.ActionListener;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;

public interface LiveRoomListener {
    void onShowFamily(Family family);

    void onShowFamilyWithIndex(Family family, int index);

    void onShowGroup(GroupChat group);

    void onShowLiveRoom(Room room);

    void onShowShareParam(ShareParam param);

    void onShowThrowBall(ThrowBallDialogInfo info);

    void onShowIndex(int index);

    void onShowListener(ActionListener listener);

    void onShowForm(Form form);

    void onShowUserForm(UserForm form);

    void onShowVideoForm(VideoForm form);

    void onShowRoom(LiveRoomP room);

    void onShowUser(User user);

    void onHideIndex(int index);

    void onHideUserForm(UserForm form);

    void onHideFamily(Family family);

    void onHideGroup(GroupChat group);

    void onHideShareParam(ShareParam param);

    void onShowText(String text);

    void onShowTextFlag(String text, boolean flag);

    void onSelectIndex(int index);

    void onSelectUserForm(UserForm form);

    void onSelectText(String text);

    void onDismissIndex(int index);

    void onDismissUserForm(UserForm form);

    void onDismissText(String text);

    void onEnableIndex(int index);

    void onEnableUserForm(UserForm form);

    void onEnableText(String text);

    void onRefresh();

    void onShowTitle(String title);

    void onShowHint(String hint);

    void onShowInfo(String info);

    void onShowJoin(String join);

    void onShowKeyboard();

    void onShowKeyText(String text);

    void onHideKeyboard();

    void onShowLabel(String label);

    void onClose();

    /**
     * When an Activity or Fragment implements this interface, its no-argument framework methods
     * with these names, such as onStart, onPause or onDestroy, are the very same methods. They
     * must be public, and one override answers both the framework and this listener.
     */
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onLoad();

    void onUnload();

    void onBind();

    void onUnbind();

    void onAttach();

    void onDetach();

    void onCreateView();

    void onDestroyView();

    void onDestroy();

    default void onShowNotice() {
    }

    void onShowMenu();

    void onHideMenu();

    void onShowInput();

    void onShowGiftPanel();

    void onHideInput();

    void onShowRedPacket();

    void onShowOther();

    void onShowRank();

    void onShowProfile();

    void onShowFans();

    void onShowMessage();

    void onShowFollow();

    void onShowSettings();

    void onShowReport();

    void onReset();

    void onShowManage();

    void onShowShare();

    void onFinish2();

    default void onShowMute() {
    }

    default void onShowUserOption(UserOptionP user, String target) {
    }

    default void onShowMessageText(String text) {
    }
}
