/*
 * Recycler adapter for invite share links; each row shows a title, slogan and icon. One row is
 * marked selected through selectedPosition; tapping a row moves the mark and redraws the whole
 * list. getSelectedPosition lets callers read which link is chosen.
 */
package com.module.share;

import android.content.Context;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.InviteShare;
import com.app.presenter.ImageLoader;

import java.util.List;

public class InviteShareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<InviteShare> items;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Starts at 0, so the first row is shown selected before any tap.
     */
    private int selectedPosition = 0;

    public InviteShareAdapter(Context context, List<InviteShare> items) {
        super();
        this.items = items;
        this.context = context;
        this.imageLoader = new ImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_share_have_content;
    }

    @Override
    protected void onBindItem(final BaseViewHolder holder, final int position) {
        final InviteShare inviteShare = items.get(position);
        holder.setText(R.id.tv_share_title_item, inviteShare.getTitle());
        holder.setText(R.id.tv_share_content_item, inviteShare.getSlogan());

        // Selection on screen comes only from selectedPosition, so a recycled row never keeps a
        // stale selected state.
        holder.getView(R.id.share_item_root).setSelected(selectedPosition == position);
        holder.setOnClickListener(R.id.share_item_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped item's select flag is written, and it ends as true. The rows'
                // visual state comes from selectedPosition after the full rebind below.
                inviteShare.setSelect(false);
                holder.getView(R.id.share_item_root).setSelected(false);
                selectedPosition = position;
                inviteShare.setSelect(true);
                holder.getView(R.id.share_item_root).setSelected(true);
                // Rebinds every row so the previously selected row is drawn unselected.
                notifyDataSetChanged();
            }
        });
        imageLoader.displayImage(items.get(position).getIcon_url(), holder.getImageView(R.id.tv_share_img_item));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }
}
