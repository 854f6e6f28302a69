/*
 * Callbacks FansPresenter uses to redraw the list and follow buttons.
 */
package com.module.kiwi.fans;

import com.app.iview.IView;

public interface FansView extends IView {

    void updateListState(boolean isEmpty);
    void onFollowed(int position);
    void onUnfollowed(int position);
}
