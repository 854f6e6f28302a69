/*
 * Gives a lazily created, synchronized singleton that checks one permission by wrapping it in a
 * one-element array and passing it to PermissionRequester.hasPermissions.
 */
package com.app.permission;

/**
 * Whether the user has granted the app a permission.
 */
public class PermissionChecker {
    private static PermissionChecker instance;

    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    public boolean hasPermission(String permission) {
        return PermissionRequester.getInstance().hasPermissions(new String[]{permission});
    }
}
