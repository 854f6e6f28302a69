/*
 * Runs a family group chat screen. It loads the family and its message history page by page, sends
 * text, image, audio and game messages, and merges pushed messages, recalls, gifts and red packets
 * into a ChatView. History lives in familyChats, oldest first, and each older page is inserted at
 * the front. Sent and pushed messages collect in pendingChats until the list is handed to the
 * view, under a ReentrantLock that the view can also take. chatById indexes messages by server id
 * and local id so repeats can be dropped, and mentionPositions keeps the list positions of
 * messages that mention the current user. loadFamily must run first, because sending and member
 * actions parse familyId and read-time tracking needs the key that applyFamily builds.
 */
package com.draviria.family.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ansen.chatinput.model.ExtensionItem;
import com.app.callback.DataCallback;
import com.app.controller.AppControllers;
import com.app.controller.ControllerBase;
import com.app.controller.FamilyController;
import com.app.controller.RedPacketController;
import com.app.thread.ThreadPool;
import com.app.iview.IView;
import com.app.model.dao.bean.ChatListDM;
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
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.manager.DebugSettings;
import com.app.push.PushListener;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.draviria.family.R;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 家族聊天
 */
public class FamilyChatPresenter extends BasePresenter implements PushListener {
    /**
     * The screen that every result and push event is reported to; it is fixed at construction.
     */
    private ChatView view;
    private Family family;

    private final int MSG_IDLE = 1001;
    public final int MSG_DOWNLOAD_OK = 1002;
    public final int MSG_DOWNLOAD_FAIL = 1003;

    /**
     * The images picked in one batch and the index of the one being sent; they are sent one at a
     * time, each after the previous one finishes.
     */
    private List<LocalMedia> selectedMedia;
    private int mediaIndex = 0;

    private List<Chat> familyChats;
    private List<Chat> pinnedChats;
    /**
     * Looks up messages both by server id and by the string form of their local millisecond id, so
     * recalls and duplicate checks find a message under either key.
     */
    private HashMap<String, Chat> chatById;

    private List<ExtensionItem> extensionItems;

    /**
     * The last history page received. A null family_chats list marks the next page as the first
     * one, and an empty list means no older history is left.
     */
    private GroupChatMessageListP chatListResponse;
    private AbilitiesP abilities;
    private ClientConfigP clientConfig;
    /**
     * The preferences key under which the newest read message's time is stored, and that time once
     * loaded, so that only mentions newer than it get a jump marker.
     */
    private String redLastChatKey;
    private String familyId;
    private boolean paused = false;
    /**
     * Audio urls that are being downloaded right now; isDownloading reports from this list.
     */
    private List<String> downloadingUrls;
    /**
     * Maps a message id to its position in the list. Insertion order is kept so that the first
     * entry is the jump target.
     */
    private LinkedHashMap<String, Integer> mentionPositions;
    private long lastRedTime;

    /**
     * Guards pendingChats while push batches and sent messages are added and while the list is
     * handed to the view.
     */
    private ReentrantLock lock = new ReentrantLock();

