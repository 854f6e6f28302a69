/*
 * Hosts the live-room tab pager. On first load it asks LiveTabsPresenter for the room data, then
 * builds one LiveListFragment page per tab menu, or a single fallback page when no tabs arrive.
 * The room result is also stored in the app controller under "room_tabs". Visibility changes are
 * forwarded to every attached child page, and the start-live button opens a preparation dialog
 * unless a call room is active.
 */
package com.live.kiwi.tabs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.activity.BaseFragment;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppControllers;
import com.app.thread.ThreadPool;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.listener.SingleClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.live.kiwi.R;
import com.live.kiwi.dialog.LivePrepareDialog;
import com.live.kiwi.livelist.LiveListFragment;

import java.util.List;

public class LiveTabsFragment extends BaseFragment implements LiveTabsView {
    private LiveTabsPresenter presenter;
    private TabPagerAdapter pagerAdapter;
    private LivePrepareDialog prepareDialog;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Keeps the fallback tab from being added twice when several null room results arrive.
     */
    private boolean fallbackShown = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_live_tabs);
        super.onCreateContent(savedInstanceState);
        tabLayout = (SlidingTabLayout) findViewById(R.id.live_sliding_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.bindTabs(viewPager, tabLayout);
        setNeedStatistical(false);
    }

    private void setupTabs(List<TabMenu> tabs) {
        // A null or empty list takes the fallback branch, which adds one tab directly instead of
        // going through reInitFragments.
        if (tabs != null && tabs.size() > 0)
            reInitFragments(tabs);
        else {
            pagerAdapter.addTab(new LiveListFragment(), "直播");
            pagerAdapter.notifyTabsChanged();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "LiveTabsFragment";
        super.onFirstLoad();
        // Creates the presenter lazily; loadRoom on the next line needs the field set.
        getPresenter();
        presenter.loadRoom();
    }

    @Override
    public void showRoom(LiveRoomP liveRoomP) {
        if (liveRoomP != null) {
            AppControllers.getAppController().putValue(
                "room_tabs",
                liveRoomP
            );
            setupTabs(liveRoomP.getTabs());
            return;
        }
        // A null result that arrives after the fallback was shown changes nothing.
        if (!fallbackShown) {
            setupTabs(null);
            fallbackShown = true;
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (pagerAdapter != null) {
            for (Fragment fragment : pagerAdapter.getFragments()) {
                // Children that are not yet attached are skipped.
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    /**
     * 重新初始化Tab
     */
    @Override
    public void reInitFragments(final List<TabMenu> tabMenus) {
        // While the fragment is detached, this retries every 200 ms on the shared handler for as
        // long as it stays detached; a destroyed fragment stops retrying.
        if (!isAdded()) {
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            ThreadPool.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(tabMenus);
                }
            }, 200L);
            return;
        }
        // An empty list is ignored, leaving the existing tabs unchanged.
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0) {
            return;
        }
        for (TabMenu tabMenu : tabMenus) {
            // An existing fragment for the same menu is reused, so a reload keeps pages that
            // already exist; only unmatched menus get a new LiveListFragment.
            Fragment fragment1 = pagerAdapter.findFragment(tabMenu);
            if (fragment1 == null) {
                fragment1 = new LiveListFragment(tabMenu, this);
            }
            tabMenu.setFragment(fragment1);
        }
        pagerAdapter.updateTabs(tabMenus);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.start_live, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 如果当前正在通话，不允许开播，直接返回
                if (CallDialogManager.getInstance().isInCallRoom()) {
                    return;
                }
                // Any earlier dialog is dismissed first, so only one preparation dialog is open at
                // a time.
                if (prepareDialog != null) {
                    prepareDialog.dismissDialog();
                    prepareDialog = null;
                }
                prepareDialog = new LivePrepareDialog(getContext());
                prepareDialog.show();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveTabsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        // Reports the first tab while the tab layout has not been found yet.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }
}
