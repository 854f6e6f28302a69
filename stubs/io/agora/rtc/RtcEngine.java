package io.agora.rtc;

import android.content.Context;

/**
 * Stand-in for Agora's RTC engine: no audio or video flows; it keeps the channel this client is
 * in and reports joining and leaving to its handler, as the real engine does.
 */
public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            handler.onLeaveChannel();
        }
        return 0;
    }
}
