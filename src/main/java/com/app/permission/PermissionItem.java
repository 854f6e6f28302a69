package com.app.permission;

/**
 * A permission the user was asked for.
 */
public class PermissionItem {
    private final String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }
}
