package com.app.model.protocol;

import com.app.model.dao.bean.ChatMsgDM;

import java.util.List;

/**
 * A page of a one-to-one conversation from the server, the oldest message first.
 */
public class ChatHistoryP extends BaseProtocol {
    private List<ChatMsgDM> messages;

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMsgDM> messages) {
        this.messages = messages;
    }
}
