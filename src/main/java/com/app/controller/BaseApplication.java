/*
 * Hooks the CoreApplication lifecycle. Becoming active updates the badge between two DebugSettings
 * callbacks. Going to the background has the settings controller show a notification for a
 * logged-in user. Status reports are forwarded to the app controller, with extra steps for status
 * "1".
 */
package com.app.controller;

import com.app.activity.CoreApplication;
import com.app.manager.DebugSettings;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.shyc.shotcut.badger.BadgeManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {

    private boolean started = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void becomeActive() {
        super.becomeActive();
        DebugSettings.getInstance().onBecomeActive();
        BadgeManager.getInstance().updateBadge();
        DebugSettings.getInstance().onBecomeActiveFinished();
    }

    @Override
    public void enterBackground() {
        super.enterBackground();
        if (RuntimeData.getInstance().isLogin) {
            AppControllers.getAppController().getSettingsController().showNotification(null);
        }
    }

    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        AppControllers.getAppController().reportAppStatus(status, callback);
        if ("1".equals(status)) {
            // Posts the Integer 7 right after the report call returns. EventBus matches events by
            // type, so only subscribers to Integer or a supertype receive it.
            EventBus.getDefault().post(7);
            if (DaoManager.instance().isOpened()) {
                DebugSettings.getInstance().onAppStatusReported();
            }
        }
    }
}
