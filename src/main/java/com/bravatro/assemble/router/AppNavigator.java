/*
 * Routes app-wide navigation requests to concrete screens and dialogs. Each open method maps a
 * request onto startActivity or startActivityForResult inherited from the room event presenter,
 * passing any id, form or bean as a start argument. The show methods build dialogs on the activity
 * that RuntimeData reports as current, usually after checking that it is usable. Several routes do
 * nothing while CallDialogManager reports an active call or call room. The live room and group
 * chat travel through a controller value store instead of start arguments, and the tip and web
 * recharge dialogs report through the inherited callback.
 */
package com.bravatro.assemble.router;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.controller.ControllerBase;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.ThrowBallDialog;
import com.app.listener.PageListener;
import com.app.thread.ThreadPool;
import com.app.picture.PictureListener;
import com.app.callback.DataCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.share.PosterShareDialog;
import com.module.share.ShareDialog;
import com.module.share.ShareParamDialog;
import com.module.teenagers.status.TeenagersStatusDialog;
import com.bravatro.assemble.activity.AboutMeActivity;
import com.bravatro.assemble.activity.AliRealNameAuthActivity;
import com.bravatro.assemble.activity.AnchorEvaluateActivity;
import com.bravatro.assemble.activity.AudioTagActivity;
import com.bravatro.assemble.activity.BindMobileActivity;
import com.bravatro.assemble.activity.BlackListActivity;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.CommonWordsActivity;
import com.bravatro.assemble.activity.CoverVideoActivity;
import com.bravatro.assemble.activity.CreateDynamicActivity;
import com.bravatro.assemble.activity.CreateFamilyActivity;
import com.bravatro.assemble.activity.DynamicDetailActivity;
import com.bravatro.assemble.activity.DynamicNotifyActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.FamilyApplyActivity;
import com.bravatro.assemble.activity.FamilyChatActivity;
import com.bravatro.assemble.activity.FamilyDetailActivity;
import com.bravatro.assemble.activity.FamilyListPageActivity;
import com.bravatro.assemble.activity.FamilyMembersActivity;
import com.bravatro.assemble.activity.FamilyUpdateActivity;
import com.bravatro.assemble.activity.FeeSettingActivity;
import com.bravatro.assemble.activity.FeedBackActivity;
import com.bravatro.assemble.activity.FinishLiveActivity;
import com.bravatro.assemble.activity.FinishSeeLiveActivity;
import com.bravatro.assemble.activity.FullScreenPlayActivity;
import com.bravatro.assemble.activity.GoddessSettingActivity;
import com.bravatro.assemble.activity.GroupChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.GroupMembersActivity;
import com.bravatro.assemble.activity.GuardActivity;
import com.bravatro.assemble.activity.LivingCameraActivity;
import com.bravatro.assemble.activity.LivingCertifActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.MineDynamicActivity;
import com.bravatro.assemble.activity.MonologueActivity;
import com.bravatro.assemble.activity.MyAlbumActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.NickNameActivity;
import com.bravatro.assemble.activity.NobleSettingActivity;
import com.bravatro.assemble.activity.NotificationSettingActivity;
import com.bravatro.assemble.activity.OccupationActivity;
import com.bravatro.assemble.activity.P2pVideoActivity;
import com.bravatro.assemble.activity.PerfectInformationActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.assemble.activity.RealNameAuthenticationActivity;
import com.bravatro.assemble.activity.RelationshipActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.SayHelloActivity;
import com.bravatro.assemble.activity.SeeLiveActivity;
import com.bravatro.assemble.activity.SelectFriendListActivity;
import com.bravatro.assemble.activity.SpeedDatingActivity;
import com.bravatro.assemble.activity.StartLiveActivity;
import com.bravatro.assemble.activity.SystemChatActivity;
import com.bravatro.assemble.activity.TagActivity;
import com.bravatro.assemble.activity.TeenagersActivity;
import com.bravatro.assemble.activity.TeenagersPasswordActivity;
import com.bravatro.assemble.activity.TeenagersStatusActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.UserDynamicActivity;
import com.bravatro.assemble.activity.UserGuardActivity;
import com.bravatro.assemble.activity.UserTransitionActivity;
import com.bravatro.assemble.activity.VideoGoddessActivity;
import com.bravatro.assemble.activity.WatcherTabActivity;
import com.bravatro.kiwi.base.RoomEventPresenter;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Unhandled actions and the start helpers come from the room event presenter base; the fields hold
 * the most recent dialogs this class created.
 */
