/*
 * Drives a family chat on top of CircleChatActivity. onCreate reads the Family from the intent,
 * makes a FamilyChatPresenter and a ChatAdapter on it, and asks the presenter for the family and
 * the chats. The presenter answers through the ChatView methods, which mostly redraw rows, while
 * the base class's hooks (loadOlder, sendText, sendAudio and the rest) are forwarded to the
 * presenter. The chat is set up only in showFamily, once the family has come, and member-card
 * actions return through onMemberAction by their type string.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.controller.AppControllers;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.draviria.family.R;
import com.draviria.family.chat.ChatAdapter;
import com.draviria.family.chat.ChatView;
import com.draviria.family.chat.FamilyChatPresenter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * A family's chat (AppNavigator.openFamilyChat hands over the family): the screen of
 * FamilyChatPresenter; the top-right button signs in for the day. Managers mute, unmute, make
 * managers and remove members from the member card.
 */
public class FamilyChatActivity extends CircleChatActivity implements ChatView {
    /**
     * Made first in onCreate; the adapter and most hooks below read from it.
     */
    private FamilyChatPresenter presenter;
    /**
     * Draws the presenter's chats; the ChatView callbacks below tell it which rows to redraw.
     */
    private ChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FamilyChatPresenter(this);
        Family family = AppControllers.getAppController().parseExtra(getIntent());
        // The presenter is given the id as text; circleId parses it back into an int.
        presenter.loadFamily(String.valueOf(family.getId()));
        adapter = new ChatAdapter(this, presenter);
        // The list gets the adapter here, before any chat arrives, so later row notifications have
        // a target.
        list.setAdapter(adapter);
        findViewById(R.id.view_top_right).setOnClickListener(v -> presenter.signIn());
        presenter.refreshChats();
    }

    @Override
    protected String scene() {
        return "family";
    }

    @Override
    protected int circleId() {
        // Parses the family id text back to an int: "42" gives 42, while text that is not a whole
        // number throws NumberFormatException.
        return Integer.parseInt(presenter.getFamilyId());
    }

    @Override
    protected void loadOlder() {
        presenter.loadMoreChats();
    }

    @Override
    protected void sendText(String text, String mentionIds) {
        presenter.sendTextWithMention(text, 0, mentionIds);
    }

    @Override
    protected void sendAudio(String path, long millis) {
        presenter.sendAudio(path, millis);
    }

    @Override
    protected void sendGame(String type) {
        // The game's type string is handed to sendPlain as the whole message.
        presenter.sendPlain(type);
    }

    @Override
    protected void sendPictures(List<LocalMedia> pictures) {
        presenter.sendSelectedMedia(pictures);
    }

    @Override
    protected int takeFirstMention() {
        // When a mention exists (position not negative), its chat's id is dropped from the
        // presenter's mention map before the position is returned; a negative position is returned
        // unchanged.
        int position = presenter.getFirstMentionPosition();
        if (position >= 0) {
            presenter.getMentionPositions().remove(presenter.getChat(position).getId());
        }
        return position;
    }

    @Override
    protected void onMemberAction(String type, User user) {
        if ("mute".equals(type)) {
            presenter.muteMember(user.getId());
        } else if ("unmute".equals(type)) {
            presenter.unmuteMember(user.getId());
        } else if ("manager".equals(type)) {
            presenter.setMemberPermission(user.getId(), 1);
        } else if ("kick".equals(type)) {
            presenter.kickMember(user.getId());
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

    /** The family came: the chat shows under its name. */
    @Override
    public void showFamily(Family family) {
        // The chat is set up here rather than in onCreate because it needs the family's name; the
        // abilities load only after that.
        setUpChat(family.getName(), adapter, presenter.getExtensionItems(), presenter.getCurrentUser().getId());
        presenter.loadAbilities();
    }

    /** Signed in for the day. */
    @Override
    public void onSignedIn(Family family) {
        // Marks the sign-in button selected so it shows the day's sign-in is done.
        findViewById(R.id.view_top_right).setSelected(true);
    }

    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        // The name with the member count: a family "Stars" with 12 members reads "Stars (12)".
        // getFamily must already be non-null here.
        setTitle(presenter.getFamily().getName() + " (" + memberGroup.getMember_num() + ")");
    }

    @Override
    public void setChatList(List<Chat> chatList) {
        // Hands the presenter's lock, its chat list and the incoming chats to the base
        // showPending; the callback passed last calls scheduleFlush(true).
        showPending(presenter.getLock(), presenter.getFamilyChats(), chatList, () -> presenter.scheduleFlush(true));
    }

    /** The first page came, or none: the list shows it from its end. */
    @Override
    public void showLoadState(boolean empty, boolean showPageDelay) {
        // Whatever the flags say, every row redraws and then the list scrolls to its end.
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void updateItemRange(int positionStart, int itemCount) {
        // Inserts rows without redrawing the rest: (0, 20) adds rows 0 to 19 and shifts the older
        // rows down by 20.
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    /** A row changed in place (resent, a red packet's state). */
    @Override
    public void refreshChat(int position) {
        adapter.notifyItemChanged(position);
    }

    /** An audio row's file came. */
    @Override
    public void onVoiceDownloaded(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onVoiceDownloadFailed(int position) {
        // A failed download redraws its row just as a finished one does, so the row can show its
        // new state.
        adapter.notifyItemChanged(position);
    }

    /** A sent chat came back from the server: its row shows it sent. */
    @Override
    public void onChatSent(Chat chat) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifySendFailed() {
        adapter.notifyDataSetChanged();
    }

    /** A recall, done or pushed, changed its row. */
    @Override
    public void onChatRecalled(boolean empty) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showKeyboard() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addChat(Chat chat) {
        // The chat just added goes to the base clearSentText.
        clearSentText(chat);
    }

    @Override
    public void updateChat(Chat chat, boolean topPast) {
        showPinned(chat, topPast);
    }

    @Override
    public void onItemViewClick(int position, View view) {
        Chat chat = presenter.getChat(position);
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
        // Like openUserCard, this loads the user's info by id and uses nothing else from the given
        // User.
        presenter.loadUserInfo(user.getId());
    }

    @Override
    public void openUserCard(User sender) {
        presenter.loadUserInfo(sender.getId());
    }

    /** A member's card; the family's managers may mute, unmute, make managers and remove. */
    @Override
    public void showUserCard(User user) {
        // Only a loaded family whose isManager is true gets the four actions, each a pair of {type
        // for onMemberAction, label}. Otherwise, including while the family is null, the card
        // shows with no actions.
        if (presenter.getFamily() != null && presenter.getFamily().isManager()) {
            showMemberCard(user, new String[]{"mute", getString(R.string.mute)}, new String[]{"unmute", getString(R.string.unmute)},
                    new String[]{"manager", getString(R.string.make_manager)}, new String[]{"kick", getString(R.string.remove_member)});
        } else {
            showMemberCard(user);
        }
    }

    @Override
    public void openChatWith(User otherUser) {
        // Opens a one-to-one chat with the user by id through the core controller.
        AppControllers.getCoreController().openChatById(otherUser.getId());
    }

    @Override
    public void clearInput() {
        chatInput.setContent("");
    }

    /** No mention is left: the jump button goes. */
    @Override
    public void hideMentionJump() {
        findViewById(R.id.tv_at_me).setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
    }

    @Override
    public void finishPage() {
    }
}
