package com.app.iview;

import com.app.controller.AppControllers;
import com.app.model.RuntimeData;

/**
 * What a presenter may ask of the screen it drives.
 */
public interface IView {

    void showToast(String msg);

    default void showToast(int resId) {
        showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    /** A request the screen waits for has started; a screen without a progress view shows none. */
    default void showProgress() {
    }

    /** The same, with the waiting text and whether a tap outside ends the wait. */
    default void showProgress(int textRes, boolean cancelable, boolean dimBehind) {
        showProgress();
    }

    default void hideProgress() {
    }

    /** A request the screen waited for has ended, with or without data. */
    void requestDataFinish();

    /** The server no longer takes this session (-401): the reason shows, and the page it names opens. */
    default void onUnauthorized(String reason, String url, Object extra) {
        showToast(reason);
        if (url != null && !url.isEmpty()) {
            AppControllers.getCoreController().openWebUrl(url);
        }
    }
}
