package com.flyco.tablayout.b;

/**
 * Stand-in for FlycoTabLayout's tab listener, under the name its callers use: a(position) when a
 * tab is selected, b(position) when the selected one is tapped again.
 */
public interface b_2 {
    void a(int position);

    void b(int position);
}
