/*
 * Plays one video full screen. The VideoForm from the intent supplies the URL to an IjkVideoView
 * that is the whole content, and playback starts in onCreate. The presenter reports back through
 * FullscreenPlayView: finishPlay releases the player and closes the page, and showToast shows a
 * short message.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.form.VideoForm;
import com.app.player.ikj.IjkVideoView;
import com.module.fullscreenplay.FullscreenPlayPresenter;
import com.module.fullscreenplay.FullscreenPlayView;

/**
 * Plays the video of the page's form full screen; it gives way to an incoming call.
 */
public class FullScreenPlayActivity extends SimpleCoreActivity implements FullscreenPlayView {
    private FullscreenPlayPresenter presenter;
    private IjkVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FullscreenPlayPresenter(this);
        VideoForm form = AppControllers.getAppController().parseExtra(getIntent());
        videoView = new IjkVideoView(this);
        setContentView(videoView);
        // The intent must carry a VideoForm; its URL is set before start so the player knows what
        // to play.
        videoView.setUrl(form.url);
        videoView.start();
    }

    @Override
    public void finishPlay() {
        // The player is released first, so it is freed before the page finishes.
        videoView.release();
        finish();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestDataFinish() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's teardown follows the activity's own.
        presenter.onDestroy();
    }
}
