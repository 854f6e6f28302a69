package com.app.model.protocol.bean;

/**
 * A product the user can pay for: its id and what it is called.
 */
public class Payment {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
