/*
 * Backs the live-prepare dialog. loadRoomInfo fetches pre-live room data and stores it;
 * refreshRoomInfo starts the live room with the stored face attributes and poster. Results go back
 * through LivePrepareView. The presenter registers itself as its own page listener, so page
 * success or failure closes the dialog. closeLive sets the live status to "close" and, on success,
 * runs loadRoomInfo again.
 */
package com.live.kiwi.dialog;

import android.text.TextUtils;

import com.app.callback.PageListener;
import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.iview.Navigator;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Room;
import com.app.presenter.PagePresenter;

public class LivePreparePresenter extends PagePresenter implements PageListener {

    private LivePrepareView view;

    /**
     * Taken from the core controller at construction. Null makes the dialog skip the beauty
     * pipeline and use the plain video path.
     */
    private Navigator config;

    /**
     * Set only by a successful loadRoomInfo and read by refreshRoomInfo.
     */
    private Room currentRoom;

    public LivePreparePresenter(LivePrepareView view) {
        this.view = view;
        config = AppControllers.getCoreController().getNavigator();
        this.setPageListener(this);
    }

    public Navigator getConfig() {
        return config;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void loadRoomInfo() {
        AppControllers.getRoomController().prepareLive(new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                // Results rejected by checkCallbackData reach the view through no callback here.
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        currentRoom = result;
                        // 直播间相关信息
                        if (!TextUtils.isEmpty(result.getLive_notice())) {
                            view.showNotice(result);
                        }
                        // Called whether or not a notice was shown, so the permission flow starts
                        // right after the notice opens.
                        view.onStartLive(result.getFace_attributes());
                    } else {
                        // -301 asks the user to confirm before going on
                        if (result.getError_code() == -301) {
                            view.showErrorDialog(result.getError_reason());
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * If loadRoomInfo never succeeded, empty strings are sent as face id and poster.
     */
    public void refreshRoomInfo() {
        String faceId = "";
        String bg = "";
        if (null != currentRoom) {
            faceId = currentRoom.getFace_attributes();
            bg = currentRoom.getPoster_url();
        }
        AppControllers.getRoomController().startLive(faceId, bg, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        view.onRoomLoaded(result);
                    } else {
                        view.showToast(result.getError_reason());
                        view.onRoomLoadError(result);
                    }
                }
            }
        });
    }

    public void cancelLive() {
        AppControllers.getRoomController().stopLive("", null);
    }

    /**
     * Success and failure both close the dialog; failure returns false.
     */
    @Override
    public void onSuccess(Object data) {
        view.closeDialog();
    }

    @Override
    public boolean onFailure(Object data) {
        view.closeDialog();
        return false;
    }

    public void closeLive() {
        AppControllers.getProfileController().updateLiveStatus("close",new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // Runs before the result is checked, so the progress indicator is hidden on every
                // response.
                view.hideProgress();
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        loadRoomInfo();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
