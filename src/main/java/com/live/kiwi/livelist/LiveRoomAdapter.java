/*
 * Binds rooms from LiveListPresenter into two-column grid cells. The adapter keeps no copy, so the
 * item count and each cell's content come straight from the presenter's list. Each cell gets
 * margins that depend on its column, an avatar box sized from the screen width, and a tap handler
 * that sends its position back to the presenter.
 */
package com.live.kiwi.livelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.live.kiwi.R;
import com.bravatro.kiwi.view.AutoSizeImgeView;

public class LiveRoomAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    protected Context context;
    protected LiveListPresenter presenter;

    public LiveRoomAdapter(Context context, LiveListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_livelist;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        Room room = presenter.getRoom(position);
        holder.setText(R.id.tv_nickname, room.getShowName());
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Even positions form the left column, with a 10dp outer and a 5dp inner margin; odd
        // positions are mirrored. This matches the two columns the fragment sets.
        if (position % 2 == 0) {
            params.leftMargin = DisplayHelper.dp2px(10);
            params.rightMargin = DisplayHelper.dp2px(5);
        } else {
            params.rightMargin = DisplayHelper.dp2px(10);
            params.leftMargin = DisplayHelper.dp2px(5);
        }
        holder.itemView.setLayoutParams(params);

        View rl_avatar = holder.getView(R.id.rl_avatar);
        ViewGroup.LayoutParams lp = rl_avatar.getLayoutParams();
        // Half of the screen width after 35dp, with a height 1.28 times the width. For example,
        // 1080px at density 3 gives (1080-105)/2 = 487 wide and 487*128/100 = 623 tall, using
        // integer division.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(35)) / 2;
        lp.height = lp.width * 128 / 100;
        rl_avatar.setLayoutParams(lp);
        holder.loadImage(R.id.iv_avatar, room.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setTextOrHide(R.id.tv_location, room.getLocation_text());
        holder.setTextOrDefault(R.id.tv_num, String.valueOf(room.getHot_text()), "0");
        AutoSizeImgeView iv_tag = (AutoSizeImgeView) holder.getView(R.id.iv_tag);
        iv_tag.loadUrl(room.getTag_info().getIcon());
        // The position is stored as a tag so the shared click listener can read it back.
        holder.itemView.setTag(position);
        holder.setOnClickListener(itemClickListener, position);
    }

    @Override
    public int getItemCount() {
        // Counts rooms only; the banner header is added by the SwipeRecyclerView, not by this
        // adapter.
        return presenter.getRooms().size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            presenter.onItemClick(position);
        }
    };
}
