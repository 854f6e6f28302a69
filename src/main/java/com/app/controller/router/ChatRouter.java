/*
 * Sends chat requests to the server as POSTs through HTTPCaller, one path under /api/chats/ per
 * method. Each call passes its arguments as alternating name and value pairs and names the
 * protocol class for the reply, which goes to the caller's callback.
 */
package com.app.controller.router;

import com.alibaba.fastjson.JSON;
import com.app.controller.ChatController;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;

/**
 * Chat requests, each sent through HTTPCaller to the server's /api/chats/ path of the same name.
 */
public class ChatRouter implements ChatController {
    /**
     * Created on first use and held in a static field for the life of the process.
     */
    private static ChatRouter instance;

    /**
     * Synchronized, so two threads asking at once still get one router.
     */
    public static synchronized ChatController getInstance() {
        if (instance == null) {
            instance = new ChatRouter();
        }
        return instance;
    }

    @Override
    public void requestMenus(RequestDataCallback<MenuListP> callback) {
        HTTPCaller.Instance().post("/api/chats/request_menus", MenuListP.class, callback);
    }

    @Override
    public void setChatOption(String userId, boolean isGreeted, RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().post("/api/chats/set_chat_option", GeneralResultP.class, callback, "userId", userId, "isGreeted", isGreeted);
    }

    @Override
    public void requestChatInfo(String conversationId, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().post("/api/chats/request_chat_info", BaseProtocol.class, callback, "conversationId", conversationId);
    }

    @Override
    public void sendInputStatus(int typing, String kind, String userId, RequestDataCallback<GeneralResultP> callback) {
        // The path is send_chat_request; kind travels under the name conversationId and typing
        // under type, so the server reads them by those names.
        HTTPCaller.Instance().post("/api/chats/send_chat_request", GeneralResultP.class, callback, "type", typing, "conversationId", kind, "userId", userId);
    }

    @Override
    public void recallMessage(String messageId, RequestDataCallback<GeneralResultP> callback) {
        // Posts to request_chat_action, with messageId sent under the name conversationId.
        HTTPCaller.Instance().post("/api/chats/request_chat_action", GeneralResultP.class, callback, "conversationId", messageId);
    }

    @Override
    public void sendMessage(ChatMsgDM dm, RequestDataCallback<Chat> callback) {
        // The whole message is serialized with fastjson and sent as one dm field, so everything
        // fastjson writes out of ChatMsgDM reaches the server.
        HTTPCaller.Instance().post("/api/chats/send_message", Chat.class, callback, "dm", JSON.toJSONString(dm));
    }

    @Override
    public void requestChat(String conversationId, RequestDataCallback<Chat> callback) {
        HTTPCaller.Instance().post("/api/chats/request_chat", Chat.class, callback, "conversationId", conversationId);
    }

    @Override
    public void requestHistory(int userId, String beforeId, RequestDataCallback<ChatHistoryP> callback) {
        // Names switch to snake case here: user_id and before_id.
        HTTPCaller.Instance().post("/api/chats/request_history", ChatHistoryP.class, callback, "user_id", userId, "before_id", beforeId);
    }

    @Override
    public void requestTopics(String keyword, String categoryId, int page, RequestDataCallback<TopicListP> callback) {
        HTTPCaller.Instance().post("/api/chats/request_topics", TopicListP.class, callback, "keyword", keyword, "category_id", categoryId, "page", page);
    }
}
