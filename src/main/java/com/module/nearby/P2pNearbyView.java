package com.module.nearby;

import com.app.iview.IView;

/**
 * The P2P-video grid as its presenter drives it.
 */
public interface P2pNearbyView extends IView {

    /** A page arrived; isEmpty when no user is listed at all. */
    void showUsers(boolean isEmpty);
}
