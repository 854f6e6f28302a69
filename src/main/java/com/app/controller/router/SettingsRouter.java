/*
 * Provides the app's settings store and the signed-in user's server requests. Most methods post
 * fields through HTTPCaller.Instance() and pass the decoded reply to a callback, while the
 * key-based settings read and write SPManager directly. Sign-in state lives in three places that
 * the code keeps in step: the "sid" common field of HTTPCaller, the "sid" and "user" entries in
 * SPManager, and the user and login flag in RuntimeData. login fills all three and then connects
 * PushClient, init rebuilds them from SPManager at start, and logout clears the sid and the login
 * flag and disconnects. The paged lists share nextPage to choose which page to ask for.
 */
package com.app.controller.router;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.callback.DataCallback;
import com.app.controller.PaymentGateway;
import com.app.controller.SettingsBridge;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.push.PushClient;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.util.List;
import java.util.Map;

/**
 * The settings and the signed-in user's requests, sent through HTTPCaller to the server's
 * /api/settings/ and /api/users/ paths; key-based settings and the session are kept in SPManager.
 */
public class SettingsRouter implements SettingsBridge {
    private static SettingsRouter instance;

    /**
     * Lazily built singleton; synchronized, so concurrent first calls share one instance.
     */
    public static synchronized SettingsBridge getInstance() {
        if (instance == null) {
            instance = new SettingsRouter();
        }
        return instance;
    }

    @Override
    public void init() {
        // A saved session signs the app in again at start.
        String sid = SPManager.getInstance().getString("sid");
        // Only a non-empty saved sid restores the session. The user that login stored is read back
        // from its JSON text, and a blank User stands in if that yields nothing, so the login flag
        // is set even without stored user data.
        if (!TextUtils.isEmpty(sid)) {
            HTTPCaller.Instance().updateCommonField("sid", sid);
            User user = JSON.parseObject(SPManager.getInstance().getString("user"), User.class);
            RuntimeData.getInstance().setUser(user != null ? user : new User());
            RuntimeData.getInstance().setLoginStatus(true);
            // The push connection opens only after the sid is back in place, since startService
            // reads the sid from SPManager.
            startService();
        }
    }

    @Override
    public PaymentGateway getPaymentController() {
        // Hands back the PaymentRouter singleton cast to PaymentGateway; the cast succeeds only if
        // that instance implements PaymentGateway.
        return (PaymentGateway) PaymentRouter.getInstance();
    }

    @Override
    public void selectSetting(String setting) {
        // Stored under the fixed key "selected_setting", so each call replaces the previous
        // choice.
        saveSetting("selected_setting", setting);
    }

    @Override
    public void resume() {
        // Nothing runs in the background that would need resuming.
    }

    @Override
    public void pause() {
        // Nothing runs in the background that would need pausing.
    }

    @Override
    public void stop() {
        // Nothing runs in the background that would need stopping.
    }

    @Override
    public boolean isLogin() {
        // Reads the flag that init, login and logout set, not SPManager, so after reset() it keeps
        // its value.
        return RuntimeData.getInstance().isLogin;
    }

    @Override
    public void requestSettings(RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/settings/request_settings", GeneralResultP.class, callback);
    }

    @Override
    public void requestSettingsUpdate(String param1, String param2, String gender, String age, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/settings/request_settings_update", GeneralResultP.class, callback, "param1", param1, "param2", param2, "gender", gender, "age", age);
    }

