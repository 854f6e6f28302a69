/*
 * Stores the app's settings as key-value pairs in one private SharedPreferences file,
 * "app_settings", behind a lazily created singleton. Each call looks the file up again through the
 * context held by RuntimeData, so that context must be set before any call. Reads give a fixed
 * default for a missing key: empty string, zero, or false unless a default is passed. Writes use
 * apply, so they return before the value reaches disk, but later reads in the same process already
 * see it.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's settings on the device, in one SharedPreferences file.
 */
public class SPManager {
    private static SPManager instance;

    /**
     * Synchronized, so two threads asking for the first time get one shared instance.
     */
    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    /** Read from the running app's context each time, so a new Application gets its own file. */
    private SharedPreferences preferences() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key and a stored empty string both read as ""; contains tells them apart.
        return preferences().getString(key, "");
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return preferences().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean contains(String key) {
        return preferences().contains(key);
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Removes every key in the file, whoever wrote it.
     */
    public void clear() {
        preferences().edit().clear().apply();
    }
}
