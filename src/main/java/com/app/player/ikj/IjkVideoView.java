package com.app.player.ikj;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.player.VideoController;

/**
 * The app's video view. The decoder behind it (ijkplayer, native code) is not part of the app:
 * this view keeps the player's state and shows a plain surface in place of the picture.
 */
public class IjkVideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private String url;
    private int state = STATE_IDLE;
    private PlayerStateListener listener;
    private VideoController controller;

    public interface PlayerStateListener {
        void onCompletion();

        void onPlayStateChanged(IjkVideoView player, int state);

        void onPlayerStateChanged(IjkVideoView player, int state);
    }

    public IjkVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(VideoController controller) {
        this.controller = controller;
    }

    public void setStateChangedCallback(PlayerStateListener listener) {
        this.listener = listener;
    }

    /**
     * The row the video plays in. The picture stays there: going full screen is the full-screen
     * page's, so nothing more is needed here.
     */
    public void setPlayerContainer(ViewGroup container, boolean fullScreen) {
    }

    public void start() {
        setState(STATE_PLAYING);
        if (controller != null) {
            controller.onPlaying();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            setState(STATE_PAUSED);
        }
    }

    public void release() {
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onPlayStateChanged(this, state);
        }
    }
}
