/*
 * Drives a live room screen: pushes for four modules arrive through onPushData, are matched
 * against the current room id, and are either shown at once or queued in pendingChats. A single
 * Timer from the constructor ticks every 100 ms and, on its own thread, flushes that queue, sends
 * the heartbeat and sends collected likes, each on its own clock. setRoom must run before
 * heartbeats and likes start, since a zero report interval and a null room turn them off.
 * Separately, it copies, uploads and reports the Agora log, and sends text client logs with
 * limited retries.
 */
package com.live.kiwi.live;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.SettingsController;
import com.app.iview.IView;
import com.app.iview.Navigator;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadPool;
import com.app.manager.DebugSettings;
import com.app.push.PushListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Batches room chat pushes and flushes them every 100 ms. It also sends the room's heartbeat every
 * report interval and sends likes in batches.
 */
public class LiveRoomPresenter extends BasePresenter implements PushListener {

    private LiveRoomView view;
    private RoomController roomController;
    private SettingsController userController;
    /**
     * Chats marked flying in the latest chat push; cleared at the start of every non-empty push of
     * any module.
     */
    private List<RoomChat> flyingChats = new ArrayList<>();
    /**
     * Chats waiting for the next flush; added to and drained only while holding this presenter's
     * monitor.
     */
    private List<RoomChat> pendingChats = new ArrayList<>();
    /**
     * Wall-clock millis of the last flush; starting at 0 makes the first tick flush.
     */
    private long lastFlushTime = 0;
    /**
     * Starting at 0 means the first tick after setRoom sends a heartbeat at once.
     */
    private double lastReportTime = 0;
    /**
     * Seconds between heartbeats, taken from the room's report time; 0 turns heartbeats off.
     */
    private int reportInterval = 0;
    private Timer timer;
    private String roomId;
    private Room room;

