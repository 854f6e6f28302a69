/*
 * Requests the live room data through the account controller, ends the progress indicator, and
 * hands the result to the view, including a null one.
 */
package com.live.kiwi.tabs;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.presenter.BasePresenter;

public class LiveTabsPresenter extends BasePresenter {

    private LiveTabsView view;

    public LiveTabsPresenter(LiveTabsView view) {
        this.view = view;
    }

    public void loadRoom(){
        view.showProgress();
        // A fresh callback is made on each call; super.dataCallback runs first, then the progress
        // indicator shown above ends.
        RequestDataCallback<LiveRoomP> roomCallback = new RequestDataCallback<LiveRoomP>(false,true,this) {
            @Override
            public void dataCallback(LiveRoomP liveRoomP) {
                super.dataCallback(liveRoomP);
                view.requestDataFinish();
                view.showRoom(liveRoomP);
            }
        };
        AppControllers.getAccountController().loadLiveRoom(roomCallback);
    }

    @Override
    public IView getIView() {
        return view;
    }
}
