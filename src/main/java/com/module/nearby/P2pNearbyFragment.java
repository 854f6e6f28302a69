/*
 * Shows a two-column grid of users, driven by a P2pNearbyPresenter. First load and pull-down ask
 * the presenter for the first page, and load-more asks it for the next one. The presenter answers
 * through showUsers, which redraws the grid and ends the refresh or load-more.
 */
package com.module.nearby;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.views.WGridLayoutManager;
import com.module.p2pvideo.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The P2P-video grid: two columns of users who take video calls; pull to refresh, load more.
 */
public class P2pNearbyFragment extends BaseFragment implements P2pNearbyView {
    private P2pNearbyPresenter presenter;
    private P2pNearbyAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        adapter = new P2pNearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadFirstPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void showUsers(boolean isEmpty) {
        adapter.notifyDataSetChanged();
        // Passes whether the presenter's latest reply was the last page, along with stopping the
        // refresh layout.
        requestDataFinish(presenter.getUserList().isLastPaged());
        // isEmpty covers every row gathered so far, not only the page that just came.
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so the adapter, the load calls and showUsers all share one
        // presenter and one list of users.
        if (presenter == null) {
            presenter = new P2pNearbyPresenter(this);
        }
        return presenter;
    }
}
