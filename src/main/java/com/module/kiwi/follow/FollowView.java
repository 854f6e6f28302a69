/*
 * Lets the follow presenter redraw all rows, with position -1, or one row.
 */
package com.module.kiwi.follow;

import com.app.iview.IView;

public interface FollowView extends IView {

    void refreshList(boolean isEmpty, int position);
}
