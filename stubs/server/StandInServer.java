package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had: a small HTTP server on loopback that keeps
 * users, sessions, follows and likes in memory, starting from seed.json, and computes every answer
 * from that state and the request. Sign-in is a stand-in too: a seeded user's token signs in without
 * any SMS or third-party check, and so is billing: every payment answers unpaid. Paths it does not
 * serve yet answer error -1.
 *
 * Run on its own: java server.StandInServer [port] (default 8090).
 */
public class StandInServer {
    private final HttpServer http;
    private final PushServer push;
    private final CountDownLatch pushStarted = new CountDownLatch(1);
    private final JSONObject seed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, String> appStatus = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, String> reportedLogs = new HashMap<>();
    private final Map<String, JSONObject> calls = new HashMap<>();
    private final Map<Integer, JSONObject> packets = new HashMap<>();
    /** Per user: the remarks they gave others, whom they blocked, whose voice they liked, whom they greeted. */
    private final Map<String, String> remarks = new HashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private final Set<String> audioLikes = new HashSet<>();
    private final Set<String> rings = new HashSet<>();
    /** Who liked which dynamic, as "user>dynamic". */
    private final Set<String> dynamicLikes = new HashSet<>();
    /** The one-to-one messages, in the order they were sent. */
    private final List<JSONObject> messages = new ArrayList<>();
    /** The families by id (managers, members); applications to them (family, user, status 0 waiting, 1 agreed, 2 ignored); who left which. */
    private final Map<Integer, JSONObject> families = new LinkedHashMap<>();
    private final List<int[]> applications = new ArrayList<>();
    private final List<int[]> exits = new ArrayList<>();
    /** The groups by id (name, managers, members), their messages in the order sent, and who is muted where ("group>user"). */
    private final Map<Integer, JSONObject> groups = new LinkedHashMap<>();
    private final List<JSONObject> groupMessages = new ArrayList<>();
    private final Set<String> mutes = new HashSet<>();
    /** What users did that the server keeps note of, as "user>target:type" (a closed follow guide). */
    private final Set<String> actions = new HashSet<>();
    /** Per user and topic category: the batch of topics shown last. */
    private final Map<String, Integer> topicBatches = new HashMap<>();
    /** Who guards whom: from, to, days, intimacy, anonymous, status (1 still guarding, 2 guarded). */
    private final List<JSONObject> guards = new ArrayList<>();
    /** Who follows whom, as "from>to", in the order the follows were made. */
    private final Set<String> follows = new LinkedHashSet<>();
    /** Per user: the last day signed in (days since the epoch) and how many days in a row. */
    private final Map<Integer, long[]> signIns = new HashMap<>();
    /** When a user cleared their history of a circle, as "user>kind+id". */
    private final Map<String, Long> clearedHistory = new HashMap<>();
    /** Per user: how many batches of rooms to watch instead they were shown. */
    private final Map<Integer, Integer> roomBatches = new HashMap<>();
    /** The live rooms by id (anchor, hot value, start time, open or closed), in the order opened. */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object user : seed.getJSONArray("users")) {
            users.put(((JSONObject) user).getIntValue("id"), (JSONObject) user);
            // signed_in_days: signed in today, so many days in a row
            if (((JSONObject) user).containsKey("signed_in_days")) {
                signIns.put(((JSONObject) user).getIntValue("id"), new long[]{today(), ((JSONObject) user).getLongValue("signed_in_days")});
            }
        }
        for (Object guard : seed.getJSONArray("guards")) {
            guards.add((JSONObject) ((JSONObject) guard).clone());
        }
        JSONArray history = seed.getJSONArray("chat_history");
        for (int i = 0; i < history.size(); i++) {
            int from = history.getJSONArray(i).getIntValue(0);
            JSONObject text = new JSONObject();
            text.put("text", history.getJSONArray(i).getString(1));
            messages.add(message(from, from == 1001 ? 1002 : 1001, "text", text.toJSONString(), System.currentTimeMillis() - (history.size() - i) * 3600000L));
        }
        for (Object family : seed.getJSONArray("families")) {
            families.put(((JSONObject) family).getIntValue("id"), (JSONObject) ((JSONObject) family).clone());
        }
        for (Object application : seed.getJSONArray("family_applications")) {
            applications.add(new int[]{((JSONArray) application).getIntValue(0), ((JSONArray) application).getIntValue(1), 0});
        }
        for (Object group : seed.getJSONArray("groups")) {
            groups.put(((JSONObject) group).getIntValue("id"), (JSONObject) ((JSONObject) group).clone());
        }
        JSONArray groupHistory = seed.getJSONArray("group_history");
        for (int i = 0; i < groupHistory.size(); i++) {
            JSONObject text = new JSONObject();
            text.put("content", groupHistory.getJSONArray(i).getString(1));
            JSONObject chat = circleChat(groupHistory.getJSONArray(i).getIntValue(0), "group", 1, "text/normal", text.toJSONString());
            chat.put("created_at", System.currentTimeMillis() - (groupHistory.size() - i) * 3600000L);
            groupMessages.add(chat);
        }
        for (Object room : seed.getJSONArray("rooms")) {
            openRoom(((JSONObject) room).getIntValue("user_id"), ((JSONObject) room).getIntValue("hot"))
                    .put("vip_only", ((JSONObject) room).getBooleanValue("vip_only"));
        }
        for (Object pair : seed.getJSONArray("follows")) {
            follows.add(((JSONArray) pair).getIntValue(0) + ">" + ((JSONArray) pair).getIntValue(1));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // the push channel listens on the next port (8091 beside the default 8090), or any free one
        push = new PushServer(port == 0 ? 0 : port + 1);
        http.createContext("/", this::handle);
        for (String picture : new String[]{seed.getString("ring_image"), seed.getString("share_icon")}) {
            try (InputStream in = StandInServer.class.getResourceAsStream("/server/" + picture)) {
                files.put(url() + "/files/" + picture, in.readAllBytes());
            }
        }
        for (JSONObject user : users.values()) {
            if (user.containsKey("voice")) {
                files.put(url() + "/files/voice/" + user.getIntValue("id"), user.getString("voice").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        server.push.start();
        try {
            server.pushStarted.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return server;
    }

    /** Whether the user's client has its push channel open. */
    public synchronized boolean pushConnected(int userId) {
        return push.clients.containsKey(userId);
    }

    /** Where the push channel listens. */
    public String pushUrl() {
        return "ws://127.0.0.1:" + push.getPort();
    }

    /**
     * The push channel: a websocket a signed-in client opens with its sid; each push is
     * {"key": ..., "values": [...]}.
     */
    private class PushServer extends WebSocketServer {
        private final Map<Integer, WebSocket> clients = new HashMap<>();

        PushServer(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String sid = handshake.getResourceDescriptor().replaceFirst(".*sid=", "");
            synchronized (StandInServer.this) {
                Integer user = sessions.get(sid);
                if (user == null) {
                    conn.close();
                } else {
                    clients.put(user, conn);
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            synchronized (StandInServer.this) {
                clients.values().remove(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
        }

        @Override
        public void onStart() {
            pushStarted.countDown();
        }

        /** Sends a push to the user's client, when it is connected. */
        void send(int user, String key, Object... values) {
            WebSocket conn = clients.get(user);
            if (conn != null && conn.isOpen()) {
                JSONObject push = new JSONObject();
                push.put("key", key);
                push.put("values", new JSONArray(Arrays.asList(values)));
                conn.send(push.toJSONString());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server stand-in on " + server.url() + ", push channel on " + server.pushUrl());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            push.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the app last reported of itself for this user: "1" in front, "0" in the background. */
    public synchronized String appStatus(int userId) {
        return appStatus.get(userId);
    }

    /** An operator's client log operation to the user's device: start_log, report_log or stop_log. */
    public synchronized void sendOperation(int userId, String action) {
        JSONObject operation = new JSONObject();
        operation.put("action", action);
        push.send(userId, "operation", operation);
    }

    /** An operator's notice to the user's device. */
    public synchronized void sendNotice(int userId, String title, String content) {
        JSONObject notice = new JSONObject();
        notice.put("title", title);
        notice.put("content", content);
        push.send(userId, "notice", notice);
    }

    /** The client log this user last reported, as uploaded. */
    public synchronized String reportedLog(int userId) {
        String url = reportedLogs.get(userId);
        return url == null ? null : new String(files.get(url), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/") || path.startsWith("/red_packets/")) {
            serveFile(exchange);
            return;
        }
        JSONObject reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String query = exchange.getRequestURI().getRawQuery();
            // an upload's body is the file; other requests send their fields as a form
            boolean upload = "application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = params((upload ? "" : body.toString("UTF-8")) + (query == null ? "" : "&" + query));
            reply = answer(path, params, body.toByteArray());
        } catch (RuntimeException e) {
            reply = error(e.toString());
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file the server keeps (a voice intro, an upload, a picture), as it was stored, or a red packet's page. */
    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean packetPage = path.startsWith("/red_packets/");
        byte[] file;
        synchronized (this) {
            file = packetPage ? packetPage(number(path.substring("/red_packets/".length()))) : files.get(url() + path);
        }
        if (packetPage) {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> params, byte[] body) {
        if (path.equals("/api/users/login")) {
            return login(params.get("token"));
        }
        Integer me = sessions.get(params.get("sid"));
        if (me == null) {
            return error("not signed in");
        }
        switch (path) {
            case "/api/users/info":
                return userView(me);
            case "/api/users/logout":
                sessions.remove(params.get("sid"));
                return ok();
            case "/api/app/report_app_status":
                // coming online before signing in today brings the daily sign-in
                if ("1".equals(params.get("type")) && signIns.getOrDefault(me, new long[]{-2, 0})[0] != today()) {
                    JSONObject signIn = new JSONObject();
                    signIn.put("title", "Daily sign-in");
                    push.send(me, "sign_in", signIn);
                }
                appStatus.put(me, params.get("type"));
                return ok();
            case "/api/users/update_disturb_status":
                users.get(me).put("disturb_status", Integer.parseInt(params.get("disturb_status")));
                return userView(me);
            case "/api/payments/request_invite_share":
                return inviteShare(me);
            case "/api/payments/request_payment_list": {
                JSONObject reply = ok();
                reply.put("payments", seed.get("payments"));
                return reply;
            }
            case "/api/payments/pay_with_progress":
                return error("unpaid");
            case "/api/payments/upload_file": {
                String url = url() + "/files/" + params.get("type") + "/" + (files.size() + 1);
                files.put(url, body);
                JSONObject reply = ok();
                reply.put("url", url);
                return reply;
            }
            case "/api/payments/client_user_report":
                if (!files.containsKey(params.get("url"))) {
                    return error("no such upload");
                }
                reportedLogs.put(me, params.get("url"));
                return ok();
            case "/api/payments/request_red_packet_rules": {
                JSONObject reply = ok();
                reply.putAll(seed.getJSONObject("red_packet_rules"));
                if ("chat".equals(params.get("scene"))) {
                    reply.put("max_number", 1);
                }
                return reply;
            }
            case "/api/payments/send_red_packet":
                return sendPacket(me, params);
            case "/api/payments/open_red_packet":
                return openPacket(me, number(params.get("id")));
            case "/api/red_packets/request_red_packet": {
                JSONObject packet = packets.get(number(params.get("id")));
                return packet == null ? error("no such red packet") : packetView(me, packet);
            }
            case "/api/users/following":
                return userPage(me, followed(me), number(params.get("page")));
            case "/api/users/fans":
                return userPage(me, fans(me), number(params.get("page")));
            case "/api/users/dear":
                return userPage(me, dearFriends(me), number(params.get("page")));
            case "/api/users/follow":
            case "/api/users/unfollow": {
                int other = number(params.get("user_id"));
                if (!users.containsKey(other) || other == me) {
                    return error("No such user");
                }
                boolean follow = path.endsWith("/follow");
                if (follow) {
                    follows.add(me + ">" + other);
                } else {
                    follows.remove(me + ">" + other);
                }
                JSONObject reply = ok();
                reply.put("error_reason", follow ? "Followed" : "Unfollowed");
                return reply;
            }
            case "/api/accounts/nearby":
                return nearby(me, params, number(params.get("page")));
            case "/api/accounts/load_live_room":
            case "/api/rooms/hot":
            case "/api/rooms/new":
            case "/api/rooms/update_live_room":
            case "/api/rooms/prepare_live":
            case "/api/rooms/start_live":
            case "/api/rooms/stop_live":
            case "/api/profiles/update_live_status":
                return live(me, path, params);
            case "/api/rooms/request_room_by_index":
            case "/api/rooms/follow_room":
            case "/api/rooms/request_room_info":
            case "/api/rooms/request_room":
            case "/api/rooms/send_barrage":
            case "/api/rooms/request_room_status":
            case "/api/rooms/request_room_user":
            case "/api/rooms/unfollow_room":
            case "/api/rooms/set_room_option":
            case "/api/rooms/request_room_action":
            case "/api/rooms/ban_room_user":
            case "/api/rooms/enter_room":
            case "/api/rooms/request_room_update":
            case "/api/rooms/request_room_users":
            case "/api/rooms/request_room_admins":
            case "/api/rooms/request_room_blocked":
            case "/api/rooms/request_room_members":
            case "/api/rooms/close_room":
            case "/api/rooms/save_live_room":
            case "/api/rooms/request_room_extra":
                return room(me, path, params);
            case "/api/rooms/send_room_request": {
                // an answer to a call from a live room, with its reason
                JSONObject call = calls.get(params.get("call_id"));
                if (call == null) {
                    return error("no such call");
                }
                call.put("status", params.get("action"));
                call.put("reason", params.get("reason"));
                return ok("Sent");
            }
            case "/api/accounts/new": {
                List<Integer> ids = others(me);
                ids.sort((a, b) -> b - a);
                return userPage(me, ids, number(params.get("page")));
            }
            case "/api/accounts/p2p": {
                List<Integer> ids = others(me);
                ids.removeIf(id -> !users.get(id).getBooleanValue("video_call"));
                return userPage(me, ids, number(params.get("page")));
            }
            case "/api/users/detail": {
                int other = number(params.get("user_id"));
                return users.containsKey(other) ? detail(me, other) : error("No such user");
            }
            case "/api/users/update_remark":
                remarks.put(me + ">" + params.get("user_id"), params.get("remark"));
                return ok("Remark saved");
            case "/api/users/like":
                if ("dynamic".equals(params.get("type"))) {
                    return likeDynamic(me, params.get("user_id"));
                }
                // a voice intro's like, below
            case "/api/users/add_black":
            case "/api/users/remove_black":
            case "/api/users/ring": {
                int other = number(params.get("user_id"));
                if (!users.containsKey(other) || other == me) {
                    return error("No such user");
                }
                return relate(me, other, path);
            }
            case "/api/users/check_greet": {
                // a greeting for the user by name; none for a user I blocked
                JSONObject other = users.get(number(params.get("user_id")));
                if (other == null || blocks.contains(me + ">" + other.getIntValue("id"))) {
                    return error("You can't greet this user");
                }
                JSONObject reply = ok();
                reply.put("default_greet", String.format(seed.getString("default_greet"), other.getString("nickname")));
                return reply;
            }
            case "/api/users/abilities": {
                // the video call costs what the user asks for it, once they have set a price
                JSONObject other = users.get(number(params.get("user_id")));
                JSONArray buttons = new JSONArray();
                for (Object button : seed.getJSONArray("abilities")) {
                    JSONObject offered = (JSONObject) ((JSONObject) button).clone();
                    if ("video".equals(offered.getString("type")) && other != null && other.containsKey("video_price")) {
                        offered.put("price_text", priceText(other.getIntValue("video_price")));
                    }
                    buttons.add(offered);
                }
                JSONObject reply = ok();
                reply.put("dialog", buttons);
                JSONObject circle = "group".equals(params.get("type")) || "family".equals(params.get("type"))
                        ? circles(params.get("type")).get(number(params.get("user_id"))) : null;
                if (circle != null) {
                    // in a group or family, the managers may mute members
                    JSONObject mute = new JSONObject();
                    mute.put("type", "mute");
                    mute.put("title", "Mute");
                    mute.put("is_lock", !circle.getJSONArray("managers").contains(me));
                    reply.put("group".equals(params.get("type")) ? "groups" : "family", Collections.singletonList(mute));
                }
                return reply;
            }
            case "/api/feeds":
            case "/api/dynamics/list": {
                // the feed, or one user's dynamics of a type ("all_dynamic" or "<type>_dynamic"); newest first
                boolean ofUser = path.endsWith("/list");
                String type = ofUser ? params.get("type").replace("_dynamic", "") : "all";
                List<JSONObject> feed = new ArrayList<>();
                for (Object item : seed.getJSONArray("dynamics")) {
                    JSONObject dynamic = (JSONObject) item;
                    if ((!ofUser || dynamic.getIntValue("user_id") == number(params.get("user_id")))
                            && ("all".equals(type) || type.equals(dynamic.getString("type")))) {
                        feed.add(0, dynamicView(me, dynamic));
                    }
                }
                return feedPage(feed, number(params.get("page")));
            }
            case "/api/payments/request_love_stories": {
                JSONObject reply = ok();
                reply.putAll(seed.getJSONObject("love_stories"));
                return reply;
            }
            case "/api/gifts/request_gift_list": {
                JSONObject reply = ok();
                JSONArray gifts = new JSONArray();
                for (Object gift : seed.getJSONArray("gifts")) {
                    JSONObject offered = (JSONObject) ((JSONObject) gift).clone();
                    offered.put("price_text", offered.getIntValue("price") + " diamonds");
                    gifts.add(offered);
                }
                reply.put("gifts", gifts);
                return reply;
            }
            case "/api/gifts/send_gift":
                return sendGift(me, number(params.get("gift_id")), number(params.get("user_id")), params.get("scene"), number(params.get("num")));
            case "/api/users/user_option": {
                JSONObject reply = ok();
                JSONArray options = new JSONArray();
                for (Object price : seed.getJSONArray("video_prices")) {
                    JSONObject option = new JSONObject();
                    option.put("price", price);
                    option.put("price_text", priceText((Integer) price));
                    options.add(option);
                }
                reply.put("price_options", options);
                return reply;
            }
            case "/api/users/update_info":
                if (params.containsKey("video_price")) {
                    users.get(me).put("video_price", number(params.get("video_price")));
                }
                JSONObject saved = userView(me);
                saved.put("error_reason", "Saved");
                return saved;
            case "/api/guards/list":
                return guardList(me, number(params.get("user_id")) == 0 ? me : number(params.get("user_id")), params.get("type"), number(params.get("page")));
            case "/api/guards/set_anonymous":
            case "/api/guards/remove": {
                int other = number(params.get("user_id"));
                boolean mine = path.endsWith("set_anonymous") || "my_guard".equals(params.get("type"));
                JSONObject guard = findGuard(mine ? me : other, mine ? other : me);
                if (guard == null) {
                    return error("No such guard");
                }
                if (path.endsWith("set_anonymous")) {
                    guard.put("anonymous", number(params.get("anonymous")));
                    return ok(guard.getIntValue("anonymous") == 1 ? "Guarding anonymously" : "Guarding openly");
                }
                if (number(params.get("action")) == 0) {
                    JSONObject ask = ok("End the guard with " + users.get(other).getString("nickname") + "?");
                    ask.put("confirm", 1);
                    return ask;
                }
                guards.remove(guard);
                return ok("Guard ended");
            }
            case "/api/chats/send_message": {
                JSONObject dm = JSON.parseObject(params.get("dm"));
                int to = dm.getIntValue("receiver_id");
                if (!users.containsKey(to) || to == me) {
                    return error("No such user");
                }
                if (blocks.contains(to + ">" + me)) {
                    return error(users.get(to).getString("nickname") + " does not take your messages");
                }
                String content = dm.getString("content");
                if (dm.getString("type").startsWith("game_")) {
                    // the server throws: a die has six faces, finger guessing three
                    JSONObject game = new JSONObject();
                    game.put("result", 1 + new Random().nextInt("game_dice".equals(dm.getString("type")) ? 6 : 3));
                    content = game.toJSONString();
                }
                JSONObject message = deliver(me, to, dm.getString("type"), content, false);
                JSONObject reply = ok();
                reply.put("id", message.get("id"));
                reply.put("created_at", message.get("created_at"));
                reply.put("content", content);
                return reply;
            }
            case "/api/chats/request_history":
                return history(me, number(params.get("user_id")), params.get("before_id"));
            case "/api/chats/request_chat_action":
                return recall(me, params.get("conversationId"));
            case "/api/chats/send_chat_request": {
                JSONObject typing = new JSONObject();
                typing.put("type", "input_status");
                typing.put("status", number(params.get("type")));
                typing.put("kind", params.get("conversationId"));
                typing.put("user_id", me);
                push.send(number(params.get("userId")), "interaction", typing);
                return ok();
            }
            case "/api/families/request_family_page": {
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject family : families.values()) {
                    all.add(familyView(me, family));
                }
                JSONObject reply = ok();
                reply.put("families", new ArrayList<>(page(all, JSON.parseObject(params.get("request")) == null ? 1
                        : JSON.parseObject(params.get("request")).getIntValue("current_page") + 1, reply)));
                return reply;
            }
            case "/api/families/request_family_apply": {
                JSONObject family = families.get(number(params.get("type")));
                if (family == null) {
                    return error("No such family");
                }
                if (family.getJSONArray("members").contains(me)) {
                    return error("You are in this family already");
                }
                for (int[] application : applications) {
                    if (application[0] == family.getIntValue("id") && application[1] == me && application[2] == 0) {
                        return error("You have applied already");
                    }
                }
                applications.add(new int[]{family.getIntValue("id"), me, 0});
                return ok("Application sent");
            }
            case "/api/families/save_family":
                return familyPeople(me, number(params.get("param1")), params.get("type"), JSON.parseObject(params.get("family")));
            case "/api/families/join_family":
                return reviewApplications(me, params.get("param2"), number(params.get("param3")));
            case "/api/families/request_family_by_id":
            case "/api/families/request_family_info": {
                JSONObject family = families.get(number(params.get("familyId")));
                if (family == null || !family.getJSONArray("members").contains(me)) {
                    return error("You are not in this family");
                }
                JSONObject reply = familyView(me, family);
                reply.putAll(ok());
                reply.put("manager", family.getJSONArray("managers").contains(me));
                // the family's daily sign-in: once a day for each member
                String signIn = family.getIntValue("id") + ">" + me + ">" + today();
                if (path.endsWith("request_family_info")) {
                    reply.put("error_reason", actions.add(signIn) ? "Signed in to " + family.getString("name") : "You signed in today already");
                }
                reply.put("sign_in", actions.contains(signIn));
                return reply;
            }
            case "/api/families/request_family_user":
            case "/api/families/request_family_status":
            case "/api/families/request_family_role":
            case "/api/families/request_family_member":
            case "/api/families/request_family_operation": {
                JSONObject family = families.get(number(params.get("family_id")));
                int other = number(params.get("user_id"));
                if (family == null || !family.getJSONArray("members").contains(me) || !family.getJSONArray("members").contains(other)) {
                    return error("Not a member of this family");
                }
                if (path.endsWith("request_family_user")) {
                    return detail(me, other);
                }
                if (!family.getJSONArray("managers").contains(me)) {
                    return error("Only the family's managers can do that");
                }
                String name = users.get(other).getString("nickname");
                String mute = "family" + family.getIntValue("id") + ">" + other;
                if (path.endsWith("_status")) {
                    mutes.add(mute);
                    return ok(name + " is muted");
                } else if (path.endsWith("_role")) {
                    mutes.remove(mute);
                    return ok(name + " may speak again");
                } else if (path.endsWith("_member")) {
                    family.getJSONArray("managers").remove((Object) other);
                    if (number(params.get("permission")) == 1) {
                        family.getJSONArray("managers").add(other);
                    }
                    return ok(name + (number(params.get("permission")) == 1 ? " manages the family" : " is a member"));
                }
                family.getJSONArray("members").remove((Object) other);
                exits.add(new int[]{family.getIntValue("id"), other});
                return ok(name + " has left the family");
            }
            case "/api/families/leave_family": {
                JSONObject family = families.get(number(params.get("familyId")));
                if (family == null || !family.getJSONArray("members").remove((Object) me)) {
                    return error("You are not in this family");
                }
                exits.add(new int[]{family.getIntValue("id"), me});
                return ok("You left " + family.getString("name"));
            }
            case "/api/groups/request_group_chat_list": {
                JSONArray list = new JSONArray();
                for (JSONObject group : groups.values()) {
                    if (group.getJSONArray("members").contains(me)) {
                        list.add(groupView(me, group));
                    }
                }
                JSONObject reply = ok();
                reply.put("groups", list);
                return reply;
            }
            case "/api/groups/request_group_history":
                return circleHistory(me, "group", number(params.get("id")), params.get("before_id"));
            case "/api/groups/send_group_chat":
                return sendCircleChat(me, "group", JSON.parseObject(params.get("chat")));
            case "/api/groups/request_group_message":
                return recallCircleChat(me, "group", number(params.get("id")), params.get("chat_id"));
            case "/api/families/request_family_messages":
                return circleHistory(me, "family", number(params.get("familyId")), params.get("keyword"));
            case "/api/families/send_family_chat":
                return sendCircleChat(me, "family", JSON.parseObject(params.get("chat")));
            case "/api/families/send_family_message":
                return recallCircleChat(me, "family", number(params.get("family_id")), params.get("chat_id"));
            case "/api/groups/request_group_user":
            case "/api/groups/request_group_members":
            case "/api/groups/join_group":
            case "/api/groups/leave_group": {
                JSONObject group = groups.get(number(params.containsKey("id") ? params.get("id") : params.get("group_id")));
                if (group == null || !group.getJSONArray("members").contains(me)) {
                    return error("You are not in this group");
                }
                if (path.endsWith("request_group_members")) {
                    return userPage(me, group.getJSONArray("members").toJavaList(Integer.class), number(params.get("page")));
                }
                int other = number(params.get("user_id"));
                if (!group.getJSONArray("members").contains(other)) {
                    return error("Not a member of this group");
                }
                if (path.endsWith("request_group_user")) {
                    return detail(me, other);
                }
                // join_group mutes the member, leave_group lets them speak again; only managers may
                if (!group.getJSONArray("managers").contains(me)) {
                    return error("Only the group's managers can do that");
                }
                String mute = "group" + group.getIntValue("id") + ">" + other;
                boolean muting = path.endsWith("join_group");
                if (muting) {
                    mutes.add(mute);
                } else {
                    mutes.remove(mute);
                }
                return ok(users.get(other).getString("nickname") + (muting ? " is muted" : " may speak again"));
            }
            case "/api/app/record_action":
                actions.add(me + ">" + params.get("target_id") + ":" + params.get("type"));
                return ok();
            case "/api/payments/request_banners": {
                JSONObject reply = ok();
                reply.put("banners", seed.get("banners"));
                return reply;
            }
            case "/api/chats/request_topics":
                return topics(me, number(params.get("category_id")));
            case "/api/users/sign_in_list":
                return signInList(me);
            case "/api/users/sign_in":
                return signIn(me);
            case "/api/groups/request_group_info":
                // the group chat's clear history: older messages no longer show to me
                clearedHistory.put(me + ">group" + params.get("id"), System.currentTimeMillis());
                return ok();
            case "/api/calls/respond": {
                JSONObject call = calls.get(params.get("id"));
                if (call == null) {
                    return error("no such call");
                }
                boolean accept = "accept".equals(params.get("action"));
                call.put("status", accept ? "accepted" : "rejected");
                JSONObject reply = (JSONObject) call.clone();
                reply.putAll(ok());
                reply.put("call", accept);
                return reply;
            }
            case "/api/calls/call":
                return call(me, Integer.parseInt(params.get("user_id")));
            case "/api/calls/update_status": {
                if (params.get("id") == null) {
                    // my calls, whichever they are
                    for (JSONObject call : calls.values()) {
                        if (call.getString("channel_name").matches("call_(" + me + "_\\d+|\\d+_" + me + ")_\\d+")) {
                            call.put("status", params.get("status"));
                        }
                    }
                    return ok();
                }
                JSONObject call = calls.get(params.get("id"));
                if (call == null) {
                    return error("no such call");
                }
                call.put("status", params.get("status"));
                return ok();
            }
            default:
                return error("not served: " + path);
        }
    }

    /** The user's invite links and posters, each carrying the user's invite code. */
    private JSONObject inviteShare(int me) {
        String code = "IV" + me;
        String download = seed.getString("download_url") + "?invite=" + code;
        JSONArray links = new JSONArray();
        for (Object template : seed.getJSONArray("invite_links")) {
            JSONObject link = (JSONObject) ((JSONObject) template).clone();
            link.put("download_url", download);
            link.put("icon_url", url() + "/files/" + seed.getString("share_icon"));
            links.add(link);
        }
        JSONArray posters = new JSONArray();
        for (Object template : seed.getJSONArray("invite_posters")) {
            JSONObject poster = (JSONObject) ((JSONObject) template).clone();
            poster.put("invite_code", code);
            posters.add(poster);
        }
        JSONObject reply = ok();
        reply.put("links", links);
        reply.put("posters", posters);
        reply.put("download_url", download);
        // "title,picture": the QR code picture of the download link
        String qrCode = url() + "/files/qr/" + code + ".png";
        files.computeIfAbsent(qrCode, key -> qrCode(download));
        reply.put("qrcode_url", code + "," + qrCode);
        return reply;
    }

    /** A QR code of text, as a PNG picture. */
    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A red packet from me: the diamonds leave my wallet now and are shared out as it is opened,
     * within the limits of red_packet_rules.
     */
    private JSONObject sendPacket(int me, Map<String, String> params) {
        JSONObject rules = seed.getJSONObject("red_packet_rules");
        int amount = number(params.get("coins"));
        int count = number(params.get("count"));
        if (amount <= 0) {
            return error("Enter how many diamonds to send");
        }
        if (amount < rules.getIntValue("min_amount") || amount > rules.getIntValue("max_amount")) {
            return error("Send between " + rules.getIntValue("min_amount") + " and " + rules.getIntValue("max_amount") + " diamonds");
        }
        int maxCount = "chat".equals(params.get("scene")) ? 1 : rules.getIntValue("max_number");
        if (count < rules.getIntValue("min_number") || count > maxCount || count > amount) {
            return error("Split into 1 to " + Math.min(maxCount, amount) + " parts");
        }
        JSONObject sender = users.get(me);
        if (sender.getIntValue("diamonds") < amount) {
            return notEnoughDiamonds(me);
        }
        sender.put("diamonds", sender.getIntValue("diamonds") - amount);
        JSONObject packet = new JSONObject();
        packet.put("id", packets.size() + 1);
        packet.put("sender", me);
        packet.put("scene", params.get("scene"));
        packet.put("target_id", params.get("target_id"));
        packet.put("title", params.get("title"));
        packet.put("left_amount", amount);
        packet.put("left_count", count);
        packet.put("expires_at", System.currentTimeMillis() + seed.getJSONObject("red_packet_rules").getLongValue("valid_seconds") * 1000);
        packet.put("opened", new JSONObject());
        packets.put(packet.getIntValue("id"), packet);
        JSONObject reply = packetView(me, packet);
        String scene = params.get("scene");
        if ("chat".equals(scene)) {
            // a chat's red packet is a message of the chat, on both sides
            deliver(me, number(params.get("target_id")), "red_packet", reply.toJSONString(), true);
        } else if (("group".equals(scene) || "family".equals(scene)) && circles(scene).containsKey(number(params.get("target_id")))) {
            // a group's or family's is a message of it, and the other members are handed the packet
            int circleId = number(params.get("target_id"));
            JSONObject chat = circleChat(me, scene, circleId, "red_packet/normal", reply.toJSONString());
            groupMessages.add(chat);
            pushToMembers(scene, circleId, chat);
            for (Object member : circles(scene).get(circleId).getJSONArray("members")) {
                if ((Integer) member != me) {
                    push.send((Integer) member, "red", packetView((Integer) member, packet));
                }
            }
        }
        reply.put("error_reason", "Red packet sent");
        return reply;
    }

    /** Opening hands me an even share of what is left (the last opener takes the rest). */
    private JSONObject openPacket(int me, int id) {
        JSONObject packet = packets.get(id);
        if (packet == null) {
            return error("no such red packet");
        }
        JSONObject opened = packet.getJSONObject("opened");
        int leftCount = packet.getIntValue("left_count");
        if (!opened.containsKey(String.valueOf(me)) && leftCount > 0 && System.currentTimeMillis() < packet.getLongValue("expires_at")) {
            int leftAmount = packet.getIntValue("left_amount");
            int share = leftCount == 1 ? leftAmount : leftAmount / leftCount;
            packet.put("left_amount", leftAmount - share);
            packet.put("left_count", leftCount - 1);
            opened.put(String.valueOf(me), share);
            users.get(me).put("diamonds", users.get(me).getIntValue("diamonds") + share);
        }
        return packetView(me, packet);
    }

    /** A red packet's page: its title, who sent it and who took which share. */
    private byte[] packetPage(int id) {
        JSONObject packet = packets.get(id);
        if (packet == null) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><body><h3>" + packet.getString("title") + "</h3><p>From "
                + users.get(packet.getIntValue("sender")).getString("nickname") + "</p>");
        for (Map.Entry<String, Object> share : packet.getJSONObject("opened").entrySet()) {
            page.append("<p>").append(users.get(Integer.parseInt(share.getKey())).getString("nickname")).append(": ")
                    .append(share.getValue()).append(" diamonds</p>");
        }
        return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The packet as I see it: 0 unopened, 1 opened by me (with my share), 2 expired, 3 all taken. */
    private JSONObject packetView(int me, JSONObject packet) {
        JSONObject sender = users.get(packet.getIntValue("sender"));
        JSONObject view = ok();
        view.put("id", packet.get("id"));
        view.put("red_id", packet.get("id"));
        view.put("type", "user");
        view.put("scene", packet.get("scene"));
        view.put("target_id", packet.get("target_id"));
        view.put("title", packet.get("title"));
        view.put("nickname", sender.get("nickname"));
        view.put("name", "From " + sender.get("nickname"));
        view.put("avatar_url", sender.get("avatar_url"));
        view.put("unit_text", " diamonds");
        view.put("client_url", url() + "/red_packets/" + packet.get("id"));
        view.put("diamond_amount", users.get(me).getIntValue("diamonds"));
        Integer share = packet.getJSONObject("opened").getInteger(String.valueOf(me));
        if (share != null) {
            view.put("status", 1);
            view.put("status_text", "Opened");
            view.put("amount", share);
            view.put("description", "Added to your diamonds");
        } else if (System.currentTimeMillis() >= packet.getLongValue("expires_at")) {
            view.put("status", 2);
            view.put("status_text", "Expired");
            view.put("description", "This red packet has expired");
        } else if (packet.getIntValue("left_count") == 0) {
            view.put("status", 3);
            view.put("status_text", "All taken");
            view.put("description", "All shares have been taken");
        } else {
            view.put("status", 0);
        }
        return view;
    }

    /** A dynamic as I see it: its author, its likes, and whether I liked it. */
    private JSONObject dynamicView(int me, JSONObject dynamic) {
        JSONObject view = (JSONObject) dynamic.clone();
        view.put("user", listedUser(me, dynamic.getIntValue("user_id")));
        view.put("like_num", String.valueOf(likesOf(dynamicLikes, dynamic.getString("id"))));
        view.put("is_like", dynamicLikes.contains(me + ">" + dynamic.getString("id")));
        return view;
    }

    /** How many of the likes ("liker>liked") are for id. */
    private static int likesOf(Set<String> likes, Object id) {
        int count = 0;
        for (String like : likes) {
            if (like.endsWith(">" + id)) {
                count++;
            }
        }
        return count;
    }

    private JSONObject likeDynamic(int me, String id) {
        for (Object dynamic : seed.getJSONArray("dynamics")) {
            if (((JSONObject) dynamic).getString("id").equals(id)) {
                dynamicLikes.add(me + ">" + id);
                JSONObject reply = ok();
                reply.put("like_num", String.valueOf(likesOf(dynamicLikes, id)));
                return reply;
            }
        }
        return error("No such dynamic");
    }

    /** One page (page_size dynamics, from 1) of a feed. */
    private JSONObject feedPage(List<JSONObject> feed, int page) {
        JSONObject reply = ok();
        reply.put("feeds", new JSONArray(new ArrayList<>(page(feed, page, reply))));
        return reply;
    }

    /** The rows of one page (page_size rows, from 1); the page and the page count go into the reply. */
    private <T> List<T> page(List<T> rows, int page, JSONObject reply) {
        int size = seed.getIntValue("page_size");
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (rows.size() + size - 1) / size));
        return rows.subList(Math.max(0, Math.min(rows.size(), (page - 1) * size)), Math.max(0, Math.min(rows.size(), page * size)));
    }

    private JSONObject message(int from, int to, String type, String content, long createdAt) {
        JSONObject message = new JSONObject();
        message.put("id", String.valueOf(messages.size() + 1));
        message.put("sender_id", from);
        message.put("receiver_id", to);
        message.put("type", type);
        message.put("content", content);
        message.put("created_at", createdAt);
        return message;
    }

    /** Keeps a new message and pushes it to its receiver (and to its sender's devices with toSender). */
    private JSONObject deliver(int from, int to, String type, String content, boolean toSender) {
        JSONObject message = message(from, to, type, content, System.currentTimeMillis());
        messages.add(message);
        push.send(to, "chat", message);
        if (toSender) {
            push.send(from, "chat", message);
        }
        return message;
    }

    /** A page of the conversation between me and another user: the page before beforeId, oldest first. */
    private JSONObject history(int me, int other, String beforeId) {
        List<JSONObject> between = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getIntValue("sender_id") == me && message.getIntValue("receiver_id") == other
                    || message.getIntValue("sender_id") == other && message.getIntValue("receiver_id") == me) {
                between.add(message);
            }
        }
        JSONObject reply = ok();
        reply.put("messages", pageBefore(between, beforeId));
        return reply;
    }

    /** The page of messages (oldest first) just before the one of id beforeId; the newest page when it is empty. */
    private List<JSONObject> pageBefore(List<JSONObject> messages, String beforeId) {
        long before = beforeId == null || beforeId.isEmpty() ? Long.MAX_VALUE : Long.parseLong(beforeId);
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getLongValue("id") < before) {
                older.add(message);
            }
        }
        return older.subList(Math.max(0, older.size() - seed.getIntValue("chat_page_size")), older.size());
    }

    private JSONObject familyView(int me, JSONObject family) {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"id", "name", "descriptions"}) {
            view.put(key, family.get(key));
        }
        view.put("user_num", family.getJSONArray("members").size());
        view.put("is_join", family.getJSONArray("members").contains(me));
        return view;
    }

    /**
     * A page of a family's applicants (type "apply"), each with their application's state, or of
     * the members who left (type "exit"); for the family's managers only.
     */
    private JSONObject familyPeople(int me, int familyId, String type, JSONObject held) {
        JSONObject family = families.get(familyId);
        if (family == null || !family.getJSONArray("managers").contains(me)) {
            return error("Only the family's managers can see this");
        }
        List<JSONObject> people = new ArrayList<>();
        for (int[] row : "exit".equals(type) ? exits : applications) {
            if (row[0] == familyId) {
                JSONObject user = listedUser(me, row[1]);
                int status = "exit".equals(type) ? 3 : row[2];
                user.put("auth_status", status);
                user.put("auth_status_text", new String[]{"Waiting", "Agreed", "Ignored", "Left"}[status]);
                people.add(user);
            }
        }
        JSONObject reply = ok();
        reply.put("members", new ArrayList<>(page(people, held == null ? 1 : held.getIntValue("current_page") + 1, reply)));
        return reply;
    }

    /** Agrees (1) or ignores (2) the waiting applications of the users (ids comma-separated) to the families I manage. */
    private JSONObject reviewApplications(int me, String userIds, int status) {
        JSONArray changed = new JSONArray();
        for (int[] application : applications) {
            JSONObject family = families.get(application[0]);
            if (application[2] == 0 && family.getJSONArray("managers").contains(me)
                    && Arrays.asList(userIds.split(",")).contains(String.valueOf(application[1]))) {
                application[2] = status;
                if (status == 1) {
                    family.getJSONArray("members").add(application[1]);
                }
                JSONObject user = listedUser(me, application[1]);
                user.put("auth_status", status);
                user.put("auth_status_text", status == 1 ? "Agreed" : "Ignored");
                changed.add(user);
            }
        }
        JSONObject reply = ok(status == 1 ? "Agreed" : "Ignored");
        reply.put("members", changed);
        return reply;
    }

    private JSONObject groupView(int me, JSONObject group) {
        JSONObject view = new JSONObject();
        view.put("id", group.get("id"));
        view.put("name", group.get("name"));
        view.put("member_num", group.getJSONArray("members").size());
        view.put("manager", group.getJSONArray("managers").contains(me));
        return view;
    }

    /** The groups or the families (kind "group" or "family"). */
    private Map<Integer, JSONObject> circles(String kind) {
        return "group".equals(kind) ? groups : families;
    }

    /** A group's or family's message as members get it, with its sender's card. */
    private JSONObject circleChat(int from, String kind, int circleId, String contentType, String content) {
        JSONObject chat = new JSONObject();
        chat.put("id", String.valueOf(groupMessages.size() + 1));
        chat.put(kind + "_id", circleId);
        chat.put("content_type", contentType);
        chat.put("content", content);
        chat.put("status", 1);
        chat.put("created_at", System.currentTimeMillis());
        JSONObject sender = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age"}) {
            sender.put(key, users.get(from).get(key));
        }
        chat.put("sender", sender);
        return chat;
    }

    private void pushToMembers(String kind, int circleId, JSONObject chat) {
        for (Object member : circles(kind).get(circleId).getJSONArray("members")) {
            push.send((Integer) member, kind + "_chats", chat);
        }
    }

    /** A page of a group's or family's messages before beforeId, oldest first. */
    private JSONObject circleHistory(int me, String kind, int circleId, String beforeId) {
        JSONObject circle = circles(kind).get(circleId);
        if (circle == null || !circle.getJSONArray("members").contains(me)) {
            return error("You are not in this " + kind);
        }
        List<JSONObject> ofCircle = new ArrayList<>();
        long cleared = clearedHistory.getOrDefault(me + ">" + kind + circleId, 0L);
        for (JSONObject chat : groupMessages) {
            if (chat.getIntValue(kind + "_id") == circleId && chat.getLongValue("created_at") > cleared) {
                ofCircle.add(chat);
            }
        }
        JSONObject reply = ok();
        reply.put(kind + "_chats", pageBefore(ofCircle, beforeId));
        return reply;
    }

    /**
     * A member's message: kept and pushed to every member (the sender's device knows it again by
     * its local_id). Text with mentions becomes text/mention; an uploaded file's url is the media's
     * url; a game gets the server's throw. A muted member is refused.
     */
    private JSONObject sendCircleChat(int me, String kind, JSONObject sent) {
        int groupId = sent.getIntValue(kind + "_id");
        JSONObject group = circles(kind).get(groupId);
        if (group == null || !group.getJSONArray("members").contains(me)) {
            return error("You are not in this " + kind);
        }
        if (mutes.contains(kind + groupId + ">" + me)) {
            // error_code -1: the reason is for the user to see
            JSONObject refused = error("You are muted in this " + kind);
            refused.put("error_code", -1);
            return refused;
        }
        String type = sent.getString("content_type");
        JSONObject content = sent.containsKey("content") ? JSON.parseObject(sent.getString("content")) : new JSONObject();
        if (type.startsWith("text/") && sent.getString("mention_ids") != null && !sent.getString("mention_ids").isEmpty()) {
            type = "text/mention";
        } else if (type.startsWith("game/")) {
            content.put("result", 1 + new Random().nextInt("game/dice".equals(type) ? 6 : 3));
        } else if (content.containsKey("file_oss_url")) {
            content.put(type.startsWith("audio/") ? "audio_url" : "preview_url", content.get("file_oss_url"));
            content.put("big_url", content.get("file_oss_url"));
        }
        JSONObject chat = circleChat(me, kind, groupId, type, content.toJSONString());
        chat.put("mention_ids", sent.getString("mention_ids"));
        chat.put("top", sent.getIntValue("top"));
        chat.put("local_id", sent.getLongValue("local_id"));
        groupMessages.add(chat);
        pushToMembers(kind, groupId, chat);
        JSONObject reply = ok();
        reply.putAll(chat);
        return reply;
    }

    /** Takes back a group's or family's message: the sender within two minutes, a manager always. Members get a tip in its place. */
    private JSONObject recallCircleChat(int me, String kind, int groupId, String chatId) {
        JSONObject group = circles(kind).get(groupId);
        for (JSONObject chat : groupMessages) {
            if (group != null && chat.getIntValue(kind + "_id") == groupId && chat.getString("id").equals(chatId)) {
                boolean manager = group.getJSONArray("managers").contains(me);
                if (!manager && chat.getJSONObject("sender").getIntValue("id") != me) {
                    return error("Only your own messages can be recalled");
                }
                if (!manager && System.currentTimeMillis() - chat.getLongValue("created_at") > 2 * 60 * 1000) {
                    return error("Messages can be recalled for two minutes");
                }
                String tip = users.get(me).getString("nickname") + " recalled a message";
                JSONObject text = new JSONObject();
                text.put("content", tip);
                chat.put("content_type", "tip/normal");
                chat.put("content", text.toJSONString());
                JSONObject recall = circleChat(me, kind, groupId, "tip/normal", text.toJSONString());
                recall.put("action", "recall");
                recall.put("action_chat_id", chatId);
                pushToMembers(kind, groupId, recall);
                JSONObject reply = ok();
                reply.put("content", text.toJSONString());
                reply.put("action", "recall");
                return reply;
            }
        }
        return error("No such message");
    }

    /** My message, taken back within two minutes: both sides see a tip in its place. */
    private JSONObject recall(int me, String id) {
        for (JSONObject message : messages) {
            if (message.getString("id").equals(id)) {
                if (message.getIntValue("sender_id") != me) {
                    return error("Only your own messages can be recalled");
                }
                if (System.currentTimeMillis() - message.getLongValue("created_at") > 2 * 60 * 1000) {
                    return error("Messages can be recalled for two minutes");
                }
                String tip = users.get(me).getString("nickname") + " recalled a message";
                JSONObject recall = new JSONObject();
                recall.put("content", tip);
                message.put("type", "recall");
                message.put("content", recall.toJSONString());
                push.send(message.getIntValue("receiver_id"), "chat", message);
                return ok(tip);
            }
        }
        return error("No such message");
    }

    /** A gift from me, paid in my diamonds; the receiver gets its price in gold. */
    private JSONObject sendGift(int me, int giftId, int to, String scene, int num) {
        JSONObject gift = null;
        for (Object offered : seed.getJSONArray("gifts")) {
            if (((JSONObject) offered).getIntValue("id") == giftId) {
                gift = (JSONObject) offered;
            }
        }
        if (gift == null || !users.containsKey(to) || num <= 0) {
            return error("No such gift or user");
        }
        JSONObject sender = users.get(me);
        int price = gift.getIntValue("price") * num;
        if (sender.getIntValue("diamonds") < price) {
            return notEnoughDiamonds(me);
        }
        sender.put("diamonds", sender.getIntValue("diamonds") - price);
        users.get(to).put("gold", users.get(to).getIntValue("gold") + price);
        JSONObject reply = ok("Gift sent");
        reply.put("id", giftId);
        reply.put("name", gift.getString("name"));
        reply.put("image_url", gift.getString("image_url"));
        reply.put("num", num);
        reply.put("scene", scene);
        reply.put("type", "normal");
        reply.put("sender", listedUser(me, me));
        reply.put("receiver", listedUser(me, to));
        reply.put("diamond_amount", sender.getIntValue("diamonds"));
        if ("room".equals(scene)) {
            // a gift to the anchor of the room I am in shows to everyone there, and adds to the live's figures
            for (JSONObject room : rooms.values()) {
                if (room.getIntValue("user_id") == to && room.getBooleanValue("open") && members(room, "viewers").contains(me)) {
                    room.put("diamonds", room.getIntValue("diamonds") + price);
                    given(room).merge(me, price, Integer::sum);
                    JSONObject shown = (JSONObject) reply.clone();
                    shown.put("room_id", room.getString("id"));
                    shown.put("push_type", "room");
                    shown.remove("diamond_amount");
                    roomPush(room, "gift", shown);
                    roomPush(room, "room", roomDetail(room));
                    roomPush(room, "room_rank", roomRank(room));
                }
            }
        }
        if ("user".equals(scene)) {
            // a gift to a user shows in their chat, on both sides
            JSONObject content = new JSONObject();
            content.put("title", gift.getString("name"));
            content.put("content", "x" + num);
            content.put("image_url", gift.getString("image_url"));
            deliver(me, to, "gift", content.toJSONString(), true);
        }
        return reply;
    }

    private static String priceText(int price) {
        return price == 0 ? "Free" : price + " diamonds/min";
    }

    private JSONObject findGuard(int from, int to) {
        for (JSONObject guard : guards) {
            if (guard.getIntValue("from") == from && guard.getIntValue("to") == to) {
                return guard;
            }
        }
        return null;
    }

    /** A page of whom owner guards (my_guard) or who guards owner (guard_me), closest first, with the top guard. */
    private JSONObject guardList(int me, int owner, String type, int page) {
        boolean mine = "my_guard".equals(type);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject guard : guards) {
            if (guard.getIntValue(mine ? "from" : "to") == owner) {
                rows.add(guard);
            }
        }
        rows.sort((a, b) -> b.getIntValue("intimacy") - a.getIntValue("intimacy"));
        JSONObject reply = ok();
        JSONArray list = new JSONArray();
        for (JSONObject guard : page(rows, page, reply)) {
            JSONObject user = listedUser(me, guard.getIntValue(mine ? "to" : "from"));
            user.put("rank_value", rows.indexOf(guard) + 1);
            user.put("anonymous_status", guard.getIntValue("anonymous"));
            user.put("guard_status", guard.getIntValue("status"));
            JSONObject intimacy = new JSONObject();
            intimacy.put("intimacy_text", String.valueOf(guard.getIntValue("intimacy")));
            intimacy.put("describe", guard.getIntValue("days") + " days");
            user.put("intimacy_info", intimacy);
            list.add(user);
        }
        reply.put("users", list);
        reply.put("user_id", owner == me ? 0 : owner);
        if (!rows.isEmpty()) {
            JSONObject top = rows.get(0);
            JSONObject info = listedUser(me, top.getIntValue(mine ? "to" : "from"));
            info.put("anonymous_status", top.getIntValue("anonymous"));
            info.put("guard_days", top.getIntValue("days"));
            info.put("molecule", top.getIntValue("intimacy"));
            info.put("denominator", seed.getIntValue("guard_level_score"));
            info.put("describe", "Knight");
            info.put("intimacy_text", String.valueOf(top.getIntValue("intimacy")));
            info.put("upgrade_score_text", (seed.getIntValue("guard_level_score") - top.getIntValue("intimacy")) + " to the next level");
            reply.put("guard_info", info);
        }
        return reply;
    }

    /** The topic categories, and the next batch of the asked category (the selected one at first). */
    private JSONObject topics(int me, int categoryId) {
        JSONArray categories = seed.getJSONArray("topic_categories");
        JSONObject category = categories.getJSONObject(0);
        for (Object each : categories) {
            if (((JSONObject) each).getIntValue("category_id") == categoryId) {
                category = (JSONObject) each;
            }
        }
        JSONArray all = category.getJSONArray("topics");
        int size = seed.getIntValue("topic_batch");
        String key = me + ">" + category.getIntValue("category_id");
        int batch = topicBatches.merge(key, 1, Integer::sum) - 1;
        JSONArray topics = new JSONArray();
        for (int i = 0; i < size && i < all.size(); i++) {
            JSONObject topic = new JSONObject();
            topic.put("content", all.getString((batch * size + i) % all.size()));
            topics.add(topic);
        }
        JSONArray tabs = new JSONArray();
        for (Object each : categories) {
            JSONObject tab = new JSONObject();
            tab.put("name", ((JSONObject) each).getString("name"));
            tab.put("category_id", ((JSONObject) each).getIntValue("category_id"));
            tab.put("is_select", each == categories.get(0) ? 1 : 0);
            tabs.add(tab);
        }
        JSONObject reply = ok();
        reply.put("tabs", tabs);
        reply.put("topics", topics);
        return reply;
    }

    /** The texts one user sent another, in order. */
    public synchronized List<String> textsSent(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getIntValue("sender_id") == from && message.getIntValue("receiver_id") == to) {
                texts.add(JSON.parseObject(message.getString("content")).getString("text"));
            }
        }
        return texts;
    }

    /** The week of sign-in rewards, and how far into it I am. */
    private JSONObject signInList(int me) {
        long[] state = signIns.getOrDefault(me, new long[]{-2, 0});
        long today = today();
        // a missed day starts the week again
        long streak = state[0] >= today - 1 ? state[1] : 0;
        JSONArray rewards = seed.getJSONArray("sign_in_rewards");
        long signedDays = streak == 0 ? 0 : (streak - 1) % rewards.size() + 1;
        JSONArray days = new JSONArray();
        for (int i = 0; i < rewards.size(); i++) {
            JSONObject day = new JSONObject();
            day.put("day", i + 1);
            day.put("reward", rewards.getIntValue(i));
            day.put("signed", i < signedDays);
            days.add(day);
        }
        JSONObject reply = ok();
        reply.put("days", days);
        reply.put("today_signed", state[0] == today);
        return reply;
    }

    /** Days since the epoch. */
    private static long today() {
        return System.currentTimeMillis() / 86400000L;
    }

    /** A refusal for want of diamonds: my client is offered the recharge. */
    private JSONObject notEnoughDiamonds(int me) {
        JSONObject recharge = new JSONObject();
        recharge.put("recharge_type", "android_diamond");
        push.send(me, "recharge", recharge);
        return error("Not enough diamonds");
    }

    /** Signs me in for today, once a day, and pays that day's reward in gold. */
    private JSONObject signIn(int me) {
        long[] state = signIns.getOrDefault(me, new long[]{-2, 0});
        long today = today();
        if (state[0] == today) {
            return error("Already signed in today");
        }
        long streak = (state[0] == today - 1 ? state[1] : 0) + 1;
        signIns.put(me, new long[]{today, streak});
        JSONArray rewards = seed.getJSONArray("sign_in_rewards");
        int reward = rewards.getIntValue((int) ((streak - 1) % rewards.size()));
        users.get(me).put("gold", users.get(me).getIntValue("gold") + reward);
        JSONObject reply = ok();
        reply.put("day", (streak - 1) % rewards.size() + 1);
        reply.put("reward", reward);
        reply.put("signed", true);
        reply.put("error_reason", "Signed in: " + reward + " gold");
        return reply;
    }

    /** A call from me to another user: a channel of its own, ringing until one side ends it. */
    private JSONObject call(int me, int userId) {
        if (!users.containsKey(userId) || userId == me) {
            return error("cannot call this user");
        }
        // the first minute is paid at the callee's price
        if (users.get(me).getIntValue("diamonds") < users.get(userId).getIntValue("video_price")) {
            return notEnoughDiamonds(me);
        }
        JSONObject call = ok();
        call.put("id", String.valueOf(calls.size() + 1));
        call.put("channel_name", "call_" + me + "_" + userId + "_" + (calls.size() + 1));
        call.put("status", "call");
        calls.put(call.getString("id"), call);
        // the callee sees the call with me as the other side
        JSONObject incoming = (JSONObject) call.clone();
        incoming.put("user", callParty(me));
        push.send(userId, "agora_dialog", incoming);
        call.put("user", callParty(userId));
        return call;
    }

    /** One side of a call, as the other side sees it. */
    private JSONObject callParty(int userId) {
        JSONObject user = new JSONObject();
        user.put("id", userId);
        user.put("nickname", users.get(userId).getString("nickname"));
        user.put("avatar_url", users.get(userId).getString("avatar_url"));
        return user;
    }

    private JSONObject login(String token) {
        for (JSONObject user : users.values()) {
            if (token != null && token.equals(user.getString("token"))) {
                // a device still signed in as this user hears that it was signed in elsewhere
                JSONObject elsewhere = new JSONObject();
                elsewhere.put("title", "Signed in elsewhere");
                elsewhere.put("content", "Your account was signed in on another device. Sign in again here.");
                push.send(user.getIntValue("id"), "relogin", elsewhere);
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, user.getIntValue("id"));
                JSONObject reply = ok();
                reply.put("sid", sid);
                reply.put("user", userView(user.getIntValue("id")));
                return reply;
            }
        }
        return error("unknown user");
    }

    /** Everyone but me and the users I blocked. */
    private List<Integer> others(int me) {
        List<Integer> ids = new ArrayList<>();
        for (int id : users.keySet()) {
            if (id != me && !blocks.contains(me + ">" + id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The users near the position the request carries (else near mine), the nearest first, with the page's tabs. */
    private JSONObject nearby(int me, Map<String, String> params, int page) {
        double lat = params.containsKey("latitude") ? Double.parseDouble(params.get("latitude")) : users.get(me).getDoubleValue("lat");
        double lng = params.containsKey("longitude") ? Double.parseDouble(params.get("longitude")) : users.get(me).getDoubleValue("lng");
        List<Integer> ids = others(me);
        ids.sort((a, b) -> Double.compare(distance(lat, lng, users.get(a)), distance(lat, lng, users.get(b))));
        JSONObject reply = userPage(me, ids, page);
        for (Object listed : reply.getJSONArray("users")) {
            JSONObject user = (JSONObject) listed;
            user.put("location_text", String.format(Locale.ROOT, "%.1fkm", distance(lat, lng, users.get(user.getIntValue("id")))));
        }
        reply.put("tabs", seed.get("nearby_tabs"));
        return reply;
    }

    /** The live rooms by tab, and going live: a user has at most one open room, which they close. */
    private JSONObject live(int me, String path, Map<String, String> params) {
        JSONObject open = null;
        for (JSONObject room : rooms.values()) {
            if (room.getIntValue("user_id") == me && room.getBooleanValue("open")) {
                open = room;
            }
        }
        switch (path) {
            case "/api/accounts/load_live_room": {
                // the tabs, with the first page of the tab that opens first
                String selected = "";
                for (Object tab : seed.getJSONArray("live_tabs")) {
                    if (((JSONObject) tab).getBooleanValue("is_select")) {
                        selected = ((JSONObject) tab).getString("url");
                    }
                }
                JSONObject reply = roomPage(selected, 1);
                reply.put("tabs", seed.get("live_tabs"));
                return reply;
            }
            case "/api/rooms/prepare_live":
            case "/api/rooms/start_live": {
                if (open != null) {
                    JSONObject reply = error("You are live already. Close that live?");
                    reply.put("error_code", -301);
                    return reply;
                }
                if (path.endsWith("/prepare_live")) {
                    JSONObject reply = ok();
                    reply.put("live_notice", seed.getString("live_notice"));
                    reply.put("face_attributes", "");
                    reply.put("poster_url", users.get(me).getString("avatar_url"));
                    return reply;
                }
                JSONObject reply = roomView(openRoom(me, 0));
                reply.putAll(ok());
                reply.put("report_time", seed.getIntValue("room_report_seconds"));
                return reply;
            }
            case "/api/rooms/stop_live":
            case "/api/profiles/update_live_status":
                if (open != null && (path.endsWith("/stop_live") || "close".equals(params.get("status")))) {
                    open.put("open", false);
                    open.put("closed_at", System.currentTimeMillis());
                    roomPush(open, "room_chats", roomChat(open, me, "room/close", "normal", "The live has ended"));
                }
                return ok();
            default:
                return roomPage(path, number(params.get("page")));
        }
    }

    private JSONObject openRoom(int userId, int hot) {
        JSONObject room = new JSONObject();
        room.put("id", String.valueOf(100 + rooms.size() + 1));
        room.put("user_id", userId);
        room.put("hot", hot);
        room.put("started_at", System.currentTimeMillis() + rooms.size());
        room.put("open", true);
        room.put("likes", 0);
        room.put("diamonds", 0);
        room.put("viewers", new LinkedHashSet<Integer>());
        room.put("seen", new HashSet<Integer>());
        room.put("managers", new LinkedHashSet<Integer>());
        room.put("muted", new LinkedHashSet<Integer>());
        room.put("kicked", new HashSet<Integer>());
        room.put("given", new HashMap<Integer, Integer>());
        rooms.put(room.getString("id"), room);
        return room;
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> members(JSONObject room, String kind) {
        return (Set<Integer>) room.get(kind);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> given(JSONObject room) {
        return (Map<Integer, Integer>) room.get("given");
    }

    /** A push to everyone in the room: its anchor and its viewers. */
    private void roomPush(JSONObject room, String key, JSONObject value) {
        push.send(room.getIntValue("user_id"), key, value);
        for (int viewer : members(room, "viewers")) {
            push.send(viewer, key, value);
        }
    }

    private JSONObject roomChat(JSONObject room, int from, String contentType, String type, String content) {
        JSONObject chat = new JSONObject();
        chat.put("room_id", room.getString("id"));
        chat.put("content_type", contentType);
        chat.put("type", type);
        chat.put("content", content);
        chat.put("sender", listedUser(from, from));
        chat.put("anchor", from == room.getIntValue("user_id"));
        return chat;
    }

    /** The room's figures, pushed as a "detail" room push and given as the room's info. */
    private JSONObject roomDetail(JSONObject room) {
        JSONObject detail = roomView(room);
        detail.put("room_id", room.getString("id"));
        detail.put("action", "detail");
        detail.put("diamond_amount", String.valueOf(room.getIntValue("diamonds")));
        detail.put("hot_rank_text", "Hot " + room.getIntValue("hot"));
        detail.put("diamond_amount_text", room.getIntValue("diamonds") + " diamonds");
        detail.put("user_num", String.valueOf(members(room, "seen").size()));
        long seconds = ((room.getBooleanValue("open") ? System.currentTimeMillis() : room.getLongValue("closed_at")) - room.getLongValue("started_at")) / 1000;
        detail.put("duration_text", String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        return detail;
    }

    /** Who is online (the most giving first) and how many. */
    private JSONObject roomRank(JSONObject room) {
        JSONObject rank = new JSONObject();
        rank.put("room_id", room.getString("id"));
        rank.put("online_user_num", String.valueOf(members(room, "viewers").size()));
        JSONArray top = new JSONArray();
        for (int id : byGiven(room, members(room, "viewers"))) {
            top.add(rankedUser(room, id));
        }
        rank.put("top_users", top);
        return rank;
    }

    private List<Integer> byGiven(JSONObject room, Set<Integer> ids) {
        List<Integer> sorted = new ArrayList<>(ids);
        sorted.sort((a, b) -> given(room).getOrDefault(b, 0) - given(room).getOrDefault(a, 0));
        return sorted;
    }

    private JSONObject rankedUser(JSONObject room, int id) {
        JSONObject user = listedUser(id, id);
        user.put("rank_value_text", String.valueOf(given(room).getOrDefault(id, 0)));
        return user;
    }

    /** A page of users as userPage gives it, each with what they gave in the room. */
    private JSONObject rankedPage(int me, JSONObject room, List<Integer> ids, int page) {
        JSONObject reply = userPage(me, ids, page);
        for (Object listed : reply.getJSONArray("users")) {
            JSONObject user = (JSONObject) listed;
            user.put("rank_value_text", String.valueOf(given(room).getOrDefault(user.getIntValue("id"), 0)));
        }
        return reply;
    }

    /** A room request: entering, the heartbeat, chats, likes, the cards and lists, and what the anchor and managers do. */
    private JSONObject room(int me, String path, Map<String, String> params) {
        JSONObject room = rooms.get(params.get("room_id"));
        if (path.endsWith("/request_room_extra")) {
            // a live's log: the text itself, or the address of the log file uploaded before
            String url = params.get("url");
            if (url == null || url.isEmpty()) {
                url = url() + "/files/log/" + (files.size() + 1);
                files.put(url, params.get("log").getBytes(StandardCharsets.UTF_8));
            }
            reportedLogs.put(me, url);
            return ok();
        }
        if (room == null) {
            return error("No such room");
        }
        String id = room.getString("id");
        int anchor = room.getIntValue("user_id");
        int user = params.containsKey("user_id") ? number(params.get("user_id")) : 0;
        boolean owner = me == anchor;
        boolean manager = owner || members(room, "managers").contains(me);
        switch (path) {
            case "/api/rooms/request_room_by_index": {
                if (!room.getBooleanValue("open")) {
                    return error("This live has ended");
                }
                if (members(room, "kicked").contains(me)) {
                    return error("You were removed from this live");
                }
                if (room.getBooleanValue("vip_only") && !owner && users.get(me).getIntValue("noble_level") == 0) {
                    // the VIP sheet: the anchor, why, and what the button offers
                    JSONObject reply = roomView(room);
                    reply.putAll(error("This live is for nobles"));
                    reply.put("content", "Become a noble to watch " + reply.getString("nickname") + " live");
                    reply.put("button_tip", "Got it");
                    reply.put("age", users.get(anchor).get("age"));
                    reply.put("sex", users.get(anchor).get("sex"));
                    return reply;
                }
                for (JSONObject other : rooms.values()) {
                    members(other, "viewers").remove(me);
                }
                if (!owner && members(room, "viewers").add(me)) {
                    members(room, "seen").add(me);
                    roomPush(room, "room_chats", roomChat(room, me, "room/enter", "normal", users.get(me).getString("nickname") + " entered"));
                    if (users.get(me).getIntValue("noble_level") > 0) {
                        JSONObject entry = listedUser(me, me);
                        entry.put("room_id", id);
                        entry.put("action", "noble_enter");
                        entry.put("content", users.get(me).getString("nickname") + " entered");
                        roomPush(room, "room", entry);
                    }
                    roomPush(room, "room_rank", roomRank(room));
                }
                JSONObject reply = roomView(room);
                reply.putAll(ok());
                reply.put("following", follows(me, anchor));
                reply.put("is_operator", members(room, "managers").contains(me));
                reply.put("report_time", seed.getIntValue("room_report_seconds"));
                reply.put("praise_interval_time", seed.getIntValue("room_like_seconds"));
                reply.put("praise_interval_number", seed.getIntValue("room_like_batch"));
                return reply;
            }
            case "/api/rooms/follow_room":
                // the heartbeat: the client hears who is online now, and the room's figures
                push.send(me, "room_rank", roomRank(room));
                push.send(me, "room", roomDetail(room));
                return ok();
            case "/api/rooms/request_room_info":
            case "/api/rooms/request_room": {
                JSONObject reply = roomDetail(room);
                reply.putAll(ok());
                reply.put("following", follows(me, anchor));
                return reply;
            }
            case "/api/rooms/send_barrage": {
                if (members(room, "muted").contains(me)) {
                    return error("You are muted in this room");
                }
                roomPush(room, "room_chats", roomChat(room, me, params.get("content_type"), params.get("type"), params.get("content")));
                return ok();
            }
            case "/api/rooms/request_room_status":
                // likes warm the room up
                room.put("likes", room.getIntValue("likes") + number(params.get("count")));
                room.put("hot", room.getIntValue("hot") + number(params.get("count")));
                roomPush(room, "room", roomDetail(room));
                return ok();
            case "/api/rooms/request_room_user": {
                if (!users.containsKey(user)) {
                    return error("No such user");
                }
                JSONObject card = listedUser(me, user);
                card.putAll(ok());
                card.put("is_operator", members(room, "managers").contains(user));
                card.put("forbidden", members(room, "muted").contains(user));
                card.put("anchor", user == anchor);
                return card;
            }
            case "/api/rooms/unfollow_room":
            case "/api/rooms/set_room_option": {
                if (!owner) {
                    return error("Only the anchor sets managers");
                }
                boolean set = path.endsWith("/unfollow_room");
                if (set) {
                    members(room, "managers").add(user);
                } else {
                    members(room, "managers").remove(user);
                }
                JSONObject change = new JSONObject();
                change.put("room_id", id);
                change.put("action", set ? "set_operator" : "cancel_operator");
                change.put("content", set ? "You are a manager of this room now" : "You are no longer a manager of this room");
                push.send(user, "room", change);
                return ok(set ? "Manager set" : "Manager removed");
            }
            case "/api/rooms/request_room_action":
            case "/api/rooms/ban_room_user":
            case "/api/rooms/enter_room": {
                if (!manager || user == anchor) {
                    return error("Only the anchor and managers do that");
                }
                JSONObject change = new JSONObject();
                change.put("room_id", id);
                String nickname = users.get(user).getString("nickname");
                if (path.endsWith("/enter_room")) {
                    members(room, "viewers").remove(user);
                    members(room, "kicked").add(user);
                    change.put("action", "kick_out");
                    change.put("content", "You were removed from this live");
                    push.send(user, "room", change);
                    return ok(nickname + " was removed");
                }
                boolean mute = path.endsWith("/request_room_action");
                if (mute) {
                    members(room, "muted").add(user);
                } else {
                    members(room, "muted").remove(user);
                }
                change.put("action", mute ? "forbidden" : "permit");
                change.put("content", mute ? "You are muted in this room" : "You may speak again");
                push.send(user, "room", change);
                roomPush(room, "room_chats", roomChat(room, user, mute ? "room/forbidden" : "room/recovery", "normal", nickname + (mute ? " was muted" : " may speak again")));
                return ok(mute ? nickname + " was muted" : nickname + " may speak again");
            }
            case "/api/rooms/request_room_update":
                actions.add(me + ">" + user + ":report_" + params.get("content"));
                return ok("Reported");
            case "/api/rooms/request_room_users":
                return rankedPage(me, room, byGiven(room, members(room, "viewers")), number(params.get("page")));
            case "/api/rooms/request_room_admins":
                return rankedPage(me, room, new ArrayList<>(members(room, "managers")), number(params.get("page")));
            case "/api/rooms/request_room_blocked":
                return rankedPage(me, room, new ArrayList<>(members(room, "muted")), number(params.get("page")));
            case "/api/rooms/request_room_members":
                return rankedPage(me, room, byGiven(room, given(room).keySet()), number(params.get("page")));
            case "/api/rooms/close_room": {
                // the room hears when a viewer follows its anchor now
                if (follows(me, room.getIntValue("user_id"))) {
                    JSONObject change = new JSONObject();
                    change.put("room_id", id);
                    change.put("action", "follow");
                    change.put("content", users.get(me).getString("nickname") + " followed the anchor");
                    roomPush(room, "room", change);
                }
                return ok();
            }
            default: {
                // the rooms to watch instead of this one, another batch each time
                int batch = roomBatches.merge(me, 1, Integer::sum);
                JSONObject reply = roomPage("/api/rooms/hot", 1);
                reply = roomPage("/api/rooms/hot", (batch - 1) % reply.getIntValue("total_page") + 1);
                reply.getJSONArray("rooms").removeIf(other -> id.equals(((JSONObject) other).getString("id")));
                return reply;
            }
        }
    }

    /** A page of a tab's open rooms (the hottest first, or the newest first on the new tab), with the banners and when the list expires. */
    private JSONObject roomPage(String tab, int page) {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject room : rooms.values()) {
            if (room.getBooleanValue("open")) {
                open.add(room);
            }
        }
        String order = "/api/rooms/new".equals(tab) ? "started_at" : "hot";
        open.sort((a, b) -> Long.compare(b.getLongValue(order), a.getLongValue(order)));
        JSONObject reply = ok();
        JSONArray list = new JSONArray();
        for (JSONObject room : page(open, page, reply)) {
            list.add(roomView(room));
        }
        reply.put("rooms", list);
        reply.put("banners", seed.get("banners"));
        reply.put("expired_at", System.currentTimeMillis() / 1000 + seed.getIntValue("room_list_seconds"));
        return reply;
    }

    private JSONObject roomView(JSONObject room) {
        JSONObject anchor = users.get(room.getIntValue("user_id"));
        JSONObject view = new JSONObject();
        view.put("id", room.getString("id"));
        view.put("user_id", room.getIntValue("user_id"));
        view.put("nickname", anchor.getString("nickname"));
        view.put("avatar_url", anchor.getString("avatar_url"));
        view.put("location_text", anchor.getString("city_name"));
        view.put("hot_text", room.getIntValue("hot"));
        view.put("tag_info", new JSONObject());
        return view;
    }

    /** Kilometres between a position and a user's, on a sphere the size of the earth. */
    private static double distance(double lat, double lng, JSONObject user) {
        double dLat = Math.toRadians(user.getDoubleValue("lat") - lat), dLng = Math.toRadians(user.getDoubleValue("lng") - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(user.getDoubleValue("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A user's profile as I see it: my remark for them, whether I block them, their voice's likes and album. */
    private JSONObject detail(int me, int id) {
        JSONObject view = listedUser(me, id);
        view.putAll(ok());
        view.put("remark", remarks.get(me + ">" + id));
        view.put("blacking", blocks.contains(me + ">" + id));
        view.put("audio_like_num", String.valueOf(likesOf(audioLikes, id)));
        view.put("albums", users.get(id).get("albums"));
        view.put("guide_follow", !follows.contains(me + ">" + id) && !actions.contains(me + ">" + id + ":guide_follow"));
        // a sealed account says why, and its chats close
        view.put("sealAccount", users.get(id).containsKey("sealed"));
        view.put("status_text", users.get(id).getString("sealed"));
        return view;
    }

    /** Block, unblock, like the voice of, or greet another user. */
    private JSONObject relate(int me, int other, String path) {
        String pair = me + ">" + other;
        switch (path) {
            case "/api/users/add_black":
                blocks.add(pair);
                return ok("Blocked");
            case "/api/users/remove_black":
                blocks.remove(pair);
                return ok("Unblocked");
            case "/api/users/like": {
                audioLikes.add(pair);
                JSONObject reply = ok();
                reply.put("audio_like_num", String.valueOf(likesOf(audioLikes, other)));
                return reply;
            }
            default:
                if (!rings.add(pair)) {
                    return error("You have greeted " + users.get(other).getString("nickname") + " already");
                }
                JSONObject reply = ok("Greeting sent");
                reply.put("image_url", url() + "/files/" + seed.getString("ring_image"));
                JSONObject ring = new JSONObject();
                ring.put("image_url", reply.get("image_url"));
                push.send(other, "ring", ring);
                return reply;
        }
    }

    private List<Integer> followed(int me) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (follows(me, user.getIntValue("id"))) {
                ids.add(user.getIntValue("id"));
            }
        }
        return ids;
    }

    private List<Integer> fans(int me) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject user : users.values()) {
            if (follows(user.getIntValue("id"), me)) {
                ids.add(user.getIntValue("id"));
            }
        }
        return ids;
    }

    /** My friends (who follow me back), the closest first. */
    private List<Integer> dearFriends(int me) {
        List<Integer> ids = followed(me);
        ids.removeIf(id -> !follows(id, me));
        ids.sort((a, b) -> intimacy(me, b) - intimacy(me, a));
        return ids;
    }

    private int intimacy(int one, int other) {
        for (Object entry : seed.getJSONArray("intimacy")) {
            JSONArray pair = (JSONArray) entry;
            if ((pair.getIntValue(0) == one && pair.getIntValue(1) == other) || (pair.getIntValue(0) == other && pair.getIntValue(1) == one)) {
                return pair.getIntValue(2);
            }
        }
        return 0;
    }

    /** One page (page_size users, from 1) of a user list, each user as I see them. */
    private JSONObject userPage(int me, List<Integer> ids, int page) {
        JSONObject reply = ok();
        JSONArray list = new JSONArray();
        for (int id : page(ids, page, reply)) {
            list.add(listedUser(me, id));
        }
        reply.put("users", list);
        return reply;
    }

    private JSONObject listedUser(int me, int id) {
        JSONObject user = users.get(id);
        JSONObject view = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "age", "sex", "noble_icon_url", "city_name",
                "monologue", "description", "live_status", "real_person_status", "online_status", "noble_level"}) {
            view.put(key, user.get(key));
        }
        view.put("online_status_text", user.getIntValue("online_status") == 1 ? "online" : "offline");
        view.put("is_ringed", rings.contains(me + ">" + id));
        view.put("click_url", "app://user_detail?type=" + id);
        view.put("following", follows(me, id));
        view.put("friends", follows(me, id) && follows(id, me));
        if (user.containsKey("voice")) {
            view.put("audio_url", url() + "/files/voice/" + id);
            view.put("audio_duration", user.getIntValue("voice_seconds"));
        }
        JSONObject intimacy = new JSONObject();
        intimacy.put("show_intimacy_icon", intimacy(me, id) > 0);
        intimacy.put("intimacy_text", String.valueOf(intimacy(me, id)));
        view.put("intimacy_info", intimacy);
        return view;
    }

    /** The user as the app sees it: profile, counts from the follows and likes, wallet, menus. */
    private JSONObject userView(int id) {
        JSONObject user = users.get(id);
        JSONObject view = ok();
        for (String key : new String[]{"id", "nickname", "avatar_url", "tag", "profile_nickname_color",
                "noble_icon_url", "real_person_status", "anchor", "disturb_status"}) {
            view.put(key, user.get(key));
        }
        int following = 0, fans = 0, friends = 0, likes = 0;
        for (String pair : follows) {
            int from = Integer.parseInt(pair.substring(0, pair.indexOf('>'))), to = Integer.parseInt(pair.substring(pair.indexOf('>') + 1));
            if (from == id) {
                following++;
                if (follows(to, id)) {
                    friends++;
                }
            }
            if (to == id) {
                fans++;
            }
        }
        for (Object pair : seed.getJSONArray("likes")) {
            if (((JSONArray) pair).getIntValue(1) == id) {
                likes++;
            }
        }
        view.put("my_follow_num", following);
        view.put("follow_me_num", fans);
        view.put("friend_num", friends);
        view.put("intimacy_num", likes);
        view.put("gold_info", wallet("Gold", user.getIntValue("gold"), "coins"));
        view.put("diamond_info", wallet("Diamonds", user.getIntValue("diamonds"), "diamonds"));
        view.put("video_price_text", priceText(user.getIntValue("video_price")));
        // -1 no cover, 0 under review, 1 approved, 2 rejected
        int cover = user.containsKey("cover_status") ? user.getIntValue("cover_status") : -1;
        view.put("cover_status", cover);
        view.put("cover_status_text", new String[]{"Not set", "Under review", "Approved", "Rejected"}[cover + 1]);
        JSONArray menus = (JSONArray) seed.getJSONArray("menus").clone();
        for (JSONObject family : families.values()) {
            if (family.getJSONArray("members").contains(id)) {
                JSONObject menu = new JSONObject();
                menu.put("title", "My family");
                menu.put("url", "app://family_chat?type=" + family.getIntValue("id"));
                menu.put("icon_url", "");
                menu.put("sub_heads", new JSONArray());
                menus.add(menu);
            }
        }
        view.put("menus", menus);
        view.put("top_menus", seed.get("top_menus"));
        return view;
    }

    private boolean follows(int from, int to) {
        return follows.contains(from + ">" + to);
    }

    private static JSONObject wallet(String title, int amount, String unit) {
        JSONObject wallet = new JSONObject();
        wallet.put("title", title);
        wallet.put("description", amount + " " + unit);
        wallet.put("amount", amount);
        return wallet;
    }

    private static JSONObject ok(String reason) {
        JSONObject reply = ok();
        reply.put("error_reason", reason);
        return reply;
    }

    private static JSONObject ok() {
        JSONObject reply = new JSONObject();
        reply.put("error", 0);
        return reply;
    }

    private static JSONObject error(String reason) {
        JSONObject reply = new JSONObject();
        reply.put("error", -1);
        reply.put("error_reason", reason);
        return reply;
    }

    private static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
