/*
 * Hosts the nearby user list for one tab: it sets up the recycler and load-more, starts loading,
 * and asks for location permission. NearbyPresenter owns the data and calls back through
 * NearbyView: showEmptyState refreshes the whole adapter, requestDataFinish ends loading and tells
 * the parent fragment, and playAccostAnimation animates one visible row. The first load uses a
 * cached list when the tab is preselected; otherwise it checks location permission and fetches
 * page one. Visibility, pause and destroy each stop the adapter's audio.
 */
package com.module.nearby;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.controller.AppControllers;
import com.app.controller.ControllerBase;
import com.app.dialog.ConfirmDialog2;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionRequester;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class NearbyFragment extends BaseFragment implements NearbyView, OnRefreshListener,
        OnRefreshLoadMoreListener {

    protected NearbyPresenter presenter;
    protected RecyclerView recyclerView;
    protected NearbyAdapter adapter;
    protected GridLayoutManager layoutManager;
    /**
     * These are the permissions checked before a location fetch. Holding none of them leads to the
     * explanatory dialog instead.
     */
    protected String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * tab信息
     */
    protected TabMenu tabMenu;
    /**
     * 上层父fragment
     */
    protected BaseFragment parentFragment;

    public NearbyFragment() {

    }

    /**
     * Used when the tab container builds the page directly. The no-arg constructor leaves both
     * fields null, and onCreateContent then takes the parent from the fragment manager.
     */
    public NearbyFragment(TabMenu tabMenu, BaseFragment parentFragment) {
        super();
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Keeps a link to the parent even when the fragment was created through the empty
        // constructor. requestDataFinish needs it to end the parent's refresh.
        if (parentFragment == null && (getParentFragment() != null)) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout is set before the base setup runs, and rootView is read afterwards for the
        // views below.
        setContentView(R.layout.fragment_nearby);
        super.onCreateContent(savedInstanceState);
        // 设置不显示广告
        setShowAd(false);

        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off here and only load-more stays on. The finished state is passed up
        // to the parent through requestDataFinish.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid a single column. The item animator is cleared so that
        // full reloads do not animate rows.
        recyclerView.setLayoutManager(layoutManager = new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter takes the presenter as its data source, so the presenter must already exist
        // at this point.
        adapter = new NearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_start_location).setOnClickListener(locationClickListener);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnLoadMoreListener(this);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "NearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setLocationParam(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // A selected tab first tries a list held by the app controller under the key
                // "yuanfen". That way the first page can appear without a request.
                userListP = (UserListP) AppControllers.getAppController().getTypedValue("yuanfen", true);
            }
        }
        if (userListP != null) {
            MLog.e("near", "userListP ");
            // A cached list is applied directly. The permission check and the network load in the
            // else branch are skipped.
            presenter.applyUserList(userListP);
        } else {
            requestLocationAndLoad();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A reload happens only when the page becomes visible and the presenter asks for one. The
        // list is scrolled to the top first, so page one is not shown at an old offset.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.loadFirstPage();
        }
        // 离开页面时暂停音频播放
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    public void requestLocationAndLoad() {
        if (!PermissionRequester.getInstance().hasPermissions(locationPermissions)) {
            // Without permission a dialog is shown, but loadFirstPage below still runs. The list
            // loads either way, and only the stored location update is skipped.
            showLocationDialog("请在手机设置中开启定位服务来使用附近功能");
        } else {
            fetchLocation();
        }
        // Playback is stopped before the reload, because the recorded playing position will refer
        // to a different list.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.releaseAudio();
        }
        presenter.loadFirstPage();
    }

    protected void fetchLocation() {
        RequestDataCallback locationCallback = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                weexCallback(object);
            }

            // Only a non-null result replaces the location kept in RuntimeData.
            public void weexCallback(Location location) {
                if (location != null) {
                    // 更新定位
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        // Starting a fetch means permission is held, so the no-permission prompt is hidden.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        ControllerBase.getAppController().requestLocation(locationCallback);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The presenter itself decides whether another page exists. On the last page it only ends
        // the spinner.
        presenter.loadNextPage();
    }

    private void requestLocationPermission() {
        // A grant hides the prompt and reloads; a denial shows it.
        PermissionRequester.getInstance().requestLocation(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                requestLocationAndLoad();
            }

            @Override
            public void onForceDenied(int i) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                setVisibility(R.id.ll_location_no_permission, View.VISIBLE);
            }
        }, false);
    }

    private View.OnClickListener locationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    private void notifyAdapterChanged() {
        if (adapter == null || recyclerView == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 展示拒绝授权的提示框
     */
    protected void showLocationDialog(String content) {
        ConfirmDialog2.ConfirmListener listener = new ConfirmDialog2.ConfirmListener() {

            @Override
            public void onConfirm(String key, String params) {
                // Only the confirm key that this dialog was built with leads to the permission
                // request. Cancel does nothing.
                if ("open_location".equals(key)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onCancel(String key) {

            }

        };
        // The dialog is built on the activity field, while the colour lookup goes through
        // getActivity().
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "定位未开启", content, "开启定位", "暂不",
                "open_location", listener);
        dialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        dialog.show();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new NearbyPresenter(this);
        return presenter;
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // Tells the base class whether the last page has been reached, then hides the permission
        // prompt and shows the empty text when the list is empty.
        requestDataFinish(presenter.getUserList().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, isEmpty);
        // The whole data set is refreshed, because appended and replaced pages both arrive here.
        notifyAdapterChanged();
    }

    // 播放招呼动画
    @Override
    public void playAccostAnimation(boolean play, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for rows that are off screen. For those no animation
            // plays and the container is not updated.
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                SVGAImageView svga = itemView.findViewById(R.id.svga_accost);
                final AnsenTextView textView = itemView.findViewById(R.id.iv_svga_container);
                svga.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // When the one-shot greeting animation finishes, the row's container is
                        // marked as selected. This matches the selected state that binding gives
                        // to a user who was already greeted.
                        if (textView != null && !textView.isSelected()) {
                            textView.setSelected(true, true);
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                // A single loop makes onFinished fire once after one run of the asset.
                svga.setLoops(1);
                svga.playAsset("svag_dynamic_accost.svga");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudio();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Forwards the end of loading to the parent, so that its refresh indicator stops as well.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void showTabs(List<TabMenu> tabs) {
        if (parentFragment != null) {
        }
    }
}
