package com.app.presenter;

import com.app.activity.WebActivity;
import com.app.controller.AppControllers;
import com.app.controller.router.BaseFunctionRouter;
import com.app.iview.IView;
import com.app.model.protocol.BaseProtocol;

/**
 * The base of the presenters: the view it drives, the router that opens pages, and the check of a
 * server reply.
 */
public abstract class BasePresenter {

    public abstract IView getIView();

    public BaseFunctionRouter getRouter() {
        return AppControllers.getCoreController();
    }

    /**
     * A reply is usable when it arrived; whether it reports success is for the caller to read.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showTip) {
        return protocol != null;
    }

    /** Opens an in-app (weex) or web url in the web page. */
    public void openWeex(String url) {
        AppControllers.getAppController().openActivityWithName(WebActivity.class, url);
    }
}
