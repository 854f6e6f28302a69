/*
 * Binds chat message rows to their views and routes clicks, long presses and voice playback back
 * to the chat presenter, which owns the message list. For each position, bindItem first fills the
 * shared parts of the row: time, avatar, resend button, read marker and description. It then fills
 * the parts specific to the layout chosen by the base class. Clicks go through
 * MessageClickListener to presenter callbacks. Long presses open a menu built by buildMenuItems,
 * and the chosen action goes back through onMenuClick. One AudioPlayer serves every row, and three
 * playing fields record the row that last started, so its icon can be reset and its animation
 * restarted when a recycled row is attached again.
 */
package com.draviria.chat;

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
import com.app.adapter.BaseViewHolder;
import com.app.callback.DataCallback;
import com.app.controller.AppControllers;
import com.app.thread.ThreadPool;
import com.app.listener.SingleClickListener;
import com.app.audio.AudioPlayer;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.fe.promptview.widget.PromptMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseChatAdapter {
    private Context context;
    /**
     * Loaded once in the constructor and handed to tip and text views so they can render
     * emoticons.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * Stored record of the other user, possibly null. When present, it takes priority over the
     * message's own sender for the avatar, sex and noble badge of incoming messages.
     */
    private ChatListDM chatList;
    private AudioPlayer audioPlayer;
    /**
     * Holder of the row whose voice message started most recently. Its animation is stopped when
     * another message starts.
     */
    private BaseViewHolder playingHolder;
    /**
     * Side of the row in playingHolder, used to pick which static icon to restore on it.
     */
    private boolean playingSelfSend;
    /**
     * Starts at -1, so no attached row can match it before anything has played.
     */
    private int playingPosition = -1; //正在播放的position，避免滚动导致的回收复用
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        resumeAudioOnAttach(holder);
    }

    public ChatMessageAdapter(Context context, ChatPresenter presenter) {
        super();
        this.presenter = presenter;
        this.context = context;
        this.emoticonMap = EmoticonUtil.loadEmoticonMap(context);
        // The lookup may return null. refreshChatListDM repeats it later in that case.
        this.chatList = ChatListDM.findByUserId(presenter.getOtherUserId());
        audioPlayer = new AudioPlayer();
    }

    /**
     * Looks the record up again when none was found before, or when the stored record belongs to a
     * user other than the one the presenter now reports. Otherwise it keeps the current record.
     */
    public void refreshChatListDM() {
        if (this.chatList == null) {
            this.chatList = ChatListDM.findByUserId(presenter.getOtherUserId());
        }
        if (this.chatList != null && this.chatList.getUserId() != presenter.getOtherUserId()) {
            this.chatList = ChatListDM.findByUserId(presenter.getOtherUserId());
        }
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, int position) {
        final ChatMsgDM message = presenter.getMessage(position);
        boolean shouldShowTime = presenter.shouldShowTime(position);
        if (shouldShowTime) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(message.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // These defaults remain only for an incoming message that has neither a stored record nor
        // a sender.
        String avatar = "";
        int sex = 1;
        if (message.isSelfSend()) {
            avatar = presenter.getCurrentUser().getAvatar_url();
            sex = presenter.getCurrentUser().getSex();
        } else {
            // For incoming messages the stored record is used before message.getSender().
            if (chatList != null) {
                avatar = chatList.getAvatar_url();
                sex = chatList.getSex();
            } else {
                if (message.getSender() != null) {
                    avatar = message.getSender().getAvatar_url();
                    sex = message.getSender().getSex();
                }
            }
        }
        holder.loadImage(R.id.iv_avatar, avatar, BaseUtil.getDefaultAvatar(sex));
        // Status -1 shows the resend button. The same status also keeps recall out of the
        // long-press menu and makes game rows skip their animation.
        if (message.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        // The read marker appears on at most one row: the self-sent message at the presenter's
        // last read position.
        if (message.isSelfSend() && position == presenter.getLastReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        if (TextUtils.isEmpty(message.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setText(R.id.tv_gold_text, message.getDescription());
        }


        // Taken from the same message as the base class used, so the branches below match the
        // layout this row was created with.
        int itemType = getItemViewType(position);

        if (itemType == R.layout.item_msg_tip) {
            final HtmlTextView tipView = (HtmlTextView) holder.getView(R.id.tv_tip);
            tipView.setCallback(linkClickCallback);
            tipView.setEmoticonMap(emoticonMap);
            // Recalled messages show the recall content as plain text. Other tips are parsed as
            // HTML, with two colour codes rewritten to a single colour.
            if (message.isRecall()) {
                tipView.setText(message.getRecall().getContent());
            } else {
                tipView.setHtmlText(message.getTextContent()
                        .replaceAll("#9C50FE", "#FF792E")
                        .replaceAll("#5473D6", "#FF792E"));
                // Queues a redraw for after the HTML text has been applied.
                tipView.post(new Runnable() {
                    @Override
                    public void run() {
                        tipView.invalidate();
                    }
                });
            }

        } else if (itemType == R.layout.item_msg_img_right
                || itemType == R.layout.item_msg_img_left) {

            final Image image = message.getImage();
            // The frame is sized before any picture loads. BaseUtil.getSize gives the image's
            // width and height, ImageUtil.getPicFixWidtAndHeight turns them into display sizes,
            // and those are written into the frame's layout params.
            int[] picWidthUndHeight = BaseUtil.getSize(image);
            View fl_img = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = fl_img.getLayoutParams();
            int[] param = ImageUtil.getPicFixWidtAndHeight(picWidthUndHeight[0], picWidthUndHeight[1]);
            params.width = param[0];
            params.height = param[1];
            fl_img.setLayoutParams(params);
            // The local file is tried first. If that load reports failure, the preview url is
            // loaded instead. The progress view is hidden as soon as either load reports success.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImagePresenter().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        Boolean success = (Boolean) object;
                        if (success != null && success) {
                            //原图加载成功
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            //原图加载失败
                            ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            Boolean success = (Boolean) object;
                                            if (success != null && success) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }


                    }
                });
            } else {
                // With no local url only the preview is tried. If it fails, the progress view
                // stays.
                holder.getImagePresenter().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        Boolean success = (Boolean) object;
                        if (success != null && success) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }

        } else if (itemType == R.layout.item_msg_text_right
                || itemType == R.layout.item_msg_text_left) {

            // Text gifts show a ring icon, which is selected once the message's status is 10.
            if (message.isTextGift()) {
                holder.setSelected(R.id.iv_ring_gift, message.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            ChatContentView content_view = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView iv_noble = holder.getImageView(R.id.iv_noble);
            if (content_view != null) {
                // Noble level and icon come from the current user for own messages. For incoming
                // messages they come from the stored record's ExtInfo, or else from the message
                // sender, or else from the presenter's chat user.
                if (message.isSelfSend()) {
                    User currentUser = presenter.getCurrentUser();
                    content_view.bindContent(message.getTextContent().trim(), emoticonMap, currentUser.getNoble_level(), iv_noble, currentUser.getChat_noble_icon_url(), message.isSelfSend());
                } else {
                    if (chatList != null) {
                        ExtInfo extInfo = chatList.getExtInfo();
                        content_view.bindContentWithMode(message.getTextContent().trim(), emoticonMap, extInfo.getNobleLevel(), iv_noble, extInfo.getNobleIconUrl(), message.isSelfSend(), message.getInputState());
                    } else {
                        User sender = message.getSender();
                        if (sender == null) {
                            sender = presenter.getChatUser();//兼容默认显示
                        }
                        content_view.bindContentWithMode(message.getTextContent().trim(), emoticonMap, sender.getNoble_level(), iv_noble, sender.getChat_noble_icon_url(), message.isSelfSend(), message.getInputState());
                    }
                }
            }
        } else if (itemType == R.layout.item_msg_audio_right
                || itemType == R.layout.item_msg_audio_left) {

            final Audio audio = message.getAudio();
            ImageView iv_noble = holder.getImageView(R.id.iv_noble);
            View layout_audio = holder.getView(R.id.layout_audio_msg);
            // The bubble is laid out from the duration and the sender's noble data, with the same
            // source order as text rows except that there is no sender fallback.
            if (message.isSelfSend()) {
                User currentUser = presenter.getCurrentUser();
                MoneyFormatter.setAudioBubble(layout_audio, audio.getDuration(), iv_noble, currentUser.getNoble_level(), currentUser.getNoble_icon_url(), message.isSelfSend());
            } else {
                if (chatList != null) {
                    ExtInfo extInfo = chatList.getExtInfo();
                    MoneyFormatter.setAudioBubble(layout_audio, audio.getDuration(), iv_noble, extInfo.getNobleLevel(), extInfo.getNobleIconUrl(), message.isSelfSend());
                } else {
                    // No record of the other user: the bubble is sized without a noble badge.
                    MoneyFormatter.setAudioBubble(layout_audio, audio.getDuration(), iv_noble, 0, null, message.isSelfSend());
                }
            }
            // Status 10 is the value a click on the bubble sets, so it hides the unread mark.
            if (message.getStatus() == 10) {
                holder.setVisibility(R.id.tv_read, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.tv_read, View.VISIBLE);
            }
            // The duration is followed by a double-quote mark, so a duration of 12 shows as 12".
            holder.setText(R.id.tv_audio_time, audio.getDuration() + "\"");

        } else if (itemType == R.layout.item_msg_gift_right
                || itemType == R.layout.item_msg_gift_left) {
            final Gift gift = message.getGift();
            // The gift image falls back to the default gift icon while loading or when missing.
            holder.loadImage(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setText(R.id.tv_title, gift.getTitle());
            holder.setText(R.id.tv_content, gift.getContent());

        } else if (itemType == R.layout.item_msg_game_right
                || itemType == R.layout.item_msg_game_left) {
            bindGameMessage(message, holder);

        } else if (itemType == R.layout.item_msg_dynamic) {
            final UserDynamic dynamic = message.getDynamic();
            holder.setText(R.id.tv_content, dynamic.getContent());
            holder.loadImage(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_create_time, dynamic.getCreated_at_text());
            // The image view is hidden when the url is empty, and the video mark shows only for
            // video dynamics.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (itemType == R.layout.item_msg_dialog_right
                || itemType == R.layout.item_msg_dialog_left) {
            final ChatSimpleDialog simpleDialog = message.getSimpleDialog();
            // The selected state marks audio dialogs. The content gets the same colour rewrite as
            // tips.
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setText(R.id.tv_content, simpleDialog.getContent().replaceAll("#9C50FE", "#FF792E").replaceAll("#5473D6", "#FF792E"));
            // Only dialogs for which isBall is true show the fixed source label.
            if (simpleDialog.isBall()) {
                holder.setText(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);

            }

        } else if (itemType == R.layout.item_msg_dialog_banner_left) {
            holder.setText(R.id.tv_content, message.getTextContent().replaceAll("#9C50FE", "#FF792E").replaceAll("#5473D6", "#FF792E"));
            holder.setSelected(R.id.tv_content, message.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, message.isDialogAudio());
            // The banner background follows the dialog kind: video gets one background and
            // everything else gets the audio one.
            holder.setBackgroundResource(R.id.rl_banner_dialog, message.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (itemType == R.layout.item_msg_red_packet_right || itemType == R.layout.item_msg_red_packet_left) {
            final RedPacket redPacket = message.getRedPacket();
            // An empty title falls back to a fixed greeting.
            holder.setText(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setText(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setText(R.id.tv_red_packet_from, redPacket.getName());
            // The status text shows only when the packet is not available. Availability also sets
            // the selected state of the icon and the container.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            AnsenImageView iv_red_packet = (AnsenImageView) holder.getImageView(R.id.iv_red_packet);
            iv_red_packet.setSelected(redPacket.isAvailable());
            AnsenRelativeLayout rl_red_packet = (AnsenRelativeLayout) holder.getView(R.id.rl_red_packet);
            rl_red_packet.setSelected(redPacket.isAvailable());
        }

        // Listeners are set on these ids for every row type. Because bindLongClick returns early
        // on null, views missing from this layout are skipped.
        final View tvContent = holder.getView(R.id.tv_content);
        bindLongClick(tvContent, message);
        final View layoutAudio = holder.getView(R.id.layout_audio_msg);
        bindLongClick(layoutAudio, message);
        //添加各种点击事件
        holder.setOnClickListener(R.id.layout_audio_msg, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.fl_image, new MessageClickListener(position, holder));
        final View flImage = holder.getView(R.id.fl_image);
        bindLongClick(flImage, message);
        holder.setOnClickListener(R.id.iv_avatar, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_dynamic, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.iv_resend, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_banner_dialog, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.rl_red_packet, new MessageClickListener(position, holder));
        holder.setOnClickListener(R.id.tv_content, new MessageClickListener(position, holder));

    }

    /**
     * Sends a click to the presenter by the id of the clicked view, using the position and holder
     * captured when the row was bound.
     */
    public class MessageClickListener extends SingleClickListener {

        private int position;
        private BaseViewHolder holder;

        public MessageClickListener(int position, BaseViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.layout_audio_msg) {
                ChatMsgDM message = presenter.getMessage(position);
                presenter.onItemClick(holder.itemView, position);
                // The first click on an unheard voice message sets status 10, reports it through
                // onAudioRead and hides the unread mark at once without rebinding the row. Later
                // clicks only forward onItemClick.
                if (message.getStatus() != 10) {
                    message.setStatus(10);
                    presenter.onAudioRead(position);
                    holder.setVisibility(R.id.tv_read, View.GONE);
                }
            } else if (v.getId() == R.id.iv_resend) {
                presenter.resendMessage(position);
            } else if (v.getId() == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if (v.getId() == R.id.fl_image) {
                presenter.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.tv_content) {
                presenter.onItemClick(holder.itemView, position);
            } else if (v.getId() == R.id.rl_dynamic) {
                // Opens the click url of the dynamic attached to the message.
                UserDynamic dynamic = presenter.getMessage(position).getDynamic();
                presenter.openUrl(dynamic.getClick_url());
            } else if (v.getId() == R.id.rl_banner_dialog) {
                // Banner and red packet clicks pass the clicked view, while image, text and audio
                // clicks pass the whole row view.
                presenter.onItemClick(v, position);
            } else if (v.getId() == R.id.rl_red_packet) {
                presenter.onItemClick(v, position);
            }
        }
    }

    /**
     * Downloads the audio, then plays the local file, telling listener as it starts and ends. An
     * empty result from the download means nothing plays and the current animation is left alone.
     */
    void playAudio(String audioUrl, final AudioPlayer audioPlayer, final BaseViewHolder holder, final boolean selfSend, final com.ansen.chatinput.voice.AudioPlayer.AudioAnimationListener listener) {
        DownloadUtil.load(audioUrl, new DataCallback() {
            @Override
            public void weexCallback(String value, JSONObject args) {
                if (!TextUtils.isEmpty(value)) {
                    final SVGAImageView svga = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    // Posted to the animation view, so the rest runs on the UI thread after the
                    // download callback.
                    svga.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resets the previous row before the playing fields are overwritten.
                            // At this point playingSelfSend still holds the old side, so the old
                            // row gets its own side's icon back.
                            resetPlayingAudioIcon(playingSelfSend);
                            playingHolder = holder;
                            playingSelfSend = selfSend;
                            // The adapter position is stored so resumeAudioOnAttach can recognise
                            // this message in a recycled holder later.
                            playingPosition = holder.getAdapterPosition();
                            String audioFileName = selfSend?"chat_audio_right.svga":"chat_audio_left.svga";
                            int audioIcon = selfSend?R.mipmap.icon_audio_right:R.mipmap.icon_audio_left;
                            audioPlayer.setIconResource(audioIcon);
                            audioPlayer.play(context, "file://" + value, svga, audioFileName, listener);
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the animation on the last playing row and restores the static icon for the given side.
     * It does nothing before any playback, or when that row has no animation view.
     */
    public void resetPlayingAudioIcon(boolean selfSend)
    {
        if(playingHolder != null)
        {
            SVGAImageView svga = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            if(svga != null)
            {
                svga.stopAnimation(true);
                svga.setImageResource(selfSend?R.mipmap.icon_audio_right:R.mipmap.icon_audio_left);
            }
        }
    }

    public void bindLongClick(View v, final ChatMsgDM message) {
        if (v == null) return;
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Messages without a receiver get no menu. Returning false leaves the long press
                // unhandled.
                if (message.getReceiver() == null) return false;
                showPopupMenu(v, message);
                return true;
            }
        });
    }

    private HtmlTextView.LinkClickCallback linkClickCallback = new HtmlTextView.LinkClickCallback() {
        @Override
        public void onLinkClick(String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.showGiftPanel();
            } else {
                AppControllers.getCoreController().handleUrl(url);
            }
        }
    };

    /**
     * Shows a game message either as a static result image or as an animation. When the animation
     * finishes, it saves the game as finished, so later binds show only the result.
     */
    private void bindGameMessage(final ChatMsgDM message, final BaseViewHolder holder) {
        final Game game = message.getGame();
        MLog.e("game", game + "");
        final SVGAImageView svg_game = (SVGAImageView) holder.getView(R.id.svg_game);
        // The first-face images are the defaults, used for status -1 rows and for results that
        // match none of the tests below.
        int diceResId = R.mipmap.icon_game_msg_dice_1;
        int fingerResId = R.mipmap.icon_game_msg_finger_1;

        // Status -1 is checked before the game is read, so it shows the default first-face image
        // even when the game is null.
        if (message.getStatus() == -1) {
            svg_game.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            int failImgResId = message.isGameDice() ? diceResId : fingerResId;
            holder.setImageResource(R.id.iv_game_result, failImgResId);
        } else {
            // With a null game, binding stops here, and the game views keep whatever they showed
            // before.
            if (game == null) return;
            // Only three finger images are chosen, so results four to six change only the dice
            // image. A finger game with one of those results shows finger image 1.
            if (game.isOenResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_1;
                fingerResId = R.mipmap.icon_game_msg_finger_1;
            } else if (game.isTwoResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_2;
                fingerResId = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_3;
                fingerResId = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_4;
            } else if (game.isFiveResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_5;
            } else if (game.isSixResult()) {
                diceResId = R.mipmap.icon_game_msg_dice_6;
            }
            int res = message.isGameDice() ? diceResId : fingerResId;
            holder.loadImageResource(R.id.iv_game_result, res);
            // Game status 1 means the animation has already run, so the result image shows
            // directly.
            if (game.getStatus() == 1) {
                svg_game.setVisibility(View.GONE);
                svg_game.stopAnimation(true);
                holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_game_result, View.GONE);
                svg_game.setVisibility(View.VISIBLE);
                // Otherwise the animation plays twice. onFinished then sets status 1 on the game,
                // stores the game back into the message content as JSON and calls
                // message.update(false), so the next bind takes the status 1 branch.
                svg_game.setLoops(2);
                svg_game.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int index, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        game.setStatus(1);
                        message.setContent(JSONObject.toJSONString(game));
                        message.update(false);
                        svg_game.stopAnimation(true);
                        svg_game.setVisibility(View.GONE);
                        holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                        final View view = holder.getView(R.id.iv_game_result);
                        if (view != null) {
                            // The invalidate is posted, so the newly shown result image is redrawn
                            // after the visibility change.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.invalidate();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                // The asset follows the game kind: dice messages play the dice animation and all
                // others play the finger one.
                String svgaName = message.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga";
                svg_game.playAsset(svgaName);
            }
        }
    }

    /**
     * Anchors the menu at the horizontal centre of the view, 30 above its top on screen. For
     * example, a view 200 wide at x 40, y 500 gives an anchor of 140, 470. Nothing shows when the
     * list is empty.
     */
    public void showPopupMenu(View targetView, final ChatMsgDM message) {
        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        final PopupTipList popupTipList = new PopupTipList(context);
        final List<PromptMenuItem> menuList = buildMenuItems(message);
        if (menuList == null || menuList.isEmpty()) return;
        popupTipList.showPopupListWindow(targetView, location[0] + targetView.getWidth() / 2, location[1] - 30, new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View anchor, int position) {
                // Returning true lets the popup open for every anchor.
                return true;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String actionCode) {
                // The chosen action code and the message go back to the presenter, which carries
                // out the action.
                presenter.onMenuClick(actionCode, message);
            }

            @Override
            public List<PromptMenuItem> getTipMenuList() {
                return menuList;
            }
        });

    }


    /**
     * 建立长按菜单列表
     */
    public List<PromptMenuItem> buildMenuItems(ChatMsgDM message) {
        // Recall is offered only for the user's own messages whose status is not -1 and that
        // canRecall. Copy is offered only for text messages. An empty list means showPopupMenu
        // shows nothing.
        List<PromptMenuItem> menus = new ArrayList<PromptMenuItem>();
        if (message.getStatus() != -1 && message.getSender_id() == presenter.getCurrentUser().getId() && message.canRecall()) {
            PromptMenuItem copyMenu = new PromptMenuItem("recall", context.getResources().getString(R.string.recall));
            menus.add(copyMenu);
        }
        if (message.isText()) {
            PromptMenuItem copyMenu = new PromptMenuItem("copy", context.getResources().getString(R.string.copy));
            menus.add(copyMenu);
        }


        return menus;
    }

    @Override
    public int getItemCount() {
        // The row count always follows the presenter's message list, because no header rows are
        // added.
        return presenter.getMessages().size();
    }

    /** The one player of the chat's voice messages. */
    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void stopAudio() {
        // Stops the shared player, whichever row it was playing for.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void resumeAudioOnAttach(BaseViewHolder holder)
    {
        // The super call for attachment happens here, on behalf of onViewAttachedToWindow.
        super.onViewAttachedToWindow(holder);
        // Restarts the animation only when the attached holder is at the stored playing position
        // and the player is still playing. It uses the asset name kept in the view's tag, so a
        // view without a tag stays static.
        if(holder.getAdapterPosition() == playingPosition)  //正在播放
        {
            if(audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView svga = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if(svga != null && svga.getTag() != null) {
                    svga.playAsset((String) svga.getTag());
                }
            }
        }

    }

}
