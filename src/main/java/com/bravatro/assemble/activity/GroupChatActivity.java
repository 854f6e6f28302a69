package com.bravatro.assemble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.chatinput.ChatInput2;
import com.ansen.chatinput.model.ExtensionItem;
import com.ansen.chatinput.voice.VoiceRecordListener;
import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.dialog.ActionDialog;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.draviria.groupchat.R;
import com.draviria.groupchat.chat.ChatMessageAdapter;
import com.draviria.groupchat.chat.ChatView;
import com.draviria.groupchat.chat.GroupChatPresenter;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group's chat (AppNavigator.openGroupChat hands the group over as "groupChat"): the screen of
 * GroupChatPresenter. New chats (sent or pushed) wait in the presenter's pending list until this
 * screen moves them into the shown list; a long-pressed avatar is mentioned in the input; the
 * "@me" button jumps to the first message that mentions the user.
 */
public class GroupChatActivity extends SimpleCoreActivity implements ChatView {
    private GroupChatPresenter presenter;
    private ChatMessageAdapter adapter;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private ChatInput2 chatInput;
    private SmartRefreshLayout refreshLayout;
    /** The members mentioned in the text being typed, and those the user blocked. */
    private final List<String> mentions = new ArrayList<>();
    private final Set<Integer> blocked = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        presenter = new GroupChatPresenter(this);
        GroupChat group = AppControllers.getAppController().getTypedValue("groupChat", true);
        presenter.setGroupChat(group);
        ((TextView) findViewById(R.id.txt_top_center)).setText(group.getName());
        list = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(this, presenter);
        list.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> presenter.loadMoreHistory());
        findViewById(R.id.view_top_left).setOnClickListener(v -> finish());
        findViewById(R.id.view_top_right).setOnClickListener(v -> AppControllers.getCoreController().openGroupMembers(group));
        findViewById(R.id.tv_at_me).setOnClickListener(v -> jumpToMention());
        chatInput = findViewById(R.id.chat_input);
        chatInput.init(this, FileUtil.getCachePath());
        chatInput.setUserIds(group.getId(), presenter.getCurrentUser().getId());
        List<String> menus = new ArrayList<>();
        for (ExtensionItem item : presenter.getExtensions()) {
            menus.add(item.getTag());
        }
        chatInput.setMenus(menus, this::onMenuClick);
        chatInput.setCallback(inputCallback);
        chatInput.setVoiceListener(voiceListener);
        presenter.loadAbilities();
        presenter.refreshHistory();
    }

    private void onMenuClick(String tag) {
        if ("image".equals(tag)) {
            PictureSelectUtil.selectImage(9, true, false, true, 15);
        } else if ("camera".equals(tag)) {
            PictureSelectUtil.openCamera();
        } else if ("guessing_game".equals(tag)) {
            presenter.sendPlainText("game/finger");
        } else if ("dice".equals(tag)) {
            presenter.sendPlainText("game/dice");
        } else if ("send_redpacket".equals(tag)) {
            AppControllers.getCoreController().showRedPacket(new RedPacket("send_redpacket", "group", String.valueOf(presenter.getGroupChat().getId())));
        }
    }

    /** The first message that mentions the user; the jump takes the mention off the list. */
    private void jumpToMention() {
        int position = presenter.getFirstMentionPosition();
        if (position >= 0) {
            scrollToPosition(position);
            presenter.getMentionIndexMap().remove(presenter.getChatAt(position).getId());
        }
        findViewById(R.id.tv_at_me).setVisibility(presenter.getFirstMentionPosition() >= 0 ? View.VISIBLE : View.GONE);
    }

    private final ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            if (mentions.isEmpty()) {
                presenter.sendTextWithTop(content, 0);
            } else {
                presenter.sendTextWithTopAndMention(content, 0, TextUtils.join(",", mentions));
            }
        }

        @Override
        public void onInputClick() {
        }

        @Override
        public void onPanelClick(View v) {
        }

        @Override
        public void onTextChanged(CharSequence s) {
        }

        @Override
        public void onPanelClosed() {
        }

        @Override
        public void onTopicClick() {
        }

        @Override
        public void onCallClick() {
        }
    };

    private final VoiceRecordListener voiceListener = new VoiceRecordListener() {
        @Override
        public void onRecordStart() {
            adapter.resetAudioPlayState(false);
        }

        @Override
        public void onRecordFinished(String audioPath, long duration) {
            presenter.sendAudio(audioPath, duration);
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordMove() {
        }

        @Override
        public void onRecordError(String errorMsg) {
            showToast(R.string.record_error);
        }

        @Override
        public void onRecordTooShort() {
        }

        @Override
        public void onRecordTip(String s) {
            showToast(s);
        }

        @Override
        public void onRecordPause() {
        }

        @Override
        public void onRecordResume() {
        }

        @Override
        public boolean isRecordEnabled() {
            return true;
        }

        @Override
        public boolean checkPermission() {
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> media = PictureSelectUtil.getSelectResult(data);
            if (media != null && !media.isEmpty()) {
                presenter.sendMedia(media);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
        presenter.saveLastReadTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestDataFinish() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showProgress(int textRes, boolean cancelable, boolean dimBehind) {
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    /** The pending chats join the shown list, on the main thread, and the next ones may come. */
    @Override
    public void setChats(final List<Chat> chats) {
        runOnUiThread(() -> {
            presenter.getPendingLock().lock();
            presenter.getChatList().addAll(chats);
            presenter.clearPending();
            presenter.getPendingLock().unlock();
            adapter.notifyDataSetChanged();
            scrollToBottom();
            presenter.setFlushEnabled(true);
        });
    }

    /** The first page came, or none: the list shows it from its end. */
    @Override
    public void showLoadState(boolean empty, boolean showPageDelay) {
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public void updateMessageRange(int chatPosition, int invalidateCount) {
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
    public void updateMessage(Chat chat) {
        adapter.notifyDataSetChanged();
    }

    /** A send failed: its row shows the resend button. */
    @Override
    public void showEmptyView() {
        adapter.notifyDataSetChanged();
    }

    /** A recall changed its row. */
    @Override
    public void setScrollEnabled(boolean enabled) {
        adapter.notifyDataSetChanged();
    }

    /** An audio row's file came. */
    @Override
    public void recallMessage(int position) {
        adapter.notifyItemChanged(position);
    }

    /** A row changed in place (resent, or a red packet's state). */
    @Override
    public void removeMessage(int position) {
        adapter.notifyItemChanged(position);
    }

    /** The message was sent: the input is cleared, with its mentions. */
    @Override
    public void addMessage(Chat chat) {
        if (chat.isText()) {
            chatInput.setContent("");
            mentions.clear();
        }
    }

    /** A pushed message of the group: a pinned one shows above the list until it is no longer pinned. */
    @Override
    public void onMessageSent(Chat chat, boolean topPast) {
        TextView top = findViewById(R.id.tv_top);
        if (chat.isTop()) {
            top.setText(chat.getContentObject().getContent());
            top.setVisibility(View.VISIBLE);
        } else if (topPast) {
            top.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        ((TextView) findViewById(R.id.txt_top_center)).setText(presenter.getGroupChat().getName() + " (" + memberGroup.getMember_num() + ")");
    }

    @Override
    public void onMessageClick(int position, View clickView) {
        Chat chat = presenter.getChatAt(position);
        if (chat.isRedPacket()) {
            presenter.openRedPacket(position);
        } else if (chat.isImage()) {
            LocalMedia media = new LocalMedia();
            media.setPath(chat.getImage().getBig_url());
            PictureSelectUtil.preview(0, Collections.singletonList(media));
        }
    }

    /** An unopened packet opens in its dialog; the row then shows the packet's new state. */
    @Override
    public void openRedPacket(RedPacket redPacket, final int position) {
        if (redPacket.getStatus() == 0) {
            new RedPacketDialog(this, redPacket).setSendListener(packet -> presenter.updateRedPacket(packet, position)).show();
        } else {
            presenter.openWeex(redPacket.getClient_url());
        }
    }

    @Override
    public void showUserProfile(User user) {
        presenter.getUserInfo(user.getId());
    }

    @Override
    public void showNobleInfo(User user) {
        showUserProfile(user);
    }

    /** A member's card: their profile, a mention, and for managers mute and unmute. */
    @Override
    public void showUserMenu(final User user) {
        if (user.isBlacking()) {
            blocked.add(user.getId());
        }
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getString(R.string.profile), "profile", -1));
        items.add(new MenuItem(getString(R.string.mention), "mention", -1));
        GroupAbilitie mute = presenter.findAbility("mute");
        if (mute != null && !mute.isIs_lock()) {
            items.add(new MenuItem(getString(R.string.mute), "mute", -1));
            items.add(new MenuItem(getString(R.string.unmute), "unmute", -1));
        }
        ActionDialog dialog = new ActionDialog(this, items, 0, user);
        dialog.setOnItemClickListener((position, item) -> {
            if ("profile".equals(item.getType())) {
                AppControllers.getCoreController().openUserDetailById(user.getId());
            } else if ("mention".equals(item.getType())) {
                refreshUser(user);
            } else if ("mute".equals(item.getType())) {
                presenter.muteMember(user.getId());
            } else if ("unmute".equals(item.getType())) {
                presenter.unmuteMember(user.getId());
            }
        });
        dialog.show();
    }

    @Override
    public boolean isUserBlocked(int userId) {
        return blocked.contains(userId);
    }

    /** The member is mentioned: "@name " goes into the input. */
    @Override
    public void refreshUser(User user) {
        mentions.add(String.valueOf(user.getId()));
        chatInput.setContent(chatInput.getEtContent().getText() + "@" + user.getNickname() + " ");
    }

    /** A message mentions the user: the jump button shows. */
    @Override
    public void clearMessages() {
        findViewById(R.id.tv_at_me).setVisibility(View.VISIBLE);
    }

    /** The push channel's state (anchors only): -1 when it is back, else the tip's text. */
    @Override
    public void resendMessage(int tipRes) {
        if (tipRes > 0) {
            showToast(tipRes);
        }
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

    @Override
    public void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
