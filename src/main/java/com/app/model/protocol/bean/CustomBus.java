package com.app.model.protocol.bean;

/**
 * An event a child page sends to the page that hosts it (23: the gift panel opened, 24: it closed).
 */
public class CustomBus {
    private final int id;

    public CustomBus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
