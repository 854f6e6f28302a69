package com.bravatro.assemble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.manager.DebugSettings;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.SeeLiveActivity;
import com.luck.picture.lib.utils.DoubleUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StandInServer;

/** Starts the server stand-in on loopback, points the app's config at it and signs in a seeded user. */
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServerAndSignIn() throws Exception {
        server = StandInServer.start(0);
        RuntimeData.getInstance().getAppConfig().apiUrl = server.url();
        RuntimeData.getInstance().getAppConfig().pushUrl = server.pushUrl();
        signIn("demo-1001");
    }

    protected static void signIn(String token) throws InterruptedException {
        boolean[] signedIn = {false};
        AppControllers.getSettingsController().loginWithToken(token, (sid, reply) -> signedIn[0] = sid != null);
        waitFor(() -> signedIn[0]);
    }

    /** The signed-in user as the server holds it now. */
    protected static User serverUser() throws InterruptedException {
        return reply(AppControllers.getUserController()::requestUserInfo);
    }

    /** Sends a request through the app's controllers and gives back its reply once it has come. */
    protected static <T> T reply(Consumer<RequestDataCallback<T>> request) throws InterruptedException {
        AtomicReference<T> reply = new AtomicReference<>();
        request.accept(new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T data) {
                reply.set(data);
            }
        });
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Another member's client on the push channel: signs in with token and collects each push's
     * first value, with its key.
     */
    protected List<JSONObject> pushesTo(String token, int userId) throws Exception {
        final List<JSONObject> pushes = Collections.synchronizedList(new ArrayList<>());
        String sid = sessionOf(token);
        WebSocketClient client = new WebSocketClient(URI.create(server.pushUrl() + "/?sid=" + sid)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String text) {
                JSONObject push = JSON.parseObject(text);
                JSONObject value = push.getJSONArray("values").getJSONObject(0);
                value.put("key", push.getString("key"));
                pushes.add(value);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        client.connectBlocking();
        waitFor(() -> server.pushConnected(userId));
        return pushes;
    }

    /** The live page on one room (its anchor's id given), as the live list opens it. */
    protected static ActivityController<SeeLiveActivity> watch(String roomId, int anchorId) {
        Room room = new Room();
        room.setId(roomId);
        room.setUser_id(anchorId);
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(Collections.singletonList(room));
        AppControllers.getAppController().putValue("live_rooms", rooms);
        return Robolectric.buildActivity(SeeLiveActivity.class).setup();
    }

    /** The session of another client that signed in with token. */
    protected String sessionOf(String token) throws Exception {
        return post("/api/users/login", "token=" + token).getString("sid");
    }

    /** A request of another client, made straight to the server. */
    protected JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        // the navigator and the event hub outlive the test: a dialog still showing would keep the
        // next one away, and the test's pages (never destroyed) would still hear the next test's pushes
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        DebugSettings.getInstance().clear();
        server.stop();
    }

    /**
     * Lets a moment pass before a tap: the chat ignores a tap that comes within a moment of the
     * last one, whose time the picker library keeps from test to test while the clock starts again.
     */
    protected static void pauseBeforeTap() {
        while (DoubleUtils.isFastDoubleClick()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Opens the red packet that a chat page showed as it came, and gives back the title its row in
     * the chat shows and the diamonds this user holds once the share has come.
     */
    protected static String[] openArrivedRedPacket(RecyclerView list) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_open) != null);
        int before = RuntimeData.getInstance().getUser().getDiamond_info().getAmount();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_open).performClick();
        waitFor(() -> RuntimeData.getInstance().getUser().getDiamond_info().getAmount() != before);
        View[] row = new View[1];
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            row[0] = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            return row[0] != null && row[0].findViewById(R.id.tv_description) != null;
        });
        return new String[]{((TextView) row[0].findViewById(R.id.tv_description)).getText().toString(),
                String.valueOf(RuntimeData.getInstance().getUser().getDiamond_info().getAmount())};
    }

    /** Runs the main looper until the condition holds, as replies arrive from worker threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
