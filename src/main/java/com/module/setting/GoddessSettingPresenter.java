/*
 * Runs the goddess settings screen's server calls: do-not-disturb status, the current user, the
 * video price options and saving a new video price. Each public method asks the user controller
 * for data and hands it a callback that checks the response with checkCallbackData before calling
 * back into GoddessSettingView. setDisturb also copies a confirmed status into the BaseRuntimeData
 * user, so later reads of the runtime user match the server. The methods share no state except
 * requestParams, which only saveVideoPrice uses.
 */
package com.module.setting;

import com.app.controller.AppControllers;
import com.app.controller.UserController;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.iview.IView;
import com.app.util.MLog;

import java.util.Hashtable;

public class GoddessSettingPresenter extends BasePresenter {

    /**
     * Reused by every saveVideoPrice call and cleared each time, so a request only ever carries
     * the single video_price entry.
     */
    private Hashtable<String, String> requestParams;
    private UserController userController;
    private GoddessSettingView view;

    public GoddessSettingPresenter(GoddessSettingView view) {
        this.view = view;
        userController = AppControllers.getSettingsController();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void openBeauty() {
        getRouter().openBeautySetting();
    }

    /**
     * The view receives 1 or 0 from the server on success and 2 on any failure, as
     * GoddessSettingView documents, so the switch can be put back when the change did not go
     * through.
     */
    public void setDisturb(boolean status) {
        userController.updateDisturbStatus(status, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onDisturbSaved((User) object);
            }

            public void onDisturbSaved(User user) {
                if (checkCallbackData(user, true)) {
                    if (user.isSuccess()) {
                        MLog.i("devtag", "dataCallback: " + user.getDisturb_status());
                        // The runtime user is updated before the view is told, so anything that
                        // reads BaseRuntimeData afterwards already sees the new status.
                        BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                        view.onDisturbChanged(user.getDisturb_status());
                    } else {
                        // A response that arrives but reports no success is treated like a
                        // rejected one: code 2.
                        view.onDisturbChanged(2);
                    }
                } else {
                    view.onDisturbChanged(2);
                }
            }
        });
    }


    public void loadUserInfo() {
        userController.requestUserInfo(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserLoaded((User) object);
            }

            public void onUserLoaded(User user) {
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        view.onUserLoaded(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                // Runs even when checkCallbackData rejects the response, so the view always leaves
                // its loading state.
                view.requestDataFinish();
            }

        });
    }


    /**
     * The option key is video_price; on success the view receives the price list to show in its
     * picker, otherwise the server's error text as a toast.
     */
    public void loadPriceOptions() {
        userController.requestUserOption("video_price", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPriceOptionsLoaded((UserOptionP) object);
            }

            public void onPriceOptionsLoaded(UserOptionP userOptionP) {
                if (checkCallbackData(userOptionP, true)) {
                    if (userOptionP.isErrorNone()) {
                        view.showPriceOptions(userOptionP.getPrice_options());
                    } else {
                        view.showToast(userOptionP.getError_reason());
                    }
                }
            }
        });
    }


    public void saveVideoPrice(UserOptionP.Price price) {
        if (requestParams == null) {
            requestParams = new Hashtable<String, String>();
        } else {
            requestParams.clear();
        }
        // The price is turned into text by string concatenation, e.g. a price of 30 is sent as
        // "30".
        requestParams.put("video_price", price.getPrice() + "");
        userController.updateUserInfo(requestParams,
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onPriceSaved((User) object);
                    }

                    public void onPriceSaved(User user) {
                        if (checkCallbackData(user, true)) {
                            // The view gets the returned user and a toast of its error_reason
                            // whenever the response passes checkCallbackData, whether or not
                            // isSuccess is true.
                            view.onPriceUpdated(user);
                            view.showToast(user.getError_reason());
                        }
                    }
                });
    }

}
