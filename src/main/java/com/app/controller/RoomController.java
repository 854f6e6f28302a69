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
     * requestRoomByIndex, requestRoom, requestRoomInfo and requestRooms all report a Room.
     * requestRoom and requestRoomInfo share a signature.
     */
    void requestRoomByIndex(int index, RequestDataCallback<Room> callback);

    void updateLiveRoom(LiveRoomP room, RequestDataCallback<LiveRoomP> callback);

    void requestRoomAction(String roomId, int userId, RequestDataCallback<GeneralResultP> callback);

    void requestRoom(String roomId, RequestDataCallback<Room> callback);

    /**
     * Like updateLiveRoom but with an extra leading String.
     */
    void saveLiveRoom(String roomId, LiveRoomP room, RequestDataCallback<LiveRoomP> callback);

    /**
     * The password travels as a plain String argument.
     */
    void requestRoomDetail(String id, String password, RequestDataCallback<Room> callback);

    void requestRoomMembers(String id, String status, UserListP request, RequestDataCallback<UserListP> callback);

    void requestRoomUpdate(String roomId, String userId, String content, RequestDataCallback<GeneralResultP> callback);

    /**
     * All four values, including the timestamp, are Strings, so no format is enforced here.
     */
    void sendBarrage(String image1, String image2, String text, String timestamp, RequestDataCallback<BarrageMessage> callback);

    void requestRoomUser(String userId, int action, RequestDataCallback<User> callback);

    void closeRoom(String id, RequestDataCallback<GeneralResultP> callback);

    void requestRoomUsers(String keyword, UserListP request, RequestDataCallback<UserListP> callback);

    void requestRoomInfo(String id, RequestDataCallback<Room> callback);

    void requestRoomExtra(String callId, String log, String url, RequestDataCallback<BaseProtocol> callback);

    void requestRoomStatus(String id, int action, RequestDataCallback<BaseProtocol> callback);

    /**
     * Same signature as requestRoomBlocked; a swapped call still compiles.
     */
    void requestRoomAdmins(String id, UserListP request, RequestDataCallback<UserListP> callback);

    void requestRoomBlocked(String id, UserListP request, RequestDataCallback<UserListP> callback);

    /**
     * followRoom takes only an id, while unfollowRoom also takes a second String.
     */
    void followRoom(String id, RequestDataCallback<GeneralResultP> callback);

    void requestRecommendHot(String keyword, int action, RequestDataCallback<RecommendHot> callback);

    void setRoomOption(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    void unfollowRoom(String roomId, String userId, RequestDataCallback<GeneralResultP> callback);

    void enterRoom(String roomId, String uid, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes no argument yet reports a single Room.
     */
    void requestRooms(RequestDataCallback<Room> callback);

    void banRoomUser(String userId, String type, RequestDataCallback<GeneralResultP> callback);

    /** A room request of a call (callId) with an action and its reason. */
    void sendRoomRequest(String callId, String action, String reason, RequestDataCallback<GeneralResultP> callback);

    /** What going live needs: the notice, face attributes and poster; -301 while a live is open. */
    void prepareLive(RequestDataCallback<Room> callback);

    /** Opens my live room. */
    void startLive(String faceAttributes, String posterUrl, RequestDataCallback<Room> callback);

    /** Closes my live room, if one is open. */
    void stopLive(String roomId, RequestDataCallback<BaseProtocol> callback);
}
