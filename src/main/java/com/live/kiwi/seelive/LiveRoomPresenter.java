/*
 * Drives a live-room screen: it enters a room through the room controller, keeps the returned id,
 * heartbeat interval and room settings, and passes server replies and pushed messages to the
 * LiveRoomCallback view. A Timer started in the constructor ticks every 100 ms on its own thread
 * and uses that shared state to send heartbeats, hand buffered chat messages to the view and
 * report accumulated likes. onPushData handles the five module names the constructor registers
 * with DebugSettings and mostly filters items by the current room id, so enterRoom or setRoomId
 * must run before room-specific pushes reach the view. onDestroy unregisters the modules and
 * cancels the timer.
 */
package com.live.kiwi.seelive;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.SettingsController;
import com.app.iview.IView;
import com.app.push.PushListener;
import com.app.manager.DebugSettings;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.live.kiwi.R;
import com.app.calldialog.CallDialogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomPresenter extends BasePresenter implements PushListener {
    /**
     * Room id as a string, set by a successful enterRoom or by setRoomId; compared with every
     * room-specific push and passed to room requests, and null until one of those runs.
     */
    private String roomId;
    /**
     * Reused list of flying chats from the latest room_chats batch; the view receives this same
     * instance, and its contents are cleared at the start of the next onPushData call.
     */
    private List<RoomChat> flyingChats = new ArrayList<>();
    /**
     * Chats waiting to be handed to the view; appended on the push path and drained by
     * flushPendingChats on the timer thread, both under this presenter's lock.
     */
    private List<RoomChat> pendingChats = new ArrayList<>();
    private LiveRoomCallback view;
    /**
     * Time of the last heartbeat in milliseconds; starting at 0 makes the first tick after
     * reportTime turns positive send at once.
     */
    private double lastReportTime = 0;
    /**
     * Heartbeat interval in seconds from the entered room; 0 turns heartbeats off.
     */
    private int reportTime = 0;
    private long lastFlushTime = 0;
    private Timer reportTimer;
    private RoomController roomController;
    private SettingsController actionController;
    /**
     * Likes added but not yet reported; sendPraise resets it to 0.
     */
    private int likeNumber = 0;
    /**
     * Starts at construction time, so the first time-based like report waits a full interval.
     */
    private long lastPraiseTime = System.currentTimeMillis();
    /**
     * Room from the last successful enterRoom; supplies both like thresholds, and while it is null
     * no likes are reported.
     */
    private Room currentRoom;

    public LiveRoomPresenter(LiveRoomCallback iview) {
        this.view = iview;
        roomController = AppControllers.getRoomController();
        actionController = AppControllers.getSettingsController();
        DebugSettings.getInstance().register(getClass(), "room_chats", false, this);
        DebugSettings.getInstance().register(getClass(), "room_rank", false, this);
        DebugSettings.getInstance().register(getClass(), "room", false, this);
        DebugSettings.getInstance().register(getClass(), "gift", false, this);
        DebugSettings.getInstance().register(getClass(), "interaction", false, this);
        if (null != reportTimer) {
            reportTimer.cancel();
            reportTimer.purge();
        }

        // Field initializers run before the constructor body, so periodicTask already exists here;
        // the first run comes after 100 ms, then every 100 ms on the Timer's background thread.
        reportTimer = new Timer();
        reportTimer.schedule(periodicTask, 100, 100);
    }

    /**
     * Each tick checks three independent conditions, so one tick can send a heartbeat, flush chats
     * and report likes.
     */
    private TimerTask periodicTask = new TimerTask() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Example: reportTime 30 sends once at least 30000 ms have passed since
            // lastReportTime.
            if (reportTime > 0 && now - lastReportTime >= reportTime * 1000) {
                sendHeartbeat();
            }
            // Flushes at most about every 200 ms; with 100 ms ticks that is every second or third
            // tick.
            if (now - lastFlushTime > 200) {
                lastFlushTime = System.currentTimeMillis();
                flushPendingChats();
            }
            // Time-based like report, e.g. praise_interval_time 5 sends once more than 5000 ms
            // have passed and at least one like is pending; the 1000L keeps the product in long
            // arithmetic.
            if (currentRoom != null && likeNumber > 0 && now - lastPraiseTime > currentRoom.getPraise_interval_time() * 1000L) {
                sendPraise();
            }
        }
    };

    /**
     * Heartbeat replies are only passed through checkCallbackData, so a -401 still reaches
     * onUnauthorized.
     */
    private RequestDataCallback<GeneralResultP> reportCallback = new RequestDataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP result) {
            super.dataCallback(result);
            checkCallbackData(result, false);
        }
    };
    /**
     * Used by sendRequest; any reply that passes the check shows its error_reason text, whether or
     * not it succeeded.
     */
    private RequestDataCallback<GeneralResultP> toastCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP result) {
            if (checkCallbackData(result, false)) {
                view.showToast(result.getError_reason());
            }
        }
    };
    /**
     * Clears the progress shown by requestRecommend, then routes to one of three outcomes:
     * success, a dialog case, or a toast.
     */
    private RequestDataCallback<RecommendHot> recommendCallback = new RequestDataCallback<RecommendHot>(this) {
        @Override
        public void dataCallback(RecommendHot result) {
            super.dataCallback(result);
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.isSuccess()) {
                    view.onHotRecommended(result);
                } else if (result.isShowDialog()) {
                    view.onHotRecommendClicked(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    /**
     * lastReportTime is updated even when no request is sent, so with an empty roomId the timer
     * waits a full interval before trying again.
     */
    public void sendHeartbeat() {
        if (!TextUtils.isEmpty(roomId)) {
            roomController.sendHeartbeat(roomId, reportCallback);
        }
        lastReportTime = System.currentTimeMillis();
    }

    @Override
    public boolean checkCallbackData(BaseProtocol p, boolean isShow) {
        if (p != null && p.getError_code() == -401) {
            view.onUnauthorized(p.getError_reason(), p.getError_url(), null);
            return false;
        }
        return super.checkCallbackData(p, isShow);
    }

    /**
     * On success it stores the room's id, heartbeat interval, operator flag and the room itself,
     * which starts heartbeats and like reporting from the timer. Error -301 goes to
     * onEnterWhileInCall with the requested id, any other failure to onEnterFailed.
     */
    public void enterRoom(final int roomId) {
        WLog.e("entry", "" + roomId);
        roomController.enterRoom(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkCallbackData(room, false)) {
                    if (room.isSuccess()) {
                        LiveRoomPresenter.this.roomId = room.getId();
                        reportTime = room.getReport_time();
                        getCurrentUser().setIs_operator(room.isIs_operator());
                        currentRoom = room;
                        view.onRoomEntered(room);
                    } else {
                        if (room.getError_code() == -301) {
                            view.onEnterWhileInCall(roomId, room.getError_reason());
                        } else {
                            view.onEnterFailed(room);
                        }
                    }
                }
                // Runs on every path, including when the check rejects the reply.
                if (null != view)
                    view.requestDataFinish();
            }
        });
    }

    /**
     * Only a successful reply notifies the view, and it passes the caller's isFollow value rather
     * than anything read from the reply.
     */
    public void updateFollow(final boolean isFollow) {
        roomController.reportFollow(roomId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, false) && result.isSuccess()) {
                    view.onRoomFollowChanged(isFollow);
                }
            }
        });
    }

    public void followUser(int userId, final boolean status) {
        // The reply's text is shown for any result that passes the check; the follow state only
        // changes on success.
        actionController.followUser(roomId, userId, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, false)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.onFollowStateChanged(status);
                    }
                }
            }
        });
    }

    public void unfollowUser(int userId) {
        // Same pattern as followUser: a toast for any checked reply, and onUnfollowed only on
        // success.
        actionController.unfollowUser(roomId, userId, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, false)) {
                    view.showToast(result.getError_reason());
                    if (result.isSuccess()) {
                        view.onUnfollowed();
                    }
                }
            }
        });
    }

    public void loadRoomDetail() {
        // Unlike the other requests, success here is judged by isErrorNone; any other checked
        // reply is shown as a toast.
        roomController.requestRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkCallbackData(room, false)) {
                    if (room.isErrorNone()) {
                        view.onRoomDetailLoaded(room);
                    } else {
                        view.showToast(room.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Pushes with null or empty items, or with no view, are dropped. Apart from room_chats, each
     * module reads only the first item.
     */
    @Override
    public void onPushData(String module, List items) {
        if (null == items || items.size() == 0 || view == null)
            return;
        // Cleared for every module, not only room_chats.
        flyingChats.clear();
        if (TextUtils.equals(module, "room_chats")) {
            MLog.i("LiveRoom","当前module:" + module + " roomID:" + roomId);
            List<RoomChat> chats = new ArrayList<>();
            // Only chats for the current room count. A close chat ends the loop, so later items in
            // the batch are dropped and the close chat is not listed. Enter chats go only to
            // onMemberEntered. Leave and back chats notify the view and are still listed.
            for (RoomChat c : (List<RoomChat>) items) {
                if (TextUtils.equals(c.getRoom_id(), roomId)) {
                    if (c.isClose()) {
                        this.view.onLiveClosed();
                        break;
                    } else if (c.isEnter()) {
                        this.view.onMemberEntered(c);
                        continue;
                    } else if (c.isLeave()) {
                        this.view.onAnchorLeft(c);
                    } else if (c.isBack()) {
                        this.view.onAnchorBack(c);
                    }
                    if (c.isFlying()) {
                        flyingChats.add(c);
                    }
                    chats.add(c);
                }
            }
            // With more than 10 chats already waiting, e.g. 11, the older ones go to the view
            // before this batch is appended, which keeps the buffer small between timer flushes.
            if (pendingChats.size() > 10) {
                flushPendingChats();
            }
            // Locks on the presenter, the same monitor flushPendingChats holds on the timer
            // thread.
            synchronized (this) {
                pendingChats.addAll(chats);
            }
            if (flyingChats.size() > 0) {
                view.onFlyingChats(flyingChats);
            }
        } else if (TextUtils.equals(module, "room_rank")) {
            RoomRank rank = (RoomRank) items.get(0);
            if (TextUtils.equals(rank.getRoom_id(), roomId))
                view.onRankUpdated(rank);
        } else if (TextUtils.equals(module, "room")) {
            Room room = (Room) items.get(0);
            // Hot-recommend pushes skip the room-id filter. Sender fields, content, action and
            // receiver id are copied from the room into a new Gift shown through onGiftReceived.
            if (room.isRecommendHot()) {
                //热推
                User user = new User();
                user.setNickname(room.getNickname());
                user.setFortune_level_info(room.getFortune_level_info());
                user.setNoble_level(room.getNoble_level());
                user.setNoble_frame_url(room.getNoble_frame_url());
                user.setAvatar_url(room.getAvatar_url());
                user.setNoble_icon_url(room.getNoble_icon_url());
                Gift gift = new Gift();
                gift.setSender(user);
                gift.setContent(room.getContent());
                gift.setFrom(room.getAction());
                gift.setRoom_id(room.getRoom_id());
                User receiver = new User();
                receiver.setId(room.getReceiver_id());
                gift.setReceiver(receiver);
                view.onGiftReceived(gift);
            } else if (TextUtils.equals(room.getRoom_id(), roomId)) {
                if (room.isNobleEnter() || room.isOpenNoble()) {
                    view.onNobleEntered(room);
                } else if (room.isDetail()) {
                    view.onRoomDetailPushed(room);
                } else if (room.isActionForbidden() || room.isPermit()) {
                    view.onSpeakStateChanged(room);
                } else if (room.isSetOperator()) {
                    view.showToast(room.getContent());
                    // Updates the shared current user's operator flag, which enterRoom also sets
                    // from the room reply.
                    getCurrentUser().setIs_operator(true);
                } else if (room.isCancelOperator()) {
                    view.showToast(room.getContent());
                    getCurrentUser().setIs_operator(false);
                } else if (room.isKickOut()) {
                    view.showToast(room.getContent());
                    view.onKickedOut();
                } else if (room.isFollow()) {
                    view.onAnchorFollowed();
                }
            }
        } else if (TextUtils.equals(module, "gift")) {
            Gift gift = (Gift) items.get(0);
            // Both checks can apply to one gift: push_type "all" is shown whatever the room, and a
            // room gift for this room is also passed to hideGift.
            if (TextUtils.equals(gift.getPush_type(), "all"))
                view.onGiftReceived(gift);
            if (gift.isRoomGift() && TextUtils.equals(gift.getRoom_id(), roomId)) {
                AppControllers.getCoreController().hideGift(gift);
            }
        } else if (TextUtils.equals(module, "interaction")) {
            InterAction action = (InterAction) items.get(0);
            if (action.isRemoveGuide()) {
                view.onGuideRemoved();
            }
        }
    }

    /**
     * Copies the buffer before calling the view, so the clear below does not empty the list the
     * view received; the clear runs even when nothing was waiting.
     */
    private synchronized void flushPendingChats() {
        int size = pendingChats.size();
        if (size > 0) {
            List<RoomChat> copy = new ArrayList<>(pendingChats);
            view.onChatsLoaded(copy);
        }
        pendingChats.clear();
    }

    public void sendBarrage(boolean isFlying, String content) {
        // The flag picks the "flying" or "normal" barrage type; the content type is always
        // "text/normal".
        roomController.sendBarrage(roomId, isFlying ? "flying" : "normal", "text/normal", content, new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage result) {
                if (checkCallbackData(result, false)) {
                    if (result.isSuccess()) {
                        view.onChatSent(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void sendRequest(String callId, String action, String reason) {
        roomController.sendRoomRequest(callId, action, reason, toastCallback);
    }

    public void showOnlineUsers() {
        view.onShowOnlineUsers();
    }

    /**
     * Returns true until markLiveListShown stores false under the same key.
     */
    public boolean isFirstLiveList() {
        return SPManager.getInstance().getBoolean("live_list_first", true);
    }

    public void markLiveListShown() {
        SPManager.getInstance().putBoolean("live_list_first", false);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugSettings.getInstance().unregister(getClass());
        // Cancelling stops further ticks; a tick already running finishes.
        if (null != reportTimer) {
            reportTimer.purge();
            reportTimer.cancel();
        }
        AppControllers.getCoreController().dismissEffects();
    }

    @Override
    public IView getIView() {
        return view;
    }

    @Override
    public void onConnectStatusChanged(int status) {

    }

    public void requestExit() {
        view.onExitRequested();
    }

    public void onLeavePage() {
        view.onDestroy();
    }

    /**
     * A reject tells CallDialogManager right away and an accept calls onRetry right away, both
     * before the server replies.
     */
    public void sendRespond(final String callId, final String action) {
        if (action.equals("reject")) {
            CallDialogManager.getInstance().onCallRejected(callId);
        }
        if (null != this.view && action.equals("accept")) {
            this.view.onRetry();
        }
        MLog.r("response:" + action + " " + callId);
        AppControllers.getProfileController().respondCall(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int commandId, AgoraDialog data) {
                MLog.r("response data callback  status=" + commandId + " ;iview:" + (view != null));
                // A -2 status returns at once and skips even requestDataFinish.
                if (commandId == -2) {
                    return;
                }
                if (checkCallbackData(data, true)) {
                    MLog.r("response code:" + data.getError() + " " + data.getError_reason());
                    // Only accept replies act on the view here: error 0 shows or hides the dialog
                    // depending on isCall, any other error shows a toast and calls onLoadMore.
                    if (action.equals("accept")) {
                        if (data.getError() == 0) {
                            if (data.isCall()) {
                                view.showAgoraDialog(data);
                            } else {
                                view.hideAgoraDialog(data);
                            }
                        } else {
                            view.showToast(data.getError_reason());
                            view.onLoadMore();
                        }
                    }
                } else if (null == data) {
                    MLog.r("接听访问服务器失败:" + action);
                    if (action.equals("accept")) {
                        view.showToast(R.string.get_voice_dialog_accept_fail);
                    }
                    view.onLoadMore();
                }
                // Runs on every path except the -2 status.
                view.requestDataFinish();
            }
        });
    }

    public void openTagLink(Room room) {
        // Nothing opens unless the room, its tag info and a non-empty click URL are all present.
        if (room == null || room.getTag_info() == null || TextUtils.isEmpty(room.getTag_info().getClick_url())) {
            return;
        }
        getRouter().openWebUrl(room.getTag_info().getClick_url());
    }

    public void backHome() {
        view.onBackHome();
    }

    public void setProgress(boolean isShow) {
        // true maps to onFollowStateChanged(false) and false to onUnfollowed.
        if (isShow) view.onFollowStateChanged(false);
        else view.onUnfollowed();
    }

    public void requestShare(String roomId) {
        view.showProgress();
        AppControllers.getPaymentController().requestInviteShare("live", roomId, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) return;
                if (result.isSuccess()) {
                    // Only the first link is used; an empty or missing list shows a fixed toast.
                    if (result.getLinks() != null && result.getLinks().size() > 0) {
                        view.onInviteShared(result.getLinks().get(0));
                    } else {
                        view.showToast("获取分享数据失败");
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Takes the count and resets it under the lock, so likes added while the request is in flight
     * go into the next report; the reply is ignored. The timer calls this only when at least one
     * like is pending.
     */
    public synchronized void sendPraise() {
        int temp = likeNumber;
        likeNumber = 0;//重置计数器
        lastPraiseTime = System.currentTimeMillis();
        MLog.i("LiveRoom", "上报 likeNumber:" + likeNumber + " temp:" + temp);
        roomController.sendLikes(roomId, temp, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                //没必要处理
            }
        });

    }

    /**
     * Count-based trigger, e.g. praise_interval_number 10 with 7 pending and addLike(4) gives 11,
     * so all 11 are sent at once. Likes added before a room is entered stay counted until
     * currentRoom is set.
     */
    public synchronized void addLike(int number) {
        likeNumber += number;
        if (currentRoom == null) return;
        if (likeNumber >= currentRoom.getPraise_interval_number()) {
            sendPraise();
        }
    }

    public void switchRoom(int position) {
        view.onRoomSwitched(position);
    }

    public void endCallAndEnter(final int roomId) {
        // Sets the call status to "close"; on isErrorNone it calls enterRoom with the same id,
        // otherwise it shows the reason.
        AppControllers.getProfileController().updateCallStatus("close", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                view.hideProgress();
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        enterRoom(roomId);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void requestRecommend(String point, int page) {
        // The progress shown here is cleared in recommendCallback.
        view.showProgress();
        roomController.requestRecommendHot(point, page, recommendCallback);
    }
}
