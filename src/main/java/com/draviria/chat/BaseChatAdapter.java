/*
 * Picks a row layout for each chat message, using the layout resource id itself as the view type.
 * The message comes from the presenter at that position. Most message kinds split into a right or
 * left layout depending on whether the current user sent the message. A subclass supplies the
 * presenter and binds the rows against the same layout ids.
 */
package com.draviria.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.dao.bean.ChatMsgDM;

public abstract class BaseChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a message that passes more than one test takes the first
        // matching branch. Tips are tested before everything else.
        ChatMsgDM message = presenter.getMessage(position);
        if (message.isTip()) {
            return R.layout.item_msg_tip;
        } else if (message.isText() ||
                message.isTextGift()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_text_right;
            } else {
                return R.layout.item_msg_text_left;
            }
        } else if (message.isImage()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_img_right;
            } else {
                return R.layout.item_msg_img_left;
            }
        } else if (message.isAudio()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_audio_right;
            } else {
                return R.layout.item_msg_audio_left;
            }
        } else if (message.isGift()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_gift_right;
            } else {
                return R.layout.item_msg_gift_left;
            }
        } else if (message.isGameFinger() || message.isGameDice()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_game_right;
            } else {
                return R.layout.item_msg_game_left;
            }
        } else if (message.isDynamic()) {
            return R.layout.item_msg_dynamic;
        } else if (message.isCall()) {
            return R.layout.item_msg_dialog_banner_left;
        } else if (message.isDialogVideo() || message.isDialogAudio()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_dialog_right;
            } else {
                return R.layout.item_msg_dialog_left;
            }
        } else if(message.isRedPacket()) {
            if (message.isSelfSend()) {
                return R.layout.item_msg_red_packet_right;
            }
            else {
                return R.layout.item_msg_red_packet_left;
            }
        } else {
            return R.layout.item_msg_tip;
        }

    }


    @Override
    protected int getRealPosition(int position) {
        // With no header rows, an adapter position is used unchanged as the index into the
        // presenter's messages.
        return position;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Set by the subclass before any row is asked for, since every lookup above goes through it.
     */
    protected ChatPresenter presenter;


}
