package io.agora.rtc.mediaio;

/**
 * Stand-in for Agora's video sink (the real SDK is native code that can't load on the JVM): what
 * takes the frames a beauty pipeline renders. No frames flow here.
 */
public interface IVideoSink {
}
