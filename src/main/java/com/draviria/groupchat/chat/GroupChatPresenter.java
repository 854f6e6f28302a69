/*
 * Drives a group chat screen: it keeps the loaded history, hands new chats to the view, sends
 * text, image, audio and game messages, and reacts to pushed chats, recalls, gifts and red
 * packets. Outgoing and pushed chats meet in chatMap, where a chat is found by its server id or
 * its local id, so an echo of the user's own message and a recall of any known message can be
 * matched. New rows collect in pendingList under pendingLock and reach the view through
 * view.setChats, gated by flushEnabled. History pages are inserted at the top of chatList, and
 * mention positions in mentionIndexMap are shifted to follow them. setGroupChat must run before
 * any send, history or recall call, since those read groupChat.
 */
package com.draviria.groupchat.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.model.ExtensionItem;
import com.app.callback.DataCallback;
import com.app.controller.AppControllers;
import com.app.controller.ControllerBase;
import com.app.controller.GroupChatController;
import com.app.controller.RedPacketController;
import com.app.iview.IView;
import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.push.PushListener;
import com.app.manager.DebugSettings;
import com.app.thread.ThreadPool;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.draviria.groupchat.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.util.MoneyFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as a PushListener; onPushData receives the four keys registered in the constructor.
 */
public class GroupChatPresenter extends BasePresenter
        implements PushListener {
    /**
     * The screen this presenter drives; every UI effect, including list updates, toasts and
     * progress, goes through it.
     */
    private ChatView view;
    private GroupChat groupChat;

    /**
     * Rows indexed by position: getChatAt, needsTimeTip, resendMessage, downloadAudio and
     * openRedPacket all take positions into this list, with the oldest row at index 0.
     */
    private List<Chat> chatList;     //历史消息
    /**
     * Chats keyed by server id, and locally sent chats also by String.valueOf(local_id); cacheChat
     * and handleRecall look chats up here.
     */
    private HashMap<String, Chat> chatMap;
    /**
     * New chats not yet shown, filled by addPending and onPushData while pendingLock is held, and
     * passed as is to view.setChats.
     */
    private List<Chat> pendingList;

    /**
     * Counted by getItemCount together with chatList and pendingList.
     */
    private List<Chat> localChatList;

    private List<ExtensionItem> extensionItems;

    /**
     * Values of Message.what that uiHandler understands; MSG_NONE is received and ignored.
     */
    private final int MSG_NONE = 1001;
    public final int MSG_DOWNLOAD_SUCCESS = 1002; //音频下载成功
    public final int MSG_DOWNLOAD_FAILURE = 1003; //音频下载失败

    /**
     * Position in selectedMedia of the image now being sent; sendMedia resets it and
     * sendNextSelectedImage advances it.
     */
    private int mediaIndex = 0;
    private List<LocalMedia> selectedMedia;
    /**
     * Last history page received. refreshHistory sets its group_chats to null so the next reply
     * counts as a first load, and loadMoreHistory stops paging when the page was null or empty.
     */
    private GroupChatMessageListP chatListResponse;
    /**
     * Set only when loadAbilities succeeds; findAbility searches it.
     */
    private AbilitiesP abilities;

    /**
     * Chat id to row index for messages that mention the current user, in insertion order, so the
     * first entry is the mention getFirstMentionPosition reports.
     */
    private LinkedHashMap<String, Integer> mentionIndexMap;
    private GroupChatController chatController;
    private RedPacketController redPacketController;
    /**
     * May be null; onPushData then skips none of the pushed chats.
     */
    private ClientConfigP clientConfig;

    /**
     * One entry per URL, so isDownloading answers for a URL no matter how many rows share it.
     */
    private List<String> downloadingUrls; //正在下载的音频地址

    /**
     * Builds empty lists and maps, fetches the shared controllers and registers for pushes;
     * groupChat stays null until setGroupChat.
     */
    public GroupChatPresenter(ChatView view) {
        this.view = view;
        chatList = new ArrayList<Chat>();
        chatMap = new HashMap<>();

        pendingList = new ArrayList<>();
        localChatList = new ArrayList<Chat>();

        extensionItems = new ArrayList<>();
        chatListResponse = new GroupChatMessageListP();

        mentionIndexMap = new LinkedHashMap<>();
        chatController = AppControllers.getGroupChatController();
        redPacketController = AppControllers.getRedPacketController();
        downloadingUrls = new ArrayList<>();

        // The keys registered here are the ones onPushData branches on; onDestroy removes them
        // with unregister(getClass()).
        DebugSettings.getInstance().register(getClass(),
                "group",
                true,
                this);

        DebugSettings.getInstance().register(getClass(),
                "group_chats",
                true,
                this);

        DebugSettings.getInstance().register(getClass(),
                "gift",
                false,
                this);

        DebugSettings.getInstance().register(getClass(),
                "red",
                false,
                this);

        // Read once, at construction; a later change to this value is not seen by this presenter.
        clientConfig = ControllerBase.getAppController().getTypedValue("auth_version", false);
    }

    /**
     * Gate for flushing pending chats. tryFlushPending clears it before it flushes, so once a
     * flush has happened later pending chats wait until setFlushEnabled(true) is called.
     */
    private boolean flushEnabled = true;
    /**
     * Loaded in setGroupChat from the value saveLastReadTime stored; on a first history load only
     * mentions created after it are recorded.
     */
    private long lastReadTime;
    /**
     * Preference key made from the group id and the current user id, so each user and group pair
     * has its own read time.
     */
    private String lastChatKey;

    /**
     * Example: with flushEnabled true and two pending chats, the flag becomes false and the view
     * gets both; a third chat added afterwards stays pending until setFlushEnabled(true).
     */
    private void tryFlushPending() {
        if (flushEnabled && pendingList.size() > 0) {
            flushEnabled = false;
            flushPending();
        }
    }

    /**
     * The flush attempt runs on a background executor, so view.setChats may be called off the
     * caller's thread.
     */
    public void setFlushEnabled(boolean flushEnabled) {
        this.flushEnabled = flushEnabled;
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                tryFlushPending();
            }
        });
    }

    /**
     * Synchronized on the presenter and does not empty the list; emptying is left to clearPending,
     * which the view calls once it has taken the chats.
     */
    private synchronized void flushPending() {
        if (pendingList.size() > 0) {
            view.setChats(pendingList);
        }
    }

    /**
     * Lets the view hold the same lock that addPending and onPushData take while it reads
     * pendingList.
     */
    public ReentrantLock getPendingLock() {
        return pendingLock;
    }

    public void clearPending() {
        pendingList.clear();
    }

    /**
     * The lock covers only the add; the flush attempt happens after unlocking, so tryFlushPending
     * never runs while this method holds the lock.
     */
    private void addPending(Chat chat) {
        pendingLock.lock();
        pendingList.add(chat);
        pendingLock.unlock();
        tryFlushPending();
    }

    /**
     * An index outside chatList is ignored, so a stale position from the view does nothing.
     */
    public void removeChatAt(int index) {
        if (index < 0 || index >= chatList.size()) {
            return;
        }
        Chat removed = chatList.remove(index);
        removeChat(removed);
    }

    /**
     * Removes both keys a chat may have in chatMap and any mention entry. The mention check runs
     * even for a null chat, and when no mention is left the view scrolls to the bottom.
     */
    public void removeChat(Chat c) {
        if (c != null) {
            chatMap.remove(c.getId());
            mentionIndexMap.remove(c.getId());

            if (c.getLocal_id() > 0) {
                chatMap.remove(String.valueOf(c.getLocal_id()));
            }
        }

        if (mentionIndexMap.size() < 1) {
            view.scrollToBottom();
        }
    }

    public List<Chat> getLocalChatList() {
        return localChatList;
    }

    /**
     * Sum of the history, pending and local rows. onPushData uses it right after adding to
     * pendingList; for example 20 history rows and 3 pending give a mention index of 22.
     */
    public int getItemCount() {
        int count = 0;
        if (chatList != null) {
            count += chatList.size();
        }

        if (pendingList != null) {
            count += pendingList.size();
        }

        if (localChatList != null) {
            count += localChatList.size();
        }

        return count;
    }

    /**
     * Clearing group_chats marks the coming reply as a first load, which empties chatList before
     * the page is added. An empty id is passed, whereas loadMoreHistory passes the oldest row's
     * id.
     */
    public void refreshHistory() {
        chatListResponse.setGroup_chats(null);
        chatController.requestGroupHistory(groupChat.getId() + "", "", historyCallback);
    }

    /**
     * Paging ends when the last page was null or empty; with no rows loaded yet it falls back to a
     * full refresh instead.
     */
    public void loadMoreHistory() {
        view.scrollToBottom();

        if (chatListResponse.getGroup_chats() == null || chatListResponse.getGroup_chats().size() <= 0) {
            view.requestDataFinish();
            return;
        }

        if (chatList == null || chatList.isEmpty()) {
            refreshHistory();
            return;
        }

        // Index 0 holds the oldest row, because each older page is inserted at the top.
        Chat chat = chatList.get(0);
        String id = "";
        if (chat != null) {
            id = chat.getId();
        }
        chatController.requestGroupHistory(groupChat.getId() + "", id, historyCallback);
    }

    /**
     * 发送图片
     */
    public void sendImage(String filePath, String size) {
        // size is a width and height string such as 1080X1920, as made by getMediaSize.
        sendMessage("image/normal", "", filePath, 0, size, 0);
    }

    /**
     * 发送音频
     */
    public void sendAudio(String filePath, long length) {
        // length is in milliseconds; sendMessageWithMention turns it into seconds.
        sendMessage("audio/normal", "", filePath, length, "", 0);
    }

    /**
     * The type argument is sent as the message content, with the content type fixed to
     * text/normal.
     */
    public void sendTextWithTop(String type, int top) {
        sendMessage("text/normal", type, "", 0, "", top);
    }

    public void sendTextWithTopAndMention(String type, int top, String mention) {
        sendMessageWithMention("text/normal", type, "", 0, "", top, mention);
    }

    /**
     * Here the argument is the content type, and the content is empty.
     */
    public void sendPlainText(String type) {
        sendMessage(type, "", "", 0, "", 0);
    }

    public void sendMessage(String type, String content, String mediaPath, long duration,
                            String size, int top) {
        sendMessageWithMention(type, content, mediaPath, duration, size, top, "");
    }

    /**
     * 发送普通消息
     */
    public void sendMessageWithMention(String type, String content, String mediaPath, long duration,
                                       String size, int top, String mention) {
        final Chat sentChat = new Chat();
        sentChat.setTop(top);
        sentChat.setContent_type(type);
        sentChat.setMention_ids(mention);
        // Text content is a Content object serialized with fastjson; image and audio content keep
        // the local file path in their URL fields until the server replies.
        if (sentChat.isText() || sentChat.isTextMention()) {
            Content _content = new Content();
            _content.setContent(content);
            sentChat.setContent(JSON.toJSONString(_content));
        } else if (sentChat.isImage()) {
            Image image = new Image();
            image.setBig_url(mediaPath);
            image.setPreview_url(mediaPath);
            image.setLocal_url(mediaPath);
            image.setSize(size);
            sentChat.setContent(JSON.toJSONString(image));
        } else if (sentChat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(mediaPath);
            long length = duration;
            // Example: 2500 ms becomes 2 and 800 ms becomes 1; exactly 1000 ms is not above 1000,
            // so it also becomes 1.
            if (length > 1000) {
                length = length / 1000;
            } else {
                length = 1;
            }
            audio.setDuration(length);
            sentChat.setContent(JSON.toJSONString(audio));
        }

        // Game chats get their own content, replacing anything the branches above set.
        if (sentChat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            sentChat.setContent(JSON.toJSONString(game));
        } else if (sentChat.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            sentChat.setContent(JSON.toJSONString(game));
        }


        sentChat.setCreated_at(System.currentTimeMillis());
        User sender = getCurrentUser();
        sentChat.setSender(sender);
        sentChat.setGroup_id(groupChat.getId());

        MLog.i("jdoe", "插入数据库前的chat：" + sentChat.toString());

        if (sentChat.getCreated_at() == 0) {
            sentChat.setCreated_at(System.currentTimeMillis());
        }

        // Dice, finger-guessing and top messages are not pending yet; uploadChat adds them only
        // after the server accepts them. Other chats get local_id from the clock and are
        // registered under it, so the push echo is matched by cacheChat.
        if (!sentChat.isGameDice() && !sentChat.isGameFinger()) {
            if (top != 1) {
                sentChat.setLocal_id(System.currentTimeMillis());
                chatMap.put(String.valueOf(sentChat.getLocal_id()), sentChat);
                addPending(sentChat);
            }
        }
        // The view gets every kind of chat at once, before any upload.
        view.addMessage(sentChat);

        if (sentChat.isGameDice()) {
        } else if (sentChat.isGameFinger()) {
        }

        // Images and audio go through uploadMedia, which calls uploadChat once the file is
        // uploaded; an empty file path stops there.
        if (sentChat.isImage() || sentChat.isAudio()) {
            uploadMedia(sentChat);
        } else {
            if (sentChat.isGameDice() || sentChat.isGameFinger()) {
                // Games wait for their result from the server, so a progress dialog shows until
                // the uploadChat callback hides it.
                view.showProgress(R.string.loading, false, true);
            }
            uploadChat(sentChat);
        }
    }

    /**
     * On success it copies the server's time, tag, id and media URLs or game result into the local
     * chat object, so the row the view already holds is updated in place; on failure it marks the
     * chat -1 and tells the view.
     */
    private void uploadChat(final Chat sentChat) {
        chatController.sendGroupChat(sentChat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                checkCallbackData(chat, true);
                if (chat != null && chat.getError() == 0) { //发送成功
                    sentChat.setStatus(1);
                    sentChat.getCreated_at();
                    sentChat.setCreated_at(chat.getCreated_at());
                    sentChat.setTag(chat.getTag());
                    sentChat.setId(chat.getId());

                    // Local file paths are replaced by the server's URLs, so later reads of the
                    // chat use the uploaded copies.
                    if (sentChat.isAudio()) {
                        Audio audio = sentChat.getAudio();
                        audio.setAudio_url(chat.getAudio().getAudio_url());
                        sentChat.setContent(JSON.toJSONString(audio));
                    } else if (sentChat.isImage()) {
                        Image image = sentChat.getImage();
                        image.setPreview_url(chat.getImage().getPreview_url());
                        image.setBig_url(chat.getImage().getBig_url());
                        sentChat.setContent(JSON.toJSONString(image));
                    } else if (sentChat.isGameFinger() || sentChat.isGameDice()) {
                        Game game = sentChat.getGame();
                        game.setContent(chat.getGame().getContent());
                        game.setResult(chat.getGame().getResult());
                        sentChat.setContent(JSON.toJSONString(game));

                        //骰子和猜拳发送时没有加入列表，成功后再加入
                        addPending(sentChat);
                    }

                    // Top messages skipped addPending when sent and are added here, only on
                    // success.
                    if (sentChat.getTop() == 1) {
                        addPending(sentChat);
                    }

                    // Registering the server id here is what lets the push echo of this same
                    // message, and a recall of it, be recognised. onPushData only adds a chat to
                    // pendingList when cacheChat returns false.
                    chatMap.put(sentChat.getId(), sentChat);

                    view.onChatSent(chat);
                } else {
                    // Status -1 is what resendMessage later moves back to 0 before trying again.
                    sentChat.setStatus(-1); //发送失败
                    sentChat.setCreated_at(sentChat.getCreated_at());

                    // Only error_code -1 shows the server's reason; other failures only trigger
                    // notifySendFailed.
                    if (chat != null && chat.getError_code() == -1) {
                        view.showToast(chat.getError_reason());
                    }

                    view.notifySendFailed();
                }

                if (sentChat.isGameDice() || sentChat.isGameFinger()) {
                    view.hideProgress();
                }

                //相册多选时，依次发送下一张
                if (sentChat.isImage()) {
                    sendNextSelectedImage();
                }

            }
        });
    }

    /**
     * The local path is the one sendMessageWithMention put in big_url or audio_url. After upload
     * the returned URL is stored as file_oss_url, and the chat is then sent with uploadChat.
     */
    public void uploadMedia(final Chat chat) {
        String localPath = "";
        if (chat.isImage()) { //发送图片
            localPath = chat.getImage().getBig_url();
        } else if (chat.isAudio()) {
            localPath = chat.getAudio().getAudio_url();
        }

        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        AppControllers.getPaymentController().uploadFile(localPath, "chat", new DataCallback() {
            @Override
            public void weexCallback(String url, JSONObject jsonData) {
                // An empty URL means the upload failed; the chat is marked -1 and the toast runs
                // on the main executor.
                if (TextUtils.isEmpty(url)) {  //阿里云上传失败
                    MLog.i("jdoe", "阿里云上传失败");
                    chat.setStatus(-1);
                    ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.showToast("上传失败");
                            // The rest of a multi-selection still goes.
                            if (chat.isImage()) {
                                sendNextSelectedImage();
                            }
                        }
                    });
                } else {
                    MLog.i("jdoe", "阿里云文件1：" + url);

                    // file_oss_url is what resendMessage checks to decide whether the file must be
                    // uploaded again.
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(url);
                        chat.setContent(JSON.toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(url);
                        chat.setContent(JSON.toJSONString(audio));
                    }

                    uploadChat(chat);
                }
            }
        }, null);
    }

    /**
     * Resets the status to 0 and redraws the row, then uploads again only if the media file never
     * reached storage; otherwise only the chat is resent.
     */
    public void resendMessage(int position) {

        final Chat chat = getChatAt(position);
        if (chat == null) {
            return;
        }

        chat.setStatus(0);
        view.refreshMessage(position);

        MLog.i("jdoe", "onResendMsg updateItem position:" + position);
        MLog.i("jdoe", "重发消息");

        if ((chat.isAudio() &&
                TextUtils.isEmpty(chat.getAudio().getFile_oss_url()))
                || (chat.isImage() &&
                TextUtils.isEmpty(chat.getImage().getFile_oss_url()))
        ) { //文件没有上传，重新上传
            uploadMedia(chat);
        } else { //文件已上传，只重新发送消息
            uploadChat(chat);
        }
    }

    /**
     * A time tip goes above the first row and above any row created more than five minutes after
     * the row before it. Example: a gap of 300001 ms shows a tip and a gap of exactly 300000 ms
     * does not. A missing row at either position gives false.
     */
    public boolean needsTimeTip(int position) {
        boolean result = false;

        final Chat cur = getChatAt(position);
        if (position == 0) {
            result = true;
        } else if (cur != null && getChatAt(position - 1) != null) {
            //与前面的消息大于五分钟，要显示时间
            if (cur.getCreated_at() - getChatAt(position - 1).getCreated_at() > 1000 * 60 * 5
            ) {
                result = true;
            }
        }

        return result;
    }

    public void showItemMenu(View view, int position) {
        this.view.onMessageClick(position, view);
    }

    /**
     * Must come before sending, history or recall calls, which read groupChat; it also loads the
     * last read time for this group and user and rebuilds the extension items.
     */
    public void setGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
        // getCurrentUser must be non-null here, since its id is part of the key.
        lastChatKey = "" + groupChat.getId() + "GroupRedLastChat" + getCurrentUser().getId();
        lastReadTime = SPManager.getInstance().getLong(lastChatKey);
        initExtensions();
    }

    public GroupChat getGroupChat() {
        return this.groupChat;
    }

    /**
     * Starts a multi-image send; only the first image is sent here, and each next one follows from
     * sendNextSelectedImage after the previous send or upload ends. An empty list throws on
     * get(0).
     */
    public void sendMedia(List<LocalMedia> selectMediaList) {
        this.selectedMedia = selectMediaList;
        // A new selection starts at its first item. The list must not be empty.
        mediaIndex = 0;
        LocalMedia selectedItem = selectMediaList.get(mediaIndex);
        String size = getMediaSize(selectedItem);
        sendImage(selectedItem.getPath(), size);
    }

    /** Sends the selection's next image, or ends the selection after its last one. */
    private void sendNextSelectedImage() {
        // Example: with three images the index goes 0, 1, 2; after the third, the selection is
        // cleared and the index reset.
        if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) { //还有下一个
            mediaIndex++;
            sendImage(selectedMedia.get(mediaIndex).getPath(), getMediaSize(selectedMedia.get(mediaIndex)));
        } else {
            selectedMedia = null;
            mediaIndex = 0;
        }
    }

    /**
     * Uses the picker's dimensions when both are non-zero, for example 1080X1920, and otherwise
     * asks ImageUtil to measure the file.
     */
    private String getMediaSize(LocalMedia selectedItem) {
        String size;
        if (selectedItem.getWidth() == 0 || selectedItem.getHeight() == 0) {
            size = ImageUtil.getBitmapSize(selectedItem.getPath());
        } else {
            size = selectedItem.getWidth() + "X" + selectedItem.getHeight();
        }
        return size;
    }

    public void sendNormalText(String type) {
        onEvent(0, type);
    }

    public void sendTipText(String type) {
        onEvent(1, type);
    }

    public void onEvent(int eventType, final String eventResult) {

    }

    /**
     * Guards pendingList across addPending, onPushData and any holder of getPendingLock; it is not
     * taken by clearPending or flushPending.
     */
    private ReentrantLock pendingLock = new ReentrantLock();


    /**
     * Only anchors see connection changes. When getSex() is 1, any status above 4 becomes 4, so
     * status 6 shows the tip for -1 instead of the poor network text. Statuses not listed change
     * nothing.
     */
    @Override
    public void onConnectStatusChanged(int status) {
        if (getCurrentUser().isAnchor()) {
            if (getCurrentUser().getSex() == 1 && status > 4) {
                status = 4;
            }

            switch (status) {
                case 0:
                    view.hideEmptyView();
                    break;
                case 3:
                    view.dismissLoading();
                    break;
                case 4:
                    view.showConnectionTip(-1);
                    break;
                case 5:
                    view.showConnectionTip(R.string.ws_connect_tip_net_bad);
                    break;
                case 6:
                    view.showConnectionTip(R.string.ws_connect_tip_net_too_bad);
                    break;
                case 7:
                    view.showConnectionTip(R.string.ws_connect_tip_net_wobble);
                    break;
            }
        }
    }

    /**
     * Set by onPause and onResume; while paused, gift pushes for the group are ignored.
     */
    private boolean paused = false;
    /**
     * Created with the no-argument Handler, so it uses the Looper of the thread that built the
     * presenter; download callbacks post here so the view is called on that thread. msg.obj
     * carries the row position as a boxed int.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NONE) {

            } else if (msg.what == MSG_DOWNLOAD_SUCCESS) {
                int position = (int) msg.obj;
                view.onVoiceDownloaded(position);
            } else if (msg.what == MSG_DOWNLOAD_FAILURE) {
                int position = (int) msg.obj;
                view.isUserBlocked(position);
            }
        }
    };

    /**
     * 第一条@我的消息的位置，没有时返回-1
     */
    public int getFirstMentionPosition() {
        if (mentionIndexMap == null || mentionIndexMap.size() == 0) {
            return -1;
        }

        int position = -1;
        Map.Entry<String, Integer> entry = mentionIndexMap.entrySet().iterator().next();
        if (entry != null) {
            position = entry.getValue();
        }

        return position;
    }

    public Map<String, Integer> getMentionIndexMap() {
        return mentionIndexMap;
    }

    /**
     * Dispatches by push key: member group updates go straight to the view, group chats are
     * filtered, matched and queued, and gifts and red packets look only at the first item of the
     * list.
     */
    @Override
    public void onPushData(String key, List l) {
        if (TextUtils.equals(key, "group")) {
            for (int i = 0; i < l.size(); i++) {

                MemberGroup group = (MemberGroup) l.get(i);
                view.showMemberGroup(group);
            }
        } else if (TextUtils.equals(key, "group_chats")) {
            if (groupChat == null) {
                return;
            }

            // The lock is held for the whole batch, so the view cannot take pendingList while it
            // is half updated.
            pendingLock.lock();
            for (int i = 0; i < l.size(); i++) {
                Chat chat = (Chat) l.get(i);

                //客户端不支持直播间或电视时，跳过对应的消息
                if (clientConfig != null) {
                    if (!clientConfig.isIs_support_live() && chat.isRoomNotify()) {
                        continue;
                    }

                    if (!clientConfig.isIs_support_tv() && chat.isTelevision()) {
                        continue;
                    }
                }


                // Only chats of the open group are handled; chats of other groups in the batch are
                // dropped.
                if (chat.getGroup_id() == groupChat.getId()) {
                    // The view hears of each chat of this group, recalls and top messages
                    // included, before the recall and duplicate checks.
                    view.onMessageSent(chat, chat.isTopPast());

                    if (chat.isRecall()) {
                        handleRecall(chat);
                    } else if (!chat.isTop()) {
                        // cacheChat returns true for a chat already known by server id or local
                        // id, such as the echo of a message this user sent, which is then not
                        // added a second time.
                        if (!cacheChat(chat)) {
                            pendingList.add(chat);

                            if (chat.isTextMention() && chat.isAtOwn(getCurrentUser().getId())) {
                                // The new chat is the last pending row, so its position is the
                                // total count minus one.
                                int index = getItemCount() - 1;
                                mentionIndexMap.put(chat.getId(), index);

                                int size = mentionIndexMap.size();
                                // The jump control appears only when the first mention arrives,
                                // not again for later ones.
                                if (size == 1) {
                                    view.showMentionJump();
                                }
                            }
                        }
                    }
                }
            }
            // Unlocked before the flush attempt, which only reads the list after its own checks.
            pendingLock.unlock();
            tryFlushPending();
        } else if (TextUtils.equals(key, "gift")) {
            // Only the first gift in the list is looked at.
            Gift gift = (Gift) l.get(0);
            if (gift.isGroupGift() && !paused) {
                if (groupChat != null && gift.getGroup_id() == groupChat.getId()) {
                    AppControllers.getCoreController().hideGift(gift);
                }
            }
        } else if (TextUtils.equals(key, "red")) {
            RedPacket redPacket = (RedPacket) l.get(0);
            if (redPacket.isUserRedPacket() && redPacket.isFromGroup()) {
                AppControllers.getCoreController().showRedPacket(redPacket);
            }
        }
    }

    /**
     * Replaces the recalled message with the recall chat in the history list, refreshes the view
     * and drops the recalled message from the mention map. A recall of a message not in chatMap is
     * ignored.
     */
    private void handleRecall(Chat chat) {
        if (chat == null || !chat.isRecall()) {
            return;
        }

        // action_chat_id is the id of the message being recalled.
        Chat fromCache = chatMap.get(chat.getAction_chat_id());
        if (fromCache == null) {
            return;
        }

        if (chat.getSender() != null && getCurrentUser() != null) {
            // When the recall was sent by the current user and its reply has already made the cached
            // chat a recall tip, the push chat takes that tip, with the original kept in it. A push
            // that comes first keeps its own tip.
            if (chat.getSender().getId() == getCurrentUser().getId() && fromCache.isRecall()) {
                chat.setContent(fromCache.getContent());
            }
        }
        // The recall takes the recalled message's place in the list.
        int index = chatList.indexOf(fromCache);
        if (index >= 0) {
            chatList.set(index, chat);
        }

        view.refreshMessages();

        // Removing the last mention scrolls the view to the bottom, as removeChat does.
        if (fromCache.isTextMention() && mentionIndexMap.size() > 0) {
            if (fromCache.isAtOwn(getCurrentUser().getId())) {
                mentionIndexMap.remove(chat.getAction_chat_id());
                if (mentionIndexMap.size() <= 0) {
                    view.scrollToBottom();
                }
            }
        }

    }

    /**
     * Returns true when the chat is already known by server id or by local id. A new chat is
     * stored under its server id only; its local id is not added.
     */
    private boolean cacheChat(Chat chat) {
        if (chat == null) {
            return false;
        }
        boolean exists = false;

        Chat chatInCache = chatMap.get(chat.getId());
        if (chatInCache == null) {
            if (chat.getLocal_id() > 0) {
                chatInCache = chatMap.get(String.valueOf(chat.getLocal_id()));
            }
        }
        if (chatInCache == null) {
            chatMap.put(chat.getId(), chat);
            exists = false;
        } else {
            exists = true;
        }
        return exists;
    }

    /**
     * Handles the menu actions recall, copy and delete; action must be non-null because equals is
     * called on it.
     */
    public void onChatAction(String action, Chat chat) {
        if (action.equals("recall")) {
            recallChat(chat);
        } else if (TextUtils.equals(action, "copy")) {
            if (chat.isText()) {
                String text = "";
                // Mention text carries markup, so tags are stripped before copying; for example
                // "<b>@x</b> hi" becomes "@x hi".
                if (chat.isTextMention() || !TextUtils.isEmpty(chat.getMention_ids())) {
                    text = stripHtml(chat.getContentObject().getContent());
                } else {
                    text = chat.getContentObject().getContent();
                }
                MoneyFormatter.copyToClipboard(text);
            }
            // The toast shows for any chat, even when nothing was copied because it is not text.
            view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(action, "delete")) {
            chatList.remove(chat);
            removeChat(chat);
        }
    }

    /**
     * Removes every span from < to the next >, case-insensitively, then trims; text without tags
     * comes back trimmed and otherwise unchanged.
     */
    private String stripHtml(String html) {
        final String tag = "<[^>]+>";
        Pattern pattern = Pattern.compile(tag, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        return matcher.replaceAll("").trim();
    }

    /**
     * Shared by refreshHistory and loadMoreHistory; a null group_chats in chatListResponse tells
     * it the reply is a first load.
     */
    private RequestDataCallback<GroupChatMessageListP> historyCallback =
            new RequestDataCallback<GroupChatMessageListP>() {
                @Override
                public void dataCallback(GroupChatMessageListP chatList) {
                    handleChatList(chatList);
                }

                private void handleChatList(GroupChatMessageListP chatList) {
                    // Loading stops before any check, so it ends on errors too.
                    view.requestDataFinish();
                    if (!checkCallbackData(chatList, true)) {
                        return;
                    }

                    if (chatList.getError() != 0) {
                        view.showToast(chatList.getError_reason());
                        return;
                    }

                    boolean isFirstLoad = false;
                    if (GroupChatPresenter.this.chatListResponse.getGroup_chats() == null) {
                        isFirstLoad = true;
                        GroupChatPresenter.this.chatList.clear();
                    }

                    GroupChatPresenter.this.chatListResponse = chatList;
                    if (chatList.getGroup_chats() != null) {
                        // The page goes in at the top, above rows already loaded, because pages
                        // come oldest last.
                        GroupChatPresenter.this.chatList.addAll(0, chatList.getGroup_chats());
                        // An older page goes in above the rows whose mentions are kept, which
                        // move down by its size.
                        if (!isFirstLoad) {
                            // Example: a mention at row 2, followed by a page of 20 older chats,
                            // moves to row 22.
                            for (Map.Entry<String, Integer> mention : mentionIndexMap.entrySet()) {
                                mention.setValue(mention.getValue() + chatList.getGroup_chats().size());
                            }
                        }
                        //首次加载时记录@我的消息
                        int index = 0;
                        for (Chat chat : chatList.getGroup_chats()) {
                            // Known by its id, so that a recall of it finds it.
                            cacheChat(chat);
                            // Only on a first load and only while the map is empty, so at most one
                            // mention is recorded: the first one in the page that is newer than
                            // lastReadTime. Its index matches chatList because that list was
                            // cleared before this page was added.
                            if (mentionIndexMap.size() == 0 && isFirstLoad
                                    && chat.isTextMention()) {
                                if (chat.getCreated_at() > lastReadTime) {
                                    if (chat.isAtOwn(getCurrentUser().getId())) {
                                        mentionIndexMap.put(chat.getId(), index);
                                    }
                                }
                            }

                            index++;
                        }

                        if (mentionIndexMap.size() > 0) {
                            view.showMentionJump();
                        }
                    }

                    // A first load reports whether the history is empty; a later page asks the
                    // view to update only the rows it inserted.
                    if (isFirstLoad) {
                        view.showLoadState(GroupChatPresenter.this.chatList.isEmpty(), true);
                    } else {
                        if (chatList.getGroup_chats() != null) {
                            view.updateMessageRange(0, chatList.getGroup_chats().size());
                        }
                    }
                }
            };


    /**
     * Asks the server to recall a chat; on success the chat object itself becomes a recall tip, so
     * its row changes in place.
     */
    public void recallChat(final Chat chat) {
        if (chat == null) {
            return;
        }

        if (groupChat == null) {
            return;
        }

        chatController.recallGroupChat(groupChat.getId() + "", chat.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRecallResponse((Chat) object);
            }

            private void handleRecallResponse(Chat response) {
                view.requestDataFinish();
                if (!checkCallbackData(response, false)) {
                    return;
                }

                if (response.getError() != 0) {
                    WLog.e("rroe", "groupChat.getId() " + groupChat.getId());
                    WLog.e("rroe", "mChat.getId()" + chat.getId());
                    view.showToast(response.getError_reason());
                    return;
                }

                // Replaces the response's JSON content with the text inside it, which
                // buildRecallTip then uses as the tip text.
                response.setContent(response.getContentObject().getContent());
                buildRecallTip(chat, response);

                view.onChatRecalled(chatList.isEmpty());
            }
        });
    }

    /**
     * Turns the chat into a tip/normal chat whose content is a Recall holding the tip text, the
     * original content and 1. A null response uses a fixed tip text and the action "recall";
     * otherwise the server's text and action are used.
     */
    private void buildRecallTip(Chat chat, Chat response) {
        if (response == null) {
            Recall recall = new Recall("您撤回了一条消息", chat.getContent(), 1);
            chat.setContent(JSON.toJSONString(recall));
            chat.setAction("recall");
        } else {
            Recall recall = new Recall(response.getContent(), chat.getContent(), 1);
            chat.setContent(JSON.toJSONString(recall));
            chat.setAction(response.getAction());
        }
        chat.setContent_type("tip/normal");
    }

    /**
     * True only when the cache file made from this URL exists; an empty URL gives false.
     */
    public boolean isAudioCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return new File(getCachePath(url)).exists();
    }


    /**
     * Downloads the audio of a row to its cache path. The callbacks check that the same chat is
     * still at that position before posting to uiHandler, since history pages or deletions may
     * have shifted the rows.
     */
    public void downloadAudio(final int position) {
        final Chat mChat = getChatAt(position);
        if (mChat == null) {
            return;
        }

        // Only added if absent, so two downloads of one URL leave a single entry, which the first
        // callback to finish removes.
        if (!downloadingUrls.contains(mChat.getAudio().getAudio_url())) { //不在下载列表中。添加
            downloadingUrls.add(mChat.getAudio().getAudio_url());
        }

        HTTPCaller httpCaller = HTTPCaller.Instance();
        DownloadFileHandler handler = new DownloadFileHandler(mChat.getAudio().getAudio_url(),
                getCachePath(mChat.getAudio().getAudio_url()),
                false, null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseByte) {
                downloadingUrls.remove(mChat.getAudio().getAudio_url()); //从下载列表中移除

                final Chat chat = getChatAt(position);
                if (chat == null || !TextUtils.equals(chat.getId(), mChat.getId())) { //列表已变动，该位置不再是这条消息
                    return;
                }

                Message msg = uiHandler.obtainMessage();
                msg.what = MSG_DOWNLOAD_SUCCESS;
                msg.obj = position;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody) {
                // The base failure handling runs before the list entry is removed.
                super.onFailure(statusCode, responseBody);
                downloadingUrls.remove(mChat.getAudio().getAudio_url()); //从下载列表中移除

                final Chat chat = getChatAt(position);
                if (chat == null || !TextUtils.equals(chat.getId(), mChat.getId())) { //列表已变动，该位置不再是这条消息
                    return;
                }

                Message msg = uiHandler.obtainMessage();
                msg.what = MSG_DOWNLOAD_FAILURE;
                msg.obj = position;
                uiHandler.sendMessage(msg);
            }
        };

        httpCaller.downloadFile(mChat.getAudio().getAudio_url(), handler);
    }

    /**
     * The same URL always maps to the same path, which isAudioCached and downloadAudio both rely
     * on.
     */
    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    /**
     * Cleared first, so calling setGroupChat more than once does not duplicate the five items.
     */
    public void initExtensions() {
        extensionItems.clear();
        extensionItems.add(new ExtensionItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        extensionItems.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionItems.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        extensionItems.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionItems.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public List<ExtensionItem> getExtensions() {
        return extensionItems;
    }

    /**
     * Fetches a member's profile in this group and shows the user menu only when the response
     * reports success.
     */
    public void getUserInfo(int userId) {
        if (groupChat == null) {
            return;
        }

        chatController.requestGroupUser(String.valueOf(groupChat.getId()),
                String.valueOf(userId),
                new RequestDataCallback<User>() {

                    @Override
                    public void dataCallback(User object) {
                        handleUserInfo(object);
                    }

                    private void handleUserInfo(User user) {

                        if (!checkCallbackData(user, true)) {
                            return;
                        }

                        if (!user.isSuccess()) {
                            view.showToast(user.getError_reason());
                            return;
                        }

                        view.showUserMenu(user);
                    }
                });
    }


    public void showUserInfo(User user) {
        view.showUserProfile(user);
    }

    /**
     * The server's error_reason is shown as the toast whatever the result.
     */
    public void muteMember(int userId) {
        if (groupChat == null) {
            return;
        }

        chatController.muteMember(String.valueOf(groupChat.getId()),
                String.valueOf(userId),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleResult(object);
                    }

                    private void handleResult(BaseProtocol p) {

                        if (!checkCallbackData(p, true)) {
                            return;
                        }

                        view.showToast(p.getError_reason());
                    }
                });
    }

    public void unmuteMember(int userId) {
        if (groupChat == null) {
            return;
        }

        chatController.unmuteMember(String.valueOf(groupChat.getId()),
                String.valueOf(userId),
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleResult(object);
                    }

                    private void handleResult(BaseProtocol p) {

                        if (!checkCallbackData(p, true)) {
                            return;
                        }

                        view.showToast(p.getError_reason());
                    }
                });
    }

    /**
     * A failed request keeps any abilities loaded before.
     */
    public void loadAbilities() {
        if (groupChat == null) {
            return;
        }

        AppControllers.getSettingsController().getAbilities(groupChat.getId(),
                "group",
                new RequestDataCallback<AbilitiesP>() {
                    @Override
                    public void dataCallback(AbilitiesP response) {
                        handleAbilities(response);
                    }

                    private void handleAbilities(AbilitiesP p) {
                        if (!checkCallbackData(p, true)) {
                            return;
                        }

                        if (!p.isSuccess()) {
                            view.showToast(p.getError_reason());
                        } else {
                            abilities = p;
                        }
                    }
                });
    }

    /**
     * Returns the first ability whose type matches, or null if none matches or none have loaded
     * yet.
     */
    public GroupAbilitie findAbility(String type) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> abilitieList = abilities.getGroups();
        if (abilitieList != null) {
            for (GroupAbilitie abilitie : abilitieList) {
                if (TextUtils.equals(type, abilitie.getType())) {
                    return abilitie;
                }
            }
        }

        return null;
    }


    /**
     * Requests the packet's current state and, on success, updates the local chat before the view
     * opens it.
     */
    public void openRedPacket(final int position) {
        final Chat chat = getChatAt(position);
        if (chat == null) {
            return;
        }

        redPacketController.requestRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleRedPacket((RedPacket) object);
            }

            private void handleRedPacket(RedPacket response) {
                if (!checkCallbackData(response, true)) {
                    return;
                }

                if (!response.isErrorNone()) {
                    view.showToast(response.getError_reason());
                    return;
                }

                // The local packet is updated before the view opens it, at the chat's place now:
                // older pages or a deletion may have moved it while the request was out.
                int current = chatList.indexOf(chat);
                if (current < 0) {
                    return;
                }
                updateRedPacket(response, current);
                view.openRedPacket(response, current);
            }
        });
    }


    /**
     * Does nothing when the status is unchanged; otherwise copies the status, status text,
     * description and now_at, serializes the packet back into the chat and redraws the row. The
     * position must hold a chat with a red packet.
     */
    public void updateRedPacket(RedPacket newPacket, int position) {
        Chat chat = getChatAt(position);
        RedPacket packet = chat.getRedPacket();
        if (packet.getStatus() == newPacket.getStatus()) {
            return;
        }

        packet.setStatus(newPacket.getStatus());
        packet.setStatus_text(newPacket.getStatus_text());
        packet.setDescription(newPacket.getDescription());
        packet.setNow_at(newPacket.getNow_at());
        getChatAt(position).setContent(JSON.toJSONString(packet));
        view.refreshMessage(position);
    }

    /** Whether the user blocked that member, as the screen knows from the member cards it showed. */
    public boolean isUserBlocked(int userId) {
        return view.isUserBlocked(userId);
    }

    public void refreshUser(User user) {
        view.refreshUser(user);
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * Stores the newest history row's time under lastChatKey; setGroupChat reads it back as
     * lastReadTime on a later visit, so only mentions after it are flagged.
     */
    public void saveLastReadTime() {
        if (chatList.isEmpty()) {
            return;
        }

        Chat lastChat = chatList.get(chatList.size() - 1);
        if (lastChat != null) {
            SPManager.getInstance().putLong(lastChatKey, lastChat.getCreated_at());
        }
    }

    /**
     * Sends the normal-text event before marking the screen paused and clearing effects.
     */
    @Override
    public void onPause() {
        sendNormalText("text");
        paused = true;
        AppControllers.getCoreController().dismissEffects();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public List<Chat> getChatList() {
        return this.chatList;
    }


    /**
     * An out-of-range position is logged and returns null, which the callers check before using
     * the row.
     */
    public Chat getChatAt(int position) {
        Chat chat = null;
        try {
            chat = chatList.get(position);
        } catch (Exception e) {
            WLog.e("rroe", "position " + position + "; list.size " + chatList.size());
            WLog.e("rroe", e.getMessage());
        }
        return chat;
    }

    /**
     * Unregisters from pushes and clears effects, undoing what the constructor and pushes set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugSettings.getInstance().unregister(getClass());
        AppControllers.getCoreController().dismissEffects();
    }

    /**
     * No callback is given, so the result of the request is not handled here.
     */
    public void clearChatHistory() {
        if (groupChat == null) {
            return;
        }

        chatController.clearGroupHistory(String.valueOf(groupChat.getId()), null);
    }
}