    @Override
    public void setPushEnabled(boolean check, RequestDataCallback<Boolean> callback) {
        // The server is asked first; the local flag changes only after a successful reply.
        HTTPCaller.Instance().post("/api/settings/set_push_enabled", GeneralResultP.class, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP reply) {
                // The flag is stored inverted as push_disabled: check true stores false, and
                // isEnabled then reports true. A null or failed reply leaves the stored flag as it
                // was.
                boolean saved = reply != null && reply.isSuccess();
                if (saved) {
                    SPManager.getInstance().putBoolean("push_disabled", !check);
                }
                // callback must not be null; it is called for every reply, with true only when the
                // flag was saved.
                callback.dataCallback(saved);
            }
        }, "check", check);
    }

    @Override
    public void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback) {
        HTTPCaller.Instance().post("/api/settings/request_url_list", ProtocolUrlListP.class, callback);
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        // The device's last known position, from the network or else GPS; null when it has none.
        LocationManager manager = (LocationManager) RuntimeData.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.Location known = null;
        // getLastKnownLocation throws SecurityException without location permission; that
        // exception is logged and the result stays null.
        try {
            known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network provider is tried first, and GPS is used only when the network provider
            // has no last position.
            if (known == null) {
                known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            MLog.e("location", "no permission: " + e);
        }
        Location location = null;
        // Only latitude and longitude are copied into the app's own Location bean.
        if (known != null) {
            location = new Location();
            location.setLatitude(known.getLatitude());
            location.setLongitude(known.getLongitude());
        }
        // The callback is called at once on the calling thread, with null when there is no
        // position or no permission; no fresh fix is requested.
        callback.dataCallback(location);
    }

    @Override
    public void bindAccount(String account, DataCallback callback) {
        HTTPCaller.Instance().post("/api/users/bind_account", JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject reply) {
                // The callback gets the account that was sent together with the raw reply, null or
                // not; nothing is stored here.
                callback.weexCallback(account, reply);
            }
        }, "account", account);
    }

    @Override
    public void thirdPartyLogin(ThirdLogin thirdLogin, String type, DataCallback callback) {
        // The ThirdLogin bean is sent as one JSON string field, "third_login"; success handling is
        // shared with token login through login().
        login("/api/users/third_party_login", callback, "third_login", JSON.toJSONString(thirdLogin), "type", type);
    }

    @Override
    public void removeAccount(String account) {
        // No callback is passed, so nothing here hears whether the server removed the account.
        HTTPCaller.Instance().post("/api/users/remove_account", GeneralResultP.class, null, "account", account);
    }

    @Override
    public void saveSetting(String key, String value) {
        // A plain string write; removeSetting, deleteSetting and clearSetting each remove such a
        // key.
        SPManager.getInstance().putString(key, value);
    }

    @Override
    public void loginWithToken(String token, DataCallback callback) {
        // Takes the same path as thirdPartyLogin through login(), with the token as its only
        // field.
        login("/api/users/login", callback, "token", token);
    }

    @Override
    public void logout() {
        // The logout post goes out before the sid common field is cleared, and its reply is not
        // handled.
        HTTPCaller.Instance().post("/api/users/logout", GeneralResultP.class, null);
        HTTPCaller.Instance().updateCommonField("sid", null);
        // Only the sid entry is removed; the saved "user" entry stays, but without a sid init
        // restores nothing. RuntimeData's user also stays set, and only the login flag is cleared.
        SPManager.getInstance().remove("sid");
        PushClient.getInstance().disconnect();
        RuntimeData.getInstance().setLoginStatus(false);
    }

    /**
     * Connects push with whatever sid SPManager holds at that moment, so callers store the sid
     * first, as init and login do.
     */
    @Override
    public void startService() {
        // the push channel of the signed-in session
        PushClient.getInstance().connect(SPManager.getInstance().getString("sid"));
    }

    @Override
    public void requestPayments(String param1, RequestDataCallback<PaymentsP> callback) {
        HTTPCaller.Instance().post("/api/settings/request_payments", PaymentsP.class, callback, "param1", param1);
    }

    @Override
    public void checkUpdate(boolean param1, RequestDataCallback<UpdateP> callback) {
        // param1 goes out as a boolean field.
        HTTPCaller.Instance().post("/api/settings/check_update", UpdateP.class, callback, "param1", param1);
    }

    @Override
    public void setSettingFlag(String key, boolean value) {
        // The boolean counterpart of saveSetting, read back by isSettingSet.
        SPManager.getInstance().putBoolean(key, value);
    }

    @Override
    public void removeSetting(String key) {
        SPManager.getInstance().remove(key);
    }

    @Override
    public void saveSettingFlag(String key, String token, String transactionId, boolean success) {
        // Writes two entries per key: key "order" with token "t1" and transaction id "42" stores
        // "t1,42" under "order" and the success flag under "order_success". removeSetting("order")
        // deletes only the first of them.
        SPManager.getInstance().putString(key, token + "," + transactionId);
        SPManager.getInstance().putBoolean(key + "_success", success);
    }

    @Override
    public boolean hasSetting(String key) {
        // Checks presence whatever type is stored, so it also sees the boolean flags and the sid.
        return SPManager.getInstance().contains(key);
    }

    @Override
    public boolean isSettingSet(String key) {
        return SPManager.getInstance().getBoolean(key);
    }

    @Override
    public void setSettingValue(int key, String value) {
        // The int key is stored under its decimal text, so 7 becomes "7", and hasSetting("7") and
        // removeSetting("7") reach it.
        SPManager.getInstance().putString(String.valueOf(key), value);
    }

    @Override
    public void reset() {
        // Clears every stored entry, the sid and user included, but leaves HTTPCaller's sid field,
        // RuntimeData and the push connection untouched.
        SPManager.getInstance().clear();
    }

    @Override
    public void requestThemes(RequestDataCallback<ClientThemesP> callback) {
        HTTPCaller.Instance().post("/api/settings/request_themes", ClientThemesP.class, callback);
    }

    @Override
    public boolean isEnabled() {
        // The inverse of the push_disabled flag that setPushEnabled writes after a successful
        // reply.
        return !SPManager.getInstance().getBoolean("push_disabled");
    }

    @Override
    public void deleteSetting(String key) {
        // Same as removeSetting, as is clearSetting.
        removeSetting(key);
    }

    @Override
    public void clearSetting(String key) {
        removeSetting(key);
    }

    @Override
    public void share(ShareB model) {
        // The share model is sent as one JSON string field; no callback is passed, so nothing here
        // hears the reply.
        HTTPCaller.Instance().post("/api/settings/share", GeneralResultP.class, null, "share", JSON.toJSONString(model));
    }

    @Override
    public void showNotification(Notification notification) {
        // A null notification is ignored. Every other notification is posted with id 1, so a new
        // one replaces the one shown before it.
        if (notification != null) {
            NotificationManager manager = (NotificationManager) RuntimeData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, notification);
        }
    }

    @Override
    public void requestUserInfo(RequestDataCallback<User> callback) {
        HTTPCaller.Instance().post("/api/users/info", User.class, callback);
    }

    @Override
    public User getCurrentUser() {
        // Returns what init or login placed in RuntimeData; logout does not clear it.
        return RuntimeData.getInstance().getUser();
    }

    @Override
    public void updateDisturbStatus(boolean disturb, RequestDataCallback<User> callback) {
        // The boolean goes out under "disturb_status" as 1 for true and 0 for false.
        HTTPCaller.Instance().post("/api/users/update_disturb_status", User.class, callback, "disturb_status", disturb ? 1 : 0);
    }

    @Override
    public void getFollowing(UserListP page, RequestDataCallback<UserListP> callback) {
        // page must not be null, because its users list decides the page: current_page 1 with
        // users loaded asks for page 2. The fans and dear lists page the same way.
        HTTPCaller.Instance().post("/api/users/following", UserListP.class, callback, "page", nextPage(page.getUsers(), page.getCurrent_page()));
    }

    @Override
    public void getFansList(UserListP page, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/users/fans", UserListP.class, callback, "page", nextPage(page.getUsers(), page.getCurrent_page()));
    }

    @Override
    public void getDearList(UserListP page, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/users/dear", UserListP.class, callback, "page", nextPage(page.getUsers(), page.getCurrent_page()));
    }

    /** A request without items asks for the first page, otherwise the one after it. */
    static int nextPage(List<?> items, int currentPage) {
        // Only a null list means nothing has loaded yet; an empty but non-null list still
        // advances, so current_page 0 gives page 1 and current_page 3 gives 4. RoomRouter, in the
        // same package, calls it too.
        return items == null ? 1 : currentPage + 1;
    }

    @Override
    public void follow(int userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/users/follow", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void followUser(String roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // Uses the same follow path as follow(), with the room id added; unfollowUser pairs with
        // unfollow in the same way.
        HTTPCaller.Instance().post("/api/users/follow", BaseProtocol.class, callback, "user_id", userId, "room_id", roomId);
    }

    @Override
    public void unfollowUser(String roomId, int userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/users/unfollow", BaseProtocol.class, callback, "user_id", userId, "room_id", roomId);
    }

    @Override
    public void unfollow(int userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/users/unfollow", BaseProtocol.class, callback, "user_id", userId);
    }

    @Override
    public void getUserDetail(String userId, String from, RequestDataCallback<User> callback) {
        // from is passed through as given, beside the user id.
        HTTPCaller.Instance().post("/api/users/detail", User.class, callback, "user_id", userId, "from", from);
    }

    @Override
    public void updateRemark(String userId, String remark, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/users/update_remark", BaseProtocol.class, callback, "user_id", userId, "remark", remark);
    }

    @Override
    public void addBlack(int userId, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/users/add_black", GeneralResultP.class, callback, "user_id", userId);
    }

    @Override
    public void removeBlack(int userId, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/users/remove_black", GeneralResultP.class, callback, "user_id", userId);
    }

    @Override
    public void like(String userId, String type, RequestDataCallback<Like> callback) {
        HTTPCaller.Instance().post("/api/users/like", Like.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void ring(String from, int userId, RequestDataCallback<Ring> callback) {
        HTTPCaller.Instance().post("/api/users/ring", Ring.class, callback, "from", from, "user_id", userId);
    }

    @Override
    public void loadDynamicList(String type, DynamicListP page, RequestDataCallback<DynamicListP> callback) {
        // The user id comes from the page object, and paging follows its feeds list rather than a
        // users list.
        HTTPCaller.Instance().post("/api/dynamics/list", DynamicListP.class, callback, "type", type, "user_id", page.getUserId(),
                "page", nextPage(page.getFeeds(), page.getCurrent_page()));
    }

    @Override
    public void loadFeeds(String url, DynamicListP page, RequestDataCallback<DynamicListP> callback) {
        // The path is the caller's url, and only the page field is added.
        HTTPCaller.Instance().post(url, DynamicListP.class, callback, "page", nextPage(page.getFeeds(), page.getCurrent_page()));
    }

    @Override
    public void checkGreet(String userId, RequestDataCallback<GreetCheck> callback) {
        HTTPCaller.Instance().post("/api/users/check_greet", GreetCheck.class, callback, "user_id", userId);
    }

    @Override
    public void getAbilities(int userId, String type, RequestDataCallback<AbilitiesP> callback) {
        HTTPCaller.Instance().post("/api/users/abilities", AbilitiesP.class, callback, "user_id", userId, "type", type);
    }

    @Override
    public void requestUserOption(String type, RequestDataCallback<UserOptionP> callback) {
        HTTPCaller.Instance().post("/api/users/user_option", UserOptionP.class, callback, "type", type);
    }

    @Override
    public void updateUserInfo(Map<String, String> fields, RequestDataCallback<User> callback) {
        // Flattens the map into alternating keys and values, 2n slots for n entries: {nickname=a,
        // age=20} becomes [nickname, a, age, 20] in the map's iteration order. An empty map posts
        // no fields.
        Object[] params = new Object[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> field : fields.entrySet()) {
            params[i++] = field.getKey();
            params[i++] = field.getValue();
        }
        // The array is passed as the varargs itself, so its pairs are sent as the fields.
        HTTPCaller.Instance().post("/api/users/update_info", User.class, callback, params);
    }

    @Override
    public void getGuardList(String type, GuardListP page, RequestDataCallback<GuardListP> callback) {
        // Sends three fields: the type, the next page from the users list, and the user id held in
        // the page object.
        HTTPCaller.Instance().post("/api/guards/list", GuardListP.class, callback, "type", type,
                "page", nextPage(page.getUsers(), page.getCurrent_page()), "user_id", page.getUser_id());
    }

    @Override
    public void setGuardAnonymous(int userId, int anonymous, RequestDataCallback<BaseProtocol> callback) {
        // Both ints go out unchanged, so anonymous is sent as a number rather than a boolean.
        HTTPCaller.Instance().post("/api/guards/set_anonymous", BaseProtocol.class, callback, "user_id", userId, "anonymous", anonymous);
    }

    @Override
    public void removeGuard(int userId, String type, int action, RequestDataCallback<GuardRemove> callback) {
        HTTPCaller.Instance().post("/api/guards/remove", GuardRemove.class, callback, "user_id", userId, "type", type, "action", action);
    }

    @Override
    public void requestSignInList(RequestDataCallback<SignInListP> callback) {
        HTTPCaller.Instance().post("/api/users/sign_in_list", SignInListP.class, callback);
    }

    @Override
    public void signIn(RequestDataCallback<SignIn> callback) {
        HTTPCaller.Instance().post("/api/users/sign_in", SignIn.class, callback);
    }

    /**
     * Signs in: the server's reply carries the session id and the user, which are kept (also for
     * the next start) before the callback hears of it.
     */
    private void login(String url, DataCallback callback, Object... params) {
        HTTPCaller.Instance().post(url, JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject reply) {
                String sid = null;
                // A reply counts as success only when it is non-null and its error is 0; anything
                // else leaves all stored state as it was.
                if (reply != null && reply.getIntValue("error") == 0) {
                    sid = reply.getString("sid");
                    User user = reply.getObject("user", User.class);
                    // The sid becomes the common field and is stored, and the user is kept as JSON
                    // under "user" for init to parse at the next start.
                    HTTPCaller.Instance().updateCommonField("sid", sid);
                    SPManager.getInstance().putString("sid", sid);
                    SPManager.getInstance().putString("user", JSON.toJSONString(user));
                    RuntimeData.getInstance().setUser(user);
                    RuntimeData.getInstance().setLoginStatus(true);
                    // Comes after the sid is stored, since startService reads the sid from
                    // SPManager.
                    startService();
                }
                // callback must not be null; it is called for every reply, with the new sid on
                // success and null otherwise, plus the raw reply.
                callback.weexCallback(sid, reply);
            }
        }, params);
    }
}
