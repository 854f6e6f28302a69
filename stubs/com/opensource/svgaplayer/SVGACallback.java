package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation callback under its readable name: a() when paused, b() when
 * finished, c() on each repeat (some callers name them onPause, onFinished and onRepeat), onStep on
 * each step.
 */
public interface SVGACallback {
    default void a() {
        onPause();
    }

    default void b() {
        onFinished();
    }

    default void c() {
        onRepeat();
    }

    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    void onStep(int frame, double percentage);
}