    public LiveRoomPresenter(LiveRoomView view) {
        super();
        this.view = view;
        roomController = AppControllers.getRoomController();
        userController = AppControllers.getSettingsController();
        // Registers this presenter as listener for the four module names onPushData branches on;
        // release undoes all of them with one unregister by class.
        DebugSettings.getInstance().register(getClass(), "room_chats", false, this);
        DebugSettings.getInstance().register(getClass(), "room_rank", false, this);
        DebugSettings.getInstance().register(getClass(), "room", false, this);
        DebugSettings.getInstance().register(getClass(), "gift", false, this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // First run after 100 ms, then every 100 ms; heartbeatTask is already set here because
        // field initializers run before the constructor body.
        timer.schedule(heartbeatTask, 100, 100);
    }

    /**
     * 心跳任务
     */
    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            // Ticks run on the Timer's own thread, so every view call made from here comes from
            // that thread.
            double curTime = System.currentTimeMillis();
            // A report time of 30 gives 30000 ms between heartbeats.
            if (reportInterval > 0 && (curTime - lastReportTime) >= reportInterval * 1000) {
                sendHeartbeat();
            }
            // Chats are flushed about every 200 ms even though the task runs every 100 ms;
            // onPushData may flush sooner when more than 10 are waiting.
            if (curTime - lastFlushTime > 200) {
                lastFlushTime = System.currentTimeMillis();
                flushPendingChats();
            }
            // Time-based like send: with a praise interval time of 5, collected likes go out once
            // more than 5000 ms have passed since the last send, unless addLikes's count threshold
            // sent them first.
            if (room != null && likeCount > 0
                    && curTime - lastLikeTime > room.getPraise_interval_time() * 1000L) {
                sendLikeCount();
            }
        }
    };

    public void sendHeartbeat() {
        if (!TextUtils.isEmpty(roomId))
            roomController.sendHeartbeat(roomId, pollCallback);
        // Stamped even when no request is made, so an empty roomId waits a whole interval instead
        // of retrying on every tick.
        lastReportTime = System.currentTimeMillis();
    }

    private RequestDataCallback<GeneralResultP> pollCallback = new RequestDataCallback<GeneralResultP>() {

        @Override
        public void dataCallback(GeneralResultP object) {
            super.dataCallback(object);
            // Heartbeat replies update no view; they only pass through checkCallbackData.
            checkCallbackData(object, false);
        }
    };

    public void reloadRoom() {
        roomController.requestRoom(roomId, new RequestDataCallback<Room>(false, true, this) {
            @Override
            public void dataCallback(Room object) {
                super.dataCallback(object);
                // Only a reply that passes checkCallbackData reaches the view, either as a reload
                // notice or as the server's error text.
                if (checkCallbackData(object, false)) {
                    if (object.isSuccess()) {
                        view.onRoomReloaded();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadRoomStatus() {
        roomController.requestRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room object) {
                if (checkCallbackData(object, false)) {
                    // Unlike reloadRoom, success is tested with isErrorNone, and the loaded room
                    // itself is handed to the view.
                    if (object.isErrorNone()) {
                        view.onRoomInfoLoaded(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void onPushData(String module, List data) {
        // Empty pushes return before flyingChats is cleared, so the last flying list stays as it
        // was.
        if (data == null || data.size() == 0) {
            return;
        }
        flyingChats.clear();
        if (TextUtils.equals(module, "room_chats")) {
            List<RoomChat> chats = new ArrayList<>();
            MLog.i("livedev", "当前module:" + module + " roomID:" + roomId);
            // Per chat: enter notices are shown alone and not queued; forbidden, recovery and
            // flying chats are shown at once and also queued; close, host leave and host return
            // end the loop, so later chats in the same push are dropped while earlier ones still
            // get queued.
            for (RoomChat chat : (List<RoomChat>) data) {
                //非当前房间的信息过滤掉
                if (!TextUtils.equals(chat.getRoom_id(), roomId)) {
                    continue;
                }
                // Stopping the timer ends flushes, heartbeats and time-based like sends; chats
                // gathered before this one are still added to pendingChats below, but the timer no
                // longer flushes them.
                if (chat.isClose()) {
                    stopTimer();
                    MLog.r("ws 推送关闭直接间");
                    view.onRoomClosed();
                    MLog.r("ws 推送关闭直播间 " + chat.getContent_type());
                    break;
                }
                if (chat.isEnter()) {
                    view.showEnterChat(chat);
                    continue;
                }
                if (chat.isLeave()) {
                    MLog.r("ws 主播离开了");
                    view.onHostLeave();
                    break;
                }
                if (chat.isBack()) {
                    MLog.r("ws 主播回来了");
                    view.onHostReturn();
                    break;
                }
                if (chat.isForbidden() || chat.isRecovery()) {
                    view.showForbiddenChat(chat);
                }
                if (chat.isFlying()) {
                    flyingChats.add(chat);
                }
                chats.add(chat);
            }
            // With more than 10 already waiting, e.g. 11, those go to the view before this push's
            // chats join the queue.
            if (pendingChats.size() > 10) {
                flushPendingChats();
            }
            // Same monitor as the synchronized flushPendingChats, so the timer thread cannot drain
            // the list mid-add.
            synchronized (this) {
                pendingChats.addAll(chats);
            }
            // The view gets the field itself, which the next non-empty push clears.
            if (flyingChats.size() > 0)
                view.showFlyingChats(flyingChats);
        } else if (TextUtils.equals(module, "room_rank")) {
            // Only the first element of a rank, room or gift push is read.
            RoomRank rank = (RoomRank) data.get(0);
            if (!TextUtils.equals(rank.getRoom_id(), roomId)) {
                return;
            }
            view.showRank(rank);
        } else if (TextUtils.equals(module, "room")) {
            Room room = (Room) data.get(0);
            // Hot recommendations become a Gift whose sender carries the room's user fields and
            // whose receiver has only an id; they are shown whatever room they name, since this
            // runs before the room id filter.
            if (room.isRecommendHot()) {
                User user = new User();
                user.setNickname(room.getNickname());
                user.setFortune_level_info(room.getFortune_level_info());
                user.setNoble_level(room.getNoble_level());
                user.setNoble_frame_url(room.getNoble_frame_url());
                user.setAvatar_url(room.getAvatar_url());
                user.setNoble_icon_url(room.getNoble_icon_url());
                Gift giftSender = new Gift();
                giftSender.setSender(user);
                giftSender.setContent(room.getContent());
                giftSender.setFrom(room.getAction());
                giftSender.setRoom_id(room.getRoom_id());
                User receiver = new User();
                receiver.setId(room.getReceiver_id());
                giftSender.setReceiver(receiver);
                view.showGift(giftSender);
                return;
            }

            if (!TextUtils.equals(room.getRoom_id(), roomId)) {
                return;
            }
            // Noble entries get their own display and then still reach the general room update.
            if (TextUtils.equals(room.getAction(), "noble_enter") || TextUtils.equals(room.getAction(), "open_noble")) {
                view.showNobleEnter(room);
            }

            view.showRoomUpdate(room);

        } else if (TextUtils.equals(module, "gift")) {
            Gift gift = (Gift) data.get(0);
            // Gifts pushed to all are shown even from other rooms; a room gift for this room also
            // goes to the core controller, and one gift can pass both tests.
            if (TextUtils.equals(gift.getPush_type(), "all")) {
                view.showGift(gift);
            }
            //直播间礼物
            if (gift.isRoomGift() && TextUtils.equals(gift.getRoom_id(), roomId)) {
                AppControllers.getCoreController().hideGift(gift);
            }
        }
    }

    private synchronized void flushPendingChats() {
        if (pendingChats.size() > 0) {
            // The view receives a copy, so clearing the queue afterwards does not empty what it
            // holds.
            List<RoomChat> temp = new ArrayList<>(pendingChats);
            view.showChats(temp);
        }
        pendingChats.clear();
    }

    @Override
    public void onConnectStatusChanged(int status) {

    }

    public void sendBarrage(boolean normal, String content) {
        // normal true sends a normal barrage, false a flying one; the content type is always
        // text/normal.
        roomController.sendBarrage(roomId, normal ? "normal" : "flying", "text/normal", content, new RequestDataCallback<BarrageMessage>(this) {
            @Override
            public void dataCallback(BarrageMessage object) {
                if (checkCallbackData(object, false)) {
                    if (object.isSuccess()) {
                        view.showBarrage(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void setRoom(Room room) {
        // A null room leaves the previous room, id and interval in place.
        if (null == room) return;
        this.room = room;
        // The id comes from getId, and pushes are matched against it by their getRoom_id.
        roomId = room.getId();
        // Seconds; heartbeatTask multiplies it by 1000.
        reportInterval = room.getReport_time();
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();

    }

    /**
     * Clearing roomId makes sendHeartbeat skip requests. A cancelled Timer cannot be scheduled again,
     * so this presenter does not resume polling.
     */
    public void release() {
        stopTimer();
        roomId = "";
        DebugSettings.getInstance().unregister(getClass());
        AppControllers.getCoreController().releaseRoom();
    }

    private void stopTimer() {
        if (timer != null) {
            // timer keeps its reference, so a second call (push close, then release) cancels
            // again, which Timer ignores.
            timer.purge();
            timer.cancel();
        }
    }

    @Override
    public IView getIView() {
        return view;
    }

    public Navigator getLiveSdk() {
        return AppControllers.getCoreController().getNavigator();
    }

    /**
     * 上报声网的log文件
     */
    public void uploadAgoraLog(String callId) {
        String fromObj = FileUtil.getCachePath() + "/agorasdk.log";
        // A callId of abc gives abc_agorasdk.log in the cache directory, so the upload reads a
        // fixed copy while the shared log is truncated.
        String toObj = FileUtil.getCachePath() + "/" + callId + "_agorasdk.log";

        MLog.i("logdev", fromObj + " 1");
        MLog.i("logdev", toObj);

        File file = new File(fromObj);

        MLog.i("logdev", "exist " + file.exists());

        if (file.exists()) {
            // A missing or empty log is not uploaded.
            if (file.length() <= 0)
                return;
            try {
                FileUtils.copyFile(fromObj, toObj);
                // The upload runs on a background thread, so the truncation below can happen
                // before it ends; it reads the copy, not this file.
                uploadLogToOss(callId, toObj);

                // Opening without append and writing nothing empties the shared log, so the next
                // call carries only new lines.
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("logdev", "callId " + callId + ".log 重命名失败");
            }
        }
    }

    /**
     * 上传文件到阿里云
     */
    private void uploadLogToOss(final String callId, final String path) {
        // Upload and report run on the background executor, off the caller's thread.
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = AppControllers.getPaymentController().uploadFile(path, "agora");
                // The upload has read the copy, so it goes now.
                new File(path).delete();
                // An empty URL ends the chain: the copy is already deleted and nothing is
                // reported.
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("logdev", "阿里云上传失败");
                    return;
                }
                // The uploaded file's URL is reported with type agora_log and empty text.
                sendLogReport(callId, "agora_log", fileOssUrl);
                MLog.i("logdev", "fileOssUrl " + fileOssUrl);
            }
        });

    }

    /**
     * 上报日志
     */
    private static final int LOG_RETRIES = 3;
    /**
     * Counts retries over the presenter's whole life and is never reset, so at most 3 retries
     * happen across all reportLog calls: checks at 0, 1 and 2 pass, at 3 it fails.
     */
    private int logRetries = 0;

    public void reportLog(String callId) {
        // Text reports carry the collected log plus socket state and no file URL.
        sendLogReport(callId, "log", "");
    }

    private void sendLogReport(final String callId, final String type, String filePath) {
        final String url = filePath;
        String str = "";
        if (TextUtils.equals("log", type)) {
            str = MLog.getReportLog();
            try {
                // A failure reading the debug state is swallowed, so the log is still sent without
                // it.
                str += "\r\n WS===>" + DebugSettings.getInstance().getState();
            } catch (Exception e) {
            }
        }
        roomController.sendClientLog(callId, str, url, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                // A null reply to a "log" report is retried after a 1 s sleep on the callback
                // thread, up to LOG_RETRIES times. Agora reports are not retried.
                if (null == object) {
                    MLog.r("上报reportLog失败:" + callId);
                    if (TextUtils.equals("log", type) && logRetries++ < LOG_RETRIES) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A retry rebuilds the text from MLog, so it sends the current log rather
                        // than the one that failed.
                        reportLog(callId);
                    }
                } else {
                    MLog.r("上报reportLog成功:" + callId);
                }
            }
        });
    }

    /**
     * Likes waiting to be sent; changed only in the synchronized addLikes and sendLikeCount.
     */
    private int likeCount = 0;
    /**
     * Starts at construction, so the time-based send counts from creation.
     */
    private long lastLikeTime = System.currentTimeMillis();

    public synchronized void sendLikeCount() {
        // Snapshot and reset happen together under the monitor, so likes added meanwhile wait for
        // the next send.
        int temp = likeCount;
        likeCount = 0;
        lastLikeTime = System.currentTimeMillis();
        MLog.i("livedev", "上报 likeNumber:" + likeCount + " temp:" + temp);
        // Nothing is done with the reply, and the count was already reset before the request.
        roomController.sendLikes(roomId, temp, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol object) {

            }
        });
    }

    public synchronized void addLikes(int numbers) {
        likeCount = likeCount + numbers;
        // With a praise interval number of 10, adding 4, 4 and 4 sends 12 on the third call; with
        // no room set, likes only pile up.
        if (null != room && likeCount >= room.getPraise_interval_number()) {
            sendLikeCount();
        }
    }


}
