package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.iview.IView;
import com.app.presenter.BasePresenter;

/**
 * A page's content as a view: the hosting activity adds it and calls onCreate, which makes the
 * presenter before the views, as onCreateContent may use it, then wires the views and fills them.
 */
public class BaseWidget extends FrameLayout implements IView {
    protected Activity mActivity;
    private IView widgetView;

    public BaseWidget(Context context) {
        this(context, null);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void onCreate() {
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    /** The host that hears what the widget reports. */
    public void setWidgetView(IView view) {
        widgetView = view;
    }

    /** The hosting page came to the front. */
    public void onResume() {
    }

    /** The hosting page is gone. */
    public void onDestroy() {
    }

    protected void setViewOnClick(int id, OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    protected void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    protected void loadLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestDataFinish() {
        if (widgetView != null) {
            widgetView.requestDataFinish();
        }
    }
}
