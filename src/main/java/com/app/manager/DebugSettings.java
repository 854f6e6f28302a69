package com.app.manager;

import com.app.observer.DataObserver;
import com.app.push.PushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event hub: observers register under a key (an owner class may hold several) and hear
 * of the events posted under it. BaseApplication also tells it when the app comes to the front and
 * when its status has been reported; no observer asks for those yet.
 */
public class DebugSettings {
    private static DebugSettings instance;
    private final List<Registration> observers = new ArrayList<>();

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

    /** Forgets what the hub knew of the signed-out user: its observers go with it. */
    public synchronized void clear() {
        observers.clear();
    }

    /** sticky is for observers that want the last event again; none is kept yet. */
    public synchronized void register(Class<?> owner, String key, boolean sticky, DataObserver observer) {
        observers.add(new Registration(owner, key, observer));
    }

    public synchronized void unregister(Class<?> owner) {
        observers.removeIf(registration -> registration.owner == owner);
    }

    /** The push channel's state, for a log report. */
    public String getState() {
        return PushClient.getInstance().getState();
    }

    /** Tells the observers of tag about an event (what) and its values. */
    public void notifyEvent(String tag, int what, List<Object> values) {
        List<Registration> targets;
        synchronized (this) {
            targets = new ArrayList<>(observers);
        }
        for (Registration registration : targets) {
            if (registration.key.equals(tag)) {
                registration.observer.onDialogUpdate(tag, values);
            }
        }
    }

    private static class Registration {
        final Class<?> owner;
        final String key;
        final DataObserver observer;

        Registration(Class<?> owner, String key, DataObserver observer) {
            this.owner = owner;
            this.key = key;
            this.observer = observer;
        }
    }
}
