/*
 * Binds each row of the dear list from DearPresenter: avatar, name, friend tag, audio length,
 * intimacy, age or level badges, and the last chat message with its unread count, time and resend
 * mark. The adapter holds no data; row count and rows come from the presenter's user list and chat
 * lookups. Each row's position is stored as a view tag while binding, so one click listener per
 * holder finds the current user after recycling. Clicks on the row, the message text or a link in
 * it all go to presenter.onItemClicked.
 */
package com.module.kiwi.dear;

import android.text.TextUtils;
import android.view.View;

import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.listener.SingleClickListener;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.app.views.LevelView;
import com.fans.kiwi.R;

import java.util.List;

public class DearFriendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private DearPresenter presenter;
    private ImageLoader avatarLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public DearFriendAdapter(DearPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_dear_friend;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // getUser returns null for a position outside the list, and the row is then left as it was
        // last bound.
        final User user = presenter.getUser(position);
        if (user == null) return;
        // The position is saved under the avatar id as tag key; ItemClickListener reads it back on
        // click.
        holder.itemView.setTag(R.id.iv_avatar, position);
        avatarLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, user.getShowName());
        // 无关注功能
        holder.setVisibility(R.id.tv_follow, View.GONE);
        // 设置好友标签
        holder.setSelected(R.id.tv_friend, user.isFriends());
        holder.setVisible(R.id.tv_friend, user.isFriends());
        // 设置音频时长
        if (user.getAudio_duration() > 0) {
            holder.setVisibility(R.id.ll_audio, View.VISIBLE);
            holder.setText(R.id.tv_audio_time, user.getAudio_duration()+"");
        } else {
            holder.setVisibility(R.id.ll_audio, View.GONE);
        }
        // 设置亲密度
        IntimacyInfo intimacy_info = user.getIntimacy_info();
        holder.setVisible(R.id.iv_intimacy, intimacy_info.isShow_intimacy_icon());
        holder.setText(R.id.tv_intimacy, intimacy_info.getIntimacy_text());

        ChatListDM chat = presenter.getChatByUserId(user.getId());
        HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_last_content);
        if (chat != null) {
            // With unread messages the badge shows getShowCount; with none it is INVISIBLE and
            // keeps its space, while rows with no chat use GONE.
            if (chat.getUnReadCount() > 0) {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
                holder.setText(R.id.tv_unread_count, chat.getShowCount());
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
            }
            // 统一消息中的高亮颜色
            tvContent.setHtmlText(chat.getContent().replaceAll("#9C50FE","#FF792E").replaceAll("#5473D6","#FF792E"));
            holder.setVisibility(R.id.tv_last_time, View.VISIBLE);
            MLog.d("snn","chatList.getStatus(): "+chat.getStatus());
            // A message status of -1 shows the resend icon; any other value hides it.
            if(chat.getMsgStatus() == -1){
                holder.setVisibility(R.id.iv_resend,View.VISIBLE);
            }else{
                holder.setVisibility(R.id.iv_resend,View.GONE);
            }
            String lastTime = BaseUtil.getLastChatTime(chat.getUpdatedAt());
            holder.setText(R.id.tv_last_time, lastTime);
        } else {
            tvContent.setHtmlText("");
            holder.setVisibility(R.id.tv_unread_count, View.GONE);
            holder.setVisibility(R.id.tv_last_time, View.GONE);
        }

        AnsenTextView ageView = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setText(R.id.tv_age, user.getAge());
        ageView.setSelected(user.isMan(), true);
        // Sex 0 shows the age badge and hides the fortune level and noble icon; sex 1 does the
        // reverse, showing the noble icon only when its URL is non-empty.
        if (user.getSex() == 0) {
            holder.setVisibility(R.id.lv_fortune, View.GONE);
            holder.setVisibility(R.id.iv_noble, View.GONE);
            holder.setVisibility(R.id.tv_age, View.VISIBLE);
        } else if (user.getSex() == 1) {
            holder.setVisibility(R.id.lv_fortune, View.VISIBLE);
            holder.setVisibility(R.id.tv_age, View.GONE);

            LevelView levelView = (LevelView)holder.getView(R.id.lv_fortune);
            levelView.setLevel(user.getLiveInfo());
            if (TextUtils.isEmpty(user.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_noble, View.VISIBLE);
                holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            }
        }
        // These handlers capture this bind's position and are replaced on every bind, so they
        // always act on the row as bound here.
        tvContent.setCallback(new HtmlTextView.Callback() {
            @Override
            public void onLinkClick(String url) {
                presenter.onItemClicked(position);
            }
        });
        tvContent.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                presenter.onItemClicked(position);
            }
        });
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        ItemClickListener itemListener = new ItemClickListener(holder);
        holder.itemView.setOnClickListener(itemListener);
    }

    /**
     * The count is the presenter's list size; the presenter creates that list in its constructor,
     * so it is never null here.
     */
    @Override
    public int getItemCount() {
        List<User> users = presenter.getUsers();
        return users.size();
    }

    class ItemClickListener extends SingleClickListener {
        private BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            // Read at click time rather than captured at holder creation, because the holder is
            // reused for different rows.
            int position = (int) holder.itemView.getTag(R.id.iv_avatar);
            presenter.onItemClicked(position);
        }
    }

}
