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
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.PictureSelectUtil;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.draviria.groupchat.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The screen of a group's or a family's chat, whose presenters work alike: the message list (pull
 * down for older pages), the input bar (text with the members it mentions, voice, the extension
 * menu: pictures, camera, games, red packets), the pinned message, the "@me" jump and the member
 * card. New chats wait in the presenter's pending list until this screen moves them into the shown
 * list, on the main thread.
 */
public abstract class CircleChatActivity extends SimpleCoreActivity {
    protected RecyclerView list;
    protected LinearLayoutManager layoutManager;
    protected ChatInput2 chatInput;
    protected SmartRefreshLayout refreshLayout;
    /** The members mentioned in the text being typed, and those the user blocked. */
    private final List<String> mentions = new ArrayList<>();
    protected final Set<Integer> blocked = new HashSet<>();

    /** The circle's id, for red packets sent in it ("group" or "family" is the scene). */
    protected abstract String scene();

    protected abstract int circleId();

    protected abstract void loadOlder();

    /** mentionIds is comma-separated, or empty. */
    protected abstract void sendText(String text, String mentionIds);

    protected abstract void sendAudio(String path, long millis);

    protected abstract void sendGame(String type);

    protected abstract void sendPictures(List<LocalMedia> pictures);

    /** The position of the first message that mentions the user, taken off the list; -1 when none. */
    protected abstract int takeFirstMention();

    /** A manager's action on a member (mute, unmute, and what the circle adds). */
    protected abstract void onMemberAction(String type, User user);

    protected abstract BasePresenter chatPresenter();

    /** The newest message's time, after which a mention of the user counts as new. */
    protected abstract void saveLastReadTime();

