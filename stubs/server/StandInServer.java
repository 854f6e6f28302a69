package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own server, which can't be had: a small HTTP server on loopback that keeps
 * users, sessions, follows and likes in memory, starting from seed.json, and computes every answer
 * from that state and the request. Sign-in is a stand-in too: a seeded user's token signs in without
 * any SMS or third-party check. Paths it does not serve yet answer error -1.
 *
 * Run on its own: java server.StandInServer [port] (default 8090).
 */
public class StandInServer {
    private final HttpServer http;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, String> appStatus = new HashMap<>();

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object user : seed.getJSONArray("users")) {
            users.put(((JSONObject) user).getIntValue("id"), (JSONObject) user);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the app last reported of itself for this user: "1" in front, "0" in the background. */
    public synchronized String appStatus(int userId) {
        return appStatus.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params(exchange));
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

    private synchronized JSONObject answer(String path, Map<String, String> params) {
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
                appStatus.put(me, params.get("type"));
                return ok();
            default:
                return error("not served: " + path);
        }
    }

    private JSONObject login(String token) {
        for (JSONObject user : users.values()) {
            if (token != null && token.equals(user.getString("token"))) {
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

    /** The user as the app sees it: profile, counts from the follows and likes, wallet, menus. */
    private JSONObject userView(int id) {
        JSONObject user = users.get(id);
        JSONObject view = ok();
        for (String key : new String[]{"id", "nickname", "avatar_url", "tag", "profile_nickname_color",
                "noble_icon_url", "real_person_status", "anchor"}) {
            view.put(key, user.get(key));
        }
        int following = 0, fans = 0, friends = 0, likes = 0;
        for (Object pair : seed.getJSONArray("follows")) {
            int from = ((JSONArray) pair).getIntValue(0), to = ((JSONArray) pair).getIntValue(1);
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
        view.put("menus", seed.get("menus"));
        view.put("top_menus", seed.get("top_menus"));
        return view;
    }

    private boolean follows(int from, int to) {
        for (Object pair : seed.getJSONArray("follows")) {
            if (((JSONArray) pair).getIntValue(0) == from && ((JSONArray) pair).getIntValue(1) == to) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject wallet(String title, int amount, String unit) {
        JSONObject wallet = new JSONObject();
        wallet.put("title", title);
        wallet.put("description", amount + " " + unit);
        wallet.put("amount", amount);
        return wallet;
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

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String query = exchange.getRequestURI().getRawQuery();
        String form = body.toString("UTF-8") + (query == null ? "" : "&" + query);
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
