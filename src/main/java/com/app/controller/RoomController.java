package com.app.controller;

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
 * Room requests; every method reports through its callback and returns void.
 */
public interface RoomController {

    /**
     * enterRoom, requestRoom, requestRoomInfo and requestRooms all report a Room.
     * requestRoom and requestRoomInfo share a signature.
     */
    void enterRoom(int roomId, RequestDataCallback<Room> callback);

    void requestLiveRoomPage(LiveRoomP room, RequestDataCallback<LiveRoomP> callback);

    void muteUser(String roomId, int userId, RequestDataCallback<GeneralResultP> callback);

    void requestRoom(String roomId, RequestDataCallback<Room> callback);

    /** The rooms to watch instead of roomId, a batch at a time. */
    void requestOtherRooms(String roomId, LiveRoomP room, RequestDataCallback<LiveRoomP> callback);

    /**
     * The password travels as a plain String argument.
     */
    void requestRoomDetail(String id, String password, RequestDataCallback<Room> callback);

    void requestRoomMembers(String id, String status, UserListP request, RequestDataCallback<UserListP> callback);

    void reportUser(String roomId, String userId, String content, RequestDataCallback<GeneralResultP> callback);

    /** A chat to the room: its type (normal or flying), its content type and its content. */
    void sendBarrage(String roomId, String type, String contentType, String content, RequestDataCallback<BarrageMessage> callback);

    void requestRoomUser(String roomId, int userId, RequestDataCallback<User> callback);

    void reportFollow(String roomId, RequestDataCallback<GeneralResultP> callback);

    void requestRoomUsers(String roomId, UserListP request, RequestDataCallback<UserListP> callback);

    void requestRoomInfo(String id, RequestDataCallback<Room> callback);

    void sendClientLog(String callId, String log, String url, RequestDataCallback<BaseProtocol> callback);

    void sendLikes(String roomId, int count, RequestDataCallback<BaseProtocol> callback);

    /**
     * Same signature as requestRoomBlocked; a swapped call still compiles.
     */
    void requestRoomAdmins(String id, UserListP request, RequestDataCallback<UserListP> callback);

    void requestRoomBlocked(String id, UserListP request, RequestDataCallback<UserListP> callback);

    void sendHeartbeat(String roomId, RequestDataCallback<GeneralResultP> callback);

    void requestRecommendHot(String point, int page, RequestDataCallback<RecommendHot> callback);

    void removeManager(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    void setManager(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    void kickUser(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes no argument yet reports a single Room.
     */
    void requestRooms(RequestDataCallback<Room> callback);

    void unmuteUser(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    /** A room request of a call (callId) with an action and its reason. */
    void sendRoomRequest(String callId, String action, String reason, RequestDataCallback<GeneralResultP> callback);

    /** What going live needs: the notice, face attributes and poster; -301 while a live is open. */
    void prepareLive(RequestDataCallback<Room> callback);

    /** Opens my live room. */
    void startLive(String faceAttributes, String posterUrl, RequestDataCallback<Room> callback);

    /** Closes my live room, if one is open. */
    void stopLive(String roomId, RequestDataCallback<BaseProtocol> callback);
}
