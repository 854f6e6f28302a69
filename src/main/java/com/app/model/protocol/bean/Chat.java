package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A message as the server stored it: its id and when.
 */
public class Chat extends BaseProtocol {
    private String id;
    private long created_at;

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
}
