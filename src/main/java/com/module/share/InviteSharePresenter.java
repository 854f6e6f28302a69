/*
 * Requests invite share data from the payment controller and routes the outcome to an
 * InviteShareView. On success the view receives the whole response; otherwise it gets the server's
 * error text as a toast.
 */
package com.module.share;

import com.app.controller.AppControllers;
import com.app.controller.PaymentController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.iview.IView;
import com.app.presenter.BasePresenter;

public class InviteSharePresenter extends BasePresenter {

    private InviteShareView view;
    private PaymentController controller;

    public InviteSharePresenter(InviteShareView shareView) {
        view = shareView;
        controller = AppControllers.getPaymentController();
    }

    /**
     * Same request with an empty invite code.
     */
    public void requestInviteShare(String source) {
        requestInviteShare(source, "");
    }

    public void requestInviteShare(String source, String inviteCode) {
        controller.requestInviteShare(source, inviteCode, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onShareResponse((InviteShareP) object);
            }

            public void onShareResponse(InviteShareP response) {
                // Called before the response check, so the view leaves its loading state even when
                // the data is rejected.
                view.requestDataFinish();
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                        view.onInviteShareLoaded(response);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public IView getIView() {
        return view;
    }
}
