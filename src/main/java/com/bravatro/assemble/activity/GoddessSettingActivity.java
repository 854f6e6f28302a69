/*
 * Hosts GoddessSettingWidget as the whole screen and forwards create, resume and destroy to it, so
 * the widget hears each return to the page.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.SimpleCoreActivity;
import com.module.setting.GoddessSettingWidget;

/**
 * The host's settings page: hosts GoddessSettingWidget.
 */
public class GoddessSettingActivity extends SimpleCoreActivity {
    private GoddessSettingWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new GoddessSettingWidget(this);
        setContentView(widget);
        widget.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, not only the first.
        widget.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        widget.onDestroy();
    }
}
