/*
 * Declares one-to-one chat requests: menus, options, typing status, sending, recalling, paged
 * history and topic search. Each method reports through a RequestDataCallback typed with the
 * protocol class it delivers.
 */
package com.app.controller;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;

public interface ChatController {

    void requestMenus(RequestDataCallback<MenuListP> callback);

    void setChatOption(String userId, boolean isGreeted, RequestDataCallback<GeneralResultP> callback);

    void requestChatInfo(String conversationId, RequestDataCallback<BaseProtocol> callback);

    void sendInputStatus(int typing, String kind, String userId, RequestDataCallback<GeneralResultP> callback);

    void recallMessage(String messageId, RequestDataCallback<GeneralResultP> callback);

    void sendMessage(ChatMsgDM dm, RequestDataCallback<Chat> callback);

    /**
     * Takes the same String as requestChatInfo but reports a Chat rather than a BaseProtocol, so
     * only the callback type tells the two apart.
     */
    void requestChat(String conversationId, RequestDataCallback<Chat> callback);

    /** The conversation with the user before the message beforeId (the newest page when empty). */
    void requestHistory(int userId, String beforeId, RequestDataCallback<ChatHistoryP> callback);

    void requestTopics(String keyword, String categoryId, int page, RequestDataCallback<TopicListP> callback);
}
