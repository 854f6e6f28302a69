package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.xagora.AgoraListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Stand-in for the app's wrapper of Agora's video engine (native code that can't load on the
 * JVM): it makes the RTC engine stand-in, tells the listener which channel the engine joined, and
 * gives a plain surface for the camera, which shows nothing.
 */
public class AgoraVideoManager {
    private static AgoraVideoManager instance;
    private RtcEngine engine;
    private AgoraListener listener;

    public static synchronized AgoraVideoManager getInstance() {
        if (instance == null) {
            instance = new AgoraVideoManager();
        }
        return instance;
    }

    /** role 1 is the anchor's; the engine is made once and kept until release. */
    public void initEngine(String appId, int role, AgoraListener agoraListener) {
        listener = agoraListener;
        if (engine == null) {
            engine = RtcEngine.create(RuntimeData.getInstance().getContext(), appId, new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    if (listener != null) {
                        listener.agoraStatus(0, uid, channel);
                    }
                }
            });
        }
    }

    /** The surface the camera shows on; null before the engine is made. */
    public SurfaceView createSurfaceView() {
        return engine == null ? null : new SurfaceView(RuntimeData.getInstance().getContext());
    }

    /** The camera (or a remote user) would show on the surface; no frames flow here. */
    public void setupVideo(SurfaceView surfaceView, int uid, boolean remote) {
    }

    public void stopPreview() {
    }

    public void release() {
        engine = null;
        listener = null;
    }
}
