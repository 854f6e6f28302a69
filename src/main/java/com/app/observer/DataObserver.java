package com.app.observer;

import java.util.List;

/**
 * Registered with the app's event hub (DebugSettings) under a key: hears of the events under it
 * and of the unread count.
 */
public interface DataObserver {

    void onCountChanged(int count);

    /** An event under key, with its values. */
    void onDialogUpdate(String key, List obj);
}
