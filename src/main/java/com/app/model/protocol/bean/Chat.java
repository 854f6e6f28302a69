package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A message as the server stored it: its id, when, and its content when the server set it (a
 * game's throw).
 */
public class Chat extends BaseProtocol {
    private String id;
    private long created_at;
    private String content;
    private String chat_placeholder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public void setChat_placeholder(String chat_placeholder) {
        this.chat_placeholder = chat_placeholder;
    }
}
