/*
 * Callback that lets the fans presenter redraw and toggle the empty message.
 */
package com.module.kiwi.fans2;

import com.app.iview.IView;

public interface FansView extends IView {
    void showEmptyState(boolean isEmpty);
}
