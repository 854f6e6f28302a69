package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's tab listener: onTabSelect(position) when a tab is selected,
 * onTabReselect(position) when the selected one is tapped again.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
