/*
 * Declares group chat requests: the group list, one group, its members and users, love lists,
 * paged history, sending, recalling, clearing history and muting. Every method reports through a
 * RequestDataCallback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatController {

    void requestGroupChatList(GroupChatListP request, RequestDataCallback<GroupChatListP> callback);

    /**
     * Takes an int type and a keyword but no group id, unlike requestGroupMembers, which names its
     * group.
     */
    void requestGroupUsers(int type, String keyword, UserListP request, RequestDataCallback<UserListP> callback);

    void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback);

    void requestGroupUser(String groupId, String userId, RequestDataCallback<User> callback);

    void requestGroupMembers(String groupId, String keyword, UserListP request, RequestDataCallback<UserListP> callback);

    void clearGroupHistory(String groupId, RequestDataCallback<BaseProtocol> callback);

    void requestGroupHistory(String groupId, String beforeId, RequestDataCallback<GroupChatMessageListP> callback);

    void requestGroupLoveList(int type, LoveListP request, RequestDataCallback<LoveListP> callback);

    void requestGroupChat(String id, RequestDataCallback<GroupChat> callback);

    void recallGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback);

    /**
     * Takes the group and user ids as Strings, while FamilyController's muteMember and
     * unmuteMember take ints. unmuteMember below shares this exact signature.
     */
    void muteMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);

    void unmuteMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);
}
