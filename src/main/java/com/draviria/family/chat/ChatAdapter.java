/*
 * Binds each family chat row. It reads the Chat from the presenter by position and fills the parts
 * every layout may have: time, sender details, tag and resend icon. It then fills the parts of the
 * layout chosen by getItemViewType. Clicks, long clicks and the popup menu hand their work back to
 * the presenter (resend, show user, menu actions). Voice messages are downloaded, then played
 * through one shared AudioPlayer; audioHolder, playingSelfSend and playingPosition remember the
 * last row started, so its animation can be stopped when another starts and replayed when its row
 * is reattached. Game rows animate once, then store status 1 in the chat content so later binds
 * show the static result.
 */
package com.draviria.family.chat;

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
import com.app.controller.AppControllers;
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
import com.draviria.family.R;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseChatAdapter {


    /**
     * 正在播放中的语音.
     */
    private BaseViewHolder audioHolder;
    /**
     * Side of the voice row last started; it is read before being overwritten in playAudio, so the
     * row being stopped gets its own side's static icon.
     */
    private boolean playingSelfSend;
    /**
     * Adapter position of the voice row last started, -1 until one starts; resumeAudio compares
     * attached holders against it.
     */
    private int playingPosition = -1;

    /**
     * One popup list, reused for every long-press menu in this adapter.
     */
    private PopupTipList popupTipList;
    /**
     * A single player shared by every voice row.
     */
    private AudioPlayer audioPlayer;
    /**
     * Loaded once in the constructor and handed to both tip and text views to render emoticons.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * 页面Context.
     */
    private Context context;


    /**
     * 礼物消息中收礼者用户.
     */
    private User giftReceiver;

    /**
     * presenter must be non-null, since getItemCount, every bind and every listener read from it.
     */
    public ChatAdapter(Context context, FamilyChatPresenter presenter) {

        this.presenter = presenter;
        this.context = context;
        /**
         * 表情的加载.
         */
        emoticonMap = EmoticonUtil.loadEmoticonMap(context);
        audioPlayer = new AudioPlayer();

        popupTipList = new PopupTipList(context);
    }

    /**
     * Handles links inside tip rows. A link starting with the join-welcome path first tells the
     * presenter it has scrolled to the bottom; every link, that one included, is then opened by
     * the core controller.
     */
    private HtmlTextView.Callback htmlCallback = new HtmlTextView.Callback() {
        @Override
        public void onLinkClick(String url) {

            if (url.startsWith("api://api/families/join_welcome")) {
                presenter.onScrolledToBottom();
            }

            AppControllers.getCoreController().openWebUrl(url);
        }

    };

    /**
     * A null chat returns before anything is set, so the recycled row keeps whatever its previous
     * binding showed.
     */
    @Override
    protected void onBindItem(final BaseViewHolder viewHolder, final int position) {

        final Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }

        //显示时间.
        if (presenter.shouldShowTime(position)) {
            // Whether to show the time is the presenter's decision per position; the text is
            // formatted from the chat's creation time.
            viewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
            viewHolder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            viewHolder.setVisibility(R.id.tv_time, View.GONE);
        }

        User sender = chat.getSender();
        // A text or voice bubble without a sender is drawn as a plain member's.
        int senderNobleLevel = sender == null ? 0 : sender.getNoble_level();
        String senderNobleIcon = sender == null ? null : sender.getChat_noble_icon_url();

        // Without a sender, the avatar, nickname, age and noble badge are not touched on this
        // bind.
        if (sender != null) {
            viewHolder.loadImage(R.id.iv_avatar, sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()));
            viewHolder.setText(R.id.tv_nickname, sender.getNickname());
            // The age view is null-checked, so layouts without it are simply skipped; the selected
            // state carries the sender's sex.
            AnsenTextView ansenTextView = (AnsenTextView) viewHolder.getView(R.id.tv_age);
            if (ansenTextView != null) {
                ansenTextView.setText(sender.getAge());
                ansenTextView.setSelected(sender.isMan(), true);
            }
            viewHolder.loadImage(R.id.iv_noble, sender.getFull_noble_icon_url());
            viewHolder.setVisibility(R.id.iv_noble, sender.isNoble() ? View.VISIBLE : View.GONE);
        }

        // The tag view is hidden first so a recycled row never keeps an earlier chat's tag. It is
        // shown again only when both the tag and the view exist; SVGA tags play as an animation,
        // others load as a plain image into the same view.
        AutoSvgaImageView svga_tag = (AutoSvgaImageView) viewHolder.getView(R.id.svga_tag);
        viewHolder.setVisibility(R.id.svga_tag, View.GONE);
        final TagInfo tag_info = chat.getTag();
        if (tag_info != null && svga_tag != null) {
            viewHolder.setVisibility(R.id.svga_tag, View.VISIBLE);
            if (tag_info.isSvga()) {
                svga_tag.playUrl(tag_info.getTag_url());
            } else {
                viewHolder.getImagePresenter().displayImage(tag_info.getTag_url(), svga_tag);
            }

        }

        // Status -1 marks a failed send; the resend icon shown here sends its click to
        // presenter.resendMessage.
        if (chat.getStatus() == -1) {
            viewHolder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.iv_resend, View.GONE);
        }

        // Recomputed from the chat so the branch below matches the layout this holder was created
        // for.
        int itemViewType = getItemViewType(position);

        // Recalled chats show the recall content as plain text. Other tips render as HTML, with
        // every occurrence of one hex colour replaced by another first.
        if (itemViewType == R.layout.item_family_msg_tip) {
            HtmlTextView tip = (HtmlTextView) viewHolder.getView(R.id.tv_tip);
            tip.setCallback(htmlCallback);
            tip.setEmoticonMap(emoticonMap);
            if (chat.isRecall()) {
                tip.setText(chat.getRecall().getContent());
            } else {
                tip.setHtmlText(chat.getContentObject().getContent().replaceAll("#9C50FE", "#FF792E"));
            }

        } else if (itemViewType == R.layout.item_family_msg_img_right || itemViewType == R.layout.item_family_msg_img_left) {
            // The frame is sized before loading: the image's own size goes through
            // ImageUtil.getPicFixWidtAndHeight, and the fixed width and height are written to
            // fl_image's layout params.
            final Image image = chat.getImage();
            int[] size = BaseUtil.getSize(image);
            View view = viewHolder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int[] wh = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            params.width = wh[0];
            params.height = wh[1];

            view.setLayoutParams(params);

            //加载顺序本地，预览
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                // The local file loads first. A null or false result then loads the preview URL,
                // posted to the main executor. The progress view is hidden only on a successful
                // load, so if both loads fail it stays visible.
                viewHolder.getImagePresenter().displayImage(image.getLocal_url(), viewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {

                        Boolean result = (Boolean) object;

                        if (result != null && result) {
                            viewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.getImagePresenter().displayImage(image.getPreview_url(), viewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            Boolean result = (Boolean) object;
                                            MLog.i("devlog", "图片加载结果:" + result);
                                            if (result != null && result) {
                                                viewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                        }
                    }
                });
            } else {
                // With no local path, only the preview URL is tried.
                viewHolder.getImagePresenter().displayImage(image.getPreview_url(), viewHolder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        Boolean result = (Boolean) object;
                        MLog.i("devlog", "图片加载结果:" + result);
                        if (result != null && result) {
                            viewHolder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }

                });
            }


        } else if (itemViewType == R.layout.item_family_msg_text_right || itemViewType == R.layout.item_family_msg_text_left) {

            // Content is trimmed before binding; the sender's noble level and icon, plus the side,
            // style the bubble.
            ChatContentView chatContentView = (ChatContentView) viewHolder.getView(R.id.ccv_content);
            ImageView iv_bubble_noble = viewHolder.getImageView(R.id.iv_bubble_noble);
            chatContentView.bindContent(chat.getContentObject().getContent().trim(), emoticonMap, senderNobleLevel, iv_bubble_noble, senderNobleIcon, chat.isSelfSend());
        } else if (itemViewType == R.layout.item_family_msg_audio_right || itemViewType == R.layout.item_family_msg_audio_left) {

            Audio audio = chat.getAudio();
            View audio_message_layout = viewHolder.getView(R.id.layout_audio_msg);
            ImageView iv_bubble_noble = viewHolder.getImageView(R.id.iv_bubble_noble);
            // The bubble is styled from the clip's duration, the sender's noble level and icon,
            // and the side.
            MoneyFormatter.setAudioBubble(audio_message_layout, audio.getDuration(), iv_bubble_noble, senderNobleLevel, senderNobleIcon, chat.isSelfSend());

            // The duration is shown with a trailing double-quote mark; a duration of 7 reads 7".
            viewHolder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");


        } else if (itemViewType == R.layout.item_family_msg_gift_right || itemViewType == R.layout.item_family_msg_gift_left) {
            Gift gift = chat.getGift();
            // Both images fall back to default mipmaps. A click on the receiver avatar opens that
            // receiver, built from the gift's fields.
            viewHolder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            viewHolder.loadImage(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            viewHolder.setText(R.id.tv_title, gift.getTitle());
            viewHolder.setText(R.id.tv_content, gift.getContent());
            viewHolder.setOnClickListener(R.id.iv_receiver_avatar, new MessageClickListener(position, viewHolder));

        } else if (itemViewType == R.layout.item_family_msg_game_right || itemViewType == R.layout.item_family_msg_game_left) {
            bindGameMessage(chat, viewHolder);

        } else if (itemViewType == R.layout.item_family_msg_red_packet_right || itemViewType == R.layout.item_family_msg_red_packet_left) {

            // A null red packet leaves these views as they were. An empty title falls back to a
            // fixed blessing. The status text is hidden while the packet is available, and that
            // same flag sets the selected state of the icon and container.
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                viewHolder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                viewHolder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
                viewHolder.setText(R.id.tv_red_packet_from, redPacket.getName());
                viewHolder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                ((AnsenImageView) viewHolder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
                ((AnsenRelativeLayout) viewHolder.getView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
            }
        }

        // These listeners are set on every bind, whatever the row type, and each captures this
        // bind's position.
        viewHolder.setOnClickListener(R.id.iv_avatar, new MessageClickListener(position, viewHolder));
        viewHolder.setOnClickListener(R.id.rl_red_packet, new MessageClickListener(position, viewHolder));
        //长按操作.
        bindLongClick(viewHolder.getView(R.id.tv_content), chat, position);
        bindLongClick(viewHolder.getView(R.id.fl_image), chat, position);
        bindLongClick(viewHolder.getView(R.id.layout_audio_msg), chat, position);

        //单击
        viewHolder.setOnClickListener(R.id.layout_audio_msg, new MessageClickListener(position, viewHolder));
        viewHolder.setOnClickListener(R.id.fl_image, new MessageClickListener(position, viewHolder));

        viewHolder.setOnClickListener(R.id.iv_resend, new MessageClickListener(position, viewHolder));
        //长按处理用户卡片显示.
        viewHolder.setOnLongClickListener(R.id.iv_avatar, new MessageLongClickListener(position, viewHolder));
    }

    /**
     * Shows the game result as a static image, or plays the dice or finger animation once before
     * showing it. The defaults, first dice and first finger image, stay in use when the send
     * failed or no result flag matches.
     */
    private void bindGameMessage(final Chat chat, final BaseViewHolder viewHolder) {
        final Game game = chat.getGame();
        MLog.i("devlog", "game:" + game);
        final SVGAImageView svg_game = (SVGAImageView) viewHolder.getView(R.id.svg_game);
        int result_res = R.mipmap.icon_game_msg_dice_1;
        int finger_result_res = R.mipmap.icon_game_msg_finger_1;

        // A failed send shows the default first image with no animation. A null game on a
        // non-failed chat changes nothing here.
        if (chat.getStatus() == -1) {
            MLog.i("devlog", "失败");
            svg_game.setVisibility(View.GONE);
            viewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            viewHolder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? result_res : finger_result_res);
        } else if (game != null) {

            // Results one to three pick the matching dice and finger images. Results four to six
            // pick the matching dice image, but all three use the third finger image. For example,
            // a five shows dice_5 for a dice game and finger_3 for a finger game.
            if (game.isOenResult()) {
                result_res = R.mipmap.icon_game_msg_dice_1;
                finger_result_res = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                result_res = R.mipmap.icon_game_msg_dice_2;
                finger_result_res = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                result_res = R.mipmap.icon_game_msg_dice_3;
                finger_result_res = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                result_res = R.mipmap.icon_game_msg_dice_4;
                finger_result_res = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFiveResult()) {
                result_res = R.mipmap.icon_game_msg_dice_5;
                finger_result_res = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isSixResult()) {
                result_res = R.mipmap.icon_game_msg_dice_6;
                finger_result_res = R.mipmap.icon_game_msg_finger_3;
            }

            viewHolder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? result_res : finger_result_res);

            // Status 1 means the animation has already run, so the static result shows at once.
            if (game.getStatus() == 1) {
                svg_game.setVisibility(View.GONE);
                viewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);

            } else {
                viewHolder.setVisibility(R.id.iv_game_result, View.GONE);
                svg_game.setVisibility(View.VISIBLE);
                // When the animation finishes, status 1 is written into the game and the game's
                // JSON becomes the chat's content. A later bind of the same chat then takes the
                // static branch instead of replaying.
                svg_game.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        game.setStatus(1);
                        chat.setContent(JSONObject.toJSONString(game));
                        svg_game.setVisibility(View.GONE);
                        viewHolder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                svg_game.playAsset(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
            }
        }


    }


    /**
     * Attachment is handled entirely by resumeAudio, which also calls the superclass method.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        resumeAudio(holder);

    }

    /**
     * Replays the voice animation when a reattached row sits at playingPosition and the player is
     * still playing. The asset name comes from the animation view's tag, so nothing replays when
     * no tag is set. Because it calls super.onViewAttachedToWindow, calling it from elsewhere also
     * runs the superclass attach logic.
     */
    public void resumeAudio(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView audio_svga = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (audio_svga != null && audio_svga.getTag() != null) {
                audio_svga.playAsset((String) audio_svga.getTag());
            }
        }
    }

    /**
     * 播放语音.
     *
     * @param url
     * @param player
     * @param viewHolder
     * @param self
     */
    private void playAudio(String url, final AudioPlayer player, final BaseViewHolder viewHolder, final boolean self) {
        // DownloadUtil.load reports a local path in url; an empty path means nothing plays. On
        // success the work is posted to the row's animation view. The previous row's animation is
        // stopped first, with its own side, and only then are audioHolder, playingSelfSend and
        // playingPosition replaced. Playback then starts from the downloaded file, with the SVGA
        // asset chosen by side.
        DownloadUtil.load(url, new DataCallback() {
            @Override
            public void weexCallback(String url, JSONObject jsonObject) {
                //加载本地.
                if (!TextUtils.isEmpty(url)) {
                    final SVGAImageView audio_svga = (SVGAImageView) viewHolder.getView(R.id.svga_audio_play);

                    audio_svga.post(new Runnable() {
                        @Override
                        public void run() {
                            setAudioPlaying(playingSelfSend);
                            audioHolder = viewHolder;
                            playingSelfSend = self;
                            playingPosition = viewHolder.getAdapterPosition();
                            String key = self ? "chat_audio_right.svga" : "chat_audio_left.svga";
                            player.setIconResource(self ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
                            player.play(context, "file://" + url, audio_svga, null, key);
                        }
                    });

                }
            }
        });
    }

    /**
     * 停止当前语音条的动画并恢复静态图标
     *
     * @param play
     */
    public void setAudioPlaying(boolean play) {
        // Does nothing until some voice row has started. Otherwise it stops that row's animation
        // and sets the right-side static icon when play is true, the left-side one when false.
        if (audioHolder != null) {
            SVGAImageView audio_svga = (SVGAImageView) audioHolder.getView(R.id.svga_audio_play);
            if (audio_svga != null) {
                audio_svga.stopAnimation(true);
                audio_svga.setImageResource(play ? R.mipmap.icon_audio_right : R.mipmap.icon_audio_left);
            }
        }
    }


    /**
     * 绑定长按事件
     *
     * @param textView
     * @param chat
     * @param position
     */
    public void bindLongClick(final View textView, final Chat chat, final int position) {

        // Null views are skipped, since not every row layout holds every view this is called with.
        if (textView == null) {
            return;
        }
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                // Sender-less chats return false, so the long press is not consumed and no menu
                // shows.
                if (chat.getSender() == null) {
                    return false;
                }
                MLog.i("devlog", "onLongClick");
                showPopupMenu(v, chat, position);
                return true;

            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showPopupMenu(View popup_view, final Chat chat, final int position) {

        // The menu is anchored at the view's horizontal centre, 30 pixels above its top on screen.
        // For a view at (100, 500) that is 200 wide, the anchor is (200, 470).
        int[] locaiton = new int[2];

        popup_view.getLocationOnScreen(locaiton);

        final int x = locaiton[0] + popup_view.getWidth() / 2;
        final int y = locaiton[1] - 30;

        popupTipList.showPopupListWindow(popup_view, x, y, new PopupTipList.PopupListListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, int itemPosition, String itemValue) {

                // The chosen item's value, the chat and its bound position all go to the
                // presenter, which carries out the action.
                presenter.onChatMenuAction(itemValue, chat, position);

            }

            @Override
            public List<TipMenuItem> getTipMenuList() {

                // Items are rebuilt from the chat each time the popup asks, so they reflect its
                // current state.
                return buildMenuItems(chat);
            }

            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }
        });
    }

    /**
     * Recall is offered for a self-sent chat that can still be recalled, or to a family manager
     * for any chat; only one recall item is ever added. Copy is added for text chats. The list can
     * be empty, as for someone else's image seen by a non-manager. presenter.getFamily() is read
     * whenever the first condition fails, so it must be non-null then.
     */
    public List<TipMenuItem> buildMenuItems(Chat chat) {

        List<TipMenuItem> menuItems = new ArrayList<>();

        if (chat.isSelfSend() && chat.canRecall()) {
            menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
        } else if (presenter.getFamily().isManager()) {
            menuItems.add(new TipMenuItem("recall", context.getResources().getString(R.string.recall)));
        }

        if(chat.isText()){
            menuItems.add(new TipMenuItem("copy", context.getResources().getString(R.string.copy)));
        }

        return menuItems;
    }

    /**
     * Hides the long-press popup if one is showing.
     */
    public void dismissPopup() {
        if (popupTipList != null) {
            popupTipList.hidePopupListWindow();
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the presenter's chat list, the same source getChat reads by
        // position.
        return presenter.getFamilyChats().size();
    }

    /**
     * Holds the position and holder captured at bind time, and re-reads the chat from the
     * presenter on each click. It branches on the clicked view's id: play voice, resend, show
     * sender, show gift receiver, or open the item menu for image, text and red-packet views.
     */
    public class MessageClickListener extends SingleClickListener {

        private BaseViewHolder viewHolder;
        private int position;

        public MessageClickListener(int position, BaseViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.layout_audio_msg) {
                Chat chat = presenter.getChat(position);
                if (chat != null && chat.getAudio() != null) {
                    playAudio(chat.getAudio().getAudio_url(), audioPlayer, viewHolder, chat.isSelfSend());
                }
            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                Chat chat = presenter.getChat(position);
                if (chat != null && chat.getSender() != null) {
                    presenter.showUser(chat.getSender());
                }
            } else if (v.getId() == R.id.iv_receiver_avatar) {
                Chat chat = presenter.getChat(position);
                Gift gift = chat != null ? chat.getGift() : null;
                if (chat != null && chat.isGift() && gift != null) {
                    // A receiver id of zero or less is ignored. Otherwise the one giftReceiver
                    // object is reused, its fields overwritten from the gift each time before it
                    // is shown.
                    if (gift.getReceiver_id() <= 0) {
                        return;
                    }
                    if (giftReceiver == null) {
                        giftReceiver = new User();
                    }
                    giftReceiver.setId(gift.getReceiver_id());
                    giftReceiver.setAvatar_url(gift.getReceiver_avatar_url());
                    giftReceiver.setNickname(gift.getReceiver_nickname());
                    giftReceiver.setNoble_level(gift.getNoble_level());
                    giftReceiver.setNoble_frame_url(gift.getNoble_frame_url());
                    presenter.showUser(giftReceiver);
                }

            } else if (v.getId() == R.id.fl_image) {
                presenter.showItemMenu(viewHolder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                presenter.showItemMenu(viewHolder.itemView, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                presenter.showItemMenu(viewHolder.itemView, position);
            }
        }
    }

    /**
     * Always consumes the long press. The card opens only when the chat has a sender for whose id
     * presenter.isMember returns false.
     */
    public class MessageLongClickListener implements View.OnLongClickListener {

        private BaseViewHolder viewHolder;
        private int position;

        public MessageLongClickListener(int position, BaseViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;
        }

        @Override
        public boolean onLongClick(View v) {
            Chat chat = presenter.getChat(position);
            if (chat != null && chat.getSender() != null && !presenter.isMember(chat.getSender().getId())) {
                presenter.showUserCard(chat.getSender());
            }
            return true;
        }
    }
}
