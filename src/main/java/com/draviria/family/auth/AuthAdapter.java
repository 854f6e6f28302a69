/*
 * Binds each family applicant row from the presenter's member list: avatar, nickname, age badge,
 * noble icon and status text. It lets the user check or uncheck pending applicants. The adapter
 * holds no list of its own. Every row, the item count and each selection change go through the
 * AuthPresenter, so its members and selectedUsers stay the single source of truth. Tapping the row
 * opens the user's detail page. Tapping the check icon changes the selection and then asks the
 * presenter whether the selection should be reset.
 */
package com.draviria.family.auth;

import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.draviria.family.R;

public class AuthAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private AuthPresenter presenter;

    public AuthAdapter(AuthPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_auth;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // Rows are read by index from the presenter's live list, so the position must be below
        // getMembers().size().
        final User user = presenter.getMember(position);

        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));

        holder.setText(R.id.tv_nickname, user.getNickname());

        AnsenTextView tv_age = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        // The age badge's selected state follows isMan, which lets its styling differ by sex.
        tv_age.setSelected(user.isMan(), true);

        holder.loadImage(R.id.iv_noble, user.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);

        // The divider is hidden only on the final row; with 3 members, position 2 has no line.
        holder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getAuth_status_text());

        // An auth status of 0 marks a pending applicant, the only kind that can be checked. Any
        // other status shows the ignore icon and cannot be selected.
        if(user.getAuth_status() == 0){
            if(user.isSelect()){
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked);
            }else{
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked);
            }
        }else{
            holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_ignore);
        }

        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.getRouter().openUserDetailById(user.getId());
            }
        });

        holder.setOnClickListener(R.id.iv_check, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clicks on applicants that are not pending do nothing, so handled users never
                // enter selectedUsers.
                if(user.getAuth_status() == 0){
                    // The flag on the User and the presenter's selectedUsers list are updated
                    // together, so the two stay in step. The icon is then swapped in place instead
                    // of rebinding the row.
                    user.setSelect(!user.isSelect());
                    presenter.setUserSelected(user, user.isSelect());
                    if(user.isSelect()){
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked);
                    }else{
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked);
                    }
                    // Once no pending member is still checked, the presenter resets the selection,
                    // which also unticks the select-all image.
                    presenter.refreshIfAllHandled();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so the list must be changed before
        // the adapter is notified.
        return presenter.getMembers().size();
    }
}
