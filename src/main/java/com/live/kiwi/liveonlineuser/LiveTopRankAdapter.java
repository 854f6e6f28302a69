/*
 * Adapter for the room's top-ranked users, drawn from a RoomRank. Each row shows an avatar and,
 * when present, a contribution label tinted by position. setRankData swaps the data and redraws. A
 * click handler on each holder reads the user bound to that row and passes it to the
 * LiveTopListener together with the room id and the showRank flag.
 */
package com.live.kiwi.liveonlineuser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.live.kiwi.R;
import com.live.kiwi.views.LiveTopView;

public class LiveTopRankAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * May be null. getItemCount then reports no rows, so bindItem never runs against it.
     */
    protected RoomRank rankData;
    private boolean showRank = false;
    protected LiveTopView.LiveTopListener topClickListener;
    protected Context context;

    public LiveTopRankAdapter(RoomRank rankData, Context context) {
        this.rankData = rankData;
        this.context = context;
    }

    public void setTopClickListener(LiveTopView.LiveTopListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_top_online_live;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // The bound user is saved as a tag keyed by the avatar id, so the holder's click listener
        // can read whichever user the recycled row shows now.
        User user = rankData.getTop_users().get(position);
        holder.itemView.setTag(R.id.iv_online_avatar, user);
        holder.loadImage(R.id.iv_online_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        AnsenTextView tvContribution = (AnsenTextView) holder.getView(R.id.tv_contribution_value);
        if (!TextUtils.isEmpty(user.getRank_value_text())) {
            tvContribution.setText(user.getRank_value_text());
            // Positions 0, 1 and 2 each get their own translucent color, and every later position
            // shares one. For example, the row at position 5 uses the default color.
            switch (position) {
                case 0:
                    tvContribution.setSolidColor(Color.parseColor("#80FFB829"));
                    break;
                case 1:
                    tvContribution.setSolidColor(Color.parseColor("#8089A5BB"));
                    break;
                case 2:
                    tvContribution.setSolidColor(Color.parseColor("#80BD8562"));
                    break;
                default:
                    tvContribution.setSolidColor(Color.parseColor("#59000000"));
                    break;
            }
            tvContribution.setVisibility(View.VISIBLE);
        } else {
            tvContribution.setText("");
            tvContribution.setSolidColor(Color.parseColor("#00000000"));
            tvContribution.setVisibility(View.GONE);
        }
        // Runs in both branches, after the fill color has been set.
        tvContribution.resetBackground();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener is made per holder, not per bind. It reads the holder's tag at click time,
        // so rebinding needs no new listener.
        LiveTopRankAdapter.ItemClickListener itemClickListener = new LiveTopRankAdapter.ItemClickListener(holder);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public void setRankData(RoomRank data, boolean showRank) {
        // showRank is passed on to onRankUserClick when an item is clicked.
        this.showRank = showRank;
        this.rankData = data;
        // Every row is rebound, because the list may change in both size and content.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A missing RoomRank or a missing top-user list both count as zero rows.
        if (null != rankData && null != rankData.getTop_users()) {
            return rankData.getTop_users().size();
        } else {
            return 0;
        }
    }

    /**
     * 列表条目点击事件
     */
    class ItemClickListener extends SingleClickListener {
        private BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            // Without a registered listener, clicks do nothing. The room id comes from the current
            // rankData, not from the user.
            if (topClickListener != null) {
                User user = (User) holder.itemView.getTag(R.id.iv_online_avatar);
                topClickListener.onRankUserClick(user, rankData.getRoom_id(), showRank);
            }
        }
    }
}
