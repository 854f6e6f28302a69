/*
 * Binds users from a P2pNearbyPresenter into a two-column card list and sends taps either to a
 * video call or to the presenter. Each card shows a square avatar, nickname, verification badge,
 * an age and city line, and an online status. The presenter's users list gives both the item count
 * and each card's data by adapter position.
 */
package com.module.nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.AppControllers;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.SingleClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.MoneyFormatter;

/**
 * 功能描述:p2p-附近页面-TAB 用户list的adapter.
 */
public class P2pNearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected P2pNearbyPresenter presenter;
    protected ImageLoader imageLoader;

    public P2pNearbyAdapter(P2pNearbyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return com.module.p2pvideo.R.layout.item_p2p_nearby;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        ImageView ivAvatar = holder.getImageView(com.module.p2pvideo.R.id.iv_avatar);
        ViewGroup.LayoutParams params = ivAvatar.getLayoutParams();
        // Two columns share the screen width minus 30dp. For example, at 1080px wide and a density
        // of 3 that is (1080 - 90) / 2 = 495px, and the height is set to match, which makes the
        // avatar square.
        params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
        params.height = params.width;
        ivAvatar.setLayoutParams(params);

        holder.itemView.setTag(com.module.p2pvideo.R.id.iv_avatar, position);
        // The placeholder avatar is picked from the user's sex through BaseUtil.
        imageLoader.displayImage(user.getAvatar_url(), ivAvatar, BaseUtil.getDefaultAvatar(user.getSex()));

        holder.setText(com.module.p2pvideo.R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(com.module.p2pvideo.R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }

        holder.setVisibility(com.module.p2pvideo.R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

        // Builds "age岁·city". The 岁 suffix is left out when age is empty, so an empty age and city
        // "X" gives "·X".
        String text = user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁") + "·" + user.getCity_name();
        // A bare "·" is mapped to empty before trimChars sees it. On that string, trimChars would
        // call substring(1, 0), which throws.
        String userInfo = text.equals("·") ? "" : trimChars(text, '·');
        holder.setText(com.module.p2pvideo.R.id.tv_user_info, userInfo);

        // The status view is filled and shown only when status text is present.
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView tvEndTime = (AnsenTextView) holder.getView(com.module.p2pvideo.R.id.tv_status);
            holder.setText(com.module.p2pvideo.R.id.tv_status, user.getOnline_status_text());
            MoneyFormatter.showOnlineStatus(tvEndTime, user.getOnline_status(), true);
        } else {
            holder.setVisibility(com.module.p2pvideo.R.id.tv_status, View.GONE);
        }

        holder.itemView.setTag(holder);
    }

    /**
     * Strips ch from both ends of the string, repeating until neither end starts or ends with it.
     * For example, "25岁·" becomes "25岁" and "·X" becomes "X".
     */
    public String trimChars(String text, char ch) {
        boolean start;
        boolean end;
        do {
            // The start index moves past a leading ch, and the end index stops before a trailing
            // ch. Both are computed on the text from before this pass.
            text = text.substring(text.indexOf(ch) == 0 ? 1 : 0, text.lastIndexOf(ch) + 1 == text.length() ? text.lastIndexOf(ch) : text.length());
            start = text.indexOf(ch) == 0;
            end = text.lastIndexOf(ch) + 1 == text.length();
        } while (start || end);
        return text;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        P2pNearbyClickListener listener = new P2pNearbyClickListener(holder);
        holder.setOnClickListener(com.module.p2pvideo.R.id.iv_call, listener);
        holder.itemView.setOnClickListener(listener);
    }

    private class P2pNearbyClickListener extends SingleClickListener {
        private BaseViewHolder holder;

        P2pNearbyClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View view) {
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) return;
            // The call button starts a video call through the core controller. Any other tap on
            // the card goes to the presenter.
            if (view.getId() == com.module.p2pvideo.R.id.iv_call) {
                AppControllers.getCoreController().callUser(user, "video", "video_dating");
            } else {
                presenter.onUserClick(position);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The item count is the size of the presenter's list, matching the positions that getUser
        // accepts.
        return presenter.getUsers().size();
    }
}