    @Override
    protected void onResume() {
        super.onResume();
        chatPresenter().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        chatPresenter().onPause();
        saveLastReadTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatPresenter().onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        list = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> loadOlder());
        findViewById(R.id.view_top_left).setOnClickListener(v -> finish());
        findViewById(R.id.tv_at_me).setOnClickListener(v -> {
            int position = takeFirstMention();
            if (position >= 0) {
                scrollToPosition(position);
            }
            findViewById(R.id.tv_at_me).setVisibility(View.GONE);
        });
        chatInput = findViewById(R.id.chat_input);
        chatInput.init(this, FileUtil.getCachePath());
        chatInput.setCallback(inputCallback);
        chatInput.setVoiceListener(voiceListener);
    }

    /** The list's adapter and the input's menu, once the presenter is there. */
    protected void setUpChat(String title, RecyclerView.Adapter<?> adapter, List<ExtensionItem> extensions, int userId) {
        setTitle(title);
        list.setAdapter(adapter);
        chatInput.setUserIds(circleId(), userId);
        List<String> menus = new ArrayList<>();
        for (ExtensionItem item : extensions) {
            menus.add(item.getTag());
        }
        chatInput.setMenus(menus, this::onMenuClick);
    }

    protected void setTitle(String title) {
        ((TextView) findViewById(R.id.txt_top_center)).setText(title);
    }

    private void onMenuClick(String tag) {
        if ("image".equals(tag)) {
            PictureSelectUtil.selectImage(9, true, false, true, 15);
        } else if ("camera".equals(tag)) {
            PictureSelectUtil.openCamera();
        } else if ("guessing_game".equals(tag)) {
            sendGame("game/finger");
        } else if ("dice".equals(tag)) {
            sendGame("game/dice");
        } else if ("send_redpacket".equals(tag)) {
            AppControllers.getCoreController().showRedPacket(new RedPacket("send_redpacket", scene(), String.valueOf(circleId())));
        }
    }

    private final ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {
        @Override
        public void onSend(int type, String content) {
            if (!TextUtils.isEmpty(content.trim())) {
                sendText(content, TextUtils.join(",", mentions));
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
        }

        @Override
        public void onRecordFinished(String audioPath, long duration) {
            sendAudio(audioPath, duration);
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordMove() {
        }

        @Override
        public void onRecordError(String errorMsg) {
            showToast(getString(R.string.record_error));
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
            List<LocalMedia> pictures = PictureSelectUtil.getSelectResult(data);
            if (pictures != null && !pictures.isEmpty()) {
                sendPictures(pictures);
            }
        }
    }

    /** The presenter's pending chats join the shown ones; then it may hand on the next. */
    protected void showPending(final ReentrantLock lock, final List<Chat> shown, final List<Chat> pending, final Runnable next) {
        runOnUiThread(() -> {
            lock.lock();
            shown.addAll(pending);
            pending.clear();
            lock.unlock();
            list.getAdapter().notifyDataSetChanged();
            scrollToBottom();
            next.run();
        });
    }

    /** A text message was sent: the input is cleared, with its mentions. */
    protected void clearSentText(Chat chat) {
        if (chat.isText()) {
            chatInput.setContent("");
            mentions.clear();
        }
    }

    /** The member is mentioned: "@name " goes into the input. */
    protected void mention(User user) {
        mentions.add(String.valueOf(user.getId()));
        chatInput.setContent(chatInput.getEtContent().getText() + "@" + user.getNickname() + " ");
    }

    /** A pinned message shows above the list until it is no longer pinned. */
    protected void showPinned(Chat chat, boolean topPast) {
        TextView top = findViewById(R.id.tv_top);
        if (chat.isTop()) {
            top.setText(chat.getContentObject().getContent());
            top.setVisibility(View.VISIBLE);
        } else if (topPast) {
            top.setVisibility(View.GONE);
        }
    }

    /** A message of the list was tapped: a picture shows full screen. */
    protected void previewPicture(Chat chat) {
        LocalMedia media = new LocalMedia();
        media.setPath(chat.getImage().getBig_url());
        PictureSelectUtil.preview(0, Collections.singletonList(media));
    }

    /** An unopened packet opens in its dialog, whose result the row then shows (opened). */
    protected void openPacket(RedPacket redPacket, RedPacketDialog.OnSendListener opened) {
        if (redPacket.getStatus() == 0) {
            new RedPacketDialog(this, redPacket).setSendListener(opened).show();
        } else {
            AppControllers.getCoreController().handleUrl(redPacket.getClient_url());
        }
    }

    /** A member's card: their profile, a mention, and the managers' actions (managerActions: type and title). */
    protected void showMemberCard(final User user, String[]... managerActions) {
        if (user.isBlacking()) {
            blocked.add(user.getId());
        }
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(getString(R.string.profile), "profile", -1));
        items.add(new MenuItem(getString(R.string.mention), "mention", -1));
        for (String[] action : managerActions) {
            items.add(new MenuItem(action[1], action[0], -1));
        }
        ActionDialog dialog = new ActionDialog(this, items, 0, user);
        dialog.setOnItemClickListener((position, item) -> {
            if ("profile".equals(item.getType())) {
                AppControllers.getCoreController().openUserDetailById(user.getId());
            } else if ("mention".equals(item.getType())) {
                mention(user);
            } else {
                onMemberAction(item.getType(), user);
            }
        });
        dialog.show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void requestDataFinish() {
        refreshLayout.finishRefresh();
    }

    public void showProgress(int textRes, boolean cancelable, boolean dimBehind) {
        findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    /** A message mentions the user: the jump button shows. */
    public void showMentionJump() {
        findViewById(R.id.tv_at_me).setVisibility(View.VISIBLE);
    }

    /** The push channel's state (anchors only): -1 when it is back, else the tip's text. */
    public void showConnectionTip(int tipRes) {
        if (tipRes > 0) {
            showToast(getString(tipRes));
        }
    }

    public void scrollToBottom() {
        if (list.getAdapter().getItemCount() > 0) {
            layoutManager.scrollToPositionWithOffset(list.getAdapter().getItemCount() - 1, 0);
        }
    }

    public void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
