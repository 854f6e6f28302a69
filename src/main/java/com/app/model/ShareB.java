package com.app.model;

/**
 * What is shared, as SettingsController.share sends it.
 */
public class ShareB {
}
