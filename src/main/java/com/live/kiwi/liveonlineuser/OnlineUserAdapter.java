/*
 * Adapter for the online-user list that reads rows directly from OnlineUserPresenter's shared user
 * list, so the presenter owns the data and the adapter only redraws it. Each row shows nickname,
 * avatar, level, age, contribution, an optional noble icon and an optional tag that may be an SVGA
 * animation or a plain image. Clicking a row looks the user up through the presenter and opens a
 * user-detail dialog, passing along the follow flag set by setShowFollow.
 */
package com.live.kiwi.liveonlineuser;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.SingleClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.live.kiwi.profile.UserDetailDialog;

public class OnlineUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    OnlineUserPresenter presenter;
    private UserDetailDialog userCardDialog;
    private boolean showFollow;
    ImageLoader imageLoader;

    public OnlineUserAdapter(OnlineUserPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_online_user;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // The position indexes the presenter's list directly. A null entry leaves the holder with
        // whatever it showed before.
        User user = presenter.getUsers().get(position);
        if (user == null) return;
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        LevelView lv = (LevelView) holder.getView(R.id.lv_user_level);
        lv.setLevel(user.getFortune_level_info());
        // The age view's selected state is true only for sex value 1, which lets the layout style
        // it differently.
        holder.getView(R.id.tv_age).setSelected(user.getSex() == 1);
        holder.setText(R.id.tv_age, user.getAge());
        holder.setText(R.id.tv_contribution_diamond, user.getRank_value_text());
        holder.setOnClickListener(clickListener, position);
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }
        TagInfo tag = user.getTag();
        AutoSvgaImageView svgaTag = (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        // The tag is hidden first, so a recycled row keeps no tag from its previous user when the
        // new user has none.
        holder.setVisibility(R.id.svga_tag, View.INVISIBLE);
        if (tag != null && svgaTag != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags play as animations; any other tag url loads as a still image into the same
            // view.
            if (tag.isSvga()) {
                svgaTag.playUrl(tag.getTag_url());
            } else {
                imageLoader.displayImage(tag.getTag_url(), svgaTag);
            }
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // the item position is stored as a tag keyed by the view id
            int position = (Integer) v.getTag(v.getId());
            // getUser bounds-checks the position and returns null for one outside the current
            // list, so a click on a stale row opens nothing.
            User user = presenter.getUser(position);
            if (user == null) return;
            // The dialog is built on the activity currently in front, taken from RuntimeData, and
            // not on the adapter's own context. It is also given the room id and the follow flag.
            userCardDialog = new UserDetailDialog(RuntimeData.getInstance().getCurrentActivity(), user);
            userCardDialog.showUserDefault(user.getId(), presenter.getRoomId(), showFollow);
            userCardDialog.show();
        }
    };

    @Override
    public int getItemCount() {
        // The row count always follows the presenter's list, so that list has to change before
        // notifyDataSetChanged is called.
        return presenter.getUsers().size();
    }

    public void setShowFollow(boolean showFollow) {
        this.showFollow = showFollow;
    }

}
