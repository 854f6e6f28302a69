/*
 * Binds rows of the guard list straight from the presenter's user list. Each row shows the avatar,
 * rank value, nickname, age, noble badge, intimacy texts and status badges. A tap is passed to the
 * presenter by position, which opens the action dialog for that user.
 */
package com.module.guard;

import android.text.TextUtils;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;

public class GuardListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private GuardPresenter listener;
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public GuardListAdapter(GuardPresenter listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_guard;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = listener.getUser(position);
        // getUser returns null for a position outside the list, which leaves the row unbound.
        if (null == user) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_num, (CharSequence) ("" + user.getRank_value()));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextOrHide(R.id.tv_age, user.getAge());
        tvAge.setSelected(user.isMan(), true);
        // The icon is loaded only for a non-empty URL, but the badge's visibility depends on
        // isNoble alone.
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            imageLoader.displayImage(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
        }
        holder.setVisible(R.id.iv_noble, user.isNoble());
        // Without intimacy info, both intimacy texts are hidden so they do not keep values from a
        // recycled row.
        if (user.getIntimacy_info() != null) {
            holder.setTextOrHide(R.id.tv_intimacy, user.getIntimacy_info().getIntimacy_text());
            holder.setTextOrHide(R.id.tv_intimacy_tip, user.getIntimacy_info().getDescribe());
        } else {
            holder.setVisible(R.id.tv_intimacy, false);
            holder.setVisible(R.id.tv_intimacy_tip, false);
        }

        holder.setVisible(R.id.iv_guard_anonymous, user.getAnonymous_status() == 1);
        holder.setVisible(R.id.tv_guarded, user.getGuard_status() == GuardInfo.GUARDED_KNIGHT);
        // The divider is hidden under the last row, for example position 4 when there are 5 users.
        holder.setVisible(R.id.view_line, position != listener.getUsers().size() - 1);
        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Uses the position captured at bind time; the presenter ignores it if it no
                // longer falls inside the list.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter's list, so the notifyDataSetChanged after each load
        // keeps the rows in step with it.
        return listener.getUsers().size();
    }
}
