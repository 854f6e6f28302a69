package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.presenter.BasePresenter;

/**
 * The app's dialogs: the presenter is created in the constructor, before the subclass's own
 * constructor body uses it; toasts and a progress circle for the requests it waits on.
 */
public class BaseDialog extends Dialog {
    private ProgressBar progressBar;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        createPresenter();
    }

    /** Dialogs that drive a presenter create it here. */
    protected BasePresenter createPresenter() {
        return null;
    }

    /** A view that may be missing from the layout: then there is nothing to show or hide. */
    public void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    /** Shows the progress circle over the dialog's content until requestDataFinish. */
    public void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addContentView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    /** The progress circle while something loads; the text is the library's and is not shown. */
    public void showLoading(String text, boolean cancelable) {
        setCancelable(cancelable);
        showProgress();
    }

    public void requestDataFinish() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
