package com.app.controller;

/**
 * What AppControllers.getSettingsController hands out: the settings requests and the user's own
 * requests, served by SettingsRouter.
 */
public interface SettingsBridge extends SettingsController, UserController {
}
