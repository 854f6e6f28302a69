package com.app.presenter;

import com.app.callback.PageListener;
import com.app.model.protocol.BaseProtocol;

/**
 * A presenter of a page that closes when its requests fail: a reply that did not arrive goes to
 * the page listener.
 */
public abstract class PagePresenter extends BasePresenter {
    private PageListener pageListener;

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public boolean checkCallbackData(BaseProtocol protocol, boolean showTip) {
        if (protocol == null && pageListener != null) {
            pageListener.onFailure(null);
        }
        return super.checkCallbackData(protocol, showTip);
    }
}
