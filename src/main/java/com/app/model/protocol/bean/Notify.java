package com.app.model.protocol.bean;

/**
 * A notification the server pushes.
 */
public class Notify {
}