public class AppNavigator extends RoomEventPresenter {
    private ThrowBallDialog throwBallDialog = null;
    /**
     * Kept so showWebRechargeDialog can tell whether one is still on screen.
     */
    private WebRechargeDialog webRechargeDialog;
    /**
     * Last tip popup dialog shown; each showTipPopup call overwrites it.
     */
    private TipPopupDialog tipPopupDialog;
    /**
     * Cleared whenever a call is started through callUser.
     */
    private boolean pendingReset = false;

    @Override
    public boolean isRedPacketPageShowing(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (redPacket.isFromFamily()) {
            return activity instanceof FamilyChatActivity;
        } else if (redPacket.isFromGroup()) {
            return activity instanceof GroupChatActivity;
        } else if (redPacket.isFromLive()) {
            // Live packets count as shown on either the viewer or the host live screen; any other
            // activity falls through to false.
            if (activity instanceof SeeLiveActivity || activity instanceof StartLiveActivity) {
                return true;
            }
        } else if (redPacket.isFromChat()) {
            return activity instanceof ChatActivity;
        }
        return false;
    }

    @Override
    public boolean handleAction(String action, String type, DataCallback callback) {
        if (super.handleAction(action, type, callback)) {
            return true;
        }
        startActivity(MainActivity.class);
        return true;
    }

