package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer's animation callback, under the name its callers use: a() when paused,
 * b() when finished, c() on each repeat, a(frame, percentage) on each step.
 */
public interface c_2 {
    void a();

    void b();

    void c();

    void a(int frame, double percentage);
}
