/*
 * Gets the nearby list once, on first load, and builds its tabs from that reply, which carries
 * both the tab list and the first page of users. The reply is stored with the app controller
 * before the tabs are built. showTabs then fills two lists, kept parallel by index with the
 * server's tab list: one tab view and one NearbyFragment for each tab. showPage switches between
 * child fragments and keeps the index of the one on show in current. A pull-down is handed to the
 * page on show.
 */
package com.module.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.app.activity.BaseFragment;
import com.app.controller.AppControllers;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The Nearby tab of the main page: the tabs the server names, each a NearbyFragment. The first
 * page of the nearby list comes with the tabs and is kept under "yuanfen" for the tab that opens
 * first. Pulling down refreshes the tab on show.
 */
public class NearbyTabsFragment extends BaseFragment {
    /**
     * Filled once, in showTabs; index i here, in tabViews and in the server's tab list all name
     * the same tab.
     */
    private final List<NearbyFragment> pages = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * -1 until the first showPage, so showPage has nothing to hide and onRefresh has no page to
     * ask.
     */
    private int current = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby_tabs);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down is used here; each page does its own paging.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        AppControllers.getAccountController().getNearbyUsers(new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP page) {
                // Called before the checks, so the progress and refresh indicator stop on a null
                // or failed reply too.
                requestDataFinish();
                if (page == null) {
                    return;
                }
                if (!page.isSuccess()) {
                    showToast(page.getError_reason());
                    return;
                }
                // Stored before showTabs, so the reply is already in place when the pages are
                // built and the first one is added.
                AppControllers.getAppController().putValue("yuanfen", page);
                showTabs(page.getTabs());
            }
        });
    }

    private void showTabs(List<TabMenu> tabs) {
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.ll_tabs);
        // Falls back to the first tab when no tab is flagged; when several are flagged the last
        // wins, e.g. flags false, true, true give 2.
        int selected = 0;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_nearby_tab, tabBar, false);
            tab.setText(tabs.get(i).getTitle());
            tab.setOnClickListener(v -> showPage(index));
            tabBar.addView(tab);
            tabViews.add(tab);
            pages.add(new NearbyFragment(tabs.get(i), this));
            if (tabs.get(i).isIs_select()) {
                selected = i;
            }
        }
        showPage(selected);
    }

    private void showPage(int index) {
        // A tap on the tab already shown does nothing, so its page is not hidden and shown again.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Skipped on the first call, while current is still -1.
        if (current >= 0) {
            transaction.hide(pages.get(current));
            tabViews.get(current).setSelected(false);
        }
        // The first visit adds the page; later visits only show it, so it keeps its state.
        if (pages.get(index).isAdded()) {
            transaction.show(pages.get(index));
        } else {
            transaction.add(R.id.fl_nearby_content, pages.get(index));
        }
        // commitNow applies the switch at once, before the tab is marked and current moves on.
        transaction.commitNow();
        tabViews.get(index).setSelected(true);
        current = index;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (current >= 0) {
            // The shown page reloads; with no page yet, the refresh is ended at once so the
            // indicator does not hang.
            pages.get(current).requestLocationAndLoad();
        } else {
            onFinishRefresh();
        }
    }

    /** The tabs come in one request; each page has its own presenter. */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
