package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.iview.IView;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * The base of the app's fragments. Subclasses build their content in onCreateContent, wire it in
 * onAfterCreate and addViewAction, load data in onFirstLoad (the first time the fragment shows) and
 * hear of later showing and hiding in onFragmentVisibleChange. A list page sets smartRefreshLayout
 * in onCreateContent; its pull to refresh and load more then come to onRefresh and onLoadMore.
 */
public abstract class BaseFragment extends Fragment implements IView, OnRefreshLoadMoreListener {
    protected SmartRefreshLayout smartRefreshLayout;
    protected FrameLayout rootView;
    protected Activity activity;
    /** The page's name in the log. */
    protected String className = getClass().getSimpleName();
    private ProgressBar progressBar;
    private boolean firstLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(inflater.getContext());
        getPresenter();
        onBeforeCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        }
        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setVisibility(View.GONE);
        rootView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        onAfterCreate(savedInstanceState);
        addViewAction();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoaded && !isHidden()) {
            firstLoaded = true;
            onFirstLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !firstLoaded) {
            firstLoaded = true;
            onFirstLoad();
            return;
        }
        onFragmentVisibleChange(!hidden);
    }

    protected void setContentView(int layoutId) {
        getLayoutInflater().inflate(layoutId, rootView, true);
    }

    /** Runs once the presenter exists, before the content is built. */
    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    public void onFirstLoad() {
        MLog.i("page", className + " shows for the first time");
    }

    /** The app shows no ads, so a page that turns them off has nothing more to do. */
    protected void setShowAd(boolean showAd) {
    }

    /** The app sends no page statistics, so a page that turns them off has nothing more to do. */
    protected void setNeedStatistical(boolean needStatistical) {
    }

    /** A banner was tapped; true when it was an ad that the page handled. The app shows no ads. */
    protected boolean adSliderClick(BaseSliderView slider) {
        return false;
    }

    /** A page that holds tabs builds them again from the server's tabs. */
    public void reInitFragments(List<TabMenu> tabMenus) {
    }

    /** The tab a page that holds tabs shows; a page without tabs shows the first. */
    protected int getCurrentFragmentIndex() {
        return 0;
    }

    /** An event from a child page; a page that hosts children answers the ones it knows. */
    public void customBus(CustomBus bus) {
    }

    /** A child page has its data: the pull to refresh of this page ends. */
    public void onFinishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    /** The page's presenter, made on first use; a page without one has none. */
    protected BasePresenter getPresenter() {
        return null;
    }

    protected void notifyDataSetChanged(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    protected void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void setText(int id, CharSequence text) {
        setText(findViewById(id), text);
    }

    protected void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    protected void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the view, or takes it out of the layout. */
    protected void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    protected void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /** As requestDataFinish; on the last page the list loads no more. */
    public void requestDataFinish(boolean isLastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setNoMoreData(isLastPage);
        }
    }
}
