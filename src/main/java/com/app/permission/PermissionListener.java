package com.app.permission;

import java.util.List;

/**
 * Told how the user answered a permission request.
 */
public interface PermissionListener {

    void onPermissionsGranted(int requestCode);

    /** The user refused and asked not to be asked again. */
    void onForceDenied(int requestCode);

    void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList);
}
