/*
 * Grid of at most four preview cells for a user's dynamics, read live from the presenter's list,
 * with an optional leading add cell. Binding loads a video preview or the first image. Every
 * cell's tap either opens dynamic creation when the add cell is enabled or opens the user's full
 * dynamic list.
 */
package com.module.userdetail;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.listener.SingleClickListener;

public class UserDynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * View type for the leading add cell; every other position uses TYPE_NORMAL.
     */
    public static int TYPE_ADD = 1;
    public static int TYPE_NORMAL = 0;

    private UserDetailPresenter presenter;
    private boolean hasAddButton;

    public UserDynamicAdapter(UserDetailPresenter p) {
        this.presenter = p;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_dynamic;
    }

    /**
     * 是否显示+
     */
    public void setShowAdd(boolean showAdd) {
        // Only stores the flag; counts, view types, binding and clicks read it the next time they
        // run.
        hasAddButton = showAdd;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.setVisibility(R.id.iv_image, View.INVISIBLE);
            holder.setVisibility(R.id.tv_add_album, View.VISIBLE);
        } else {
            Dynamic dynamic;
            // With the add cell at position 0, adapter position n maps to list index n-1; for
            // example, position 2 shows dynamic 1.
            if (hasAddButton) {
                // 第一个需要显示加号
                dynamic = presenter.getDynamic(position - 1);
            } else {
                dynamic = presenter.getDynamic(position);
            }
            // A null entry leaves the cell unbound and skips the click wiring below.
            if (dynamic == null) return;
            if(dynamic.isVideo()){
                holder.loadImage(R.id.iv_image,dynamic.getVideoPreviewUrl());
            }else if(dynamic.isImage()) {
                // 显示图片
                String[] images = dynamic.getPreview_urls();
                // Images show only the first preview URL; an empty array leaves the image unset.
                if (images.length > 0)
                    holder.loadImage(R.id.iv_image, images[0]);
            }
        }
        // The avatar and the whole cell share one listener.
        holder.setOnClickListener(R.id.iv_avatar, addClickListener);
        holder.itemView.setOnClickListener(addClickListener);
    }

    private SingleClickListener addClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The choice depends on the flag, not on the tapped cell, so with the add cell enabled
            // every cell opens creation.
            if (hasAddButton) {
                // 添加新照片
                presenter.getRouter().openCreateDynamic();
            } else {
                // 显示更多照片
                UserForm userForm = new UserForm();
                // Without a loaded user, nothing opens.
                if(presenter.getUser()!=null) {
                    userForm.setUserid(presenter.getUser().getId());
                    presenter.getRouter().openUserDynamic(userForm);
                }
            }
        }
    };

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasAddButton) return TYPE_ADD;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The total is capped at four cells, including the add cell: two dynamics plus add gives
        // three cells (add, 0, 1), and six dynamics plus add gives four (add, 0, 1, 2).
        if (presenter.getDynamicList().size() >= 4) return 4;
        if (hasAddButton) {
            return presenter.getDynamicList().size() + 1;
        }
        return presenter.getDynamicList().size();
    }
}
