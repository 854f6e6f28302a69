package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A family (clan).
 */
public class Family extends BaseProtocol {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
