package com.app.presenter;

import com.app.controller.AppController;
import com.app.controller.ControllerBase;

/**
 * A presenter of a list that the server says when to refresh: it keeps the list's expiry time
 * (seconds) and reaches the app's value store.
 */
public abstract class AppPresenter extends BasePresenter {
    private long expiredAt;

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    /** The presenter has a view to drive. */
    public boolean isAttached() {
        return getIView() != null;
    }

    public AppController getAppController() {
        return ControllerBase.getAppController();
    }
}
