/*
 * Shows one tab of live rooms as a two-column grid with a banner slider above it, inside a
 * pull-to-refresh layout. The fragment owns the views and forwards refresh, load-more and banner
 * clicks to LiveListPresenter. The presenter holds the room list and calls back through
 * LiveListView to show banners, toggle the empty text and redraw the grid. The first load either
 * takes a cached page from the app controller for a selected tab or requests one. The presenter's
 * timed refresh is re-armed on resume and cancelled on pause or when the fragment is hidden. The
 * adapter reads rooms straight from the presenter, so new rooms appear only once showEmpty calls
 * notifyDataSetChanged.
 */
package com.live.kiwi.livelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.activity.BaseFragment;
import com.app.controller.AppControllers;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.live.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class LiveListFragment extends BaseFragment implements LiveListView {
    /**
     * Tab this list belongs to: its URL picks the endpoint, and its selected flag decides whether
     * a cached first page is used. It is null when the no-argument constructor is used.
     */
    private TabMenu tabMenu;
    private LiveListPresenter presenter;
    private BaseFragment parentFragment;
    private SliderLayout sliderLayout;
    private SwipeRecyclerView recyclerView;
    private LiveRoomAdapter adapter;
    private GridLayoutManager layoutManager;
    protected View headerView;
    /**
     * Stays false until the first onResume has run, so the first resume does not schedule a
     * refresh on top of the initial load.
     */
    private boolean resumed = false;

    /**
     * Leaves tabMenu null, so onFirstLoad skips both the tab URL and the cached page and requests
     * from the default endpoint.
     */
    public LiveListFragment() {
    }

    public LiveListFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Recovers the parent link from the fragment manager when it was not passed through the
        // constructor.
        if (parentFragment == null && getParentFragment() != null) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_livelist);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the whole-grid redraw after each page does not animate every
        // cell.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        initRecyclerView();
    }

    @Override
    public void onFirstLoad() {
        className = "LiveListFragment";
        super.onFirstLoad();
        // Creates the presenter here if the base class has not already asked for it.
        if (presenter == null) {
            getPresenter();
        }
        LiveRoomP liveRoom = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            // For the selected tab, a page cached in the app controller under room_tabs is handed
            // to the presenter instead of making a request. If none is stored, the list is
            // refreshed from the network.
            if (tabMenu.isIs_select()) {
                liveRoom = (LiveRoomP) AppControllers.getAppController().getTypedValue("room_tabs", true);
            }
        }
        if (liveRoom != null) {
            presenter.setLiveRoom(liveRoom);
        } else {
            refreshData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // On becoming visible, the list is refreshed and scrolled back to the top if it has rooms.
        // Becoming hidden stops the timed refresh.
        if (presenter != null && presenter.isAttached() && isVisible) {
            refreshData();
            if (recyclerView != null && adapter != null && presenter.getRooms().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
        } else if (!isVisible && presenter != null) {
            presenter.cancelScheduledRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timed refresh while paused; onResume may re-arm it.
        presenter.cancelScheduledRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the timed refresh only when the tab_live flag is set and this is not the first
        // resume. A missing flag counts as false.
        Boolean isShowLiveList = (Boolean) presenter.getAppController().getTypedValue("tab_live", false);
        if (isShowLiveList!=null && isShowLiveList && resumed) {
            presenter.scheduleRefresh();
        }
        resumed = true;
    }

    /**
     * Shows the progress indicator, then asks for the first page; the presenter's callback ends
     * the loading state through requestDataFinish.
     */
    public void refreshData() {
        showProgress();
        presenter.refresh();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Two columns; LiveRoomAdapter sets cell margins by even and odd position to match this
        // count.
        layoutManager = new WGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveRoomAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner,recyclerView,false);
        // The banner is added as a header view, so it sits above the room cells, which the adapter
        // counts from zero.
        recyclerView.addHeaderView(headerView);
        sliderLayout = headerView.findViewById(R.id.slider);
        // Stays hidden until showBanners receives at least one banner.
        sliderLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        // Spans the screen width minus 20dp, at a fixed height of 82dp. For example, a 1080px
        // screen at density 3 gives 1020px by 246px.
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = DisplayHelper.dp2px(82);
        sliderLayout.setLayoutParams(layoutParams);
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void showEmpty(boolean showEmpty) {
        // The presenter calls this after each accepted page. It passes whether the last page has
        // been reached to requestDataFinish, then redraws the whole grid, which is how the
        // presenter's new rooms become visible.
        requestDataFinish(presenter.getLiveRoom().isLastPaged());
        setVisibility(R.id.tv_empty, showEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        if (sliderLayout == null) {
            return;
        }
        // Old slides are removed first, so repeated calls replace the banners rather than append
        // to them.
        sliderLayout.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                DiscoverySliderView discoverySliderView = new DiscoverySliderView(getActivity());
                discoverySliderView.image(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                discoverySliderView.setOnSliderClickListener(bannerClickListener);
                // The click listener reads back the index and redirect link stored on each slide.
                discoverySliderView.index(i);
                discoverySliderView.link(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(discoverySliderView);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {//单图不滚动
            sliderLayout.stopAutoCycle();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the slider's auto-cycling so it does not keep running once the fragment is
        // destroyed.
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
    }

    /**
     * Opens a slide's redirect link as a web page; slides with an empty link do nothing.
     * adSliderClick gets the click first and consumes it when it returns true.
     */
    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getLink();
            if (!TextUtils.isEmpty(url)) {
                if (adSliderClick(slider)) return;
                presenter.getRouter().openWebUrl(url);
                MLog.i("rowan", "点击位置:" + slider.getIndex());
            }

        }
    };

    @Override
    public void showTabMenus(List<TabMenu> tabMenuList) {
        BaseFragment fragment = parentFragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pull-up from the refresh layout. When no page is left, the presenter ends the loading
        // state by itself.
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down asks for the first page again, without the progress indicator that refreshData
        // shows.
        presenter.refresh();
    }

    /**
     * Creates the presenter once and returns that same instance on later calls.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveListPresenter(this);
        }
        return presenter;
    }
}
