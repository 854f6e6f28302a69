/*
 * Picks the row layout for each adapter position from the chat the presenter holds at that index.
 * Each message kind has a left and a right layout, and the right one is used when the current user
 * sent the chat. A header count of zero and an unchanged real position mean adapter positions
 * index the presenter's chat list directly.
 */
package com.draviria.groupchat.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.draviria.groupchat.R;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Must be set by the subclass before the first view-type query, because getItemViewType reads
     * it without a null check.
     */
    protected GroupChatPresenter presenter;

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getRealPosition(int itemPosition) {
        return itemPosition;
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = presenter.getChatAt(position);
        // A missing chat still needs a valid view type, so it gets the tip layout.
        if (chat == null) {
            return R.layout.item_group_msg_tip;
        }
        // The checks run in order, so the tip flag wins over every other flag. Finger and dice
        // games share one game layout, and a chat matching no flag gets the undefined layout.
        if (chat.isTip()) {
            return R.layout.item_group_msg_tip;
        } else if (chat.isText()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_text_right :
                    R.layout.item_group_msg_text_left;
        } else if (chat.isImage()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_img_right :
                    R.layout.item_group_msg_img_left;
        } else if (chat.isAudio()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_audio_right :
                    R.layout.item_group_msg_audio_left;
        } else if (chat.isGift()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_gift_right :
                    R.layout.item_group_msg_gift_left;
        }  else if (chat.isGameFinger() || chat.isGameDice()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_game_right :
                    R.layout.item_group_msg_game_left;
        } else if (chat.isRedPacket()) {
            return chat.isSelfSend() ?
                    R.layout.item_group_msg_red_packet_right :
                    R.layout.item_group_msg_red_packet_left;
        }
        else {
            return R.layout.item_group_msg_undefined;
        }
    }
}
