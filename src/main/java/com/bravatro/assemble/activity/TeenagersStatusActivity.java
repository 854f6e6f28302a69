package com.bravatro.assemble.activity;

import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.module.teenagers.status.TeenagersStatusBaseWidget;
import com.module.teenagers.status.TeenagersStatusView;

/**
 * The teen-mode status page: hosts TeenagersStatusBaseWidget.
 */
public class TeenagersStatusActivity extends SimpleCoreActivity implements TeenagersStatusView {

    /** Built on every start: back from the password page, the status may have changed. */
    @Override
    protected void onStart() {
        super.onStart();
        TeenagersStatusBaseWidget widget = new TeenagersStatusBaseWidget(this);
        widget.setWidgetView(this);
        setContentView(widget);
        widget.onCreate();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestDataFinish() {
    }
}
