/*
 * Hosts one widget as the whole screen and forwards creation and destruction to it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.SimpleCoreActivity;
import com.live.kiwi.seelive.finish.FinishSeeLiveWidget;

/**
 * The viewer's end-of-live page (AppNavigator.openFinishLive hands the room id over): hosts FinishSeeLiveWidget.
 */
public class FinishSeeLiveActivity extends SimpleCoreActivity {
    private FinishSeeLiveWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new FinishSeeLiveWidget(this);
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