    @Override
    public void showNotify(Notify notifyP) {

    }

    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (tipPopup == null) {
            return;
        }
        tipPopupDialog = new TipPopupDialog(activity, tipPopup);
        tipPopupDialog.setCallback(callback);
        tipPopupDialog.show();
    }

    @Override
    public void showPendingCallDialog() {
        AgoraDialog dialog = CallDialogManager.getInstance().getPendingDialog();
        if (dialog == null || dialog.isClose() || dialog.isCancel() || dialog.isReject() || CallDialogManager.getInstance().isShowing()) {
            return;
        }
        /* 直接打开 */
        CallDialogManager.getInstance().show(dialog);
    }

    @Override
    public void showDisturbDialog(InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (interAction == null) {
            return;
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, interAction.getContent(), "open_disturb", new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm(String mark, String detailMark) {
                // The request always asks to turn disturb off, whatever text the dialog showed.
                AppControllers.getUserController().updateDisturbStatus(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        super.dataCallback(user);
                        // Only on a successful reply is the server's disturb status copied into
                        // the cached user and an event posted on the default bus.
                        if (user != null && user.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String mark) {
            }
        });
        // Cancel is labelled no and confirm yes.
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void onTipPopup(TipPopup tipPopup) {
        showTipPopup(tipPopup);
    }

    @Override
    public void callUser(User user, String from) {
        callUser(user, from, null);
    }

    @Override
    public void callUser(User user, String from, String userData) {
        setPageListener((PageListener) null);
        pendingReset = false;
        CallDialogManager.getInstance().call(user, from, userData);
    }

    @Override
    public void openMain(String orderId) {
        startActivity(MainActivity.class, orderId);
    }

    @Override
    public void openRealNameAuth(String type) {
        if (TextUtils.equals(type, "ali_face_verify")) {
            startActivity(AliRealNameAuthActivity.class, type);
        } else if (TextUtils.equals(type, "normal_verify")) {
            startActivity(RealNameAuthenticationActivity.class, type);
        }
    }

    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null)
            return;

        if (recharge.isRechargeNormalWeb()) {
            showWebRechargeDialog(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            // This mode opens the URL through openWebUrl instead of a dialog.
            openWebUrl(recharge.getRecharge_url());
        }
    }

    private void showWebRechargeDialog(Recharge recharge) {
        // Looked up at call time, so the dialog attaches to whatever screen is in front.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Keeps a second web recharge dialog from stacking over one still on screen.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            return;
        }
        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.setRecharge(recharge);
        webRechargeDialog.setCallback(callback);
        webRechargeDialog.show();
    }

    private void showRechargeDialog(Recharge recharge) {
        if (recharge == null)
            return;

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A fresh dialog is built for each call and is not kept in a field.
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    @Override
    public void openP2pVideo() {
        startActivity(P2pVideoActivity.class);
    }

    @Override
    public void openUserTransition() {
        startActivity(UserTransitionActivity.class);
    }

    @Override
    public void openVideoGoddess() {
        startActivity(VideoGoddessActivity.class);
    }

    @Override
    public void openSayHello() {
        startActivity(SayHelloActivity.class);
    }

    @Override
    public void openGoddessSetting() {
        startActivity(GoddessSettingActivity.class);
    }

    @Override
    public void showInterActionDialog(InterAction interAction) {
    }

    @Override
    public void openAnchorEvaluate(String authorId) {
        startActivity(AnchorEvaluateActivity.class, authorId);
    }


    @Override
    public void openUserGuard(int userId) {
        // The numeric id is passed as a string; for example, 42 becomes "42".
        startActivity(UserGuardActivity.class, "" + userId);
    }

    @Override
    public void openNobleSetting() {
        startActivity(NobleSettingActivity.class);
    }

    @Override
    public void openCoverVideo() {
        startActivity(CoverVideoActivity.class);
    }

    @Override
    public void openNotificationSetting() {
        startActivity(NotificationSettingActivity.class);
    }

    @Override
    public void showInterActionTip(InterAction interAction) {
    }

    @Override
    public void openFamilyListPage(String familyId) {
        startActivity(FamilyListPageActivity.class, familyId);
    }

    @Override
    public void openFamilyMembers(Family family) {
        startActivity(FamilyMembersActivity.class, family);
    }

    @Override
    public void openCreateFamily() {
        startActivity(CreateFamilyActivity.class);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void openDynamicDetailById(String dynamicId) {
        // Wraps the bare id into a form so both entry points share one route.
        openDynamicDetail(new UserForm(dynamicId, false));
    }

    @Override
    public void openDynamicDetail(UserForm form) {
        startActivity(DynamicDetailActivity.class, form);
    }

    @Override
    public void openTeenagersStatus() {
        startActivity(TeenagersStatusActivity.class);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        startActivity(TeenagersPasswordActivity.class, form);
    }

    @Override
    public void openTeenagers() {
        startActivity(TeenagersActivity.class, true);
    }

    /**
     * Shows the teenager-mode reminder only when the current user has no password stored under
     * their per-user key, then records the show time under another per-user key. The current
     * activity must be a CoreActivity for the cast to succeed.
     */
    @Override
    public void showTeenagersStatusDialog(String msg) {
        //开启模式后进行弹层提醒
        String key = AppControllers.getUserController().getCurrentUser().getId() + "teenages_pwd_key";
        String pwd = SPManager.getInstance().getString(key);
        if (TextUtils.isEmpty(pwd)) {//仅在用户没有设置密码时弹出
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            TeenagersStatusDialog dialog = new TeenagersStatusDialog(activity, msg);
            dialog.show();
            // The timestamp is written only on the branch where the dialog was shown.
            SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "teenagers_time", System.currentTimeMillis());
        }
    }

    @Override
    public void openDynamicNotify() {
        startActivity(DynamicNotifyActivity.class);
    }

    @Override
    public void openFullScreenPlay(VideoForm f) {
        // Ignored while a call is in progress; the beauty setting and speed dating routes below
        // use the same guard.
        if (CallDialogManager.getInstance().isCalling()) return;
        startActivity(FullScreenPlayActivity.class, f);
    }

    @Override
    public void openSelectFriendList(ShareParam shareParam) {
        startActivity(SelectFriendListActivity.class, shareParam);
    }

    @Override
    public void openFamilyDetail(String familyId) {
        startActivity(FamilyDetailActivity.class, familyId);
    }

    @Override
    public void openFamilyApply(String familyId) {
        startActivity(FamilyApplyActivity.class, familyId);
    }

    @Override
    public void openFamilyUpdate(Family family, int from) {
        startActivity(FamilyUpdateActivity.class, family, from);
    }

    @Override
    public void openFamilyChatById(int familyId) {
        // Builds a Family carrying only the id, so the chat screen receives a bean just as it does
        // from openFamilyChat.
        Family family = new Family();
        family.setId(familyId);
        startActivity(FamilyChatActivity.class, family);
    }

    @Override
    public void openFamilyChat(Family family) {
        startActivity(FamilyChatActivity.class, family);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void openRelationship(String tab) {
        startActivity(RelationshipActivity.class, tab);
    }

    @Override
    public void openLogin() {
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        startActivity(LoginActivity.class, 268468224);
    }

    @Override
    public void openPhoneLogin() {
        startActivity(PhoneLoginActivity.class);
    }

    @Override
    public void openPerfectInformation() {
        startActivity(PerfectInformationActivity.class);
    }

    @Override
    public void openWatcherTab() {
        startActivity(WatcherTabActivity.class);
    }

    @Override
    public void openEditInfo() {
        // Waits for a result, unlike openUserEditInfo, which passes a user bean and starts
        // plainly.
        startActivityForResult(EditInfoActivity.class, 26);
    }

    @Override
    public void openUserEditInfo(User user) {
        startActivity(EditInfoActivity.class, user);
    }

    /**
     * Opens for a result; occupation, audio tag, living camera, album and common words follow the
     * same pattern, each passing a fixed request code.
     */
    @Override
    public void openTag() {
        startActivityForResult(TagActivity.class, 18);
    }

    @Override
    public void openOccupation() {
        startActivityForResult(OccupationActivity.class, 19);
    }

    @Override
    public void openNickName(UserOptionP option, String nickName) {
        // Writes the nickname into the caller's own option object before passing it on, so the
        // caller sees the change.
        option.setNickname(nickName);
        startActivity(NickNameActivity.class, option, 17);
    }

    @Override
    public void openMonologue(String monologue) {
        startActivity(MonologueActivity.class, monologue, 16);
    }

    @Override
    public void openAudioTag() {
        startActivityForResult(AudioTagActivity.class, 16);
    }

    @Override
    public void openCreateDynamic() {
        startActivity(CreateDynamicActivity.class);
    }

    @Override
    public void openMineDynamic() {
        startActivity(MineDynamicActivity.class);
    }

    @Override
    public void openUserDynamic(UserForm form) {
        startActivity(UserDynamicActivity.class, form);
    }

    @Override
    public void openPicturePreview(PictureListener pictureProvider) {
        startActivity(PicturePreviewActivity.class, pictureProvider, 25);
    }

    @Override
    public void openLivingCertif() {
        startActivity(LivingCertifActivity.class);
    }

    @Override
    public void openLivingCamera() {
        startActivityForResult(LivingCameraActivity.class, 21);
    }

    @Override
    public void openChatById(int userId) {
        // Fills the other two form fields with empty strings and goes through openChat, so the
        // self-chat and system-chat rules apply.
        openChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openChat(UserForm chatForm) {
        // Chatting with oneself is refused by comparing against the cached user's id; the form
        // must be non-null.
        if (chatForm.userid == BaseRuntimeData.getInstance().getUser().getId())
            return;
        // 1 和 2 为系统会话
        if (chatForm.userid == 1 || chatForm.userid == 2) {
            // For example, userid 2 opens the system chat with the string "2"; every other id
            // opens the normal chat with the whole form.
            startActivity(SystemChatActivity.class, String.valueOf(chatForm.userid));
        } else {
            startActivity(ChatActivity.class, chatForm);
        }
    }

    @Override
    public void openUserDetailById(int userId) {
        // Same wrapping as openChatById, but no extra rules apply before the detail screen opens.
        openUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void openUserDetail(UserForm form) {
        startActivity(UserDetailActivity.class, form);
    }

    @Override
    public void openStartLive(Room room) {
        startActivity(StartLiveActivity.class, room);
    }

    @Override
    public void openSeeLive(LiveRoomP liveRoom) {
        // Ignored while in a call room. The room data is handed over through the app controller's
        // value store under live_rooms rather than as a start argument, and it is set before the
        // screen starts.
        if (CallDialogManager.getInstance().isInCallRoom()) return;
        ControllerBase.getAppController().putValue("live_rooms", liveRoom);
        startActivity(SeeLiveActivity.class);
    }

    @Override
    public void openFinishLive(String roomResult, boolean value) {
        // True opens the viewer's finish screen and false the host's; both receive the result
        // string.
        if (value) {
            startActivity(FinishSeeLiveActivity.class, roomResult);
        } else {
            startActivity(FinishLiveActivity.class, roomResult);
        }
    }

    @Override
    public void openMySetting() {
        startActivity(MySettingActivity.class);
    }

    @Override
    public void openAboutMe() {
        startActivity(AboutMeActivity.class);
    }

    @Override
    public void openFeeSetting() {
        startActivity(FeeSettingActivity.class);
    }

    @Override
    public void openPrivacySetting() {
        startActivity(PrivacySettingActivity.class);
    }

    @Override
    public void openBlackList() {
        startActivity(BlackListActivity.class);
    }

    @Override
    public void openBindMobile() {
        startActivity(BindMobileActivity.class);
    }

    @Override
    public void openMyAlbum() {
        startActivityForResult(MyAlbumActivity.class, 27);
    }

    @Override
    public void openCommonWords() {
        startActivityForResult(CommonWordsActivity.class, 28);
    }

    @Override
    public void openBeautySetting() {
        if (CallDialogManager.getInstance().isCalling()) return;
        startActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void openSpeedDating(String f) {
        if (CallDialogManager.getInstance().isCalling()) return;
        startActivity(SpeedDatingActivity.class, f);
    }

    @Override
    public void openGroupChat(GroupChat groupChat) {
        // As in openSeeLive, the group chat travels through the controller value store, here under
        // groupChat.
        getController().putValue("groupChat", groupChat);
        startActivity(GroupChatActivity.class);
    }

    @Override
    public void openGroupChatList() {
        startActivity(GroupChatListActivity.class);
    }

    @Override
    public void openGroupMembers(GroupChat groupChat) {
        startActivity(GroupMembersActivity.class, groupChat);
    }

    @Override
    public void openFeedBack() {
        startActivity(FeedBackActivity.class);
    }

    @Override
    public void reportUser(int userId) {
        // Builds a report form tagged report_user and reuses openReport.
        UserForm form = new UserForm();
        form.setUserid(userId);
        form.setFrom("report_user");
        openReport(form);
    }

    @Override
    public void openReport(UserForm userForm) {
        startActivity(ReportActivity.class, userForm);
    }

    @Override
    public void openGuard() {
        startActivity(GuardActivity.class);
    }

    @Override
    public void showShareDialog(String shareType) {
        ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity context = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(context)) {
                    return;
                }
                // Only poster and link show a dialog, each receiving the type; any other value
                // shows nothing.
                if (TextUtils.equals(shareType, "poster")) {
                    new PosterShareDialog(context, shareType).show();
                }
                if (TextUtils.equals(shareType, "link")) {
                    new ShareDialog(context, shareType).show();
                }
            }
        });
    }

    /**
     * Same deferred pattern as showShareDialog but with no type check: any usable activity gets
     * the parameter dialog.
     */
    @Override
    public void showShareParamDialog(ShareParam shareParam) {
        ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity context = RuntimeData.getInstance().getCurrentActivity();
                if (Util.isActivityUseable(context)) {
                    new ShareParamDialog(context, shareParam).show();
                }
            }
        });
    }

    /**
     * Shows only when info is present and the current activity is a SimpleCoreActivity; the dialog
     * is kept in throwBallDialog.
     */
    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo info) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (info == null)
            return;
        if (activity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(activity, info);
            throwBallDialog.show();
        }
    }

}
