package com.app.manager;

import java.util.List;

/**
 * The app's event hub; BaseApplication tells it when the app comes to the front and when its
 * status has been reported. No listener is registered yet, so these hooks have no one to tell.
 */
public class DebugSettings {
    private static DebugSettings instance;

    public static synchronized DebugSettings getInstance() {
        if (instance == null) {
            instance = new DebugSettings();
        }
        return instance;
    }

    public void onBecomeActive() {
    }

    public void onBecomeActiveFinished() {
    }

    public void onAppStatusReported() {
    }

    /** Forgets what the hub knew of the signed-out user. */
    public void clear() {
    }

    /** Tells the listeners of tag about an event (what) and its values. */
    public void notifyEvent(String tag, int what, List<Object> values) {
    }
}
