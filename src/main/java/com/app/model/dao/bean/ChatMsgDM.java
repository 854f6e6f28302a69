package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat message as the chat database stores it: who sent it to whom, its type and
 * content (JSON), and its status (0 sending, 1 sent, -1 failed, 10 read). id is the server's, once
 * it has the message.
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
                messages.add(message);
            }
        }
        return messages;
    }

    /** A message pushed to me: stored, and its sender's chat shows it as unread. */
    public void receive() {
        save();
        showInChatList(sender_id, 1);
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
        return values;
    }

    public String getTextContent() {
        return JSON.parseObject(content).getString("text");
    }

    public boolean isText() {
        return "text".equals(type);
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
