package com.draviria.family.chat;

import android.view.View;

import com.app.iview.IView;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * Page-side operations for the family chat screen. Positions refer to rows of the chat list that
 * ChatAdapter binds.
 */
public interface ChatView extends IView {

    void setRefreshing(boolean refreshing);

    void stopRefreshing();

    void loadMore();

    void refresh();

    void scrollToBottom();

    void updateItemRange(int positionStart, int itemCount);

    void removeItem(int position);

    void onItemViewClick(int position, View view);

    void setChatList(List<Chat> chatList);

    void addChat(Chat chat);

    void updateChat(Chat chat, boolean rangeChanged);

    void deleteChat(int position);

    void removeChat(Chat chat);

    void resendChat(int position);

    void selectChat(int position);

    void showUserProfile(User user);

    void openChatWith(User otherUser);

    void openUserCard(User sender);

    void setEnabledState(boolean enabled, boolean defaultKeyboardEnable);

    void clearInput();

    void finishPage();

    void updateFamily(Family family);

    void showFamily(Family family);

    void showMemberGroup(MemberGroup memberGroup);

    /**
     * position is the row of the red packet message being opened.
     */
    void openRedPacket(RedPacket redPacket, int position);

    void showKeyboard();

    /** A member's card (mute, unmute, permission, kick for managers). */
    void showUserCard(User user);

    /** A send failed: its row shows the resend button. */
    void notifySendFailed();
}
