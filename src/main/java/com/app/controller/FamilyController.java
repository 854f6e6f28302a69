/*
 * Declares the family requests: listing and paging families, reading and editing one, membership
 * actions such as joining, inviting, muting and kicking, and family chat with send, recall and
 * paged messages. Every method answers through a RequestDataCallback. Several list calls take a
 * request object of the same type they report.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyController {

    /**
     * Reports a GroupChatMessageListP, the same result type and (id, beforeId) shape that
     * GroupChatController.requestGroupHistory uses.
     */
    void requestFamilyMessages(String familyId, String beforeId, RequestDataCallback<GroupChatMessageListP> callback);

    void requestFamilyUsers(int type, String keyword, UserListP request, RequestDataCallback<UserListP> callback);

    void updateFamily(int type, Family family, RequestDataCallback<Family> callback);

    /**
     * Shares its signature with signIn and requestFamily. The compiler cannot catch a
     * mix-up among the three.
     */
    void requestFamilyById(String familyId, RequestDataCallback<Family> callback);

    void requestFamilyUser(String familyId, String userId, RequestDataCallback<User> callback);

    /**
     * setMemberPermission, unmuteMember, muteMember and kickMember take numeric family and user
     * ids, while the rest of this interface takes ids as Strings. A caller holding String ids must
     * parse them first.
     */
    void setMemberPermission(int familyId, int userId, int permission, RequestDataCallback<BaseProtocol> callback);

    void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback);

    /**
     * This signature matches muteMember and kickMember as well, so swapping any of the three still
     * compiles.
     */
    void unmuteMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void requestFamilyList(RequestDataCallback<FamilyListP> callback);

    void requestFamilyPage(FamilyListP request, RequestDataCallback<FamilyListP> callback);

    /**
     * Unlike updateFamily, which selects its action with an int type, saveFamily takes the type as
     * a String along with a separate familyId.
     */
    void saveFamily(String type, String familyId, Family family, RequestDataCallback<Family> callback);

    void joinFamily(String type, String userIds, String pass, RequestDataCallback<Family> callback);

    /**
     * Shares its signature with kickMember.
     */
    void muteMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void kickMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void requestFamilyApply(String familyId, RequestDataCallback<BaseProtocol> callback);

    void requestFamilyDetail(String familyId, String type, String param1, String param2, String param3, RequestDataCallback<BaseProtocol> callback);

    void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void signIn(String familyId, RequestDataCallback<Family> callback);

    void inviteFamilyMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback);

    void createFamily(String name, String desc, RequestDataCallback<Family> callback);

    void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback);

    void requestLoveList(int type, LoveListP request, RequestDataCallback<LoveListP> callback);

    void dismissFamily(String familyId, RequestDataCallback<BaseProtocol> callback);

    void requestFamilyListPage(String type, FamilyListP request, RequestDataCallback<FamilyListP> callback);

    void requestFamily(String familyId, RequestDataCallback<Family> callback);
}
