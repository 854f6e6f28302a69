/*
 * Drives a group chat on top of CircleChatActivity, with the group known from the start. onCreate
 * takes the GroupChat stored under "groupChat", gives it to a GroupChatPresenter, builds a
 * ChatMessageAdapter and sets the chat up at once, then loads abilities and history. The presenter
 * answers through the ChatView methods, which redraw rows, while the base class's hooks are
 * forwarded to the presenter. The "mute" ability decides whether member cards offer mute and
 * unmute.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.controller.AppControllers;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.draviria.groupchat.R;
import com.draviria.groupchat.chat.ChatMessageAdapter;
import com.draviria.groupchat.chat.ChatView;
import com.draviria.groupchat.chat.GroupChatPresenter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * A group's chat (AppNavigator.openGroupChat hands the group over as "groupChat"): the screen of
 * GroupChatPresenter; the top-right button lists the members.
 */
public class GroupChatActivity extends CircleChatActivity implements ChatView {
    /**
     * Made first in onCreate; setGroupChat must run before circleId or showMemberGroup read the
     * group back.
     */
    private GroupChatPresenter presenter;
    private ChatMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new GroupChatPresenter(this);
        // The group is read from the app controller by key rather than parsed from the intent.
        final GroupChat group = AppControllers.getAppController().getTypedValue("groupChat", true);
        presenter.setGroupChat(group);
        adapter = new ChatMessageAdapter(this, presenter);
        // The group's name is already known here, so the chat is set up at once instead of waiting
        // for a callback.
        setUpChat(group.getName(), adapter, presenter.getExtensions(), presenter.getCurrentUser().getId());
        // group is final so the click lambda can open its members later.
        findViewById(R.id.view_top_right).setOnClickListener(v -> AppControllers.getCoreController().openGroupMembers(group));
        presenter.loadAbilities();
        presenter.refreshHistory();
    }

    @Override
    protected String scene() {
        return "group";
    }

    @Override
    protected int circleId() {
        // The group's id is already an int, so no parsing is needed.
        return presenter.getGroupChat().getId();
    }

    @Override
    protected void loadOlder() {
        presenter.loadMoreHistory();
    }

    @Override
    protected void sendText(String text, String mentionIds) {
        presenter.sendTextWithTopAndMention(text, 0, mentionIds);
    }

    @Override
    protected void sendAudio(String path, long millis) {
        presenter.sendAudio(path, millis);
    }

    @Override
    protected void sendGame(String type) {
        // The game's type string is handed to sendPlainText as the whole message.
        presenter.sendPlainText(type);
    }

    @Override
    protected void sendPictures(List<LocalMedia> pictures) {
        presenter.sendMedia(pictures);
    }

    @Override
    protected int takeFirstMention() {
        // When a mention exists (position not negative), its chat's id is dropped from the
        // presenter's mention map before the position is returned; a negative position is returned
        // unchanged.
        int position = presenter.getFirstMentionPosition();
        if (position >= 0) {
            presenter.getMentionIndexMap().remove(presenter.getChatAt(position).getId());
        }
        return position;
    }

    @Override
    protected void onMemberAction(String type, User user) {
        // Only "mute" and "unmute" are offered by showUserMenu's pairs; any other type does
        // nothing.
        if ("mute".equals(type)) {
            presenter.muteMember(user.getId());
        } else if ("unmute".equals(type)) {
            presenter.unmuteMember(user.getId());
        }
    }

    @Override
    protected BasePresenter chatPresenter() {
        return presenter;
    }

    @Override
    protected void saveLastReadTime() {
        presenter.saveLastReadTime();
    }

    @Override
    public void setChats(List<Chat> chats) {
        // Hands the presenter's pending lock, its chat list and the incoming chats to the base
        // showPending; the callback passed last calls setFlushEnabled(true).
        showPending(presenter.getPendingLock(), presenter.getChatList(), chats, () -> presenter.setFlushEnabled(true));
    }

    /** The first page came, or none: the list shows it from its end. */
    @Override
    public void showLoadState(boolean empty, boolean showPageDelay) {
        // Whatever the flags say, every row redraws and then the list scrolls to its end.
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void updateMessageRange(int chatPosition, int invalidateCount) {
        // Inserts rows without redrawing the rest: (0, 20) adds rows 0 to 19 and shifts the
        // existing rows down by 20.
        adapter.notifyItemRangeInserted(chatPosition, invalidateCount);
    }

    @Override
    public void updateMessageList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    /** A sent chat came back from the server: its row shows it sent. */
    @Override
    public void onChatSent(Chat chat) {
        adapter.notifyDataSetChanged();
    }

    /** A send failed: its row shows the resend button. */
    @Override
    public void notifySendFailed() {
        adapter.notifyDataSetChanged();
    }

    /** A recall changed its row. */
    @Override
    public void onChatRecalled(boolean empty) {
        adapter.notifyDataSetChanged();
    }

    /** An audio row's file came. */
    @Override
    public void onVoiceDownloaded(int position) {
        adapter.notifyItemChanged(position);
    }

    /** A row changed in place (resent, or a red packet's state). */
    @Override
    public void refreshMessage(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void addMessage(Chat chat) {
        // The chat just added goes to the base clearSentText.
        clearSentText(chat);
    }

    @Override
    public void onMessageSent(Chat chat, boolean topPast) {
        showPinned(chat, topPast);
    }

    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        // The group's name with the member count from memberGroup: a group "Runners" with 8
        // members reads "Runners (8)".
        setTitle(presenter.getGroupChat().getName() + " (" + memberGroup.getMember_num() + ")");
    }

    @Override
    public void onMessageClick(int position, View clickView) {
        Chat chat = presenter.getChatAt(position);
        // A red packet opens through the presenter and an image is previewed; taps on any other
        // kind of chat do nothing.
        if (chat.isRedPacket()) {
            presenter.openRedPacket(position);
        } else if (chat.isImage()) {
            previewPicture(chat);
        }
    }

    @Override
    public void openRedPacket(RedPacket redPacket, final int position) {
        // position is captured so the opened packet's result updates that same row through
        // updateRedPacket.
        openPacket(redPacket, packet -> presenter.updateRedPacket(packet, position));
    }

    @Override
    public void showUserProfile(User user) {
        // Loads the user's info by id; the given User supplies only the id.
        presenter.getUserInfo(user.getId());
    }

    @Override
    public void showNobleInfo(User user) {
        // Noble info leads to the same profile load.
        showUserProfile(user);
    }

    /** A member's card; managers (the abilities' "mute") may mute and unmute. */
    @Override
    public void showUserMenu(User user) {
        // findAbility can return null; a missing or locked "mute" ability gives the plain card.
        // Each pair is {type for onMemberAction, label}.
        GroupAbilitie mute = presenter.findAbility("mute");
        if (mute != null && !mute.isIs_lock()) {
            showMemberCard(user, new String[]{"mute", getString(R.string.mute)}, new String[]{"unmute", getString(R.string.unmute)});
        } else {
            showMemberCard(user);
        }
    }

    @Override
    public boolean isUserBlocked(int userId) {
        // Looks the id up in the base class's blocked collection.
        return blocked.contains(userId);
    }

    @Override
    public void refreshUser(User user) {
        // The refreshed user is passed to the base mention.
        mention(user);
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showBlockedDialog() {
    }
}
