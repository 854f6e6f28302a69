/*
 * Holds the app-wide state as one lazily created singleton: the application context, the config,
 * the foreground activity and the signed-in user. The user's location is not stored here; it is
 * pushed into HTTPCaller's common request fields.
 */
package com.app.model;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.User;

/**
 * What the running app knows: its context and config, the activity in front, and who is signed in.
 */
public class BaseRuntimeData {
    /**
     * Typed as the subclass, so BaseRuntimeData.getInstance() and RuntimeData.getInstance() return
     * the same object.
     */
    private static RuntimeData instance;

    /**
     * Public, and also set by setLoginStatus; both write the same field.
     */
    public boolean isLogin = false;
    private Context context;
    /**
     * A default AppConfig until setAppConfig replaces it.
     */
    private AppConfig appConfig = new AppConfig();
    private AppCompatActivity currentActivity;
    /**
     * Starts as an empty User, so getUserId works before sign-in, as long as setUser is never
     * given null.
     */
    private User user = new User();

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /**
     * Null until setContext is called.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public User getUser() {
        return user;
    }

    /** Where the device is now; every request carries it, so the server can tell who is near. */
    public void updateLocation(Location location) {
        // Latitude and longitude are sent as the decimal strings of the location's values.
        HTTPCaller.Instance().updateCommonField("latitude", String.valueOf(location.getLatitude()));
        HTTPCaller.Instance().updateCommonField("longitude", String.valueOf(location.getLongitude()));
    }

    public int getUserId() {
        return user.getId();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setLoginStatus(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
