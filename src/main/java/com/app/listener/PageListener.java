package com.app.listener;

/**
 * Lets a page claim a link before the router handles it, and hear back from the page it opened.
 */
public interface PageListener {

    /** True when the page handles the object itself, so the router leaves it alone. */
    boolean shouldIntercept(Object object);

    void onCallback(Object object);
}
