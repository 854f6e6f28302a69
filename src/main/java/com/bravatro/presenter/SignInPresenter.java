/*
 * Loads the sign-in reward list and signs the current user in, both through the user controller,
 * and passes each successful reply to the view. A failed sign-in shows the server's reason as a
 * toast.
 */
package com.bravatro.presenter;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.BasePresenter;
import com.bravatro.view.SignInView;

/**
 * The daily sign-in: loads the week of rewards and signs in for today through the user's
 * controller.
 */
public class SignInPresenter extends BasePresenter {
    private final SignInView view;

    public SignInPresenter(SignInView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void requestSignInList() {
        AppControllers.getUserController().requestSignInList(new RequestDataCallback<SignInListP>(this) {
            @Override
            public void dataCallback(SignInListP reply) {
                // The view's loading state ends before the reply is checked, so it also ends on
                // failure.
                view.requestDataFinish();
                if (checkCallbackData(reply, true) && reply.isSuccess()) {
                    view.showSignInList(reply);
                }
            }
        });
    }

    public void signIn() {
        AppControllers.getUserController().signIn(new RequestDataCallback<SignIn>(this) {
            @Override
            public void dataCallback(SignIn reply) {
                // A reply that fails this check stops here; one that passes but reports no success
                // shows its reason instead.
                if (!checkCallbackData(reply, true)) {
                    return;
                }
                if (reply.isSuccess()) {
                    view.showSignIn(reply);
                } else {
                    view.showToast(reply.getError_reason());
                }
            }
        });
    }
}
