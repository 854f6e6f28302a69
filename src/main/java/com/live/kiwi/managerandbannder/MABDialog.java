/*
 * Bottom sheet dialog that shows either a room's muted-user list or its manager list, with
 * pull-to-refresh. The dialog acts as the ManagerView for a ManagerPresenter, which owns the user
 * list, and ManagerAdapter reads its rows straight from that presenter. Callers invoke loadList
 * with a room id and a list type. The presenter fetches the list and calls back showListState,
 * which ends the refresh and redraws the list. Dismissing empties the presenter's list so the next
 * load starts empty.
 */
package com.live.kiwi.managerandbannder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.app.presenter.BasePresenter;
import com.live.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 场控列表与禁言列表弹窗
 */
public class MABDialog extends BaseDialog implements ManagerView,OnRefreshLoadMoreListener {

    private Context context;
    private ManagerPresenter presenter;
    public SwipeRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    public ManagerAdapter adapter;
    private String roomId;
    private String listType;
    private boolean isOwner;

    public MABDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_mab);
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // Zero dim keeps the content behind the sheet fully visible while it is open.
        layoutParams.dimAmount=0f;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView= findViewById(R.id.recyclerview);
        titleView=findViewById(R.id.atv_title);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built with the presenter and isOwner fields as they stand at this point;
        // loadList later pushes the room id, type and owner flag into it through setParams.
        adapter=new ManagerAdapter(context,presenter,isOwner);
        recyclerView.setAdapter(adapter);

        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Only pull-to-refresh is used; load-more stays off, matching the empty onLoadMore below.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * @param type 列表类型
     */
    public void loadList(String roomId, String type, int effectType){
        this.roomId=roomId;
        this.listType=type;
        // An effectType of 0 marks the viewer as owner; any other value, e.g. 1, gives isOwner
        // false, and that flag is later passed on to the user detail popup.
        isOwner= effectType==0;
        // Only the two known types get a title; any other non-empty type sets an empty title.
        if(titleView!=null&&!TextUtils.isEmpty(type)){
            String title="";
            if(TextUtils.equals(type,ManagerPresenter.TYPE_BANNED)){
                title="禁言列表";
            }else if(TextUtils.equals(type,ManagerPresenter.TYPE_MANAGER)){
                title="场控列表";
            }
            titleView.setText(title);
        }
        if(adapter==null){
            adapter=new ManagerAdapter(context,presenter,isOwner);
        }else {
            adapter.setParams(roomId,listType,isOwner);
        }
        if(presenter!=null){
            presenter.loadList(roomId,type);
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Clearing after dismissal leaves the shared list empty, so reopening shows no stale rows
        // before the next response arrives.
        presenter.clearList();
    }

    @Override
    public BasePresenter createPresenter() {
        if(presenter==null){
            presenter=new ManagerPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showListState(boolean showEmptyView) {
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
        int visibility = showEmptyView?View.VISIBLE:View.GONE;
        setViewVisibility(findViewById(R.id.tv_empty),visibility);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadList(roomId,listType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }
}
