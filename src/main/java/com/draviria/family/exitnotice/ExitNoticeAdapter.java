/*
 * Binds rows for the family exit notice list from ExitNoticePresenter's member list. Each row
 * shows the avatar, nickname, age badge, noble icon and status text. Tapping a row opens that
 * user's detail page.
 */
package com.draviria.family.exitnotice;

import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.draviria.family.R;

public class ExitNoticeAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ExitNoticePresenter presenter;

    public ExitNoticeAdapter(ExitNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_exitnotify;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // Rows are read by index from the presenter's list, so the position must be below its
        // size.
        final User user = presenter.getMember(position);

        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));

        holder.setText(R.id.tv_nickname, user.getNickname());

        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        tv_age.setSelected(user.isMan(), true);

        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);

        // The divider is hidden only on the final row; with 4 members, position 3 has no line.
        holder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getAuth_status_text());

        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.getRouter().openUserDetailById(user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read live from the presenter, so the list must change before the adapter is
        // notified.
        return presenter.getMembers().size();
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {

        }
    };
}
