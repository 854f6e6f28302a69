/*
 * Chooses a layout resource id for each chat row and returns it as the view type, so each message
 * kind and side gets its own layout. The chat comes from the presenter at that position. A missing
 * chat or a tip uses the tip layout. Text, image, audio, gift, finger or dice game and red-packet
 * messages take a right layout when self-sent and a left one otherwise. Anything else gets the
 * undefined layout. Subclasses must set presenter before any row is asked for.
 */
package com.draviria.family.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.draviria.family.R;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected FamilyChatPresenter presenter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 条目类型即布局id.
     */
    @Override
    protected int getLayoutId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so a chat that reports several kinds takes the first
        // match; a tip flag wins over all the others.
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return R.layout.item_family_msg_tip;
        } else if (chat.isTip()) {
            return R.layout.item_family_msg_tip;
        } else if (chat.isText()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_text_right : R.layout.item_family_msg_text_left;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_img_right : R.layout.item_family_msg_img_left;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_audio_right : R.layout.item_family_msg_audio_left;
        } else if (chat.isGift()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_gift_right : R.layout.item_family_msg_gift_left;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_game_right : R.layout.item_family_msg_game_left;
        } else if (chat.isRedPacket()) {
            return chat.isSelfSend() ? R.layout.item_family_msg_red_packet_right : R.layout.item_family_msg_red_packet_left;
        }
        return R.layout.item_family_msg_undefined;
    }
}
