/*
 * Hosts the fans list: a pull-to-refresh, paged column of users backed by FansPresenter and drawn
 * by FansAdapter. Refresh and load-more gestures go to the presenter, whose list callback ends in
 * updateListState and whose follow callbacks end in onFollowed or onUnfollowed. The fragment also
 * ties the adapter's audio player to its own lifecycle, releasing it when hidden or destroyed.
 */
package com.module.kiwi.fans;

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

public class FansFragment extends BaseFragment implements FansView  {

    private FansPresenter presenter;
    private RecyclerView recyclerView;
    private FansAdapter adapter;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // No item animator, so follow-button updates and full redraws appear without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(),1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter receives the presenter field as it stands now, so getPresenter must have
        // been called earlier.
        recyclerView.setAdapter(adapter = new FansAdapter(presenter));
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when visible and the presenter reports a refresh is due, first jumping to
        // the top if rows exist.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        // Hiding the fragment releases the shared audio player; the next tap on a clip creates a
        // new one.
        if (!isVisible && adapter != null) {
            adapter.releaseAudioPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAudioPlayer();
        }

    }

    @Override
    public void updateListState(boolean isEmpty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Tells the refresh layout whether the last page was reached, then shows the empty text
        // only for an empty list.
        requestDataFinish(presenter.getPagedRequest().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    public void onFollowed(int position) {
        if (adapter != null) {
            // Redraws only the changed row, passing the follow view id as the change payload.
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public void onUnfollowed(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position, R.id.tv_follow);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FansPresenter(this);
        }
        return presenter;
    }


}
