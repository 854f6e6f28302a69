package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.activity.SimpleCoreActivity;
import com.draviria.chat.ChatWidget;

import org.greenrobot.eventbus.EventBus;

/**
 * A one-to-one chat: hosts ChatWidget for the user of the UserForm it was opened with, and hands
 * it the page's events (results, new intents, the back key) and the app's unread-count events.
 */
public class ChatActivity extends SimpleCoreActivity {
    private ChatWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widget = new ChatWidget(this);
        setContentView(widget);
        widget.onCreate();
        EventBus.getDefault().register(widget);
    }

    @Override
    protected void onResume() {
        super.onResume();
        widget.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        widget.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        widget.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        widget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        widget.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(widget);
        widget.onDestroy();
    }
}
