/*
 * A paged screen for a family's join applicants. Users can check pending applicants, select them
 * all, and agree to or ignore the checked ones. The family id and source tag travel in the
 * fragment arguments, and they are handed to AuthPresenter before each first-page load. The
 * presenter owns the member list and the selection. It calls back onDataLoaded to refresh the list
 * and resetSelection to clear the select-all state. Pull-to-refresh reloads the first page, and
 * load-more fetches the next one.
 */
package com.draviria.family.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.listener.SingleClickListener;
import com.app.presenter.BasePresenter;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AuthFragment extends BaseFragment implements AuthView{
    private AuthPresenter presenter;
    private String sourceTag;
    private String familyId;

    private RecyclerView recyclerView;
    private AuthAdapter adapter;
    private TextView ignoreButton, agreeButton;
    private LinearLayout selectAllLayout;
    private AnsenImageView selectAllImage;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The ids are read from the arguments, not from the constructor fields, so they survive
        // when the system recreates the fragment with the empty constructor.
        familyId = getArguments().getString("family_id");
        sourceTag = getArguments().getString("source_tag");
        setContentView(R.layout.fragment_family_apply);
        // smartRefreshLayout is a field of the base class; assigning it here lets the base drive
        // the refresh and load-more callbacks below.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllImage = (AnsenImageView) findViewById(R.id.iv_select_all);
        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter keeps this presenter reference and reads rows through it, so getPresenter
        // must already have created the presenter by this point.
        adapter = new AuthAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    /** The system recreates the page with this, and the ids come back from the arguments. */
    public AuthFragment() {
    }

    /**
     * The ids go into a Bundle as well as the fields, because onCreateContent reloads them from
     * the arguments.
     */
    public AuthFragment(String familyId, String sourceTag) {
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
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }


    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A reload happens only when a presenter exists, the base presenter reports it needs a
        // refresh, and the page is turning visible.
        if(presenter != null && presenter.needRefresh() && isVisible){
            // It scrolls to the top before reloading only when rows exist, so the old position
            // does not carry over to the new first page.
            if(recyclerView != null && adapter != null && presenter.getMembers().size() > 0){
                recyclerView.scrollToPosition(0);
            }
            // Old checks are cleared before the reload, because loadFirstPage replaces every
            // member row.
            resetSelection();
            loadData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    /**
     * The presenter is created lazily, so the id parameters must be set after getPresenter and
     * before loadFirstPage.
     */
    private void loadData() {
        getPresenter();
        presenter.setParams(familyId, sourceTag);
        presenter.loadFirstPage();
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_agree) {
                // The action code goes to the presenter as the pass value: "1" when agreeing and
                // "2" when ignoring the checked users.
                presenter.submitApplyAction("1");
            } else if(v.getId() == R.id.tv_ignore){
                presenter.submitApplyAction("2");
            } else if(v.getId() == R.id.ll_select_all){
                // The select-all image is flipped here on its own, while the presenter flips its
                // own allSelected flag. Only resetSelection brings both back to false together.
                if(selectAllImage.isSelected()){
                    selectAllImage.setSelected(false);
                }else{
                    selectAllImage.setSelected(true);
                }
                presenter.toggleSelectAll();
            }
        }
    };

    @Override
    public void onDataLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Paging stops once the latest Family reply says it is the last page.
        requestDataFinish(presenter.getFamily().isLastPaged());
        notifyDataSetChanged(adapter);
    }

    @Override
    public void resetSelection() {
        if(selectAllImage != null){
            selectAllImage.setSelected(false);
        }
        presenter.clearSelection();
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is built once and then reused, so the adapter and the click handlers all
        // share one instance.
        if (presenter == null) {
            presenter = new AuthPresenter(this);
        }
        return super.getPresenter();
    }
}
