/*
 * Sends the live room requests. Each method posts its arguments through HTTPCaller.Instance() to
 * one /api/rooms/ path as alternating name and value pairs, and the reply, decoded as the class
 * passed beside them, goes to the caller's callback. The paged lists take the page object the last
 * reply produced and work out the next page number with SettingsRouter.nextPage, so a caller
 * fetches page after page by handing each reply back in. Apart from its lazily created singleton
 * the router holds no state, and no method returns a value.
 */
package com.app.controller.router;

import com.app.controller.RoomController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

/**
 * Live room requests, each sent through HTTPCaller to the server's /api/rooms/ path of the same
 * name, with the fields named for what the callers pass in them (several methods carry a room id
 * and a user id under other parameter names).
 */
public class RoomRouter implements RoomController {
    private static RoomRouter instance;

    /**
     * Synchronized lazy creation, so concurrent first callers still get the same router.
     */
    public static synchronized RoomController getInstance() {
        if (instance == null) {
            instance = new RoomRouter();
        }
        return instance;
    }

    @Override
    public void enterRoom(int roomId, RequestDataCallback<Room> callback) {
        // The int room id is sent under "room_id" to request_room_by_index, and the reply decodes
        // as a Room.
        HTTPCaller.Instance().post("/api/rooms/request_room_by_index", Room.class, callback, "room_id", roomId);
    }

    @Override
    public void requestLiveRoomPage(LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        // room must not be null, because its rooms list and current_page pick the page:
        // current_page 2 with a rooms list asks for page 3, and a null rooms list asks for page 1.
        HTTPCaller.Instance().post("/api/rooms/update_live_room", LiveRoomP.class, callback, "page", SettingsRouter.nextPage(room.getRooms(), room.getCurrent_page()));
    }

