/*
 * Supplies one page per room in liveRoom.getRooms() to a RecyclerView. Each page shows a poster
 * background, a LiveTopView, a LiveCloseView, a tag image and a BarrageView of chat messages. Taps
 * on these views go to the LiveRoomPresenter, except the ranking and user-detail dialogs, which
 * this adapter opens itself. The inner ChatBarrageAdapter builds ChatMessageHolder items that
 * style each message by the sender's noble level and frame, and open the sender's details when
 * tapped. The barrage options, emoticon map and image loader are built once in the constructor and
 * shared by every page and every message.
 */
package com.live.kiwi.seelive;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ansen.chatinput.EmoticonTextView;
import com.ansen.chatinput.model.Emoticon;
import com.ansen.chatinput.util.EmoticonUtil;
import com.ansen.shape.AnsenImageView;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.live.kiwi.R;
import com.live.kiwi.profile.UserDetailDialog;
import com.live.kiwi.ranking.LiveRankingDialog;
import com.live.kiwi.views.LiveCloseView;
import com.live.kiwi.views.LiveTopView;
import com.bravatro.barrage.adapter.BarrageAdapter;
import com.bravatro.barrage.adapter.BarrageListener;
import com.bravatro.barrage.ui.BarrageView;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import java.util.Map;

public class LiveRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Source of all pages; getItemCount copes with this or its room list being null, but binding
     * reads the list directly.
     */
    protected LiveRoomP liveRoom;
    protected ImageLoader imageLoader;
    protected LiveRoomPresenter controller;
    private ViewPager2 viewPager;
    /**
     * A single Options instance is applied to the BarrageView of every page in RoomViewHolder.
     */
    private BarrageView.Options barrageOptions;
    /**
     * Loaded once here and handed to each message's EmoticonTextView before its content is set.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * Replaced on every showUserInfo call, so only the most recent dialog is referenced.
     */
    private UserDetailDialog userInfoDialog;
    /**
     * Attached only to dialogs that show the anchor, so follow changes made on other users'
     * dialogs never reach controller.updateFollow.
     */
    private UserDetailDialog.FollowListener followListener = new UserDetailDialog.FollowListener() {
        @Override
        public void onFollowChanged(boolean follow) {
            controller.updateFollow(follow);
        }
    };
    /**
     * Created on the first ranking tap from any page, then reused by all pages, each reload just
     * changing the room id.
     */
    private LiveRankingDialog rankingDialog;

    public LiveRoomAdapter(LiveRoomP room, Context context, LiveRoomPresenter controller) {
        this.liveRoom = room;
        this.context = context;
        this.controller = controller;
        imageLoader = new ImageLoader(-1);
        barrageOptions = new BarrageView.Options()
                .setLineCount(7)
                .setMinInterval(150L)
                .setSpeed(200, 0)
                .setTextScale(1)
                .setItemLines(1)
                .setCacheEnabled(true);
        emoticonMap = EmoticonUtil.loadEmoticonMap(context);
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RoomViewHolder instances.
        bindRoomHolder((RoomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every page inflates item_live.
        return createRoomHolder(parent, viewType);
    }


    public RoomViewHolder createRoomHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
        return new RoomViewHolder(view);

    }

    public void bindRoomHolder(RoomViewHolder holder, int position) {
        // The tag lets code that has only the page view get back to its holder.
        holder.itemView.setTag(holder);
        // Assumes the room list exists and position is within its size, which getItemCount ensures
        // for positions RecyclerView asks for; a null entry returns before any view is updated.
        Room room = liveRoom.getRooms().get(position);
        if (room == null) {
            return;
        }
        holder.tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.openTagLink(room);
            }
        });
        imageLoader.displayImage(room.getPoster_url(), holder.backgroundView, -1);
        holder.topView.bindRoom(room, false);
        // The position captured is the one at bind time, so a tap asks the controller to switch to
        // the room at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.switchRoom(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when there is no room data or no room list, so an empty adapter shows nothing.
        if (liveRoom != null && liveRoom.getRooms() != null) {
            return liveRoom.getRooms().size();
        }
        return 0;
    }

    /**
     * Builds a fresh dialog on each call; isAnchor decides whether follow changes are reported
     * back, and showUserDefault gets the sender id, the room id and false.
     */
    private void showUserInfo(User sender, String roomId, boolean isAnchor) {

        userInfoDialog = new UserDetailDialog(context, sender);
        userInfoDialog.setFollowListener(isAnchor ? followListener : null);
        userInfoDialog.showUserDefault(sender.getId(), roomId, false);
        userInfoDialog.show();
    }

    /**
     * Holds the views of one room page and the listeners wired to them once in the constructor.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public BarrageView barrageView;
        public ChatBarrageAdapter barrageAdapter;
        public LiveTopView topView;
        public LiveCloseView closeView;
        public ImageView backgroundView;
        public AutoSizeImgeView tagView;
        /**
         * Follow, online-count and close taps go to the controller; ranking and user-info taps are
         * handled here with dialogs.
         */
        private LiveTopView.LiveTopListener topListener = new LiveTopView.LiveTopListener() {
            @Override
            public void onFollowClick(int anchorId) {
                controller.followUser(anchorId, false);
            }

            @Override
            public void onOnlineNumClick() {
                controller.showOnlineUsers();
            }

            @Override
            public void onTopInfoClick(Room room) {
                if (rankingDialog == null) {
                    rankingDialog = new LiveRankingDialog(context);
                }
                // The room id is turned into a String by concatenation with an empty literal.
                rankingDialog.loadRanking(room.getId() + "", false);
                rankingDialog.show();
            }

            // Builds a User from the room's anchor fields (user id, noble level, frame URL) and
            // passes true, so the follow listener is attached.
            @Override
            public void onAnchorInfoClick(Room room) {
                // 主播信息
                showUserInfo(new User(room.getUser_id(), room.getNoble_level(), room.getNoble_frame_url()), room.getId(), true);
            }

            @Override
            public void onRankUserClick(User user, String roomId, boolean isAnchor) {
                showUserInfo(user, roomId, isAnchor);
            }

            @Override
            public void onCloseClick() {
                controller.requestExit();
            }
        };
        /**
         * Actions for the view shown when the live has closed; an avatar tap does nothing.
         */
        LiveCloseView.LiveCloseListener closeListener = new LiveCloseView.LiveCloseListener() {
            @Override
            public void onFollowClick(int anchorId) {
                controller.followUser(anchorId, false);
            }

            @Override
            public void onUnfollowClick(int anchorId) {
                controller.unfollowUser(anchorId);
            }

            @Override
            public void onAvatarClick(int anchorId) {

            }

            @Override
            public void onBackHomeClick() {
                controller.backHome();
            }
        };

        /**
         * Each page gets its own ChatBarrageAdapter, created with a null listener, so pages never
         * share barrage data.
         */
        public RoomViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            backgroundView = itemView.findViewById(R.id.iv_live_bg);
            topView = itemView.findViewById(R.id.rl_top_view);
            topView.setCallBack(topListener);

            barrageView = itemView.findViewById(R.id.barrage_view);
            barrageView.setOptions(barrageOptions);
            barrageAdapter = new ChatBarrageAdapter(null, itemView.getContext());
            barrageView.setAdapter(barrageAdapter);

            closeView = itemView.findViewById(R.id.ll_live_close);
            closeView.setCallBack(closeListener);
            tagView = itemView.findViewById(R.id.iv_tag);

        }

        /**
         * Stops this page's barrage and hides its top-bar controls.
         */
        public void releaseViews() {
            barrageView.release();
            topView.hideControls();
        }

        public void recycle() {

        }

    }

    /**
     * Renders one chat message inside a page's barrage.
     */
    public class ChatMessageHolder extends BarrageAdapter.BarrageViewHolder<RoomChat> {
        private AnsenImageView avatarView;
        private AnsenImageView avatarBgView;
        private TextView nameView;
        private EmoticonTextView contentView;
        private ImageView vipView;
        private View itemView;
        private View rootView;

        ChatMessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.avatarView = itemView.findViewById(R.id.iv_avatar);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.vipView = itemView.findViewById(R.id.iv_vip);
            this.rootView = itemView.findViewById(R.id.rootview);
            this.avatarBgView = itemView.findViewById(R.id.iv_avatar_bg);
        }

        @Override
        protected void onBind(RoomChat data) {
            // The map must be set before setContent so emoticon codes in the text are resolved
            // with it.
            contentView.setEmoticonMap(emoticonMap);
            contentView.setContent(data.getContent());
            nameView.setText(data.getSender().getNickname());
            rootView.setBackgroundResource(MoneyFormatter.getNobleBackground(data.getSender().getNoble_level()));
            imageLoader.displayImage(data.getSender().getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            // With a noble frame URL the frame is shown and padding is 50dp left and 5dp top and
            // bottom; without one the frame is hidden and padding is 40dp left and 6dp top and
            // bottom.
            if (!TextUtils.isEmpty(data.getSender().getNoble_frame_url())) {
                avatarBgView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.getSender().getNoble_frame_url(), avatarBgView);
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                // Levels 4, 5 and 6 each pick their own stroke and name colors; only level 6 gets
                // a visible, colored shadow with a 2px offset, the others a fully transparent one.
                if (data.getSender().getNoble_level() == 4)
                {
                    avatarView.setStrokeColor(-16729129);
                    nameView.setTextColor(-5774867);
                    contentView.setShadowLayer(10.0f, 1.0f, 1.0f, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 5)
                {
                    avatarView.setStrokeColor(-1941286);
                    nameView.setTextColor(-21763);
                    contentView.setShadowLayer(10.0f, 1.0f, 1.0f, Color.parseColor("#00000000"));
                } else if (data.getSender().getNoble_level() == 6)
                {
                    avatarView.setStrokeColor(-3699);
                    nameView.setTextColor(-3204);
                    contentView.setShadowLayer(10.0f, 2.0f, 2.0f, Color.parseColor("#E61111"));
                } else {
                    avatarView.setStrokeColor(-7895351);
                    nameView.setTextColor(-5774867);
                    contentView.setShadowLayer(10.0f, 1.0f, 1.0f, Color.parseColor("#00000000"));
                }
                rootView.setPadding(DisplayHelper.dp2px(50), DisplayHelper.dp2px(5), DisplayHelper.dp2px(15), DisplayHelper.dp2px(5));

            } else {
                contentView.setShadowLayer(10.0f, 1.0f, 1.0f, Color.parseColor("#00000000"));
                avatarView.setStrokeWidth(DisplayHelper.dp2px(1));
                avatarView.setStrokeColor(-7895351);
                nameView.setTextColor(-5774867);
                rootView.setPadding(DisplayHelper.dp2px(40), DisplayHelper.dp2px(6), DisplayHelper.dp2px(15), DisplayHelper.dp2px(6));
                avatarBgView.setVisibility(View.GONE);
            }
            // The badge is hidden when the URL is empty, so a reused view never shows a stale
            // icon.
            if (!TextUtils.isEmpty(data.getSender().getSub_noble_icon_url())) {
                vipView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(data.getSender().getSub_noble_icon_url(), vipView);
            } else {
                vipView.setVisibility(View.GONE);
            }
            // Set again on each bind so a tap always refers to the message now bound.
            itemView.setOnClickListener(view -> {
                onItemClicked(data, view);
            });
        }

        /**
         * Opens the sender's details; the follow listener is attached only when chat.isAnchor() is
         * true.
         */
        private void onItemClicked(RoomChat chat, View view) {
            showUserInfo(chat.getSender(), chat.getRoom_id(), chat.isAnchor());
        }
    }

    /**
     * Barrage adapter whose items are all ChatMessageHolder views built on one layout.
     */
    public class ChatBarrageAdapter extends BarrageAdapter<RoomChat> {

        public ChatBarrageAdapter(BarrageListener<RoomChat> dataHook, Context context) {
            super(dataHook, context);
        }

        @Override
        public BarrageAdapter.BarrageViewHolder createViewHolder(View itemView, int viewType) {
            // viewType is ignored; every message gets a ChatMessageHolder.
            return createChatHolder(itemView, viewType);
        }

        public ChatMessageHolder createChatHolder(View itemView, int viewType) {
            return new ChatMessageHolder(itemView);
        }

        @Override
        public int getItemLayoutId(RoomChat data) {
            // Every message uses the same layout, whatever its data.
            return R.layout.item_barrage_normal;
        }

    }

}
