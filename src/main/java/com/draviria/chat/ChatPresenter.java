/*
 * Runs one conversation with targetUserId. messages holds the rows the view shows: rows from the
 * local store, older server pages, pushed messages and messages sent here, plus a typing bubble
 * and a dynamic card added only in memory. Sending saves a message first and then sends it; media
 * goes through a background upload whose url is written into the content before sending. Status
 * values set here are 0 while sending, 1 when sent, 2 for the other side's history and -1 when
 * failed. setTargetUserId comes before loadData, and initData registers the push listener that
 * onDestroy removes.
 */
package com.draviria.chat;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppControllers;
import com.app.iview.IView;
import com.app.manager.DebugSettings;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.observer.DataObserver;
import com.app.presenter.BasePresenter;
import com.app.thread.ThreadPool;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.util.MoneyFormatter;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One conversation with another user: the messages (the local chat store first, older pages from
 * the server), sending each kind of message (media is uploaded first), the pushes of new messages
 * and of the other side's typing, and the actions of the chat's menus.
 */
public class ChatPresenter extends BasePresenter implements DataObserver {
    /** A time line shows above a message that comes this long after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /**
     * The fixed menu keys that getMenuList hands out; one static list is shared by every
     * presenter.
     */
    private static final List<String> MENUS = Arrays.asList("image", "camera", "conversation", "guessing_game", "dice", "send_redpacket", "gift");

    private final ChatView view;
    /**
     * The rows in list order, oldest first. Positions from the view index into this list, so
     * inserting at 0 shifts every position.
     */
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private int targetUserId;
    private User targetUser;
    private boolean secretlySee;
    private AbilitiesP abilities;
    /**
     * Holds the typing bubble while it is shown, so it can be removed again; null otherwise.
     */
    private ChatMsgDM typingTip;
    private UserDynamic newestFeed;
    /**
     * loading blocks overlapping history requests. lastPage is set once a page brings nothing new,
     * and only setTargetUserId clears it.
     */
    private boolean loading;
    private boolean lastPage;
    /**
     * The kind of input last announced to the other side, or null. It keeps start from repeating
     * an announcement and stop from ending one that was never started.
     */
    private String inputStatus;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * A call button that the server locked with a tip (error code -2) shows the tip instead of
     * calling.
     */
    @Override
    public boolean checkCallbackData(BaseProtocol protocol, boolean showTip) {
        // This check runs before the base class's, so a locked button skips the base tip entirely;
        // it applies only to DialogButton replies.
        if (protocol instanceof DialogButton && protocol.getError_code() == -2) {
            new TipPopupDialog(RuntimeData.getInstance().getCurrentActivity(), ((DialogButton) protocol).getTip_popup()).show();
            return false;
        }
        return super.checkCallbackData(protocol, showTip);
    }

    /** Looking without being seen: the other side hears nothing of this user's typing. */
    public void setSecretlySee(boolean secretlySee) {
        this.secretlySee = secretlySee;
    }

