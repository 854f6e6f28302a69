package io.agora.rtc;

/**
 * Stand-in for Agora's RTC event handler (the real SDK is native code that can't load on the
 * JVM): the engine tells it when this client has joined or left a channel.
 */
public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }
}
