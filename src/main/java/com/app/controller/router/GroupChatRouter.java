/*
 * Turns each group chat call into one HTTPCaller.post. Each post carries a path under
 * /api/groups/, the reply class, the callback, and name-value field pairs. List requests are
 * serialised with fastjson into one request field. The exception is requestGroupMembers, which
 * sends only a page number worked out by SettingsRouter.nextPage from the caller's list. The group
 * id is usually named id, but group_id in the user and member calls.
 */
package com.app.controller.router;

import com.alibaba.fastjson.JSON;
import com.app.controller.GroupChatController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

/**
 * Group chat requests, each sent through HTTPCaller to the server's /api/groups/ path of the same
 * name.
 */
public class GroupChatRouter implements GroupChatController {
    /**
     * Created on the first getInstance call under a synchronized getter.
     */
    private static GroupChatRouter instance;

    public static synchronized GroupChatController getInstance() {
        if (instance == null) {
            instance = new GroupChatRouter();
        }
        return instance;
    }

    @Override
    public void requestGroupChatList(GroupChatListP request, RequestDataCallback<GroupChatListP> callback) {
        HTTPCaller.Instance().post("/api/groups/request_group_chat_list", GroupChatListP.class, callback, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestGroupUsers(int type, String keyword, UserListP request, RequestDataCallback<UserListP> callback) {
        // type goes as an int; the whole request is serialised.
        HTTPCaller.Instance().post("/api/groups/request_group_users", UserListP.class, callback, "type", type, "keyword", keyword, "request", JSON.toJSONString(request));
    }

    @Override
    public void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback) {
        // The chat object goes as one JSON field; the reply is parsed as a Chat.
        HTTPCaller.Instance().post("/api/groups/send_group_chat", Chat.class, callback, "chat", JSON.toJSONString(chat));
    }

    @Override
    public void requestGroupUser(String groupId, String userId, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().post("/api/groups/request_group_user", User.class, callback, "group_id", groupId, "user_id", userId);
    }

    @Override
    public void requestGroupMembers(String groupId, String keyword, UserListP request, RequestDataCallback<UserListP> callback) {
        // Sends a page value instead of the serialised request. nextPage gets the request's users
        // and current page, or null and 0 when request is null, so a first load may pass null.
        HTTPCaller.Instance().post("/api/groups/request_group_members", UserListP.class, callback, "group_id", groupId, "keyword", keyword, "page", SettingsRouter.nextPage(request == null ? null : request.getUsers(), request == null ? 0 : request.getCurrent_page()));
    }

    @Override
    public void clearGroupHistory(String groupId, RequestDataCallback<BaseProtocol> callback) {
        // The group id goes under id; the reply is parsed as BaseProtocol.
        HTTPCaller.Instance().post("/api/groups/request_group_info", BaseProtocol.class, callback, "id", groupId);
    }

    @Override
    public void requestGroupHistory(String groupId, String beforeId, RequestDataCallback<GroupChatMessageListP> callback) {
        // beforeId is sent under before_id, next to the group id under id.
        HTTPCaller.Instance().post("/api/groups/request_group_history", GroupChatMessageListP.class, callback, "id", groupId, "before_id", beforeId);
    }

    @Override
    public void requestGroupLoveList(int type, LoveListP request, RequestDataCallback<LoveListP> callback) {
        HTTPCaller.Instance().post("/api/groups/request_group_love_list", LoveListP.class, callback, "type", type, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestGroupChat(String id, RequestDataCallback<GroupChat> callback) {
        HTTPCaller.Instance().post("/api/groups/request_group_chat", GroupChat.class, callback, "id", id);
    }

    @Override
    public void recallGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        // Sends the group id as id and the chat id as chat_id.
        HTTPCaller.Instance().post("/api/groups/request_group_message", Chat.class, callback, "id", groupId, "chat_id", chatId);
    }

    @Override
    public void muteMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // Both ids are strings here, unlike the int ids in FamilyRouter's muteMember.
        HTTPCaller.Instance().post("/api/groups/join_group", BaseProtocol.class, callback, "id", groupId, "user_id", userId);
    }

    @Override
    public void unmuteMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // Same two fields as muteMember; only the path differs.
        HTTPCaller.Instance().post("/api/groups/leave_group", BaseProtocol.class, callback, "id", groupId, "user_id", userId);
    }
}