    @Override
    public void muteUser(String roomId, int userId, RequestDataCallback<GeneralResultP> callback) {
        // Sends the string room id and the int user id to request_room_action; the result comes
        // back as a GeneralResultP.
        HTTPCaller.Instance().post("/api/rooms/request_room_action", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void requestRoom(String roomId, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room", Room.class, callback, "room_id", roomId);
    }

    @Override
    public void requestOtherRooms(String roomId, LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        // Unlike requestLiveRoomPage, this accepts a null page object and then asks for page 1;
        // otherwise nextPage applies, so current_page 1 with rooms loaded gives page 2.
        HTTPCaller.Instance().post("/api/rooms/save_live_room", LiveRoomP.class, callback, "room_id", roomId, "page", room == null ? 1 : SettingsRouter.nextPage(room.getRooms(), room.getCurrent_page()));
    }

    @Override
    public void requestRoomDetail(String id, String password, RequestDataCallback<Room> callback) {
        // The password goes out as given, beside the id, which is sent under "id" rather than
        // "room_id".
        HTTPCaller.Instance().post("/api/rooms/request_room_detail", Room.class, callback, "id", id, "password", password);
    }

    @Override
    public void requestRoomMembers(String id, String status, UserListP request, RequestDataCallback<UserListP> callback) {
        // Both the status and the next page are sent, so each page of one member list must repeat
        // the same status string.
        HTTPCaller.Instance().post("/api/rooms/request_room_members", UserListP.class, callback, "room_id", id, "status", status, "page", SettingsRouter.nextPage(request.getUsers(), request.getCurrent_page()));
    }

    @Override
    public void reportUser(String roomId, String userId, String content, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_update", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId, "content", content);
    }

    @Override
    public void sendBarrage(String roomId, String type, String contentType, String content, RequestDataCallback<BarrageMessage> callback) {
        // type and contentType go out as the separate fields "type" and "content_type", and the
        // reply decodes as a BarrageMessage.
        HTTPCaller.Instance().post("/api/rooms/send_barrage", BarrageMessage.class, callback, "room_id", roomId, "type", type, "content_type", contentType, "content", content);
    }

    @Override
    public void requestRoomUser(String roomId, int userId, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_user", User.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void reportFollow(String roomId, RequestDataCallback<GeneralResultP> callback) {
        // Only the room id is sent, to close_room, and the caller hears the outcome as a
        // GeneralResultP.
        HTTPCaller.Instance().post("/api/rooms/close_room", GeneralResultP.class, callback, "room_id", roomId);
    }

    @Override
    public void requestRoomUsers(String roomId, UserListP request, RequestDataCallback<UserListP> callback) {
        // request must not be null; a request whose users list is null starts again at page 1.
        HTTPCaller.Instance().post("/api/rooms/request_room_users", UserListP.class, callback, "room_id", roomId, "page", SettingsRouter.nextPage(request.getUsers(), request.getCurrent_page()));
    }

    @Override
    public void requestRoomInfo(String id, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_info", Room.class, callback, "room_id", id);
    }

    @Override
    public void sendClientLog(String callId, String log, String url, RequestDataCallback<BaseProtocol> callback) {
        // Sends the call id, the log text and a url to request_room_extra; no room id is part of
        // this request.
        HTTPCaller.Instance().post("/api/rooms/request_room_extra", BaseProtocol.class, callback, "call_id", callId, "log", log, "url", url);
    }

    @Override
    public void sendLikes(String roomId, int count, RequestDataCallback<BaseProtocol> callback) {
        // count is sent as an int, and the reply is a bare BaseProtocol.
        HTTPCaller.Instance().post("/api/rooms/request_room_status", BaseProtocol.class, callback, "room_id", roomId, "count", count);
    }

    @Override
    public void requestRoomAdmins(String id, UserListP request, RequestDataCallback<UserListP> callback) {
        // Pages like the member and user lists: a null users list means page 1, otherwise
        // current_page plus one.
        HTTPCaller.Instance().post("/api/rooms/request_room_admins", UserListP.class, callback, "room_id", id, "page", SettingsRouter.nextPage(request.getUsers(), request.getCurrent_page()));
    }

    @Override
    public void requestRoomBlocked(String id, UserListP request, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_blocked", UserListP.class, callback, "room_id", id, "page", SettingsRouter.nextPage(request.getUsers(), request.getCurrent_page()));
    }

    @Override
    public void sendHeartbeat(String roomId, RequestDataCallback<GeneralResultP> callback) {
        // Posts the room id to follow_room once per call; nothing here repeats it on a timer.
        HTTPCaller.Instance().post("/api/rooms/follow_room", GeneralResultP.class, callback, "room_id", roomId);
    }

    @Override
    public void requestRecommendHot(String point, int page, RequestDataCallback<RecommendHot> callback) {
        // Unlike the other lists, the page number here is passed in directly and sent unchanged.
        HTTPCaller.Instance().post("/api/rooms/request_recommend_hot", RecommendHot.class, callback, "point", point, "page", page);
    }

    @Override
    public void removeManager(String roomId, String userId, RequestDataCallback<GeneralResultP> callback) {
        // The room and user ids, both strings, go to set_room_option.
        HTTPCaller.Instance().post("/api/rooms/set_room_option", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void setManager(String roomId, String userId, RequestDataCallback<GeneralResultP> callback) {
        // The room and user ids go to unfollow_room, and the result arrives as a GeneralResultP.
        HTTPCaller.Instance().post("/api/rooms/unfollow_room", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void kickUser(String roomId, String userId, RequestDataCallback<GeneralResultP> callback) {
        // The room and user ids go to enter_room; as with the other moderator requests, the reply
        // is a GeneralResultP.
        HTTPCaller.Instance().post("/api/rooms/enter_room", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void requestRooms(RequestDataCallback<Room> callback) {
        // No fields of its own are sent; the reply decodes as a Room.
        HTTPCaller.Instance().post("/api/rooms/request_rooms", Room.class, callback);
    }

    @Override
    public void unmuteUser(String roomId, String userId, RequestDataCallback<GeneralResultP> callback) {
        // The room and user ids go to ban_room_user.
        HTTPCaller.Instance().post("/api/rooms/ban_room_user", GeneralResultP.class, callback, "room_id", roomId, "user_id", userId);
    }

    @Override
    public void sendRoomRequest(String callId, String action, String reason, RequestDataCallback<GeneralResultP> callback) {
        // Keyed by the call id, not a room id, with the action and the reason text beside it.
        HTTPCaller.Instance().post("/api/rooms/send_room_request", GeneralResultP.class, callback, "call_id", callId, "action", action, "reason", reason);
    }

    @Override
    public void prepareLive(RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/prepare_live", Room.class, callback);
    }

    @Override
    public void startLive(String faceAttributes, String posterUrl, RequestDataCallback<Room> callback) {
        // Both strings go out as given, and the reply decodes as a Room, as it does for
        // prepareLive.
        HTTPCaller.Instance().post("/api/rooms/start_live", Room.class, callback, "face_attributes", faceAttributes, "poster_url", posterUrl);
    }

    @Override
    public void stopLive(String roomId, RequestDataCallback<BaseProtocol> callback) {
        // Only the room id is sent; the reply is a bare BaseProtocol.
        HTTPCaller.Instance().post("/api/rooms/stop_live", BaseProtocol.class, callback, "room_id", roomId);
    }
}
