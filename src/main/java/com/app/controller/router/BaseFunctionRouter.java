package com.app.controller.router;

import com.app.activity.WebActivity;
import com.app.controller.ControllerBase;
import com.app.controller.SettingsController;

/**
 * The base of the app's navigator: the pages and popups that presenters open through getRouter().
 * AppControllers.getCoreController hands out the instance that CoreRouter holds.
 */
public abstract class BaseFunctionRouter implements SettingsController {

    public abstract void openUserDetailById(int userId);

    public abstract void openLivingCertif();

    public void openUrl(String url) {
        ControllerBase.getAppController().openActivityWithName(WebActivity.class, url);
    }
}
