/*
 * Keeps one websocket at a time: connect closes any earlier socket before opening a new one for
 * the session id. The library's socket thread parses each text frame and hands its key and values
 * to deliver on the main thread. deliver turns every value into an object first, then calls the
 * navigator once per object for the app-wide keys, and last passes the whole list to the event hub
 * once. getInstance, connect, disconnect and getState share the one socket field under the
 * instance's lock.
 */
package com.app.push;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.manager.DebugSettings;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.thread.ThreadPool;
import com.app.util.MLog;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's push channel: a websocket to the server for the signed-in session. Each push is a
 * key and its values; chat messages are stored in the local chat first, then every push goes to
 * the event hub's observers of its key, on the main thread. The app-wide events (a ring, the daily
 * sign-in, a notice, signed in elsewhere, a log operation, a call, a recharge) go to the navigator.
 */
public class PushClient {
    /** The keys whose values the observers take as the app's own types. */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        // Keys missing from this map reach observers as fastjson's own values; "chat" is read in
        // deliver on its own path, so it is not listed here.
        TYPES.put("group_chats", Chat.class);
        TYPES.put("group", MemberGroup.class);
        TYPES.put("family_chats", Chat.class);
        TYPES.put("family", MemberGroup.class);
        TYPES.put("gift", Gift.class);
        TYPES.put("red", RedPacket.class);
        TYPES.put("interaction", InterAction.class);
        TYPES.put("room_chats", RoomChat.class);
        TYPES.put("room_rank", RoomRank.class);
        TYPES.put("room", Room.class);
        TYPES.put("ring", Ring.class);
        TYPES.put("sign_in", InterAction.class);
        TYPES.put("notice", InterAction.class);
        TYPES.put("relogin", InterAction.class);
        TYPES.put("operation", Operation.class);
        TYPES.put("agora_dialog", AgoraDialog.class);
        TYPES.put("recharge", Recharge.class);
    }

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static PushClient instance;
    private WebSocketClient socket;

    /**
     * Synchronized, so two threads asking at once still get the same instance.
     */
    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /**
     * Synchronized with disconnect and getState, so the socket field is never swapped while it is
     * read; the session id goes in the query string, so sid abc gives pushUrl + "/?sid=abc".
     */
    public synchronized void connect(String sid) {
        disconnect();
        socket = new WebSocketClient(URI.create(RuntimeData.getInstance().getAppConfig().pushUrl + "/?sid=" + sid)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                MLog.i("push", "connected");
            }

            @Override
            public void onMessage(String text) {
                // Parsing stays on the socket's thread; only the delivery moves to the UI thread,
                // where observers and the navigator touch views.
                JSONObject push = JSON.parseObject(text);
                ThreadPool.getInstance().getMainExecutor().execute(() -> deliver(push.getString("key"), push.getJSONArray("values")));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                MLog.i("push", "closed: " + reason);
            }

            @Override
            public void onError(Exception e) {
                MLog.e("push", "error: " + e);
            }
        };
        // This call returns at once; onOpen or onError reports the outcome later, on the socket's
        // thread.
        socket.connect();
    }

    /** The push channel's state, for a log report. */
    public synchronized String getState() {
        // The ready state's name, such as OPEN or CLOSED; "none" before the first connect or after
        // disconnect.
        return socket == null ? "none" : socket.getReadyState().toString();
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close();
            // Clearing the field makes getState say none and keeps a second disconnect from
            // closing the same socket again.
            socket = null;
        }
    }

    private void deliver(String key, JSONArray values) {
        // Every value is converted before any is acted on, so the hub gets one list per push.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            if ("chat".equals(key)) {
                // receive runs on each chat message before it joins the list, so it has run before
                // any observer sees the message.
                ChatMsgDM message = values.getObject(i, ChatMsgDM.class);
                message.receive();
                items.add(message);
            } else {
                items.add(TYPES.containsKey(key) ? values.getObject(i, TYPES.get(key)) : values.get(i));
            }
        }
        BaseFunctionRouter navigator = AppControllers.getCoreController();
        for (Object item : items) {
            // Keys other than these seven reach only the hub; each cast matches the class TYPES
            // gives its key, so a ring push with two values calls showRing twice.
            switch (key) {
                case "ring":
                    navigator.showRing((Ring) item, true);
                    break;
                case "sign_in":
                    navigator.showInterAction((InterAction) item);
                    break;
                case "notice":
                    navigator.hideInterAction((InterAction) item);
                    break;
                case "relogin":
                    navigator.refreshInterAction((InterAction) item);
                    break;
                case "operation":
                    navigator.showOperation((Operation) item);
                    break;
                case "agora_dialog":
                    navigator.showAgoraDialog((AgoraDialog) item);
                    break;
                case "recharge":
                    navigator.showRecharge((Recharge) item);
                    break;
            }
        }
        // Once per push, after the navigator calls, with every converted item of that push.
        DebugSettings.getInstance().notifyEvent(key, 0, items);
    }
}
