/*
 * Hosts one widget as the whole screen and forwards creation and destruction to it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.SimpleCoreActivity;
import com.live.kiwi.live.finish.FinishLiveWidget;

/**
 * The anchor's end-of-live summary (AppNavigator.openFinishLive hands the room id over): hosts FinishLiveWidget.
 */
public class FinishLiveActivity extends SimpleCoreActivity {
    private FinishLiveWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new FinishLiveWidget(this);
        setContentView(widget);
        // The widget becomes the content before its own onCreate runs.
        widget.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The widget's teardown runs after the activity's own.
        widget.onDestroy();
    }
}
