package com.app.push;

import com.app.observer.DataObserver;

import java.util.List;

/**
 * Hears pushes of the keys it registered for with the event hub (DebugSettings), by the names a
 * chat presenter uses for them, and the push channel's state.
 */
public interface PushListener extends DataObserver {

    void onPushData(String key, List l);

    void onConnectStatusChanged(int status);

    /** A push always has values; an event without any (a closed dialog's) is not a push. */
    @Override
    default void onDialogUpdate(String key, List obj) {
        if (obj != null) {
            onPushData(key, obj);
        }
    }

    @Override
    default void onCountChanged(int count) {
    }
}
