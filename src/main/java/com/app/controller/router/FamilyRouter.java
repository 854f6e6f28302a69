/*
 * Turns each family call into one HTTPCaller.post. Each post carries a path, the class the reply
 * is parsed into, the caller's callback, and then alternating field names and values. Object
 * arguments, such as Family, Chat and the list protocols, are first turned into JSON strings with
 * fastjson, while ints and strings pass as they are. The router holds no state besides its lazily
 * made singleton, so calls may come in any order and every reply arrives through its callback.
 */
package com.app.controller.router;

import com.alibaba.fastjson.JSON;
import com.app.controller.FamilyController;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

/**
 * Family (clan) requests, each sent through HTTPCaller to the server's /api/families/ path of the
 * same name.
 */
public class FamilyRouter implements FamilyController {
    /**
     * Created on the first getInstance call; the getter is synchronized so only one router is
     * made.
     */
    private static FamilyRouter instance;

    public static synchronized FamilyController getInstance() {
        if (instance == null) {
            instance = new FamilyRouter();
        }
        return instance;
    }

    @Override
    public void requestFamilyMessages(String familyId, String beforeId, RequestDataCallback<GroupChatMessageListP> callback) {
        // beforeId is sent under the field name keyword, next to familyId.
        HTTPCaller.Instance().post("/api/families/request_family_messages", GroupChatMessageListP.class, callback, "familyId", familyId, "keyword", beforeId);
    }

    @Override
    public void requestFamilyUsers(int type, String keyword, UserListP request, RequestDataCallback<UserListP> callback) {
        // The whole request object is serialised, so the server gets its paging fields too;
        // fastjson writes a null request as the text null.
        HTTPCaller.Instance().post("/api/families/request_family_users", UserListP.class, callback, "type", type, "keyword", keyword, "request", JSON.toJSONString(request));
    }

    @Override
    public void updateFamily(int type, Family family, RequestDataCallback<Family> callback) {
        // type is an int sent beside the serialised family; the reply is parsed as a Family.
        HTTPCaller.Instance().post("/api/families/update_family", Family.class, callback, "type", type, "family", JSON.toJSONString(family));
    }

    @Override
    public void requestFamilyById(String familyId, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().post("/api/families/request_family_by_id", Family.class, callback, "familyId", familyId);
    }

    @Override
    public void requestFamilyUser(String familyId, String userId, RequestDataCallback<User> callback) {
        // Field names here are snake_case, family_id and user_id, while requestFamilyById sends
        // familyId.
        HTTPCaller.Instance().post("/api/families/request_family_user", User.class, callback, "family_id", familyId, "user_id", userId);
    }

    @Override
    public void setMemberPermission(int familyId, int userId, int permission, RequestDataCallback<BaseProtocol> callback) {
        // All three ints go as numbers; the reply is parsed only as BaseProtocol.
        HTTPCaller.Instance().post("/api/families/request_family_member", BaseProtocol.class, callback, "family_id", familyId, "user_id", userId, "permission", permission);
    }

    @Override
    public void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback) {
        // The entire chat goes in one field named chat; the reply is parsed back into a Chat.
        HTTPCaller.Instance().post("/api/families/send_family_chat", Chat.class, callback, "chat", JSON.toJSONString(chat));
    }

    @Override
    public void unmuteMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // Sends only the two ids; the path alone tells the server what to do.
        HTTPCaller.Instance().post("/api/families/request_family_role", BaseProtocol.class, callback, "family_id", familyId, "user_id", userId);
    }

    @Override
    public void requestFamilyList(RequestDataCallback<FamilyListP> callback) {
        HTTPCaller.Instance().post("/api/families/request_family_list", FamilyListP.class, callback);
    }

    @Override
    public void requestFamilyPage(FamilyListP request, RequestDataCallback<FamilyListP> callback) {
        // Same serialisation as requestFamilyUsers, with no type field.
        HTTPCaller.Instance().post("/api/families/request_family_page", FamilyListP.class, callback, "request", JSON.toJSONString(request));
    }

    @Override
    public void saveFamily(String type, String familyId, Family family, RequestDataCallback<Family> callback) {
        // familyId travels under the field name param1, next to type and the serialised family.
        HTTPCaller.Instance().post("/api/families/save_family", Family.class, callback, "type", type, "param1", familyId, "family", JSON.toJSONString(family));
    }

    @Override
    public void joinFamily(String type, String userIds, String pass, RequestDataCallback<Family> callback) {
        // The three strings become param1, param2 and param3 in argument order: type, userIds,
        // pass.
        HTTPCaller.Instance().post("/api/families/join_family", Family.class, callback, "param1", type, "param2", userIds, "param3", pass);
    }

    @Override
    public void muteMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/families/request_family_status", BaseProtocol.class, callback, "family_id", familyId, "user_id", userId);
    }

    @Override
    public void kickMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        // Same two fields as muteMember and unmuteMember; only the path differs.
        HTTPCaller.Instance().post("/api/families/request_family_operation", BaseProtocol.class, callback, "family_id", familyId, "user_id", userId);
    }

    @Override
    public void requestFamilyApply(String familyId, RequestDataCallback<BaseProtocol> callback) {
        // familyId is sent under the field name type.
        HTTPCaller.Instance().post("/api/families/request_family_apply", BaseProtocol.class, callback, "type", familyId);
    }

    @Override
    public void requestFamilyDetail(String familyId, String type, String param1, String param2, String param3, RequestDataCallback<BaseProtocol> callback) {
        // Five strings go out under their own names; each is passed to HTTPCaller as given,
        // including null.
        HTTPCaller.Instance().post("/api/families/request_family_detail", BaseProtocol.class, callback, "familyId", familyId, "type", type, "param1", param1, "param2", param2, "param3", param3);
    }

    @Override
    public void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/families/leave_family", BaseProtocol.class, callback, "familyId", familyId);
    }

    @Override
    public void signIn(String familyId, RequestDataCallback<Family> callback) {
        // Posts to request_family_info and parses the reply as a Family.
        HTTPCaller.Instance().post("/api/families/request_family_info", Family.class, callback, "familyId", familyId);
    }

    @Override
    public void inviteFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/families/invite_family_member", BaseProtocol.class, callback, "family_id", familyId, "user_id", userId);
    }

    @Override
    public void createFamily(String name, String desc, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().post("/api/families/create_family", Family.class, callback, "name", name, "desc", desc);
    }

    @Override
    public void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback) {
        // The two ids use snake_case names; the reply is parsed as a Chat.
        HTTPCaller.Instance().post("/api/families/send_family_message", Chat.class, callback, "family_id", familyId, "chat_id", chatId);
    }

    @Override
    public void requestLoveList(int type, LoveListP request, RequestDataCallback<LoveListP> callback) {
        // type goes as an int beside the serialised love list request.
        HTTPCaller.Instance().post("/api/families/request_love_list", LoveListP.class, callback, "type", type, "request", JSON.toJSONString(request));
    }

    @Override
    public void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/families/dismiss_family", BaseProtocol.class, callback, "familyId", familyId);
    }

    /**
     * Unlike the other calls here, the path comes from the caller, so type must be a full server
     * path. The request is still serialised under request.
     */
    @Override
    public void requestFamilyListPage(String type, FamilyListP request, RequestDataCallback<FamilyListP> callback) {
        // type is the list's url: the tab of the family list that names it
        HTTPCaller.Instance().post(type, FamilyListP.class, callback, "request", JSON.toJSONString(request));
    }

    @Override
    public void requestFamily(String familyId, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().post("/api/families/request_family", Family.class, callback, "familyId", familyId);
    }
}
