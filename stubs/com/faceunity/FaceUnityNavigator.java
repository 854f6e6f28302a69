package com.faceunity;

import android.content.Context;
import android.view.SurfaceView;

import com.app.iview.Navigator;
import com.app.model.RuntimeData;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.IVideoSink;

/**
 * Stand-in for the FaceUnity beauty pipeline (a renderer that can't run here): the preview is a
 * plain surface that is also the video sink; switching the camera, the panel and the preview
 * render nothing.
 */
public class FaceUnityNavigator implements Navigator {

    private static class PreviewSurface extends SurfaceView implements IVideoSink {
        PreviewSurface(Context context) {
            super(context);
        }
    }

    @Override
    public SurfaceView createLocalSurfaceview() {
        return new PreviewSurface(RuntimeData.getInstance().getContext());
    }

    @Override
    public void switchFacingFont() {
    }

    @Override
    public void setOnFUControlListener(BeautyControlView controlView) {
    }

    @Override
    public void setFaceunityPreview(IVideoSink sink, int role, boolean remote, Object extra, int width, int height) {
    }
}
