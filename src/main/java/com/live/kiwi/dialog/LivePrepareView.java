package com.live.kiwi.dialog;

import com.app.iview.IView;
import com.app.model.protocol.bean.Room;

/**
 * Callbacks the presenter uses to drive the live-prepare dialog through notice display, live
 * start, room errors and closing.
 */
public interface LivePrepareView extends IView {

    void showNotice(Room result);

    void onStartLive(String faceId);

    void closeDialog();

    void onRoomLoaded(Room result);

    void onRoomLoadError(Room result);

    void showErrorDialog(String error);
}
