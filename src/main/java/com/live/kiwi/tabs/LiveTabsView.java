/*
 * Screen that receives the room result from LiveTabsPresenter.
 */
package com.live.kiwi.tabs;

import com.app.iview.IView;
import com.app.model.protocol.LiveRoomP;

public interface LiveTabsView extends IView {

    /**
     * 显示房间
     */
    void showRoom(LiveRoomP liveRoomP);
}
