/*
 * Declares, on top of IView, the calls a family chat screen must answer. These cover the message
 * list (set, add, update, refresh by position or range, scroll to bottom), loading, refresh and
 * connection state, and voice download results. They also cover navigation to profiles, user
 * cards, private chats, red packets and family or member-group pages, plus input, keyboard and
 * closing the page.
 */
package com.draviria.family.chat;

import android.view.View;

import com.app.iview.IView;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface ChatView extends IView {

    void onChatRecalled(boolean empty);

    void stopRefreshing();

    void hideMentionJump();

    void showMentionJump();

    void scrollToBottom();

    /**
     * Takes a start position and an item count, not an end position.
     */
    void updateItemRange(int positionStart, int itemCount);

    void refreshChat(int position);

    void onItemViewClick(int position, View view);

    void setChatList(List<Chat> chatList);

    void addChat(Chat chat);

    void updateChat(Chat chat, boolean rangeChanged);

    void onVoiceDownloaded(int position);

    void onChatSent(Chat chat);

    void showConnectionTip(int tipRes);

    void onVoiceDownloadFailed(int position);

    void showUserProfile(User user);

    void openChatWith(User otherUser);

    void openUserCard(User sender);

    void showLoadState(boolean empty, boolean showPageDelay);

    void clearInput();

    void finishPage();

    void onSignedIn(Family family);

    void showFamily(Family family);

    void showMemberGroup(MemberGroup memberGroup);

    void openRedPacket(RedPacket redPacket, int position);

    void showKeyboard();

    /** A member's card (mute, unmute, permission, kick for managers). */
    void showUserCard(User user);

    /** A send failed: its row shows the resend button. */
    void notifySendFailed();
}
