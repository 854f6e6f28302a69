/*
 * Fills a two-column grid of recommended rooms for the live-finished page. The adapter keeps no
 * list of its own: it reads the presenter's room list for both item count and binding. It
 * therefore shows new data only when the widget calls notifyDataSetChanged from showEmpty. A tap
 * on a cell passes its position back to the presenter, which hands it to the view.
 */
package com.live.kiwi.seelive.finish;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.live.kiwi.R;
import com.bravatro.kiwi.view.AutoSizeImgeView;

/**
 * 列表 适配器
 */
public class FinishLiveRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * The only data source; the same list instance is mutated in place by the presenter between
     * refreshes.
     */
    private FinishSeeLivePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.item_finish_live_recomment;
    }

    public FinishLiveRecommendAdapter(FinishSeeLivePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected void bindItem(BaseViewHolder item, final int position) {
        final Room room = presenter.getRooms().get(position);

        item.setText(R.id.tv_nickname, (CharSequence) room.getShowName());
        View userImageContainer = item.getView(R.id.rl_avatar);
        if (userImageContainer != null) {
            userImageContainer.getLayoutParams();
            ViewGroup.LayoutParams layoutParams1 = userImageContainer.getLayoutParams();
            // The cell is half the screen width less 15dp on each side. For example, at a 1080px
            // screen with dp2px(30) = 90, the width is (1080 - 90) / 2 = 495px and the height is
            // 495 * 128 / 100 = 633px.
            layoutParams1.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(15 * 2)) / 2;
            layoutParams1.height = (layoutParams1.width) * 128 / 100;  //w:h = 100:128
            userImageContainer.setLayoutParams(layoutParams1);
        }
        item.loadImage(R.id.iv_avatar, room.getAvatar_url(), R.mipmap.icon_default_avatar);

        if (!TextUtils.isEmpty(room.getLocation_text())) {
            item.setText(R.id.tv_location, (CharSequence) room.getLocation_text());  //location_text String  位置信息，不传不显示
            item.setVisibility(R.id.tv_location, View.VISIBLE);
        } else {
            item.setVisibility(R.id.tv_location, View.GONE);
        }


        // The heat count shows only when it is above zero; zero or negative hides the text.
        if (room.getHot_text() > 0) {
            item.setText(R.id.tv_num, (CharSequence) String.valueOf(room.getHot_text()));
            item.setVisibility(R.id.tv_num, View.VISIBLE);
        } else {
            item.setVisibility(R.id.tv_num, View.GONE);
        }


        AutoSizeImgeView tagImageView = (AutoSizeImgeView) item.getView(R.id.iv_tag);
        tagImageView.loadUrl(room.getTag_info().getIcon());

        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; the view re-checks it against the current
                // list through getRoom.
                presenter.onRoomClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items rather than failing.
        return presenter.getRooms() == null ? 0 : presenter.getRooms().size();
    }


}
