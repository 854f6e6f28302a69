package com.live.kiwi.tabs;

import com.app.iview.BaseView;
import com.app.model.protocol.LiveRoomP;

public interface LiveTabsView extends BaseView {

    /**
     * 显示房间
     */
    void showRoom(LiveRoomP liveRoomP);
}