    private FamilyController familyController;
    private RedPacketController redPacketController;

    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that builds the
     * presenter. Download callbacks post here so that the view is told on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the chat's list position as a boxed Integer, set by downloadAudio.
            switch (msg.what) {
                // Nothing is done for this code.
                case MSG_IDLE:
                    break;

                case MSG_DOWNLOAD_OK:
                    // 语音下载完成
                    int position = (int) msg.obj;
                    view.onVoiceDownloaded(position);
                    break;

                case MSG_DOWNLOAD_FAIL:
                    // 语音下载失败
                    position = (int) msg.obj;
                    view.onVoiceDownloadFailed(position);
                    break;
            }
        }
    };

    /**
     * Lets exactly one flush through: it starts true, and the first successful
     * tryFlushPendingChats sets it to false. Later additions stay pending until
     * scheduleFlush(true) allows the next flush.
     */
    private boolean flushPending = true;
    private void tryFlushPendingChats() {
        // Does nothing while the gate is closed or nothing is pending, and the gate stays open in
        // that case. For example, right after construction the first sent message flushes at once,
        // but a second one waits for scheduleFlush(true).
        if (flushPending && pendingChats.size() > 0) {
            flushPending = false;
            flushPendingChats();
        }
    }

    /**
     * Sets the gate, then tries the flush on a background executor thread, so setChatList may run
     * off the main thread. Passing false only closes the gate.
     */
    public void scheduleFlush(boolean immediate) {
        flushPending = immediate;
        ThreadPool.getInstance().getBackgroundExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        tryFlushPendingChats();
                    }
                }
        );
    }

    /**
     * Hands the pendingChats list itself to the view, not a copy, while holding the lock. Nothing
     * happens when the list is empty.
     */
    public synchronized void flushPendingChats() {
        if (pendingChats.size() > 0) {
            lock.lock();
            view.setChatList(pendingChats);
            lock.unlock();
        }
    }

    /**
     * Gives out the same lock that guards additions to pendingChats and the flush, so code outside
     * can hold it while it reads the list.
     */
    public ReentrantLock getLock() {
        return lock;
    }

    /**
     * Empties the same list instance that the view received through setChatList. The lock is not
     * taken here.
     */
    public void clearPendingChats() {
        pendingChats.clear();
    }

    /**
     * The add happens under the lock, and the flush is tried only after the lock is released.
     */
    private void addPendingChat(Chat chat) {
        lock.lock();
        pendingChats.add(chat);
        lock.unlock();

        tryFlushPendingChats();
    }

    /**
     * Returns the live list; nothing in this class ever fills it.
     */
    public List<Chat> getPinnedChats() {
        return pinnedChats;
    }

    private List<Chat> pendingChats;

    /**
     * The view must not be null, since every callback uses it straight away.
     */
    public FamilyChatPresenter(ChatView view) {
        super();

        this.view = view;
        familyChats = new ArrayList<>();
        pendingChats = new ArrayList<>();
        pinnedChats = new ArrayList<>();
        chatById = new HashMap<>();
        extensionItems = new ArrayList<>();
        chatListResponse = new GroupChatMessageListP();

        mentionPositions = new LinkedHashMap<>();

        familyController = AppControllers.getFamilyController();
        redPacketController = AppControllers.getRedPacketController();
        downloadingUrls = new ArrayList<>();

        // Registers this presenter as the listener for the four tags that onPushData handles. The
        // boolean flags are passed through unchanged.
        DebugSettings.getInstance().register(getClass(), "family", true, this);
        DebugSettings.getInstance().register(getClass(), "family_chats", true, this);
        DebugSettings.getInstance().register(getClass(), "gift", false, this);
        DebugSettings.getInstance().register(getClass(), "red", false, this);

        // May be null; onPushData checks for null before using it to filter live and TV messages.
        clientConfig = ControllerBase.getAppController().getTypedValue("auth_version", false);
    }

    /**
     * Sums history, pending and pinned messages. onPushData uses total-1 as the position of a
     * message it has just queued. For example, 30 history messages plus 3 pending give 33, so the
     * newest is at position 32.
     */
    public int getTotalChatCount() {
        int count = 0;
        if (familyChats != null) {
            count += familyChats.size();
        }

        if (pendingChats != null) {
            count += pendingChats.size();
        }

        if (pinnedChats != null) {
            count += pinnedChats.size();
        }

        return count;
    }

    /**
     * Out-of-range indexes are ignored, so a stale position does nothing.
     */
    public void removeChatAt(int chatIndex) {
        if (chatIndex < 0 || chatIndex >= familyChats.size()) {
            return;
        }

        Chat chat = familyChats.remove(chatIndex);
        removeChat(chat);
    }

    /**
     * Clears every index entry for the message, both the server id and its local id when that is
     * above zero. It does not touch familyChats or pendingChats.
     */
    public void removeChat(Chat chat) {
        if (chat != null) {
            chatById.remove(chat.getId());
            mentionPositions.remove(chat.getId());

            if (chat.getLocal_id() > 0) {
                chatById.remove(String.valueOf(chat.getLocal_id()));
            }
        }

        // Runs even for a null chat, so the jump button is hidden whenever no mentions are left.
        if (mentionPositions.size() < 1) {
            view.hideMentionJump();
        }
    }

    /**
     * familyId is stored before the request goes out, so paging and sending can use it before the
     * family data arrives.
     */
    public void loadFamily(String familyId) {
        this.familyId = familyId;
        familyController.requestFamilyById(familyId, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                // On success the family is kept and applied, which builds the read-time key and
                // the extension items, before the view shows it.
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        FamilyChatPresenter.this.family = family;
                        applyFamily(FamilyChatPresenter.this.family);
                        view.showFamily(family);
                    } else {
                        view.showToast(family.getError_reason());
                    }
                }
            }
        });
    }

    public void signIn() {
        // On success only the local family is marked as signed in. The server's error_reason is
        // shown as a toast whether the call succeeds or fails.
        familyController.signIn(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family family) {
                if (checkCallbackData(family, true)) {
                    if (family.isSuccess()) {
                        if (FamilyChatPresenter.this.family != null) {
                            FamilyChatPresenter.this.family.setSign_in(true);
                        }
                        view.onSignedIn(family);
                    }

                    view.showToast(family.getError_reason());
                }
            }
        });
    }

    /**
     * Clearing the page list makes the next response count as the first page. The empty id asks
     * for the newest page.
     */
    public void refreshChats() {
        chatListResponse.setFamily_chats(null);
        familyController.requestFamilyMessages(familyId, "", chatListCallback);
    }

    public void loadMoreChats() {
        // When the last page came back empty or missing, older history is taken as exhausted and
        // only the loading state is ended.
        if (chatListResponse.getFamily_chats() == null || chatListResponse.getFamily_chats().size() <= 0) {
            view.requestDataFinish();
            return;
        }

        if (familyChats == null || familyChats.isEmpty()) {
            refreshChats();
            return;
        }

        // The oldest loaded message, at index 0, is the paging cursor, so the server returns the
        // messages before it.
        Chat firstChat = familyChats.get(0);
        String id = "";
        if (firstChat != null) {
            id = firstChat.getId();
        }
        familyController.requestFamilyMessages(familyId, id, chatListCallback);
    }

    private RequestDataCallback<GroupChatMessageListP> chatListCallback = new RequestDataCallback<GroupChatMessageListP>() {
        @Override
        public void dataCallback(GroupChatMessageListP chats) {
            handleResponse(chats);
        }

        public void handleResponse(GroupChatMessageListP response) {
            // Ends the loading state first, so it stops on every outcome, failures included.
            view.requestDataFinish();

            if (!checkCallbackData(response, true)) {
                return;
            }

            if (response.getError() != 0) {
                view.showToast(response.getError_reason());
                return;
            }

            // This must be worked out before chatListResponse is replaced, because the old value
            // is what tells a refresh apart from a load of older messages.
            boolean isFirstPage = chatListResponse.getFamily_chats() == null;
            if (isFirstPage) {
                familyChats.clear();
            }

            chatListResponse = response;
            if (response.getFamily_chats() != null) {
                // Older pages go in at the front, which keeps the list oldest first.
                familyChats.addAll(0, response.getFamily_chats());
                // The mentions already kept move down by the older page's size.
                if (!isFirstPage) {
                    for (Map.Entry<String, Integer> mention : mentionPositions.entrySet()) {
                        mention.setValue(mention.getValue() + response.getFamily_chats().size());
                    }
                }

                int i = 0;
                for (Chat chat : response.getFamily_chats()) {
                    // Only a first page is scanned, and only while no mention is stored yet. Once
                    // one qualifying message is stored the map is no longer empty, so at most one
                    // mention is taken from a page. It must be newer than the saved read time and
                    // must mention the current user.
                    if (mentionPositions.size() == 0 && isFirstPage && chat.isTextMention()) {
                        if (chat.getCreated_at() > lastRedTime) {
                            if (chat.isAtOwn(getCurrentUser().getId())) {
                                // On a first page, i is also the index in familyChats, because the
                                // list was cleared. For example, a mention at page index 17 gets
                                // position 17, and after 20 older messages load it becomes 37.
                                mentionPositions.put(chat.getId(), i);
                            }
                        }
                    }

                    i++;
                }

                if (mentionPositions.size() > 0) {
                    view.showMentionJump();
                }
            }

            if (isFirstPage) {
                // A first page refreshes the whole list and reports whether it is empty. Later
                // pages only add their item range at the top.
                view.showLoadState(familyChats.isEmpty(), true);
            } else {
                if (response.getFamily_chats() != null) {
                    view.updateItemRange(0, response.getFamily_chats().size());
                }
            }
        }
    };

    public void sendImage(String url, String size) {
        sendChat("image/normal", "", url, 0, size, 0);
    }

    /**
     * duration is taken as milliseconds and stored in whole seconds, at least 1.
     */
    public void sendAudio(String url, long duration) {
        sendChat("audio/normal", "", url, duration, "", 0);
    }

    /**
     * top is stored on the chat. A value of 1 holds the message back from the pending list until
     * the server accepts it.
     */
    public void sendText(String text, int top) {
        sendChat("text/normal", text, "", 0, "", top);
    }

    /**
     * mentionIds is stored on the chat as it is given; plain sends pass an empty string.
     */
    public void sendTextWithMention(String text, int top, String mentionIds) {
        sendChatWithMentions("text/normal", text, "", 0, "", top, mentionIds);
    }

    /**
     * Used for messages with no body, such as the two game types, whose content is filled in
     * below.
     */
    public void sendPlain(String type) {
        sendChat(type, "", "", 0, "", 0);
    }

    public void sendChat(String type, String text, String url, long duration, String size, int top) {
        sendChatWithMentions(type, text, url, duration, size, top, "");
    }

    public void sendChatWithMentions(String type, String text, String url, long duration, String size, int top, String mentionIds) {
        final Chat chat = new Chat();
        chat.setTop(top);
        chat.setContent_type(type);
        chat.setMention_ids(mentionIds);
        // 文本
        if (chat.isText()||chat.isTextMention()) {
            Content content = new Content();
            content.setContent(text);
            chat.setContent(JSONObject.toJSONString(content));
        } else if (chat.isImage()) {
            // 图片
            Image image = new Image();
            // Until the upload finishes, every image url is the local path. Later steps overwrite
            // the big and preview urls with server values.
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(size);
            chat.setContent(JSONObject.toJSONString(image));
        } else if (chat.isAudio()) {
            // 语音
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // For example, 3500 ms becomes 3 seconds, and 800 or exactly 1000 ms becomes 1,
            // because only values over 1000 are divided.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            chat.setContent(JSONObject.toJSONString(audio));
        }

        // The game checks run after the type checks, so a game message's content is always this
        // game body.
        if (chat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            chat.setContent(JSONObject.toJSONString(game));
        } else if (chat.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            chat.setContent(JSONObject.toJSONString(game));
        }

        chat.setCreated_at(System.currentTimeMillis());
        chat.setSender(getCurrentUser());
        // Integer.parseInt throws if familyId is null or not numeric, so loadFamily must have run
        // with a numeric id.
        chat.setFamily_id(Integer.parseInt(familyId));

        MLog.i("chatlog","插入数据库前的chat："+chat.toString());

        if (chat.getCreated_at()==0){
            chat.setCreated_at(System.currentTimeMillis());
        }

        // 猜拳和骰子发送成功再添加
        if (!chat.isGameDice() && !chat.isGameFinger()) {
            // Other messages are shown at once under a local id equal to the current millisecond
            // time. Game and top == 1 messages are added to the pending list only when uploadChat
            // succeeds.
            if (top != 1) {
                chat.setLocal_id(System.currentTimeMillis());
                chatById.put(String.valueOf(chat.getLocal_id()), chat);
                addPendingChat(chat);
            }
        }

        // The message goes to the view right away in every case, before any network call.
        view.addChat(chat);

        if (chat.isGameDice() || chat.isGameFinger()) {
            // 猜拳和骰子不做伪造消息
        }

        // Media is uploaded first, and the chat request follows only after the upload succeeds.
        // Other types are sent straight away.
        if (chat.isImage() || chat.isAudio()) {
            uploadMediaThenSend(chat);
        } else {
            if (chat.isGameDice() || chat.isGameFinger()) {
                // 猜拳和骰子显示loading
                view.showProgress(R.string.loading, false, true);
            }

            uploadChat(chat);
        }
    }

    /**
     * Sends the finished chat and updates the same Chat object in place, so the view's reference
     * reflects the new status.
     */
    private void uploadChat(Chat chat) {
        final Chat sentChat = chat;
        familyController.sendFamilyChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat response) {
                handleResponse(response);
            }

            public void handleResponse(Chat response) {
                checkCallbackData(response, true);
                // A null response or a non-zero error marks the message as failed (-1). A toast
                // appears only when error_code is -1.
                if (response == null || response.getError() != 0) {
                    sentChat.setStatus(-1);
                    sentChat.setCreated_at(sentChat.getCreated_at());
                    if (response != null && response.getError_code() == -1) {
                        view.showToast(response.getError_reason());
                    }
                    view.notifySendFailed();
                } else {
                    // Status 1 marks the message as sent. The server's time, tag and id replace
                    // the local values, so later pushes carrying that id can be matched.
                    sentChat.setStatus(1);
                    sentChat.setCreated_at(response.getCreated_at());
                    sentChat.setTag(response.getTag());
                    sentChat.setId(response.getId());

                    // 重置media发送后的loaction url
                    if (sentChat.isAudio()) {
                        Audio audio = sentChat.getAudio();
                        // Replaces the local media urls with the server's, while the other fields
                        // of the local body stay as they are.
                        audio.setAudio_url(response.getAudio().getAudio_url());
                        sentChat.setContent(JSONObject.toJSONString(audio));
                    } else if (sentChat.isImage()) {
                        Image image = sentChat.getImage();
                        Image resImage = response.getImage();
                        image.setPreview_url(resImage.getPreview_url());
                        image.setBig_url(resImage.getBig_url());
                        sentChat.setContent(JSONObject.toJSONString(image));
                    } else if (sentChat.isGameFinger() || sentChat.isGameDice()) {
                        Game game = sentChat.getGame();
                        Game responseGame = response.getGame();
                        game.setContent(responseGame.getContent());
                        game.setResult(responseGame.getResult());
                        sentChat.setContent(JSONObject.toJSONString(game));

                        // A game message enters the pending list only here, once the server has
                        // supplied its result.
                        addPendingChat(sentChat);
                    }

                    if (sentChat.getTop() == 1) {
                        addPendingChat(sentChat);
                    }

                    // Indexes the sent chat unless it is already found under its server id or its
                    // local id. The result is ignored.
                    cacheAndCheckDuplicate(sentChat);
                    view.onChatSent(response);
                }

                if (sentChat.isGameDice() || sentChat.isGameFinger()) {
                    // 猜拳和骰子的Loading框
                    view.hideProgress();
                }

                // Runs after both success and failure, so a batch moves on even when one image
                // fails.
                if (sentChat.isImage()) {
                    sendNextSelectedImage();
                }
            }
        });
    }

    /**
     * Which url is read depends on the message type; both hold a local path at this point. With no
     * path, the method returns and the status is left unchanged.
     */
    public void uploadMediaThenSend(final Chat chat) {
        String url = "";
        if (chat.isImage()) {
            url = chat.getImage().getBig_url();
        } else if (chat.isAudio()) {
            url = chat.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppControllers.getPaymentController().uploadFile(url, "chat", new DataCallback() {
            @Override
            public void weexCallback(String url, JSONObject object) {
                // An empty url from the upload callback means the upload failed. The message is
                // marked -1, and the toast is shown on the main executor.
                if (TextUtils.isEmpty(url)) {

                    MLog.i("chatlog","阿里云上传失败");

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
                    MLog.i("chatlog","阿里云文件1："+url);

                    // The remote file url goes into file_oss_url. resendMessage reads that field
                    // to skip uploading the file again.
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(url);
                        chat.setContent(JSONObject
                                .toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(url);
                        chat.setContent(JSONObject
                                .toJSONString(audio));
                    }

                    uploadChat(chat);
                }
            }
        }, null);
    }

    public void resendMessage(int position) {
        Chat resendChat = getChat(position);
        if (resendChat == null) {
            return;
        }
        // Status 0 shows the message as sending again before the request goes out.
        resendChat.setStatus(0);
        view.refreshChat(position);
        MLog.i("chatlog","onResendMsg updateItem position:"+position);
        MLog.i("chatlog","重发消息");

        // Media that never finished uploading has no file_oss_url, so it goes through the upload
        // again. Everything else is only sent again.
        if ((resendChat.isAudio() && TextUtils.isEmpty(resendChat.getAudio().getFile_oss_url())) ||
                (resendChat.isImage() && TextUtils.isEmpty(resendChat.getImage().getFile_oss_url()))) {
            uploadMediaThenSend(resendChat);
        } else {
            uploadChat(resendChat);
        }
    }

    public boolean shouldShowTime(int index) {
        Chat chat = getChat(index);
        // Position 0 always shows a time. Other positions show one only when the gap to the
        // previous message is over 300000 ms. For example, a gap of 301000 ms shows one, but
        // exactly 5 minutes does not. Positions that getChat cannot find return false.
        if (index == 0 || (chat != null && getChat(index - 1) != null
                && (chat.getCreated_at() - getChat(index - 1).getCreated_at() > 300000))) {
            // 大于5分钟显示用户时间
            return true;
        }

        return false;
    }

    public void showItemMenu(View view, int position) {
        this.view.onItemViewClick(position, view);
    }

    public void applyFamily(Family family) {
        this.family = family;
        // The key joins the family id and the user id, so each family and user pair keeps its own
        // read time.
        redLastChatKey = family.getId() + "FamilyRedLastChat" + getCurrentUser().getId();
        lastRedTime = SPManager.getInstance().getLong(redLastChatKey);

        // Rebuilt each time a family is applied; the list is cleared first, so items are not added
        // twice.
        initExtensionItems();

        // 自己的家族聊天图标更新
        ChatListDM dataModel = ChatListDM.findByUserId(family.getId());
        if (dataModel != null) {
            dataModel.setNickName(family.getName());
            dataModel.setAvatar_url(family.getAvatar_url());
            dataModel.setLevel(family.getLevel_info());
            dataModel.getExtInfo().setFamily_id(family.getId());
            dataModel.extInfoToJsonString();
            dataModel.update();
            EventBus.getDefault().post(24);
        }

        // Marks this family as the open conversation; onDestroy resets it to 0.
        ChatListDM.setCurrentChatUserId(family.getId());
    }

    public Family getFamily() {
        return family;
    }

    /** Whether the member is the user themself, whose own card is not shown. */
    public boolean isMember(int userId) {
        return userId == getCurrentUser().getId();
    }

    /**
     * Starts at the batch's first item. An empty list throws.
     */
    public void sendSelectedMedia(List<LocalMedia> medias) {
        selectedMedia = medias;
        mediaIndex = 0;
        // The picked item's width and height become its size string before it is sent.
        LocalMedia media = medias.get(mediaIndex);
        String size = getMediaSize(media);
        sendImage(media.getPath(), size);
    }

    /** Sends the selection's next image, or ends the selection after its last one. */
    private void sendNextSelectedImage() {
        // For example, with 3 images, index 0 is sent first, then 1 and 2 as each response comes
        // in. At index 2 the test 2 < 2 fails and the batch is reset. With no batch, the method
        // only resets.
        if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) {
            mediaIndex++;
            sendImage(selectedMedia.get(mediaIndex).getPath(), getMediaSize(selectedMedia.get(mediaIndex)));
        } else {
            selectedMedia = null;
            mediaIndex = 0;
        }
    }

    private String getMediaSize(LocalMedia media) {
        // Uses the picker's width and height when both are known, for example 1080X1920. Otherwise
        // it reads the size from the file.
        if (media.getWidth() == 0 || media.getHeight() == 0) {
            return ImageUtil.getBitmapSize(media.getPath());
        }

        return media.getWidth() + "X" + media.getHeight();
    }

    @Override
    public void onConnectStatusChanged(int state) {
        // Only anchor users react to connection changes.
        if (!getCurrentUser().isAnchor()) {
            return;
        }

        // For users whose sex value is 1, states above 4 are lowered to 4, so they get the generic
        // tip instead of the network-quality ones.
        if (getCurrentUser().getSex() == 1 && state > 4) {
            state = 4;
        }
        // State 0 closes the page, 3 stops the refresh, and 4 through 7 show a connection tip. Any
        // other state is ignored.
        switch (state) {
            case 0:
                view.finishPage();
                break;
            case 3:
                view.stopRefreshing();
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

    public int getFirstMentionPosition() {
        if (mentionPositions == null || mentionPositions.size() == 0) {
            return -1;
        }

        // LinkedHashMap iterates in insertion order, so this is the mention that was stored first,
        // not the one with the smallest position.
        Map.Entry<String, Integer> first = mentionPositions.entrySet().iterator().next();
        if (first != null) {
            return first.getValue();
        }

        return -1;
    }

    /**
     * Returns the live map, so changes made by the caller affect the jump state.
     */
    public Map<String, Integer> getMentionPositions() {
        return mentionPositions;
    }

    @Override
    public void onPushData(String tag, List values) {
        if (TextUtils.equals(tag, "family")) {
            // 家族的成员变化通知
            for (int i = 0; i < values.size(); i++) {
                MemberGroup memberGroup = (MemberGroup) values.get(i);
                // Groups are matched by comparing the family id as a string with familyId.
                if (TextUtils.equals(familyId, memberGroup.getFamily_id() + "")) {
                    view.showMemberGroup(memberGroup);
                }
            }
        } else if (TextUtils.equals(tag, "family_chats")) {
            // 家族成员聊天
            lock.lock();
            for (int i = 0; i < values.size(); i++) {
                Chat chat = (Chat) values.get(i);
                if (chat != null && TextUtils.equals(chat.getFamily_id() + "", familyId)) {
                    // Live-room notices are dropped when the client config says live is not
                    // supported, and TV messages are dropped when TV is not supported. With no
                    // config, nothing is dropped.
                    if (clientConfig != null && !clientConfig.isIs_support_live()
                            && chat.isRoomNotify()) {
                        continue;
                    }

                    if (clientConfig != null && !clientConfig.isIs_support_tv() && chat.isTelevision()) {
                        continue;
                    }

                    // The view sees every message of this family before the checks for recall, pin
                    // and duplicates below.
                    view.updateChat(chat, chat.isTopPast());
                    if (chat.isRecall()) {
                        handleRecall(chat);
                        continue;
                    }

                    // Recalls and pinned messages are never appended. Only new, non-duplicate
                    // messages reach the pending list.
                    if (chat.isTop()) {
                        continue;
                    }

                    if (cacheAndCheckDuplicate(chat)) {
                        continue;
                    }

                    pendingChats.add(chat);

                    if (chat.isTextMention() && chat.isAtOwn(getCurrentUser().getId())) {
                        // The new message is the last one counted across all lists, so its
                        // position is the total minus one. The jump button is shown only when this
                        // is the first stored mention.
                        mentionPositions.put(chat.getId(), getTotalChatCount() - 1);
                        if (mentionPositions.size() == 1) {
                            view.showMentionJump();
                        }
                    }
                }
            }
            lock.unlock();
            tryFlushPendingChats();
        } else if (TextUtils.equals(tag, "gift")) {
            // Only the first value is read. A family gift for this family reaches the core
            // controller only while the screen is not paused.
            Gift gift = (Gift) values.get(0);
            if (gift.isFamilyGift() && !paused && TextUtils.equals(gift.getFamily_id() + "", familyId)) {
                AppControllers.getCoreController().hideGift(gift);
            }
        } else if (TextUtils.equals(tag, "red")) {
            // Only the first value is read. Only user red packets that come from a family are
            // passed on.
            RedPacket redPacket = (RedPacket) values.get(0);
            if (redPacket.isUserRedPacket() && redPacket.isFromFamily()) {
                AppControllers.getCoreController().showRedPacket(redPacket);
            }
        }
    }

    private void handleRecall(Chat chat) {
        if (chat == null || !chat.isRecall()) {
            return;
        }

        // The recalled message can be found under its server id or its local id. A recall of a
        // message that is not known here is ignored.
        Chat lastChat = chatById.get(chat.getAction_chat_id());
        if (lastChat == null) {
            return;
        }

        // When the current user made the recall, the recall message takes over the original
        // content.
        if (chat.getSender() != null && getCurrentUser() != null && chat.getSender().getId() == getCurrentUser().getId()) {
            chat.setContent(lastChat.getContent());
        }
        // The recall takes the recalled message's place in the list.
        int index = familyChats.indexOf(lastChat);
        if (index >= 0) {
            familyChats.set(index, chat);
        }

        view.showKeyboard();

        // When the map is left empty after removing the recalled message's id, loadMore is called.
        if (lastChat.isTextMention() && mentionPositions.size() > 0 && lastChat.isAtOwn(getCurrentUser().getId())) {
            mentionPositions.remove(chat.getAction_chat_id());
            if (mentionPositions.size() > 0) {

            } else {
                view.hideMentionJump();
            }
        }
    }

    /**
     * Returns true when the message has already been seen, looking it up by server id and then by
     * local id. A new message is indexed under its server id only. A null chat returns false.
     */
    private boolean cacheAndCheckDuplicate(Chat chat) {
        if (chat == null) {
            return false;
        }

        Chat chatParam = chatById.get(chat.getId());
        if (chatParam == null) {
            if (chat.getLocal_id() > 0) {
                chatParam = chatById.get(String.valueOf(chat.getLocal_id()));
            }
        }
        if (chatParam == null) {
            chatById.put(chat.getId(), chat);
            return false;
        }

        return true;
    }

    public void onChatMenuAction(String action, Chat chat, int position) {
        // Recall asks the server first. Delete removes the message only locally, from familyChats
        // and the indexes.
        if (action.equals("recall")) {
            recallChat(chat, position);
        } else if (TextUtils.equals(action, "copy")) {
            // Only text is copied. Text that has a mention type or mention ids goes through
            // stripHtml first. The success toast is shown for every chat type.
            if (chat.isText()) {
                if (!chat.isTextMention() && TextUtils.isEmpty(chat.getMention_ids())) {
                    MoneyFormatter.copyToClipboard(chat.getContentObject().getContent());
                } else {
                    MoneyFormatter.copyToClipboard(stripHtml(chat.getContentObject().getContent()));
                }
            }
           view.showToast(R.string.copy_success);
        } else if (TextUtils.equals(action, "delete")) {
            familyChats.remove(chat);
            removeChat(chat);
        }
    }

    private String stripHtml(String content) {
        Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        content = m.replaceAll(""); // 过滤html标签

        return content.trim();
    }

    public void recallChat(final Chat chat, final int position) {
        if (chat == null) {
            return;
        }

        familyController.recallFamilyChat(familyId, chat.getId(),
                new RequestDataCallback<Chat>() {
                    @Override
                    public void dataCallback(Chat response) {
                        handleResponse(response);
                    }

                    // On success, the response content is first set to the inner text of its
                    // content object. The local message is then turned into a recall tip in place.
                    public void handleResponse(Chat response) {
                        view.requestDataFinish();

                        if (!checkCallbackData(response, false)) {
                            return;
                        }

                        if (response.getError() == 0) {
                            response.setContent(response.getContentObject
                                    ().getContent());
                            applyRecallTip(chat, response, position);
                            view.onChatRecalled(familyChats.isEmpty());
                        } else {
                            WLog.e("familylog", "familyId " + familyId);
                            WLog.e("familylog", "mChat.getId()" + chat.getId());
                            view.showToast(response.getError_reason());
                        }
                    }
                });
    }

    /**
     * Turns the chat into a tip/normal message that wraps the tip text and the previous content.
     * When there is no response message, it uses the local text meaning "you recalled a message".
     */
    private void applyRecallTip(Chat chat, Chat lastChat, int position) {
        if (lastChat == null) {
            chat.setContent(JSONObject.toJSONString(new Recall("您撤回了一条消息",
                    chat.getContent(), 1)));
            chat.setAction("recall");
        } else {
            chat.setContent(JSONObject.toJSONString(new Recall(
                    lastChat.getContent(), chat.getContent(), 1)));
            chat.setAction(lastChat.getAction());
        }
        chat.setContent_type("tip/normal");

        // 更新聊天列表最后一条消息
        if (position == familyChats.size() - 1) {
            ChatListDM dataModel = ChatListDM.findByUserId(family.getId());
            if (dataModel != null) {
                dataModel.setContent(lastChat.getContent());
                dataModel.setAction(lastChat.getAction());
                dataModel.setGroupId(-3);
                dataModel.getExtInfo().setFamily_id(family.getId());
                dataModel.extInfoToJsonString();
                dataModel.update();
            }
        }
    }

    public boolean isMediaCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The file name comes from the url through FileUtil, so isMediaCached and downloadAudio
        // use the same path.
        File file = new File(getCachePath(url));
        return file.exists();
    }

    public void downloadAudio(final int position) {
        final Chat chat = getChat(position);
        if (chat == null) {
            return;
        }

        // The url is recorded only once, so isDownloading answers true until a callback removes
        // it.
        if (!downloadingUrls.contains(chat.getAudio().getAudio_url())) {
            downloadingUrls.add(chat.getAudio().getAudio_url());
        }
        HTTPCaller.Instance().downloadFile(
                chat.getAudio().getAudio_url(),
                new DownloadFileHandler(chat.getAudio().getAudio_url(), getCachePath(chat.getAudio().getAudio_url()), false, null) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] responseBody) {
                        downloadingUrls.remove(chat.getAudio().getAudio_url());

                        Chat temp = getChat(position);
                        // The position may hold a different message by the time the download ends,
                        // for example after older history is inserted. In that case the result is
                        // not reported.
                        if (temp == null || !TextUtils.equals(temp.getId(), chat.getId())) {
                            return;
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_DOWNLOAD_OK;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] responseBody) {
                        super.onFailure(statusCode, responseBody);
                        downloadingUrls.remove(chat.getAudio().getAudio_url());

                        Chat temp = getChat(position);
                        if (temp == null || !TextUtils.equals(temp.getId(), chat.getId())) {
                            return;
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_DOWNLOAD_FAIL;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }
                }
        );
    }

    public String getCachePath(String url) {
        return FileUtil.getCacheFilePath(url);
    }

    public boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    public void initExtensionItems() {
        extensionItems.clear();
        // Five entries, added in this order: red packet, camera, image, finger-guessing game and
        // dice. The first string of each entry is its action key.
        extensionItems.add(new ExtensionItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        extensionItems.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionItems.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        //添加游戏（猜拳/骰子）入口
        extensionItems.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionItems.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public List<ExtensionItem> getExtensionItems() {
        return extensionItems;
    }


    public void loadUserInfo(int userId) {
        // Fetches the member's profile within this family and shows it as a card, or shows the
        // error as a toast.
        familyController.requestFamilyUser(familyId, String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                handleResponse(user);
            }

            public void handleResponse(User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }

                if (user.isSuccess()) {
                    view.showUserCard(user);
                } else{
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    public void showUser(User user) {
        view.showUserProfile(user);
    }

    public void muteMember(int userId) {
        // The server's error_reason is shown as the toast both on success and on failure.
        familyController.muteMember(Integer.parseInt(familyId), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleResponse(baseProtocol);
            }

            public void handleResponse(BaseProtocol response) {
                if (!checkCallbackData(response, true)){
                    return;
                }

                view.showToast(response.getError_reason());
            }
        });
    }

    public void unmuteMember(int userId) {
        familyController.unmuteMember(Integer.parseInt(familyId), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                handleResponse(protocol);
            }

            public void handleResponse(BaseProtocol response) {
                if (!checkCallbackData(response, true)){
                    return;
                }

                view.showToast(response.getError_reason());
            }
        });
    }

    public void loadAbilities() {
        // Abilities stay null until this succeeds, so findAbility returns null before then.
        AppControllers.getSettingsController().getAbilities(Integer.parseInt(familyId), "family", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP response) {
                handleResponse(response);
            }

            public void handleResponse(AbilitiesP response) {
                if (!checkCallbackData(response, true)){
                    return;
                }

                if (response.isSuccess()) {
                    abilities = response;
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    /**
     * Returns the first family ability whose type equals the key. It returns null when none
     * matches or the abilities are not loaded yet.
     */
    public GroupAbilitie findAbility(String key) {
        if (abilities == null) {
            return null;
        }

        List<GroupAbilitie> abilities = this.abilities.getFamily();
        if (abilities != null) {
            for (GroupAbilitie ability : abilities) {
                if (TextUtils.equals(key, ability.getType())) {
                    return ability;
                }
            }
        }

        return null;
    }

    public void showUserCard(User user){
        view.openUserCard(user);
    }

    public void saveLastReadTime() {
        // Stores the time of the newest history message, ignoring pending ones. The next first
        // page compares mentions against it.
        if (familyChats.isEmpty()) {
            return;
        }
        Chat lastChat = familyChats.get(familyChats.size() - 1);
        SPManager.getInstance().putLong(redLastChatKey, lastChat.getCreated_at());
    }

    public void setMemberPermission(int userId, int permission) {
        // The progress indicator is ended in the callback through requestDataFinish, before the
        // response is checked.
        view.showProgress();
        familyController.setMemberPermission(Integer.parseInt(familyId), userId, permission, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                handleResponse(baseProtocol);
            }

            public void handleResponse(BaseProtocol response) {
                view.requestDataFinish();

                if (!checkCallbackData(response, false)){
                    return;
                }

                // Both branches show the server's error_reason.
                if (response.isSuccess()) {
                    view.showToast(response.getError_reason());
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void kickMember(int userId) {
        // Removes the member through the family controller. The progress and toast handling is the
        // same as for setMemberPermission.
        view.showProgress();
        familyController.kickMember(Integer.parseInt(familyId), userId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                handleResponse(protocol);
            }

            public void handleResponse(BaseProtocol response) {
                view.requestDataFinish();

                if (!checkCallbackData(response, false)){
                    return;
                }

                if (response.isSuccess()) {
                    view.showToast(response.getError_reason());
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void openRedPacket(final int position) {
        // getChat returns null for an out-of-range position, so the position must be valid here.
        String id = String.valueOf(getChat(position).getRedPacket().getId());
        redPacketController.requestRedPacket(id, new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                handleResponse(packet);
            }

            public void handleResponse(RedPacket response) {
                if (!checkCallbackData(response, true)) {
                    return;
                }

                // The fresh packet state is written into the message before the view opens the
                // packet.
                if (response.isErrorNone()) {
                    updateRedPacket(response, position);
                    view.openRedPacket(response, position);
                } else{
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void updateRedPacket(RedPacket packet, int position) {
        RedPacket redPacket = getChat(position).getRedPacket();
        // Nothing changes when the status matches, so the row is not redrawn for an unchanged
        // packet.
        if (redPacket.getStatus() == packet.getStatus()) {
            return;
        }

        redPacket.setStatus(packet.getStatus());
        redPacket.setStatus_text(packet.getStatus_text());
        redPacket.setDescription(packet.getDescription());
        redPacket.setNow_at(packet.getNow_at());

        // The packet is serialized back into the chat content, so its stored content holds the new
        // status.
        getChat(position).setContent(JSONObject.toJSONString(redPacket));
        view.refreshChat(position);
    }

    public void onScrolledToBottom(){
        MLog.i("chatlog","FamilyChatPresenter 滚动到底部");
        view.scrollToBottom();
    }

    @Override
    public IView getIView() {
        return view;
    }


    @Override
    public void onPause() {
        // While paused, pushed gifts are not passed on. Effects that are playing are dismissed.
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

    public List<Chat> getFamilyChats() {
        return familyChats;
    }

    public Chat getChat(int position) {
        Chat chat = null;
        // Any failure, such as a stale index, is logged and null is returned, so callers must
        // check for null.
        try {
            chat = familyChats.get(position);
        } catch (Exception e) {
            WLog.e("familylog", "position " + position + "; list.size " + familyChats.size());
            WLog.e("familylog", e.getMessage());
        }

        return chat;
    }

    public String getFamilyId() {
        return familyId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the push tags added in the constructor and clears the open-conversation
        // marker and any effects.
        DebugSettings.getInstance().unregister(getClass());
        ChatListDM.setCurrentChatUserId(0);
        AppControllers.getCoreController().dismissEffects();
    }
}
