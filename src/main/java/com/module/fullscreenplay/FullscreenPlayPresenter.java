/*
 * Closes the fullscreen player when a call arrives: the constructor registers this presenter with
 * DebugSettings under the "dialog" key, onDialogUpdate asks the view to finish playback, and
 * onDestroy unregisters it again.
 */
package com.module.fullscreenplay;

import com.app.iview.IView;
import com.app.observer.DataObserver;
import com.app.manager.DebugSettings;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.BasePresenter;

import java.util.List;

public class FullscreenPlayPresenter extends BasePresenter implements DataObserver {

    private FullscreenPlayView view;

    public FullscreenPlayPresenter(FullscreenPlayView view) {
        this.view = view;
        DebugSettings.getInstance().register(getClass(), "dialog", false,this);
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onDialogUpdate(String key, List obj) {
        if(obj == null){
            return;
        }
        // Only the first entry is checked, and it is cast to AgoraDialog, so a "dialog" update is
        // expected to carry AgoraDialog items.
        if("dialog".equals(key) && obj.size()>0
                && ((AgoraDialog)obj.get(0)).isCall()  ){
            view.finishPlay();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugSettings.getInstance().unregister(getClass());
    }

    @Override
    public IView getIView() {
        return view;
    }

}
