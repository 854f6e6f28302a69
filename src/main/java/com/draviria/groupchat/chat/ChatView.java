package com.draviria.groupchat.chat;

import android.view.View;

import com.app.iview.IView;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The chat screen's view. BaseChatAdapter has no header rows, so a list index and an adapter
 * position coincide.
 */
public interface ChatView extends IView {

    void updateMessageList();

    void showConnectionTip(int tipRes);

    void updateMessageRange(int chatPosition, int invalidateCount);

    void onMessageClick(int position, View clickView);

    void addMessage(Chat chat);

    void onMessageSent(Chat chat, boolean success);

    void showMemberGroup(MemberGroup memberGroup);

    void openRedPacket(RedPacket redPacket, int position);

    void showUserProfile(User user);

    void setChats(List<Chat> chats);

    void onChatRecalled(boolean empty);

    void showLoadState(boolean enabled, boolean showPageDelay);

    void scrollToBottom();

    void onVoiceDownloaded(int position);

    void onChatSent(Chat chat);

    void showUserMenu(User user);

    void notifySendFailed();

    void refreshMessage(int position);

    void showNobleInfo(User user);

    void hideEmptyView();

    void scrollToPosition(int position);

    void showMentionJump();

    void showBlockedDialog();

    /** Whether the user blocked that member (their @mention is not offered). */
    boolean isUserBlocked(int userId);

    /** The rows changed in place (a recall). */
    void refreshMessages();

    /** A member's avatar was long-pressed: the input mentions them. */
    void refreshUser(User user);

    /** The push channel connected again. */
    void dismissLoading();
}
