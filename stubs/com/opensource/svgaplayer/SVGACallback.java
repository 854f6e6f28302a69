package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation callback under its readable name: a() when paused, b() when
 * finished, c() on each repeat, onStep on each step.
 */
public interface SVGACallback {
    void a();

    void b();

    void c();

    void onStep(int frame, double percentage);
}
