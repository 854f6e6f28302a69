/*
 * Shows a paged, pull-to-refresh list of users, each row with its last chat message. The fragment
 * lazily builds a DearPresenter, which loads pages through the user controller and fills one user
 * list that DearFriendAdapter reads directly. Refresh and load-more gestures go to the presenter,
 * whose callback ends in updateListState to redraw rows and the empty view. Tapping a row resets
 * that user's local unread counters and opens the chat.
 */
package com.module.kiwi.dear;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.SingleClickListener;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.fans.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class DearFragment extends BaseFragment implements DearView  {

    private DearPresenter presenter;
    private RecyclerView recyclerView;
    private DearFriendAdapter adapter;
    protected GridLayoutManager layoutManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dear);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        // With no item animator, notifyDataSetChanged redraws rows in place with no change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(),1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter gets whatever the presenter field holds at this point, so getPresenter must
        // already have run.
        recyclerView.setAdapter(adapter = new DearFriendAdapter(presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.tv_goto_chat,gotoChatListener);
    }
    SingleClickListener gotoChatListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.tv_goto_chat){
                // Posts the plain integer 27 on the default EventBus; whatever subscribes to
                // Integer events decides what happens.
                EventBus.getDefault().post(27);
            }
        }
    };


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
        // Reloads only when the fragment becomes visible and the presenter reports a refresh is
        // due, first jumping to the top if rows are already shown.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void updateListState(boolean isEmpty) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Passes whether the last response was the final page, so the refresh layout knows if more
        // can be loaded.
        requestDataFinish(presenter.getPagedRequest().isLastPaged());
        setVisibility(R.id.ll_empty, isEmpty);
    }

    @Override
    public void onUserChatClicked(User user) {
        ChatListDM chat = presenter.getChatByUserId(user.getId());
        if (chat != null) {
           // Clears the local at and unread counters before opening the chat; the redraw below
           // removes the row's badge at once.
           chat.resetAtCount(0);
           chat.extInfoToJsonString();
           chat.resetUnReadCount();
           adapter.notifyDataSetChanged();
        }
        presenter.getRouter().openChatById(user.getId());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DearPresenter(this);
        }
        return presenter;
    }

}
