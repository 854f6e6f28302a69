/*
 * Shows one tab of recommended families as a list with load-more paging and an empty-state text.
 * getPresenter creates the presenter lazily, and the adapter reads rows straight from the
 * presenter's list. The first load hands the tab menu to the presenter and starts a fresh load;
 * reaching the list's end calls loadMore. Each response comes back through updateEmptyState, which
 * shows or hides the empty text, ends the refresh layout's loading state and redraws the list.
 */
package com.draviria.family.recommend;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class RecommendFragment extends BaseFragment implements FamilyRecommendView {
    private FamilyRecommendPresenter presenter;
    private RecyclerView recyclerView;
    private FamilyRecommendAdapter adapter;


    private TabMenu tabMenu;

    public RecommendFragment() {
    }

    /**
     * The tab menu is only held until onFirstLoad passes it on. With the no-argument constructor
     * it stays null, and the presenter uses its default request.
     */
    public RecommendFragment(TabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.layout_family_recommend);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more at the end of the list is enabled.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The adapter keeps this presenter reference for every bind, so the presenter must already
        // exist here.
        adapter=new FamilyRecommendAdapter(presenter);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.setTabMenu(tabMenu);
        refreshData();
    }


    public void refreshData() {
        presenter.loadFamilies();
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment becomes visible and the presenter needs a refresh. The
        // list jumps to the top first so the reset list starts at its first row.
        if(presenter!=null && presenter.needRefresh()){
            if (isVisible){
                if(recyclerView!=null && adapter!=null && presenter.getFamilies().size() >0){
                    recyclerView.scrollToPosition(0);
                }
                refreshData();
            }
        }
        // The empty state is re-applied on every visibility change, which also finishes paging
        // again and redraws the list.
        if(presenter!=null && presenter.getFamilies() != null){
            updateEmptyState(presenter.getFamilies().isEmpty());
        }
    }

    @Override
    public void updateEmptyState(boolean isEmpty) {
        if(isEmpty){
            setVisibility(R.id.tv_empty,View.VISIBLE);
        }else {
            setVisibility(R.id.tv_empty,View.GONE);
        }
        if(presenter.getLastResponse()!=null) {
            // isLastPaged on the latest response decides whether load-more switches to its
            // no-more-data state.
            requestDataFinish(presenter.getLastResponse().isLastPaged());
        }else {
            requestDataFinish(false);
        }
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFinish(boolean noMoreData) {
        super.requestDataFinish();
        // Returns early when the refresh layout isn't bound yet, for example before
        // onCreateContent.
        if (null == smartRefreshLayout) {
            return;
        }
        smartRefreshLayout.finishRefresh();
        if (noMoreData) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }


    @Override
    protected BasePresenter getPresenter() {
        if(presenter==null){
            presenter=new FamilyRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }
}
