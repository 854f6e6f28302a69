/*
 * Binds group-chat rows. For each position it reads the chat from the presenter, fills the shared
 * header (time, avatar, nickname, age, noble icon, tag, resend icon), then fills the content part
 * for the layout that getItemViewType chose. Clicks and long presses go back to the presenter,
 * directly or through a popup menu whose items come from buildMenuItems. Voice playback uses one
 * AudioPlayer for all rows. audioHolder, playingSelfSend and playingPosition record the row that
 * last started playing, so that row's icon can be reset when another starts and its animation
 * restarted when it is attached again. A game row animates once, then writes a finished status
 * back into its chat so later binds show the result image.
 */
package com.draviria.groupchat.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.model.Emoticon;
import com.ansen.chatinput.util.EmoticonUtil;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenRelativeLayout;
import com.ansen.shape.AnsenTextView;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.callback.DataCallback;
import com.app.listener.SingleClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPool;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.TipMenuItem;
import com.draviria.groupchat.R;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseChatAdapter {
    /**
     * Loaded once in the constructor and handed to the tip view and the text content view for
     * emoticon rendering.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * A single player instance serves every voice row.
     */
    private AudioPlayer audioPlayer;
    /**
     * Adapter position of the row whose audio was last started. It is -1 before any playback, and
     * resumeAudioIfPlaying compares it with reattached holders.
     */
    private int playingPosition = -1;
    private Context context;
    /**
     * Holder of the last started voice row. It is kept so that its animation can be stopped when
     * another voice message starts.
     */
    private BaseViewHolder audioHolder;
    /**
     * Side of the last started voice row. It chooses the left or right static icon when that row
     * is reset.
     */
    private boolean playingSelfSend;
    /**
     * One popup instance is reused for every long-press menu.
     */
    private PopupTipList popupTipList;
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // resumeAudioIfPlaying calls super.onViewAttachedToWindow itself, so the superclass still
        // runs exactly once per attach.
        resumeAudioIfPlaying(holder);
    }

    public ChatMessageAdapter(Context context, GroupChatPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonUtil.loadEmoticonMap(context);
        audioPlayer = new AudioPlayer();
        popupTipList = new PopupTipList(context);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // On a missing chat the holder keeps whatever an earlier bind put in it.
        Chat chat = presenter.getChatAt(position);
        if (chat == null) return;

        //设置消息时间
        boolean needsTimeTip = presenter.needsTimeTip(position);
        if (needsTimeTip) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            String time = BaseUtil.getP2PChatTime(chat.getCreated_at(), context);
            holder.setText(R.id.tv_time, time);
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        //绑定头像和昵称
        User user = chat.getSender();
        holder.loadImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView ageView = (AnsenTextView) holder.getView(R.id.tv_age);
        if (ageView != null) {
            ageView.setText(user.getAge());
            ageView.setSelected(user.isMan(), true);
        }

        //绑定贵族图标
        holder.loadImage(R.id.iv_noble, user.getFull_noble_icon_url());
        holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);

        // The tag is hidden first so a recycled holder does not keep the previous chat's tag. It
        // is shown again only when this chat has a tag and the layout has the view.
        AutoSvgaImageView tagView = (AutoSvgaImageView) holder.getView(R.id.svga_tag);
        holder.setVisibility(R.id.svga_tag, View.GONE);
        final TagInfo tagInfo = chat.getTag();
        if (tagInfo != null && tagView != null) {
            holder.setVisibility(R.id.svga_tag, View.VISIBLE);
            // SVGA tags animate from their URL, and any other tag URL is loaded as a still image
            // into the same view.
            if (tagInfo.isSvga()) {
                tagView.playUrl(tagInfo.getTag_url());
            } else {
                holder.getImagePresenter().displayImage(tagInfo.getTag_url(), tagView);
            }
        }

        //消息发送状态
        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        //初始化内容
        int layoutId = getItemViewType(position);
        if (layoutId == R.layout.item_group_msg_tip) {
            HtmlTextView tipView = (HtmlTextView) holder.getView(R.id.tv_tip);
            tipView.setEmoticonMap(emoticonMap);
            if (chat.isRecall()) {
                tipView.setText(chat.getRecall().getContent());
            } else {
                // One hex colour in the HTML is swapped for another before rendering.
                tipView.setHtmlText(chat.getContentObject().getContent().replaceAll("#9C50FE", "#FF792E"));
            }
        } else if (layoutId == R.layout.item_group_msg_img_right
                || layoutId == R.layout.item_group_msg_img_left) {
            Image image = chat.getImage();
            // The frame is sized from the image's stored dimensions, scaled by
            // getPicFixWidtAndHeight, before any pixels load.
            int[] widthAndHeight = BaseUtil.getSize(image);
            View flImage = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = flImage.getLayoutParams();
            int[] realWandH = ImageUtil.getPicFixWidtAndHeight(widthAndHeight[0], widthAndHeight[1]);
            layoutParams.width = realWandH[0];
            layoutParams.height = realWandH[1];
            flImage.setLayoutParams(layoutParams);
            // A local path is tried first. A null or false load result falls back to the preview
            // URL. The progress bar is hidden only after a successful load, so it stays visible if
            // both loads fail.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImagePresenter().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object result) {
                        onImageLoaded((Boolean) result);
                    }

                    public void onImageLoaded(Boolean state) {
                        if (state == null || !state) {
                            // The retry is posted to the main executor so the second load and the
                            // view changes that follow run on the main thread.
                            ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object result) {
                                            onImageLoaded((Boolean) result);
                                        }

                                        public void onImageLoaded(Boolean state) {
                                            MLog.i("tonvar", "图片加载结果:" + state);
                                            if (state != null && state) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            } else {
                holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object result) {
                        onImageLoaded((Boolean) result);
                    }

                    public void onImageLoaded(Boolean state) {
                        MLog.i("tonvar", "图片加载结果:" + state);
                        if (state != null && state) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (layoutId == R.layout.item_group_msg_text_right
                || layoutId == R.layout.item_group_msg_text_left) {
            ChatContentView chatContentView = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView bubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            // The text is trimmed before binding, and the sender's noble level and bubble icon
            // style the bubble.
            chatContentView.bindContent(chat.getContentObject().getContent().trim(), emoticonMap, user.getNoble_level(), bubbleNoble, user.getChat_noble_icon_url(), chat.isSelfSend());
        } else if (layoutId == R.layout.item_group_msg_audio_right
                || layoutId == R.layout.item_group_msg_audio_left) {
            Audio audio = chat.getAudio();
            View layoutAudioMsg = holder.getView(R.id.layout_audio_msg);
            ImageView bubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            MoneyFormatter.setAudioBubble(layoutAudioMsg, audio.getDuration(), bubbleNoble, user.getNoble_level(), user.getChat_noble_icon_url(), chat.isSelfSend());
            // The duration is shown with a double-quote suffix, for example 5 becomes 5".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");
        } else if (layoutId == R.layout.item_group_msg_gift_right || layoutId == R.layout.item_group_msg_gift_left) {
            Gift gift = chat.getGift();
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());
            // Tapping the receiver avatar opens a profile built from the gift's receiver fields.
            holder.setOnClickListener(R.id.iv_receiver_avatar, new ItemClickListener(position, holder));

        } else if (layoutId == R.layout.item_group_msg_game_right || layoutId == R.layout.item_group_msg_game_left) {
            bindGameMessage(chat, holder);
        } else if (layoutId == R.layout.item_group_msg_red_packet_right
                || layoutId == R.layout.item_group_msg_red_packet_left) {
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                // An empty title falls back to a fixed greeting string.
                holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setText(R.id.tv_red_packet_from, redPacket.getName());
                // The status text shows only when the packet is no longer available. The image and
                // the layout take a selected state equal to availability.
                holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                AnsenImageView ivRedPacket = (AnsenImageView) holder.getImageView(R.id.iv_red_packet);
                ivRedPacket.setSelected(redPacket.isAvailable());
                AnsenRelativeLayout rlRedPacket = (AnsenRelativeLayout) holder.getView(R.id.rl_red_packet);
                rlRedPacket.setSelected(redPacket.isAvailable());
            }
        }

        //绑定点击和长按事件
        holder.setOnClickListener(R.id.iv_avatar, new ItemClickListener(position, holder));
        bindLongClick(holder.getView(R.id.tv_content), chat);
        bindLongClick(holder.getView(R.id.fl_image), chat);
        bindLongClick(holder.getView(R.id.layout_audio_msg), chat);
        holder.setOnClickListener(R.id.layout_audio_msg, new ItemClickListener(position, holder));
        holder.setOnClickListener(R.id.fl_image, new ItemClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_resend, new ItemClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_red_packet, new ItemClickListener(position, holder));
        // Returning true from this long-click listener consumes the press, so the avatar's click
        // listener does not also fire.
        holder.setOnLongClickListener(R.id.iv_avatar, new AvatarLongClickListener(position, holder));

    }

    /**
     * A failed send shows a still first image with no animation. Otherwise the result picks a dice
     * face from 1 to 6. Finger images stop at 3, so results 4 to 6 all show finger image 3. Game
     * status 1 shows the still result. Any other status plays the animation once, and onFinished
     * sets status 1 and writes the game JSON back into the chat content, so a later bind shows the
     * result instead of replaying.
     */
    private void bindGameMessage(final Chat chat, BaseViewHolder holder) {
        final Game game = chat.getGame();
        MLog.i("tonvar", "game:" + game);
        final SVGAImageView svgaGame = (SVGAImageView) holder.getView(R.id.svg_game);
        // These first-result images are used for failed sends and when no result check matches.
        int resultDice = R.mipmap.icon_game_msg_dice_1;
        int resultFinger = R.mipmap.icon_game_msg_finger_1;

        if (chat.getStatus() == -1) {
            MLog.i("tonvar", "失败");
            svgaGame.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? resultDice : resultFinger);
        } else {
            // A missing game on a sent chat leaves the recycled views as they were.
            if (game == null) return;
            if (game.isOenResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_1;
                resultFinger = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_2;
                resultFinger = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_3;
                resultFinger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_4;
                resultFinger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_5;
                resultFinger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                resultDice = R.mipmap.icon_game_msg_dice_6;
                resultFinger = R.mipmap.icon_game_msg_finger_3;
            }
            //游戏结果
            holder.loadImageResource(R.id.iv_game_result, chat.isGameDice() ? resultDice : resultFinger);
            if (game.getStatus() == 1) {
                svgaGame.setVisibility(View.GONE);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                //游戏动画
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svgaGame.setVisibility(View.VISIBLE);
                svgaGame.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        game.setStatus(1);
                        chat.setContent(JSONObject.toJSONString(game));
                        svgaGame.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                //游戏动画显示
                svgaGame.playAsset(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }
    }

    /**
     * Resolves the URL to a local file through DownloadUtil and does nothing if the path comes
     * back empty. The playback step is posted to the row's animation view so it runs on that
     * view's UI thread.
     */
    private void playAudioMessage(String audioUrl, final AudioPlayer audioPlayer, final BaseViewHolder holder, final boolean isSelfSend) {
        DownloadUtil.load(audioUrl, new DataCallback() {
            @Override
            public void weexCallback(String filePath, JSONObject callbackData) {
                if (!TextUtils.isEmpty(filePath)) {
                    final SVGAImageView svgAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    svgAudioPlay.post(new Runnable() {
                        @Override
                        public void run() {
                            // This must run before audioHolder and playingSelfSend are
                            // overwritten, so it resets the previously playing row with that row's
                            // own side.
                            resetAudioPlayState(playingSelfSend);
                            audioHolder = holder;
                            playingSelfSend = isSelfSend;
                            // 记录当前播放位置
                            playingPosition = holder.getAdapterPosition();

                            String svg = isSelfSend ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            int staticImage = isSelfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left;
                            audioPlayer.setIconResource(staticImage);
                            audioPlayer.play(context, "file://" + filePath, svgAudioPlay, null, svg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the animation of the last started row, clearing its frame, and shows the static icon
     * for the given side. It does nothing before the first playback.
     */
    public void resetAudioPlayState(boolean isSelfSend) {
        if (audioHolder != null) {
            final SVGAImageView svgAudioPlay = (SVGAImageView) audioHolder.getView(R.id.svga_audio_play);
            if (svgAudioPlay != null) {
                svgAudioPlay.stopAnimation(true);
                svgAudioPlay.setImageResource(isSelfSend ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }


    // 提取公共绑定长按点击事件
    public void bindLongClick(View view, final Chat chat) {
        // The long press is not consumed when the chat has no sender, so no menu appears.
        if (view == null) return;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chat.getSender() == null) {
                    return false;
                }
                showPopupMenu(v, chat);
                return true;
            }
        });
    }

    // 显示弹出菜单
    public void showPopupMenu(View view, final Chat chat) {
        // The popup is anchored at the view's horizontal centre, 30 px above its top on screen.
        // For a view at (100, 500) with width 200, that gives x = 200 and y = 470.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0] + view.getWidth() / 2;
        int y = location[1] - 30;
        final List<TipMenuItem> menuItems = buildMenuItems(chat);
        // With no items, no popup is shown at all.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        popupTipList.showPopupListWindow(view, x, y, new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String id) {
                // The chosen item id, "recall" or "copy", is passed to the presenter with the
                // chat.
                presenter.onChatAction(id, chat);
            }

            @Override
            public List<TipMenuItem> getTipMenuList() {
                return menuItems;
            }
        });
    }

    public void hidePopupMenu() {
        if (popupTipList != null) {
            popupTipList.hidePopupListWindow();
        }
    }

    /**
     * 构建菜单项
     */
    public List<TipMenuItem> buildMenuItems(final Chat chat) {
        // A failed message never offers recall. A group manager can recall any sent message, and
        // other users only their own messages for which canRecall is true. Copy is added for every
        // text message, even a failed one. For example, a failed text from a non-manager gives
        // only copy, and a manager's long press on an image gives only recall.
        List<TipMenuItem> menuItems = new ArrayList<>();
        if (chat.getStatus() != -1) {
            //管理员 或者 自己发送的消息 可以撤回
            if (presenter.getGroupChat().isManager()) {
                menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            } else if (chat.getSender().getId() == presenter.getCurrentUser().getId() && chat.canRecall()) {
                menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
            }
        }
        if (chat.isText()) {
            menuItems.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        return menuItems;
    }

    /**
     * Dispatches a tap by view id. Audio rows start playback, the resend icon resends, avatars
     * open profiles, and the image frame and red packet open the presenter's row menu with the
     * whole row view.
     */
    public class ItemClickListener extends SingleClickListener {
        private int position;
        private BaseViewHolder holder;

        public ItemClickListener(int position, BaseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.layout_audio_msg) {
                Chat chat = presenter.getChatAt(position);
                if (chat == null || chat.getAudio() == null) return;
                Audio audio = chat.getAudio();
                // 使用 BaseViewHolder 进行 SVGAImageView 的播放
                playAudioMessage(audio.getAudio_url(), audioPlayer, holder, chat.isSelfSend());
            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                Chat chat = presenter.getChatAt(position);
                if(chat == null || chat.getSender() == null) return;
                presenter.showUserInfo(chat.getSender());
            } else if (v.getId() == R.id.iv_receiver_avatar) {
                Chat chat = presenter.getChatAt(position);
                Gift gift = chat == null ? null : chat.getGift();
                if(chat == null || !chat.isGift() || gift == null) return;
                // A receiver id of zero or less is ignored, so no profile opens for it.
                if (gift.getReceiver_id() <= 0) return;
                // One User object is reused and overwritten on each receiver-avatar tap, filled
                // only from the gift's receiver fields.
                if (receiverUser == null) {
                    receiverUser = new User();
                }
                receiverUser.setId(gift.getReceiver_id());
                receiverUser.setAvatar_url(gift.getReceiver_avatar_url());
                receiverUser.setNickname(gift.getReceiver_nickname());
                receiverUser.setNoble_level(gift.getNoble_level());
                receiverUser.setNoble_frame_url(gift.getNoble_frame_url());
                presenter.showUserInfo(receiverUser);
            } else if (v.getId() == R.id.fl_image) {
                presenter.showItemMenu(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                presenter.showItemMenu(holder.itemView, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                presenter.showItemMenu(holder.itemView, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the presenter's list, so getChatList must not return null.
        return presenter.getChatList().size();
    }

    private User receiverUser;

    /**
     * Asks the presenter to refresh the sender unless the chat or its sender is missing or the
     * sender is blocked.
     */
    public class AvatarLongClickListener implements View.OnLongClickListener{
        private int position;
        private BaseViewHolder holder;

        public AvatarLongClickListener(int position, BaseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            if (presenter.getChatAt(position) != null && presenter.getChatAt(position).getSender() != null && !presenter.isUserBlocked(presenter.getChatAt(position).getSender().getId())) {
                presenter.refreshUser(presenter.getChatAt(position).getSender());
            }
            return true;
        }
    }

    /**
     * 恢复音频播放状态
     */
    public void resumeAudioIfPlaying(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            // 对应item被重新附加
            final SVGAImageView svgAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (svgAudioPlay != null && svgAudioPlay.getTag() != null) {
                String assetsName = (String) svgAudioPlay.getTag();
                svgAudioPlay.playAsset(assetsName);
            }
        }
    }
}
