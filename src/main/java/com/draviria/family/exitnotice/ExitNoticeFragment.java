/*
 * A paged, read-only list of family exit notices. The family id and source tag come from the
 * fragment arguments and are passed to ExitNoticePresenter before each first-page load. The
 * presenter gathers the member pages and calls onDataLoaded, which updates the empty label and the
 * paging state, then refreshes the adapter. Pull-to-refresh reloads from the first page, and
 * load-more asks for the next one.
 */
package com.draviria.family.exitnotice;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ExitNoticeFragment extends BaseFragment implements ExitNoticeView{
    private ExitNoticePresenter presenter;
    private RecyclerView recyclerView;
    private ExitNoticeAdapter adapter;
    private String sourceTag;
    private String familyId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The ids come from the arguments, so they survive when the system recreates the fragment
        // with the empty constructor.
        familyId = getArguments().getString("family_id");
        sourceTag = getArguments().getString("source_tag");
        setContentView(R.layout.fragment_family_exitnotice);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter keeps this presenter reference to read rows, so the presenter must exist by
        // this point.
        adapter = new ExitNoticeAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    /** The system recreates the page with this, and the ids come back from the arguments. */
    public ExitNoticeFragment() {
    }

    /**
     * The ids are stored in the arguments too, because onCreateContent reads them back from there.
     */
    public ExitNoticeFragment(String familyId, String sourceTag) {
        this.familyId = familyId;
        this.sourceTag = sourceTag;
        Bundle arguments = new Bundle();
        arguments.putString("family_id", familyId);
        arguments.putString("source_tag", sourceTag);
        setArguments(arguments);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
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
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The list reloads only when a presenter exists, the base presenter reports it needs a
        // refresh, and the page becomes visible. It scrolls to the top first only if rows exist.
        if(presenter != null && presenter.needRefresh() && isVisible){
            if(recyclerView != null && adapter != null && presenter.getMembers().size() > 0){
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    /**
     * The presenter is created lazily, so the ids must be set after getPresenter and before
     * loadFirstPage.
     */
    private void loadData() {
        getPresenter();
        presenter.setParams(familyId, sourceTag);
        presenter.loadFirstPage();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Paging stops once the latest reply is marked as the last page.
        requestDataFinish(presenter.getFamily().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        notifyDataSetChanged(adapter);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            // A single presenter is built and then shared by the adapter and the paging callbacks.
            presenter = new ExitNoticePresenter(this);
        }
        return super.getPresenter();
    }
}
