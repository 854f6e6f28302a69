package com.app.iview;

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
}
