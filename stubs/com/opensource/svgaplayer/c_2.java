package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation callback under the obfuscated name some callers use, where
 * each step is a(frame, percentage).
 */
public interface c_2 extends SVGACallback {

    void a(int frame, double percentage);

    @Override
    default void onStep(int frame, double percentage) {
        a(frame, percentage);
    }
}
