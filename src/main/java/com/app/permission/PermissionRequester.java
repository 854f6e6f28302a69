/*
 * Runs runtime permission requests through one shared instance. Each public request method names
 * its permissions and request code. request answers at once when all of them are already granted;
 * otherwise it stores the listener and asks from the current activity. When the result comes back,
 * onRequestPermissionsResult hands it to that stored listener once and then clears it. Only one
 * listener is kept, so a second request made before the first answer replaces the first listener.
 */
package com.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for permissions from the current activity; the app's base activity hands the
 * answer back through onRequestPermissionsResult.
 */
public class PermissionRequester {
    private static final int REQUEST_LOCATION = 31;
    private static final int REQUEST_RECORD_AUDIO = 32;
    private static final int REQUEST_VIDEO = 33;
    private static PermissionRequester instance;
    /**
     * The listener of the request awaiting an answer. It is null when no request is pending and
     * after the answer has been delivered.
     */
    private PermissionListener listener;

    public static synchronized PermissionRequester getInstance() {
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission that is not granted, and an empty array
            // returns true.
            if (ContextCompat.checkSelfPermission(RuntimeData.getInstance().getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the location permissions; once granted, the listener hears at once. force is not used: the system asks. */
    public void requestLocation(PermissionListener listener, boolean force) {
        request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION, listener);
    }

    /** Asks for the microphone, as requestLocation does for the location. */
    public void requestRecordAudio(PermissionListener listener, boolean force) {
        request(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO, listener);
    }

    /** Asks for the camera and the microphone, which video needs, as requestLocation does. */
    public void requestPermissions(PermissionListener listener) {
        request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_VIDEO, listener);
    }

    private void request(String[] permissions, int requestCode, PermissionListener listener) {
        // When everything is already granted, no dialog is shown and the listener hears at once
        // with this request code. A null listener is skipped.
        if (hasPermissions(permissions)) {
            if (listener != null) {
                listener.onPermissionsGranted(requestCode);
            }
            return;
        }
        // Stored before asking so the later result can reach it, and a newer request overwrites
        // it.
        this.listener = listener;
        ActivityCompat.requestPermissions(RuntimeData.getInstance().getCurrentActivity(), permissions, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A result that arrives with no stored listener, such as a second delivery, is dropped.
        if (listener == null) {
            return;
        }
        PermissionListener current = listener;
        // Cleared before any callback runs, so each listener hears at most once, and a new request
        // started from inside a callback keeps its own listener.
        listener = null;
        List<PermissionItem> denied = new ArrayList<>();
        boolean forced = false;
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read at the same index as permissions, so the two arrays must match
            // in length.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(new PermissionItem(permissions[i]));
                // A denied permission with no rationale to show makes the whole result forced. For
                // example, camera denied with a rationale and audio denied without one gives
                // forced true.
                forced |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            current.onPermissionsGranted(requestCode);
        } else {
            // A forced denial reaches both callbacks: onForceDenied first, then
            // onPermissionsDenied with the full denied list.
            if (forced) {
                current.onForceDenied(requestCode);
            }
            current.onPermissionsDenied(requestCode, denied);
        }
    }
}
