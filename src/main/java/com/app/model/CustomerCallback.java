package com.app.model;

/**
 * Hears how a piece of work ended: -1 when it failed, otherwise its result.
 */
public interface CustomerCallback {
    void customerCallback(int result);
}
