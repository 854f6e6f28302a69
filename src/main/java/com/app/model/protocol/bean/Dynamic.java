package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A post of the dynamics feed.
 */
public class Dynamic extends BaseProtocol {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
