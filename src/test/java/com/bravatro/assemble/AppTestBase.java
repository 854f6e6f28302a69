package com.bravatro.assemble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        server.stop();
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
