/*
 * Callback contract through which the presenter hands the loaded Room to the screen.
 */
package com.live.kiwi.live.finish;

import com.app.iview.IView;
import com.app.model.protocol.bean.Room;

public interface FinishLiveView extends IView {
    void showRoom(Room room);
}
