/*
 * Callback the presenter uses to tell the online-user dialog that its list changed.
 */
package com.live.kiwi.liveonlineuser;

import com.app.iview.IView;

public interface LiveOnlineUserView extends IView {
    void updateList(boolean isEmpty);
}
