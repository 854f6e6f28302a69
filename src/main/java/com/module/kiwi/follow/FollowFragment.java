/*
 * Hosts the followed-users list: it sets up a one-column list in a refresh layout, sends refresh
 * and load-more to the presenter, and applies the presenter's redraw requests through refreshList.
 * refreshList redraws everything for position -1 and a single row otherwise, so a follow toggle
 * does not rebind the whole list. The adapter is built with the presenter from getPresenter, which
 * must therefore exist before onCreateContent. The shared audio player is released when the
 * fragment is hidden or destroyed.
 */
package com.module.kiwi.follow;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.fans.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FollowFragment extends BaseFragment implements FollowView {

    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private FollowPresenter presenter;
    private FollowAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 1 gives a single-column list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        // Only the first spacing value is non-zero: 1dp in pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new FollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // A reload happens only when the fragment becomes visible and the presenter reports that
        // one is needed. A list with rows is scrolled to the top first.
        if (presenter != null && presenter.needRefresh() && visible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refresh();
        }
        // Hiding the fragment releases the player, and the next audio tap creates a new one.
        if (!visible && adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so the adapter and the refresh callbacks act on the same list.
        if(presenter==null){
            presenter=new FollowPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshList(boolean isEmpty, int position) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Ends the refresh or load-more and passes whether the last page has been reached.
        requestDataFinish(presenter.getUserList().isLastPaged());
        if (adapter != null) {
            // Example: a page load sends -1 and every row is rebound; a follow at row 3 sends 3
            // and only that row is rebound.
            if(position==-1){
                adapter.notifyDataSetChanged();
            }else {
                adapter.notifyItemChanged(position);
            }
        }
    }
}
