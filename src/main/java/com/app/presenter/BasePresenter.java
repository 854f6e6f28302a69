package com.app.presenter;

import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.iview.IView;
import com.app.listener.PageListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

/**
 * The base of the presenters: the view it drives, the router that opens pages, and the check of a
 * server reply.
 */
public abstract class BasePresenter {

    public abstract IView getIView();

    public BaseFunctionRouter getRouter() {
        return AppControllers.getCoreController();
    }

    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    /** The page came to the front again. */
    public void onResume() {
    }

    /** The page went to the back. */
    public void onPause() {
    }

    /** The page is gone: a presenter that registered for events lets go of them. */
    public void onDestroy() {
    }

    /** A list shows the server's data afresh each time its page shows again. */
    public boolean needRefresh() {
        return true;
    }

    /**
     * A reply is usable when it arrived; whether it reports success is for the caller to read.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showTip) {
        return protocol != null;
    }

    /** Runs a link through the router, unless the listener claims it. */
    public void handleUrl(String url, PageListener listener) {
        if (listener == null || !listener.shouldIntercept(url)) {
            getRouter().handleUrl(url);
        }
    }

    /** A link in the page's text was tapped. */
    public void onUrlClick(String url) {
        handleUrl(url, null);
    }

    /** Opens an in-app (weex) link or a web page through the router. */
    public void openWeex(String url) {
        getRouter().handleUrl(url);
    }
}