    public void setTargetUserId(int userId) {
        targetUserId = userId;
        // A new target drops the old user card and lets history load again.
        targetUser = null;
        lastPage = false;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public int getOtherUserId() {
        return targetUserId;
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    public User getTargetUser() {
        return targetUser;
    }

    public User getChatUser() {
        return targetUser;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getChatMsg(int position) {
        // Throws when position is out of range, as getMessage does.
        return messages.get(position);
    }

    public ChatMsgDM getMessage(int position) {
        return messages.get(position);
    }

    public List<ChatMsgDM> getImageMessages() {
        // Builds a new list on each call, holding only the image messages in chat order.
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage()) {
                images.add(message);
            }
        }
        return images;
    }

    public boolean shouldShowTime(int position) {
        // Position 0 always shows a time. Any other row shows one when more than five minutes
        // passed since the row above: 10:00 then 10:06 shows a time, 10:00 then 10:04 does not.
        // created_at must be in milliseconds, like TIME_GAP.
        return position == 0 || messages.get(position).getCreated_at() - messages.get(position - 1).getCreated_at() > TIME_GAP;
    }

    /** The last of this user's messages that the other side has read, or -1. */
    public int getLastReadPosition() {
        // Scanning from the end makes the newest read message win; status 10 on a self-sent
        // message marks it read.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).isSelfSend() && messages.get(i).getStatus() == 10) {
                return i;
            }
        }
        return -1;
    }

    public List<String> getMenuList() {
        return MENUS;
    }

    /** No call button while looking in secretly. */
    public boolean isHideCall() {
        return secretlySee;
    }

    public DialogButton getDialogButton(String type) {
        // Null until showCallOptions has loaded the abilities.
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        // The first button whose type matches wins.
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    /** The stored conversation, the other user's card, and a first page from the server when little is stored. */
    public void loadData() {
        // The list is rebuilt from the store on each call, replacing whatever rows were held
        // before.
        messages.clear();
        messages.addAll(ChatMsgDM.findConversation(getCurrentUser().getId(), targetUserId));
        markRead();
        view.setListState(false, true);
        // The card arrives later. Until then targetUser is null, and startCall, changeFollow and
        // changeBlack do nothing.
        AppControllers.getUserController().getUserDetail(String.valueOf(targetUserId), "chat", new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (user == null || !user.isSuccess()) {
                    return;
                }
                targetUser = user;
                view.showUserCard(user);
                view.showUser(user);
            }
        });
        // Fewer than 20 stored messages also fetches a server page; for example, a fresh chat with
        // 3 stored rows fetches one.
        if (messages.size() < 20) {
            loadMore();
        }
    }

    /** Hears pushes of messages and of the other side's typing; loads the chat's banners. */
    public void initData() {
        // Both push keys land in onDialogUpdate; onDestroy unregisters them by this class.
        DebugSettings.getInstance().register(getClass(), "chat", false, this);
        DebugSettings.getInstance().register(getClass(), "interaction", false, this);
        AppControllers.getPaymentController().requestBanners("chat", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP reply) {
                if (reply != null && reply.isSuccess()) {
                    view.showBanners(reply.getBanners());
                }
            }
        });
    }

    public void resume() {
        markRead();
    }

    /** Coming back to the chat shows what was stored meanwhile; the first resume follows loadData. */
    public void refreshOnResume(boolean first) {
        // A later resume reloads everything through loadData, including a new request for the user
        // card.
        if (!first) {
            loadData();
        }
    }

    public void onPause() {
        // Stops whatever kind was announced, so the other side does not keep seeing this user as
        // typing after the page is left.
        stopInputStatus(inputStatus);
    }

    @Override
    public void onDestroy() {
        DebugSettings.getInstance().unregister(getClass());
    }

    /** The page of messages before the oldest one shown. */
    public void loadMore() {
        // A request already in flight, or a history that has run out, ends the view's loading
        // state at once and sends nothing.
        if (loading || lastPage) {
            view.requestDataFinish();
            return;
        }
        loading = true;
        String before = "";
        // The first message with a server id is the oldest one the server knows; unsent local rows
        // have no id and are skipped.
        for (ChatMsgDM message : messages) {
            if (!TextUtils.isEmpty(message.getId())) {
                before = message.getId();
                break;
            }
        }
        AppControllers.getChatController().requestHistory(targetUserId, before, new RequestDataCallback<ChatHistoryP>(this) {
            @Override
            public void dataCallback(ChatHistoryP reply) {
                loading = false;
                view.requestDataFinish();
                if (reply == null || !reply.isSuccess()) {
                    return;
                }
                // Ids already in the list are skipped, so an overlapping page adds no duplicates.
                Set<String> known = new HashSet<>();
                for (ChatMsgDM message : messages) {
                    known.add(message.getId());
                }
                List<ChatMsgDM> older = new ArrayList<>();
                for (ChatMsgDM message : reply.getMessages()) {
                    if (!known.contains(message.getId())) {
                        // History rows are stored as sent (1) when they are this user's own, and
                        // as 2 when they are the other side's.
                        message.setStatus(message.isSelfSend() ? 1 : 2);
                        message.save();
                        older.add(message);
                    }
                }
                // A page with nothing new ends paging; for example, a reply of 20 rows that are
                // all known already sets lastPage.
                lastPage = older.isEmpty();
                // Older rows go first, and the view is told of that many inserts at position 0.
                messages.addAll(0, older);
                view.insertItems(0, older.size());
            }
        });
    }

    @Override
    public void onCountChanged(int count) {
    }

    /** A pushed message of this conversation, or the other side's typing. */
    @Override
    public void onDialogUpdate(String key, List values) {
        for (Object value : values) {
            if ("chat".equals(key)) {
                ChatMsgDM message = (ChatMsgDM) value;
                // Pushes that belong to other conversations are skipped.
                if (message.getSender_id() != targetUserId && message.getReceiver_id() != targetUserId) {
                    continue;
                }
                // Any pushed message in this conversation ends the typing bubble.
                hideTypingTip();
                int index = indexOf(message.getId());
                // A known id replaces its row in place, and the view is not told of a new message.
                if (index >= 0) {
                    messages.set(index, message);
                } else {
                    messages.add(message);
                    view.onMessageReceived(message);
                }
                markRead();
                view.setLoading(false);
            } else {
                // Any key other than chat is treated as an interaction push; only the other user's
                // interactions are shown.
                InterAction action = (InterAction) value;
                if (action.getUser_id() == targetUserId) {
                    view.showInterAction(action);
                }
            }
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < messages.size(); i++) {
            // A null id matches nothing, so unsent rows are never found.
            if (id != null && id.equals(messages.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The chat is open: its unread count goes, and the badges hear of it. */
    private void markRead() {
        ChatListDM chat = ChatListDM.findByUserId(targetUserId);
        if (chat != null && chat.getUnReadCount() > 0) {
            chat.resetUnReadCount();
            // This is posted only when something was unread, so opening a chat that is already
            // read posts nothing.
            EventBus.getDefault().post(10);
        }
    }

    public void sendText(String text) {
        // Blank text, such as only spaces, sends nothing; text must not be null.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Sending ends the text typing status first.
        stopInputStatus("text");
        send(newMessage("text", body("text", text)));
    }

    /** Text that came from a topic or a common phrase: source says which. */
    public void sendSourceText(String text, String source) {
        JSONObject content = body("text", text);
        content.put("source", source);
        send(newMessage("text", content));
    }

    /** 15 is finger guessing, 16 dice; the server throws. */
    public void sendGame(int type) {
        // Any type other than 16 sends the finger game.
        send(newMessage(type == 16 ? "game_dice" : "game_finger", new JSONObject()));
    }

    /** duration is in milliseconds; the message keeps whole seconds. */
    public void sendAudio(String path, long duration) {
        JSONObject content = body("local_url", path);
        // Integer division drops the remainder: 6800 ms keeps 6.
        content.put("duration", duration / 1000);
        upload(newMessage("audio", content));
    }

    public void sendImages(List<LocalMedia> media) {
        // Each picture becomes its own saved message with its own upload.
        for (LocalMedia picture : media) {
            JSONObject content = body("local_url", picture.getPath());
            content.put("width", picture.getWidth());
            content.put("height", picture.getHeight());
            upload(newMessage("image", content));
        }
    }

    /** size is width X height. */
    public void sendVideo(String path, String size) {
        JSONObject content = body("local_url", path);
        content.put("size", size);
        upload(newMessage("video", content));
    }

    /** A failed message goes again; a file that did not reach the server is uploaded first. */
    public void resendMessage(int position) {
        ChatMsgDM message = messages.get(position);
        String key = urlKey(message);
        // A file message whose url key is empty never uploaded, so it uploads again. Everything
        // else is only sent again, including a file that uploaded but then failed to send.
        if (key != null && TextUtils.isEmpty(JSON.parseObject(message.getContent()).getString(key))) {
            upload(message);
        } else {
            send(message);
        }
    }

    /** Where a message with a file keeps the file's url once uploaded; null for the other kinds. */
    private static String urlKey(ChatMsgDM message) {
        if (message.isImage()) {
            return "preview_url";
        }
        // Any type other than image, audio or video carries no file.
        return message.isAudio() ? "audio_url" : "video".equals(message.getType()) ? "video_url" : null;
    }

    private JSONObject body(String key, Object value) {
        JSONObject content = new JSONObject();
        content.put(key, value);
        return content;
    }

    private ChatMsgDM newMessage(String type, JSONObject content) {
        // Built as an empty text message from this user, then given its real type and content. It
        // is saved and shown before any network call.
        ChatMsgDM message = ChatMsgDM.text(getCurrentUser().getId(), targetUserId, "");
        message.setType(type);
        message.setContent(content.toJSONString());
        message.save();
        messages.add(message);
        view.setListState(false, true);
        return message;
    }

    /** Uploads the message's file (its local_url) and puts the file's url into it; then sends it. */
    private void upload(final ChatMsgDM message) {
        final JSONObject content = JSON.parseObject(message.getContent());
        // The upload blocks, so it runs on a background thread. The result returns to the main
        // executor because the message, the list and the view are touched there.
        ThreadPool.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String url = AppControllers.getPaymentController().uploadFile(content.getString("local_url"), message.getType());
                ThreadPool.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty url means the upload failed; with no reply passed, there is no
                        // toast.
                        if (TextUtils.isEmpty(url)) {
                            failed(message, null);
                            return;
                        }
                        content.put(urlKey(message), url);
                        // An image uses the one url for both its preview and its big picture.
                        if (message.isImage()) {
                            content.put("big_url", url);
                        }
                        message.setContent(content.toJSONString());
                        send(message);
                    }
                });
            }
        });
    }

    private void send(final ChatMsgDM message) {
        // Status 0 marks the message as sending; a resend comes back through here too.
        message.setStatus(0);
        message.update(false);
        view.setListState(false, true);
        AppControllers.getChatController().sendMessage(message, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat chat) {
                if (chat == null || !chat.isSuccess()) {
                    failed(message, chat);
                    return;
                }
                // The server's id and time replace the local ones, and the server's content
                // replaces the local content whenever the server sends some.
                message.setId(chat.getId());
                message.setCreated_at(chat.getCreated_at());
                if (!TextUtils.isEmpty(chat.getContent())) {
                    message.setContent(chat.getContent());
                }
                message.setStatus(1);
                message.update(true);
                view.setListState(false, false);
            }
        });
    }

    private void failed(ChatMsgDM message, BaseProtocol reply) {
        message.setStatus(-1);
        message.update(false);
        view.setListState(false, false);
        if (reply != null) {
            view.showToast(reply.getError_reason());
        }
    }

    public void onMenuClick(String action, ChatMsgDM message) {
        if ("copy".equals(action)) {
            // Only copy and recall do anything; other actions are ignored.
            MoneyFormatter.copyToClipboard(message.getTextContent());
        } else if ("recall".equals(action)) {
            recall(message);
        }
    }

    private void recall(final ChatMsgDM message) {
        AppControllers.getChatController().recallMessage(message.getId(), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP reply) {
                // A null reply ends silently; a failed one shows its reason.
                if (reply == null) {
                    return;
                }
                if (!reply.isSuccess()) {
                    view.showToast(reply.getError_reason());
                    return;
                }
                // A recalled message becomes a recall row whose text is the reply's error_reason
                // field.
                message.setType("recall");
                message.setContent(body("content", reply.getError_reason()).toJSONString());
                message.update(true);
                view.setListState(false, false);
            }
        });
    }

    /** The other side is typing: a bubble with the typing animation stands at the end. */
    public void showTypingTip() {
        if (typingTip == null) {
            // Made as a row sent by the other user to receiver 0 and marked as typing; it is not
            // saved here.
            typingTip = ChatMsgDM.text(targetUserId, 0, "");
            typingTip.setInputState(1);
            messages.add(typingTip);
            view.setLoading(false);
        }
    }

    public void hideTypingTip() {
        if (typingTip != null) {
            messages.remove(typingTip);
            typingTip = null;
            view.setLoading(false);
        }
    }

    /** Tells the other side that this user is typing (or recording, or picking a picture). */
    public void startInputStatus(String kind) {
        // Nothing goes out while looking in secretly, or when the same kind is already announced.
        // A new kind replaces the old one without sending a stop.
        if (!secretlySee && !TextUtils.equals(kind, inputStatus)) {
            inputStatus = kind;
            AppControllers.getChatController().sendInputStatus(1, kind, String.valueOf(targetUserId), new RequestDataCallback<GeneralResultP>());
        }
    }

    public void stopInputStatus(String kind) {
        // Only the announced kind can be stopped: stopping audio while text is announced sends
        // nothing.
        if (kind != null && TextUtils.equals(kind, inputStatus)) {
            inputStatus = null;
            AppControllers.getChatController().sendInputStatus(0, kind, String.valueOf(targetUserId), new RequestDataCallback<GeneralResultP>());
        }
    }

    public void onAudioRead(int position) {
        // Stores the row as the caller left it; nothing is changed here.
        messages.get(position).update(false);
    }

    public void onAvatarClick(int position) {
        view.openSenderDetail(position);
    }

    public void onItemClick(View v, int position) {
        view.onItemViewClick(v, position);
    }

    public void showGiftPanel() {
        view.onEmptyState();
    }

    public void openUrl(String url) {
        openWeex(url);
    }

    public void openIntimacyPage(String url) {
        openWeex(url);
    }

    /** The other user's newest dynamic shows once as a card at the end of the chat. */
    public void setNewestFeed(UserDynamic feed) {
        if (feed != null && newestFeed == null) {
            newestFeed = feed;
            // The card is a row from the other user with the dynamic as its content; it is not
            // saved here.
            ChatMsgDM card = ChatMsgDM.text(targetUserId, 0, "");
            card.setType("dynamic");
            card.setContent(JSON.toJSONString(feed));
            messages.add(card);
            view.setLoading(false);
        }
    }

    /** The common phrases page answers with request code 28. */
    public void openConversation(boolean fromMenu) {
        getRouter().openCommonWords();
    }

    /** The server's call buttons for the other user, offered as a choice. */
    public void showCallOptions() {
        // The reply is kept in abilities for getDialogButton to use.
        AppControllers.getUserController().getAbilities(targetUserId, "chat", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP reply) {
                if (reply != null && reply.isSuccess()) {
                    abilities = reply;
                    view.showAbilities(reply, true);
                }
            }
        });
    }

    public void startCall(String type) {
        // Without the loaded card, nothing happens.
        if (targetUser != null) {
            getRouter().callUser(targetUser, "chat", type);
        }
    }

    public void changeFollow() {
        if (targetUser == null) {
            return;
        }
        // The request flips the current state; the local flag changes only after the request
        // succeeds.
        final boolean follow = !targetUser.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol reply) {
                if (reply != null && reply.isSuccess()) {
                    targetUser.setFollowing(follow);
                    view.onFollowChanged();
                }
                // Any reply shows its reason as a toast, whether it succeeded or not.
                if (reply != null) {
                    view.showToast(reply.getError_reason());
                }
            }
        };
        if (follow) {
            AppControllers.getUserController().follow(targetUserId, callback);
        } else {
            AppControllers.getUserController().unfollow(targetUserId, callback);
        }
    }

    public void changeBlack() {
        if (targetUser == null) {
            return;
        }
        final boolean black = !targetUser.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP reply) {
                if (reply != null && reply.isSuccess()) {
                    targetUser.setBlacking(black);
                }
                if (reply != null) {
                    view.showToast(reply.getError_reason());
                }
            }
        };
        if (black) {
            AppControllers.getUserController().addBlack(targetUserId, callback);
        } else {
            AppControllers.getUserController().removeBlack(targetUserId, callback);
        }
    }

    /** Pins the chat in the chat list, or unpins it. */
    public void changeTop(ChatListDM chat) {
        if (chat != null) {
            // Status 1 means pinned: 1 becomes 0, and any other value becomes 1.
            chat.setStatus(chat.getStatus() == 1 ? 0 : 1);
            chat.update();
        }
    }

    public void saveRemark(final String remark) {
        AppControllers.getUserController().updateRemark(String.valueOf(targetUserId), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol reply) {
                // The remark is kept only when the reply succeeds and the user card has loaded.
                if (reply == null || !reply.isSuccess() || targetUser == null) {
                    return;
                }
                targetUser.setRemark(remark);
                view.showUser(targetUser);
            }
        });
    }

    /** An unopened red packet: its state from the server, then the dialog that opens it. */
    public void checkRedPacket(final int position) {
        // The row at position must hold a red packet.
        AppControllers.getRedPacketController().requestRedPacket(String.valueOf(messages.get(position).getRedPacket().getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket packet) {
                if (packet != null && packet.isSuccess()) {
                    // A failed or missing reply shows nothing.
                    view.showRedPacket(packet, position);
                }
            }
        });
    }

    /** The packet was opened in its dialog: the message shows it opened. */
    public void receiveRedPacket(RedPacket packet, int position) {
        ChatMsgDM message = messages.get(position);
        RedPacket shown = message.getRedPacket();
        // Only the stored copy changes, getting status 1 and the server's status text; position
        // must still point at the same row.
        shown.setStatus(1);
        shown.setStatus_text(packet.getStatus_text());
        message.setContent(JSON.toJSONString(shown));
        message.update(false);
        view.refreshItem(position);
    }
}
