package com.app.controller.router;

import com.alibaba.fastjson.JSON;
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
 * name.
 */
public class RoomRouter implements RoomController {
    private static RoomRouter instance;

    public static synchronized RoomController getInstance() {
        if (instance == null) {
            instance = new RoomRouter();
        }
        return instance;
    }

    @Override
    public void requestRoomByIndex(int index, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_by_index", Room.class, callback, "index", index);
    }

    @Override
    public void updateLiveRoom(LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        HTTPCaller.Instance().post("/api/rooms/update_live_room", LiveRoomP.class, callback, "page", SettingsRouter.nextPage(room.getRooms(), room.getCurrent_page()));
    }

    @Override
    public void requestRoomAction(String param1, int action, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_action", GeneralResultP.class, callback, "param1", param1, "action", action);
    }

    @Override
    public void requestRoom(String param1, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room", Room.class, callback, "param1", param1);
    }

    @Override
    public void saveLiveRoom(String param1, LiveRoomP room, RequestDataCallback<LiveRoomP> callback) {
        HTTPCaller.Instance().post("/api/rooms/save_live_room", LiveRoomP.class, callback, "param1", param1, "room", JSON.toJSONString(room));
    }

    @Override
    public void requestRoomDetail(String id, String password, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_detail", Room.class, callback, "id", id, "password", password);
    }

    @Override
    public void requestRoomMembers(String id, String status, UserListP request, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_members", UserListP.class, callback, "id", id, "status", status, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestRoomUpdate(String id, String param1, String param2, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_update", GeneralResultP.class, callback, "id", id, "param1", param1, "param2", param2);
    }

    @Override
    public void sendBarrage(String image1, String image2, String text, String timestamp, RequestDataCallback<BarrageMessage> callback) {
        HTTPCaller.Instance().post("/api/rooms/send_barrage", BarrageMessage.class, callback, "image1", image1, "image2", image2, "text", text, "timestamp", timestamp);
    }

    @Override
    public void requestRoomUser(String userId, int action, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_user", User.class, callback, "userId", userId, "action", action);
    }

    @Override
    public void closeRoom(String id, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/close_room", GeneralResultP.class, callback, "id", id);
    }

    @Override
    public void requestRoomUsers(String keyword, UserListP request, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_users", UserListP.class, callback, "keyword", keyword, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestRoomInfo(String id, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_info", Room.class, callback, "id", id);
    }

    @Override
    public void requestRoomExtra(String id, String param1, String param2, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_extra", BaseProtocol.class, callback, "id", id, "param1", param1, "param2", param2);
    }

    @Override
    public void requestRoomStatus(String id, int action, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_status", BaseProtocol.class, callback, "id", id, "action", action);
    }

    @Override
    public void requestRoomAdmins(String id, UserListP request, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_admins", UserListP.class, callback, "id", id, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestRoomBlocked(String id, UserListP request, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_room_blocked", UserListP.class, callback, "id", id, "request", JSON.toJSONString(request));
    }

    @Override
    public void followRoom(String id, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/follow_room", GeneralResultP.class, callback, "id", id);
    }

    @Override
    public void requestRecommendHot(String keyword, int action, RequestDataCallback<RecommendHot> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_recommend_hot", RecommendHot.class, callback, "keyword", keyword, "action", action);
    }

    @Override
    public void setRoomOption(String param1, String param2, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/set_room_option", GeneralResultP.class, callback, "param1", param1, "param2", param2);
    }

    @Override
    public void unfollowRoom(String id, String param1, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/unfollow_room", GeneralResultP.class, callback, "id", id, "param1", param1);
    }

    @Override
    public void enterRoom(String roomId, String uid, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/enter_room", GeneralResultP.class, callback, "roomId", roomId, "uid", uid);
    }

    @Override
    public void requestRooms(RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/request_rooms", Room.class, callback);
    }

    @Override
    public void banRoomUser(String userId, String type, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/rooms/ban_room_user", GeneralResultP.class, callback, "userId", userId, "type", type);
    }

    @Override
    public void prepareLive(RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/prepare_live", Room.class, callback);
    }

    @Override
    public void startLive(String faceAttributes, String posterUrl, RequestDataCallback<Room> callback) {
        HTTPCaller.Instance().post("/api/rooms/start_live", Room.class, callback, "face_attributes", faceAttributes, "poster_url", posterUrl);
    }

    @Override
    public void stopLive(String roomId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/rooms/stop_live", BaseProtocol.class, callback, "room_id", roomId);
    }
}
