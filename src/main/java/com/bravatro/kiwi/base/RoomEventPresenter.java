/*
 * Routes app and room events to on-screen effects: gift animations, ring overlays, red-packet,
 * sign-in and interaction dialogs, logout cleanup, remote log control, and small in-memory caches
 * of dynamics and user lists. Both gift paths share one lazily created GiftAnimationController.
 * Its end listener calls verifyRealPerson, which re-attaches it to the call dialog's gift
 * container or to a container inside the current activity's content frame. Most UI methods read
 * the current activity from the runtime singletons and return early when none is available.
 * Red-packet and sign-in dialogs are posted to the main executor, and log upload runs on the
 * background executor.
 */
package com.bravatro.kiwi.base;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.WebActivity;
import com.app.calldialog.CallDialogManager;
import com.app.callback.DataCallback;
import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ConfirmCallback;
import com.app.manager.DebugSettings;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.thread.ThreadPool;
import com.app.util.BaseUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WLog;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.giftanim.GiftAnimationData;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.InterActionDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.RedPacketSystemDialog;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class RoomEventPresenter extends BaseFunctionRouter {
    /**
     * Stays null until the first gift reaches hideGift or showGift, whichever runs first creates
     * it, and both reuse it; dismissEffects and initViews check for null because no gift may have
     * arrived yet.
     */
    private GiftAnimationController giftAnimationController;
    /**
     * A Hashtable, so a null id or null dynamic makes onDynamic or getDynamic throw
     * NullPointerException instead of storing or returning null.
     */
    private Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * Holds whatever onLoginResult last received, including an empty or null value, and
     * getCurrentPage returns it unchanged.
     */
    private String currentUrl = "";
    /**
     * A HashMap accepts null values, so hasUserList can return true for a key while getUserList
     * returns null for it.
     */
    private HashMap<String, UserListP> userListMap = new HashMap<>();

    @Override
    public synchronized void showRing(Ring ring, boolean isMine) {
        // A null ring or an empty image URL returns without adding any view.
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }
        this.showRingUrl(ring.getImage_url(), isMine);
    }

    public synchronized void showAccostAnimation(String url, boolean isFriend, boolean notify) {
        MLog.e("ring", "showAccostAnimation " + isFriend);

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Without a usable activity there is no content frame to draw into, so the animation is
        // dropped rather than queued.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Each call adds a new RingGiftView to the activity's content frame, so overlapping calls
        // stack separate views rather than reusing one.
        ViewGroup rootViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);

        RingGiftView rootView = new RingGiftView(activity);
        rootView.setId(R.id.fl_ring_gift);
        rootView.setReceiver(isFriend);
        rootViewGroup.addView(rootView);
        MLog.i("app_log", "图片url:" + url);

        // The gift paths pass notify as false so the overlay plays silently, while the ring path
        // through showRingUrl always passes true.
        rootView.setSound(notify);
        rootView.play(url);
    }

    public synchronized void showRingUrl(String url, boolean isFriend) {
        showAccostAnimation(url, isFriend, true);
    }

    @Override
    public void hideGift(Gift gift) {
        // Handles only room, group and family gifts, and showGift returns early for exactly those
        // three, so each non-null gift is animated by one of the two methods.
        if (gift != null && (gift.isRoomGift() || gift.isGroupGift() || gift.isFamilyGift())) {
            if (giftAnimationController == null) {
                giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
                // Each time the controller reports an animation end, verifyRealPerson chooses the
                // container again, so later animations follow a call dialog or activity change.
                giftAnimationController.setAnimationEndListener(new GiftAnimationController.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        verifyRealPerson();
                    }
                });
            }
            // Sender and receiver are dereferenced directly. The flag passed tenth is false only
            // when the type equals "normal", so type "normal" gives false and any other type,
            // including null, gives true.
            GiftAnimationData data = new GiftAnimationData(gift.getSender().getNickname(), gift.getSender().getAvatar_url(),
                    gift.getSender().getId(), gift.getReceiver().getId(), gift.getName(), gift.getImage_url(),
                    gift.getSvga_url(), gift.getNum(), gift.getContent(), !"normal".equals(gift.getType()), gift.getHighlight());

            // Sets the count again to the same gift.getNum() value already passed to the
            // constructor.
            data.setNum(gift.getNum());
            giftAnimationController.add(data);
            // The extra overlay needs both a non-empty image URL and the custom-animation flag. It
            // runs muted, and isMyReceive picks its receiver mode.
            if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
                showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
            }
        }
    }

    @Override
    public void dismissEffects() {
        if (giftAnimationController != null) {
            giftAnimationController.clear();
        }
    }

    @Override
    public void showGift(Gift gift) {
        // A null gift and room, group or family gifts are left to hideGift, so only the remaining
        // gift kinds are animated here.
        if (gift == null || gift.isGroupGift() || gift.isRoomGift() || gift.isFamilyGift()) {
            return;
        }
        // Same lazy creation as in hideGift; whichever method sees a gift first builds the shared
        // controller and its end listener.
        if (giftAnimationController == null) {
            giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftAnimationController.setAnimationEndListener(new GiftAnimationController.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    verifyRealPerson();
                }
            });
        }

        GiftAnimationData data = new GiftAnimationData(gift.getSender().getNickname(), gift.getSender().getAvatar_url(),
                gift.getSender().getId(), gift.getReceiver().getId(), gift.getName(), gift.getImage_url(),
                gift.getSvga_url(), gift.getNum(), gift.getContent(), !"normal".equals(gift.getType()), gift.getHighlight());

        data.setNum(gift.getNum());
        giftAnimationController.add(data);
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }

    @Override
    public View getLoadingView() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no current activity there is no content frame, so callers get null and must check
        // for it.
        if (activity == null) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // Looks the overlay up by id so repeated calls return the same view instead of adding
        // another one.
        View rootTopView = rootViewGroup.findViewById(R.id.root_top_view);
        if (rootTopView == null) {
            // Built with the runtime context and sized to fill the content frame in both
            // directions, then tagged with root_top_view so later lookups find it.
            rootTopView = new LinearLayout(RuntimeData.getInstance().getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            rootTopView.setId(R.id.root_top_view);
            rootViewGroup.addView(rootTopView, layoutParams);
        }
        return rootTopView;
    }

    private void verifyRealPerson() {
        // Prefer the call dialog's container when one is available
        if (CallDialogManager.getInstance().getGiftContainer() != null) {
            giftAnimationController.setContainer(CallDialogManager.getInstance().getGiftContainer());
        } else {
            // Without a call dialog container, the gift container must come from the current
            // activity; if there is none, the controller keeps its previous container.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                return;
            }
            ViewGroup rootViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            // The gift container layout is inflated and added only once per content frame. Later
            // calls find it by rl_gift_container and reuse it, so repeated gifts do not pile up
            // containers.
            if (rootViewGroup.findViewById(R.id.rl_gift_container) == null) {
                ViewGroup animContainer = (ViewGroup) LayoutInflater.from(activity)
                        .inflate(R.layout.layout_gift_contain, null);
                rootViewGroup.addView(animContainer);
                giftAnimationController.setContainer(animContainer);
            } else {
                ViewGroup whatFrameLayout = (ViewGroup) rootViewGroup.findViewById(R.id.rl_gift_container);
                giftAnimationController.setContainer(whatFrameLayout);
            }
            // getLoadingView creates the top overlay if it is missing. Bringing it to the front
            // keeps it above a gift container that was just added.
            View rootTopView = getLoadingView();
            if (rootTopView != null) {
                rootTopView.bringToFront();
            }
        }
    }

    @Override
    public void initViews() {
        if (giftAnimationController != null) {
            giftAnimationController.clear();
        }
    }

    @Override
    public void onLogout(String eventType, String eventDes) {
        // The order is: the superclass handler first, then language reset, login flag cleared,
        // debug settings cleared, and afterLogout last, so afterLogout sees the logged-out state.
        super.onLogout(eventType, eventDes);
        checkAudioStatus();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        DebugSettings.getInstance().clear();
        afterLogout();
    }

    private void checkAudioStatus() {
        //清空语言类型
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // Saves language selection 0 and then reads the saved language back, so the "lang"
            // common field sent on later HTTP requests matches the stored value.
            LocalManageUtil.saveSelectLanguage(activity, 0);
            String currentLanguage = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", currentLanguage);
        }
    }

    @Override
    public void showRedPacket(final RedPacket redpacket) {
        // Posted to the main executor so that the activity check and dialog creation run on the UI
        // thread whatever thread delivered the packet.
        ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                // The null check only guards this log line; the branches below call methods on
                // redpacket directly.
                if (redpacket != null)
                    WLog.i("rp_log", "isActivityUseable : " + Util.isActivityUseable(activity) + "" +
                            " showRedPacketDialog: " + redpacket.toString());
                if (Util.isActivityUseable(activity)) {
                    // System red packets always get the system dialog. Others show a dialog only
                    // while the packet's page is showing and the packet is a user or send packet.
                    if (redpacket.isSystemRedPacket()) {
                        new RedPacketSystemDialog(activity, redpacket).show();
                    } else {
                        if (isRedPacketPageShowing(redpacket)) {
                            if (redpacket.isUserRedPacket() || redpacket.isSendRedPacket()) {
                                new RedPacketDialog(activity, redpacket).show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void openWebActivity(String url, boolean isFull) {
        openActivity(WebActivity.class, url, isFull);
    }

    @Override
    public boolean isLoggedIn() {
        // Reports the call dialog manager's calling state as this method's result.
        return CallDialogManager.getInstance().isCalling();
    }

    @Override
    public void showAgoraDialog(AgoraDialog param) {
        // Shows the dialog with isOptional set to false; callers that need the optional form use
        // showAgoraDialogOptional.
        showAgoraDialogOptional(param, false);
    }

    public void showAgoraDialogOptional(AgoraDialog param, boolean isOptional) {
        CallDialogManager.getInstance().show(param, isOptional);
    }

    @Override
    public void showUser(User user, String sourcePage) {
        CallDialogManager.getInstance().call(user, sourcePage, null);
    }

    @Override
    public boolean isWebActivityShowing() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity instanceof WebActivity;
    }

    @Override
    public void onLoginResult(String currentUrl) {
        // An empty or null URL skips the foreground check, but the value is still stored on the
        // next line and replaces the previous page.
        if (!TextUtils.isEmpty(currentUrl)) {
            startForegroundCheck();
        }
        this.currentUrl = currentUrl;
    }

    @Override
    public String getCurrentPage() {
        return currentUrl;
    }

    private void startForegroundCheck() {
        // Runs for 6000 ms with a 2000 ms interval, so onTick fires at about 0, 2 and 4 seconds.
        // Each tick that finds the app in the background sets the top-app flag false, and onFinish
        // at 6 seconds always sets it true.
        CountDownTimer timer = new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("app_log", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                if (context != null && !BaseUtil.isRunningForeground(context)) {
                    MLog.i("app_log", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("app_log", "AppUtil.setTopApp true");
                BaseUtil.setTopApp(context, true);
            }
        };
        timer.start();
    }

    @Override
    public void onPayResult() {
    }

    @Override
    public Map<String, Dynamic> getDynamicMap() {
        return dynamicMap;
    }

    @Override
    public Dynamic getDynamic(String id) {
        return dynamicMap.get(id);
    }

    @Override
    public void onDynamic(String id, Dynamic dynamic) {
        dynamicMap.put(id, dynamic);
    }

    @Override
    public void onShareUpdated(ShareB share) {
    }

    // 签到
    private SignInDialog signInDialog;

    @Override
    public void showInterAction(final InterAction action) {
        ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) return;
                // Only one sign-in dialog at a time: if the previous one is still showing, the
                // event is ignored; otherwise a fresh dialog replaces the old reference.
                if (signInDialog != null && signInDialog.isShowing()) return;
                signInDialog = null;
                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });

    }

    @Override
    public void hideInterAction(InterAction action) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // A new dialog is created on every call with no check for one already showing, unlike the
        // sign-in path.
        new InterActionDialog(activity, action).show();
    }

    @Override
    public void refreshInterAction(final InterAction action) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Confirming logs out with the action's sid as the event type and an empty description,
        // and that runs the full onLogout sequence.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, action.getTitle(), action.getContent());
        confirmDialog.setCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                onLogout(action.getSid(), "");
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onEventF() {

    }

    @Override
    public void onEventG() {

    }

    @Override
    public void showOperation(Operation operation) {
        // Compares the action with TextUtils.equals, so a null action matches none of the three
        // branches and the operation is ignored.
        if (TextUtils.equals(operation.getAction(), "start_log")) {
            WLog.CAN_WRITE = true;
            // The write flag is changed in memory and also stored in preferences under
            // "client_user_log_can_write".
            SPManager.getInstance().putBoolean("client_user_log_can_write", true);
            WLog.i("client_log", "clientLog start_log");
        } else if (TextUtils.equals(operation.getAction(), "stop_log")) {
            WLog.i("client_log", "clientLog stop_log");
            WLog.CAN_WRITE = false;
            SPManager.getInstance().putBoolean("client_user_log_can_write", false);
        } else if (TextUtils.equals(operation.getAction(), "report_log")) {
            WLog.d("ws", MLog.getReportLog());
            WLog.e("client_log", "clientLog report");

            // Runs on the background executor because uploadFile returns the uploaded URL directly
            // and so blocks until it finishes.
            ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Flushes first so that buffered log entries are in the file before it is
                    // uploaded.
                    WLog.flush();
                    String fileOssUrl = AppControllers.getPaymentController().uploadFile(WLog.getLogFileName(), "log");
                    // An empty URL counts as a failed upload: nothing is reported and the local
                    // log file is kept.
                    if (TextUtils.isEmpty(fileOssUrl)) {
                        MLog.i("client_log", "阿里云上传失败");
                        return;
                    }
                    File file = new File(WLog.getLogFileName());
                    // deleteOnExit only marks the file to be removed when the JVM exits normally;
                    // the file stays on disk until then.
                    file.deleteOnExit();
                    handleToastUrl(fileOssUrl);
                    MLog.i("client_log", "fileOssUrl " + fileOssUrl);
                }
            });
        }
    }

    private void handleToastUrl(String fileOssUrl) {
        // Sends the uploaded file URL to the server. The callback casts the result to
        // BaseProtocol, logs an error line when it is null, and otherwise logs the server's
        // error_reason.
        AppControllers.getPaymentController().clientUserReport(fileOssUrl, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                BaseProtocol baseProtocol = (BaseProtocol) object;
                handleReport(baseProtocol);
            }

            private void handleReport(BaseProtocol baseProtocol) {
                if (baseProtocol == null) {
                    WLog.i("client_log", "clientUserReport error");
                } else {
                    MLog.i("client_log", baseProtocol.getError_reason());
                }
            }
        });
    }

    @Override
    public void updateStatus(String sid, String status) {

    }

    @Override
    public void onClientThemes(RequestDataCallback<ClientThemesP> object) {
    }

    @Override
    public void onUserList(String key, UserListP userListP) {
        // Stores under the key and replaces any earlier list for that key; a null list is kept as
        // a present entry.
        userListMap.put(key, userListP);
    }

    @Override
    public UserListP getUserList(String key) {
        return userListMap.get(key);
    }

    @Override
    public boolean hasUserList(String key) {
        return userListMap.containsKey(key);
    }

    @Override
    public void clearUserList(String key) {
        // Removes the entry entirely, so hasUserList returns false for this key afterwards.
        userListMap.remove(key);
    }

    @Override
    public void onProtocolUrlList(RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void onDataCallback(String url, DataCallback dataCallback) {

    }

    @Override
    public void showUserDetail(User user, String view_tag, String forumId) {

    }

    @Override
    public void onEventH() {
    }
}
