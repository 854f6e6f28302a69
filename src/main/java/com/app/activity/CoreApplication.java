/*
 * Counts the activities that are started and not yet stopped, and uses the change from zero to one
 * and back as the app's move to the foreground and to the background. Each resume passes the front
 * activity to the app controller, and a destroyed activity that RuntimeData still holds as current
 * is cleared.
 */
package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.controller.AppControllers;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

/**
 * The app's Application: sets up the runtime data and the routers, keeps the activity in front, and
 * calls becomeActive / enterBackground (and reports the status "1" / "0") when the app comes to the
 * foreground or goes to the background.
 */
public class CoreApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Going from page A to page B starts B (1 to 2) before A stops (2 to 1), so the count never
     * reaches zero and no background is reported.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        AppControllers.getAppController().setupApp(this, new AppConfig(), RuntimeData.getInstance());
        AppControllers.getSettingsController().init();
        registerActivityLifecycleCallbacks(this);
    }

    public void becomeActive() {
    }

    public void enterBackground() {
    }

    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 counts as
        // becoming active.
        if (startedActivities++ == 0) {
            becomeActive();
            reportAppStatus("1", null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so only the step from 1 to 0 counts as going
        // to the background.
        if (--startedActivities == 0) {
            enterBackground();
            reportAppStatus("0", null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppControllers.getAppController().attachActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity still held as current is cleared, so destroying any other page leaves
        // the current one in place.
        if (activity == RuntimeData.getInstance().getCurrentActivity()) {
            RuntimeData.getInstance().setCurrentActivity(null);
        }
    }
}
