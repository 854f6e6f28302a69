/*
 * Loads the details of a finished live room and hands them to a FinishLiveView. The view sets the
 * room id with setRoomId before calling loadRoom, and loadRoom does nothing while the id is empty.
 * The room request's callback keeps a successful Room in a field, shows it, or toasts the error
 * reason. A second callback handles paged LiveRoomP responses by merging each page's rooms into
 * one list.
 */
package com.live.kiwi.live.finish;

import android.text.TextUtils;

import com.app.controller.AppControllers;
import com.app.controller.RoomController;
import com.app.controller.SettingsController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FinishLivePresenter extends BasePresenter {
    private FinishLiveView view;
    /**
     * Last accepted LiveRoomP page. If its room list is null, the next page handled by
     * liveRoomCallback starts a fresh list instead of appending.
     */
    private LiveRoomP roomP;
    private RoomController roomController;
    private Room room;
    private SettingsController userController;
    /**
     * Rooms gathered across pages by liveRoomCallback, in arrival order.
     */
    private List<Room> rooms;
    private String roomId;


    public FinishLivePresenter(FinishLiveView view) {
        this.view = view;
        this.roomP = new LiveRoomP();
        this.rooms = new ArrayList<>();
        this.roomController = AppControllers.getRoomController();
        this.userController = AppControllers.getSettingsController();
    }

    public void loadRoom() {
        // Without an id there is nothing to ask for, so no request goes out and the view is left
        // unchanged.
        if (TextUtils.isEmpty(roomId)) return;
        roomController.requestRoomInfo(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRoom((Room) object);
            }

            public void handleRoom(Room item) {
                // A response rejected by checkCallbackData is dropped here, before the error
                // check.
                if (!checkCallbackData(item, false)) return;
                // Only an error-free Room replaces the stored room and reaches the view; otherwise
                // the user sees the server's error reason.
                if (item.isErrorNone()) {
                    room = item;
                    view.showRoom(room);
                } else {
                    view.showToast(item.getError_reason());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private RequestDataCallback<LiveRoomP> liveRoomCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleLiveRoom((LiveRoomP) object);
        }

        public void handleLiveRoom(LiveRoomP p) {
            // Signals the end of loading before any check, so the view leaves its loading state
            // even when the response is rejected or carries an error.
            view.requestDataFinish();
            if (!checkCallbackData(p, true)) return;
            if (p.getError() != 0) {
                view.showToast(p.getError_reason());
                return;
            }
            // A null room list on the previous page marks a refresh, so old entries are cleared.
            // Otherwise pages stack: a first page of 10 rooms and a second of 10 leave 20.
            if (null == roomP.getRooms()) {
                rooms.clear();
            }
            roomP = p;
            if (null != p.getRooms()) {
                rooms.addAll(p.getRooms());
            }
        }
    };


    @Override
    public IView getIView() {
        return view;
    }

    /**
     * Must be called before loadRoom, which reads this id.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

}
