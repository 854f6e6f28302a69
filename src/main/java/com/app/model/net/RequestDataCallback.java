package com.app.model.net;

import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;

/**
 * Receives one parsed reply on the main thread; a null reply means the request failed.
 */
public class RequestDataCallback<T> {
    private BasePresenter presenter;

    public RequestDataCallback() {
    }

    public RequestDataCallback(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * showProgress and showTip say what the page shows while it waits and when it fails; the pages
     * that pass them show both themselves, through requestDataFinish and checkCallbackData.
     */
    public RequestDataCallback(boolean showProgress, boolean showTip) {
    }

    public RequestDataCallback(boolean showProgress, boolean showTip, BasePresenter presenter) {
        this(presenter);
    }

    public void dataCallback(T obj) {
    }

    /** The reply with its status: 0 when it arrived, -1 when the request failed. */
    public void dataCallback(int status, T obj) {
        dataCallback(obj);
    }

    /**
     * With a presenter the presenter's rules apply (its view shows the failure); without one a
     * reply is usable when it arrived.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showTip) {
        if (presenter != null) {
            return presenter.checkCallbackData(protocol, showTip);
        }
        return protocol != null;
    }
}
