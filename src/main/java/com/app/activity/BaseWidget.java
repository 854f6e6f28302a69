package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A page's content as a view: the hosting activity adds it and calls onCreate, which makes the
 * presenter before the views, as onCreateContent may use it, then wires the views and fills them.
 */
public class BaseWidget extends FrameLayout implements IView, OnRefreshListener {
    protected Activity mActivity;
    /** A widget that pulls to refresh sets it in onCreateContent; a pull calls onRefresh. */
    protected SmartRefreshLayout smartRefreshLayout;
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
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshListener(this);
        }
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

    /** The hosting page went to the back. */
    public void onPause() {
    }

    /** The hosting page is gone: so is the presenter's hold on events. */
    public void onDestroy() {
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }

    /** The hosting page was opened again with a new intent, which getParam now reads. */
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    /** The form the hosting page was opened with. */
    protected Object getParam() {
        return AppControllers.getAppController().parseExtra(mActivity.getIntent());
    }

    /** The text the hosting page was opened with. */
    protected String getParamStr() {
        return AppControllers.getAppController().parseStringExtra(mActivity.getIntent());
    }

    public AppCompatActivity getActivity() {
        return (AppCompatActivity) mActivity;
    }

    protected void finish() {
        mActivity.finish();
    }

    protected void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    protected void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    protected void displayImageWithCacheable(int id, String url, int defaultImage) {
        new ImageLoader().displayImage(url, (ImageView) findViewById(id), defaultImage);
    }


    protected void setViewOnClick(int id, OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    protected void setViewOnClick(View view, OnClickListener listener) {
        view.setOnClickListener(listener);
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
