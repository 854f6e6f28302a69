package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat message as the chat database stores it: who sent it to whom, its type and
 * content (JSON), and its status (0 sending, 1 sent, -1 failed, 2 received, 10 read). id is the server's, once
 * it has the message. type is text, text_gift, tip, image, audio, video, gift, game_dice,
 * game_finger, dynamic, call, dialog_video, dialog_audio, red_packet or recall.
 */
public class ChatMsgDM {
    public static final String TABLE = "chat_msg";

    private long localId;
    private String id;
    private int sender_id;
    private int receiver_id;
    private String type;
    private String content;
    private int status;
    private long created_at;
    private String description;
    /** 1 for the bubble that shows the other side typing; never stored. */
    private int inputState;

    /** A text message from sender to receiver, not sent yet. */
    public static ChatMsgDM text(int sender, int receiver, String text) {
        ChatMsgDM message = new ChatMsgDM();
        message.sender_id = sender;
        message.receiver_id = receiver;
        message.type = "text";
        JSONObject body = new JSONObject();
        body.put("text", text);
        message.content = body.toJSONString();
        message.created_at = System.currentTimeMillis();
        return message;
    }

    /** The messages between me and another user, the newest last. */
    public static List<ChatMsgDM> findConversation(int me, int other) {
        List<ChatMsgDM> messages = new ArrayList<>();
        String a = String.valueOf(me), b = String.valueOf(other);
        try (Cursor cursor = DaoManager.instance().getDatabase().query(TABLE, null,
                "(sender_id = ? AND receiver_id = ?) OR (sender_id = ? AND receiver_id = ?)",
                new String[]{a, b, b, a}, null, null, "created_at, local_id")) {
            while (cursor.moveToNext()) {
                ChatMsgDM message = new ChatMsgDM();
                message.localId = cursor.getLong(cursor.getColumnIndexOrThrow("local_id"));
                message.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                message.sender_id = cursor.getInt(cursor.getColumnIndexOrThrow("sender_id"));
                message.receiver_id = cursor.getInt(cursor.getColumnIndexOrThrow("receiver_id"));
                message.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                message.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                message.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                message.created_at = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
                message.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * A pushed message: stored (a message already stored, such as a recalled one, is replaced),
     * and the chat with the other side shows it, unread when the other side sent it.
     */
    public void receive() {
        if (!isSelfSend()) {
            status = 2;
        }
        try (Cursor cursor = DaoManager.instance().getDatabase().query(TABLE, new String[]{"local_id"}, "id = ?",
                new String[]{id}, null, null, null)) {
            if (cursor.moveToFirst()) {
                localId = cursor.getLong(0);
                DaoManager.instance().getDatabase().update(TABLE, values(), "local_id = ?", new String[]{String.valueOf(localId)});
                return;
            }
        }
        save();
        if (isSelfSend()) {
            showInChatList(receiver_id, 0);
        } else {
            showInChatList(sender_id, 1);
            EventBus.getDefault().post(10);
        }
    }

    public void save() {
        localId = DaoManager.instance().getDatabase().insert(TABLE, null, values());
    }

    /** Stores the message's new state; withChatList also makes it the chat list's last message. */
    public void update(boolean withChatList) {
        DaoManager.instance().getDatabase().update(TABLE, values(), "local_id = ?", new String[]{String.valueOf(localId)});
        if (withChatList) {
            showInChatList(receiver_id, 0);
        }
    }

    /** Makes this the last message of the chat with the other user, adding unread to its count. */
    private void showInChatList(int otherUserId, int unread) {
        ChatListDM chat = ChatListDM.findByUserId(otherUserId);
        if (chat == null) {
            chat = new ChatListDM();
            chat.setUserId(otherUserId);
        }
        chat.setContent(getTextContent());
        chat.setUpdatedAt(created_at);
        chat.setUnReadCount(chat.getUnReadCount() + unread);
        chat.save();
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("sender_id", sender_id);
        values.put("receiver_id", receiver_id);
        values.put("type", type);
        values.put("content", content);
        values.put("status", status);
        values.put("created_at", created_at);
        values.put("description", description);
        return values;
    }

    /** The text of a text or tip message; other kinds have none. */
    public String getTextContent() {
        String text = JSON.parseObject(content).getString("text");
        return text == null ? "" : text;
    }

    public boolean isSelfSend() {
        return sender_id == RuntimeData.getInstance().getUser().getId();
    }

    /** Only a sent message of this user, for two minutes. */
    public boolean canRecall() {
        return id != null && isSelfSend() && System.currentTimeMillis() - created_at < 2 * 60 * 1000;
    }

    /** The sender as far as the message knows: the user id. */
    public User getSender() {
        return user(sender_id);
    }

    /** The receiver, or null for a row that went to no one (the typing bubble, a dynamic card). */
    public User getReceiver() {
        return user(receiver_id);
    }

    private static User user(int id) {
        if (id == 0) {
            return null;
        }
        User user = new User();
        user.setId(id);
        return user;
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isTextGift() {
        return "text_gift".equals(type);
    }

    public boolean isTip() {
        return "tip".equals(type) || isRecall();
    }

    public boolean isRecall() {
        return "recall".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isGift() {
        return "gift".equals(type);
    }

    public boolean isGameDice() {
        return "game_dice".equals(type);
    }

    public boolean isGameFinger() {
        return "game_finger".equals(type);
    }

    public boolean isDynamic() {
        return "dynamic".equals(type);
    }

    /** A call invitation banner. */
    public boolean isCall() {
        return "call".equals(type);
    }

    public boolean isDialogVideo() {
        return "dialog_video".equals(type);
    }

    public boolean isDialogAudio() {
        return "dialog_audio".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    public Recall getRecall() {
        return JSON.parseObject(content, Recall.class);
    }

    public Image getImage() {
        return JSON.parseObject(content, Image.class);
    }

    public Audio getAudio() {
        return JSON.parseObject(content, Audio.class);
    }

    public Gift getGift() {
        return JSON.parseObject(content, Gift.class);
    }

    public Game getGame() {
        return JSON.parseObject(content, Game.class);
    }

    public UserDynamic getDynamic() {
        return JSON.parseObject(content, UserDynamic.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return JSON.parseObject(content, ChatSimpleDialog.class);
    }

    public RedPacket getRedPacket() {
        return JSON.parseObject(content, RedPacket.class);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
