package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation callback: onPause, onFinished, onRepeat, and onStep on each
 * step.
 */
public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    void onStep(int frame, double percentage);
}
