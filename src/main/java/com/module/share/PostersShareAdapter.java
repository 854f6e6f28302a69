/*
 * Horizontal poster list for sharing. Each item is sized from the screen width and shows a poster
 * image. When an invite code is present, the code is drawn on top at a position that the poster
 * data gives as fractions of the item.
 */
package com.module.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.PostersShare;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.MoneyFormatter;

import java.util.List;

public class PostersShareAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<PostersShare> posters;
    private Context context;
    private ImageLoader imageLoader;

    public PostersShareAdapter(Context context, List<PostersShare> posters) {
        super();
        this.posters = posters;
        this.context = context;
        this.imageLoader = new ImageLoader();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_share_just_img;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
        // The first item gets a left margin and the last gets a right one. A single item only gets
        // the left margin, because of the else-if. A recycled row's margins are cleared first.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        if (position == 0) {
            layoutParams.leftMargin = DisplayHelper.dp2px(10);
        } else if (position == getItemCount() - 1) {
            layoutParams.rightMargin = DisplayHelper.dp2px(10);
        }
        layoutParams.width = (int) (DisplayHelper.getWidthPixels() * 0.7);
        // Width is 70% of the screen, and height keeps a 231.5:330 ratio. For example, on a 1080
        // px wide screen the item is 756 px wide and 756 / 231.5 × 330 ≈ 1077.67, truncated to
        // 1077 px tall.
        layoutParams.height = (int) (DisplayHelper.getWidthPixels() * 0.7 / 231.5 * 330);

        holder.itemView.setLayoutParams(layoutParams);

        PostersShare poster = posters.get(position);
        imageLoader.displayImage(posters.get(position).getPoster_url(), holder.getImageView(R.id.share_main_img));

        // The position string is split on commas. A single value such as "0.4" is used for both
        // axes. Two values such as "0.3,0.8" give vertical 0.3 and horizontal 0.8, because the
        // first part is Y. Any other count leaves both at 0.
        String[] posParams = poster.getInvite_code_position().split(",");
        float mX = 0;
        float mY = 0;
        if (posParams.length == 1) {
            mX = MoneyFormatter.toFloat(posParams[0]);
            mY = MoneyFormatter.toFloat(posParams[0]);
        } else if (posParams.length == 2) {
            mX = MoneyFormatter.toFloat(posParams[1]);
            mY = MoneyFormatter.toFloat(posParams[0]);
        }

        // Without an invite code the label is hidden, and the position parsed above is not used.
        if (!TextUtils.isEmpty(poster.getInvite_code())) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.getView(R.id.tv_invitation_code).getLayoutParams();

            // biases are clamped into [0, 1]
            mX = mX < 0 ? 0 : (mX > 1 ? 1 : mX);
            params.horizontalBias = mX;

            mY = mY < 0 ? 0 : (mY > 1 ? 1 : mY);
            params.verticalBias = mY;

            // Integer math on half the screen width, e.g. 1080 gives a 540 px wide label.
            params.width = DisplayHelper.getWidthPixels() * 50 / 100;
            holder.getView(R.id.tv_invitation_code).setLayoutParams(params);

            holder.setText(R.id.tv_invitation_code, "邀请码:" + poster.getInvite_code());
            holder.setVisibility(R.id.tv_invitation_code, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_invitation_code, View.GONE);
        }

    }

    @Override
    protected View createItemView(int position, ViewGroup parent) {
        return super.createItemView(position, parent);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return posters == null ? 0 : posters.size();
    }
}
