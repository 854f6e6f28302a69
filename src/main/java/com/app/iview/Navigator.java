package com.app.iview;

import android.view.SurfaceView;

import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.IVideoSink;

/**
 * The beauty pipeline between the camera and the video engine: its own preview surface, the
 * camera it uses, the beauty panel that controls it.
 */
public interface Navigator {
    /** A preview surface that is also the engine's video sink. */
    SurfaceView createLocalSurfaceview();

    void switchFacingFont();

    void setOnFUControlListener(BeautyControlView controlView);

    void setFaceunityPreview(IVideoSink sink, int role, boolean remote, Object extra, int width, int height);
}
