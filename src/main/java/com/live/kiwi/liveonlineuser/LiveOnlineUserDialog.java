/*
 * Bottom-sheet dialog listing the users currently in a live room, with pull-to-refresh and
 * load-more paging. loadUsers stores the room id and follow flag, then starts a refresh through
 * OnlineUserPresenter. The presenter fills its user list and calls updateList, which ends the
 * refresh and load-more indicators and redraws OnlineUserAdapter. The adapter reads its rows
 * straight from the presenter's list. Tapping the root layout dismisses the dialog.
 */
package com.live.kiwi.liveonlineuser;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.app.presenter.BasePresenter;
import com.live.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class LiveOnlineUserDialog extends BaseDialog implements LiveOnlineUserView, OnRefreshLoadMoreListener {
    private OnlineUserPresenter presenter;
    public SwipeRecyclerView recyclerView;
    public OnlineUserAdapter adapter;
    public View rootView;
    protected SmartRefreshLayout refreshLayout;

    /**
     * The window is anchored to the bottom at full screen width with no dimming behind it, and its
     * height wraps the content. A tap outside or the back key closes it.
     */
    public LiveOnlineUserDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_online_user);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.0F;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        rootView = findViewById(R.id.rl_root);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnlineUserAdapter(this.presenter);
        recyclerView.setAdapter(adapter);
        rootView.setOnClickListener(rootClickListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.presenter.refreshUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        this.presenter.loadMoreUsers();
    }

    public void loadUsers(String roomId, boolean showFollow) {
        // An empty room id is ignored, so the list keeps whatever it showed before.
        if (TextUtils.isEmpty(roomId)) return;
        // The follow flag is set before the request so that the user card opened from any row gets
        // it.
        adapter.setShowFollow(showFollow);
        this.presenter.setRoomId(roomId);
        presenter.refreshUsers();
    }

    @Override
    public BasePresenter createPresenter() {
        if (null == presenter) {
            presenter = new OnlineUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateList(boolean isEmpty) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getUserListP().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a tap on the root layout closes the dialog.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_root) {
                dismiss();
            } else if (view.getId() == R.id.tv_follow_exit) {
            }
        }
    };

}
