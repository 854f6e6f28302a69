package com.shyc.shotcut.badger;

/**
 * Stand-in for the launcher-badge library (not served by any registry; a device feature): it counts
 * the badge updates it was asked for, as there is no launcher icon to draw on.
 */
public class BadgeManager {
    private static BadgeManager instance;
    private int updates;

    public static synchronized BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }

    public void updateBadge() {
        updates++;
    }
}
