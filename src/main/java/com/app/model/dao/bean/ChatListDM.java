package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.LevelInfo;
import com.app.model.protocol.bean.User;

/**
 * A row of the local chat list: the other user, the last message, the unread count and the row's
 * state (status 1 is pinned; msg_status -1 is a message that failed to send).
 */
public class ChatListDM {
    public static final String TABLE = "chat_list";
    /** The unread count of all chats, as of the last change to the list. */
    public static int totalUnReadCount;
    /** The peer whose chat is open now (0: none). */
    public static int currentChatUserId;

    private int userId;
    private String nickName;
    private String avatar_url;
    private int sex;
    private String content;
    private int unReadCount;
    private int status;
    private int msgStatus;
    private long updatedAt;
    private String extInfo;
    /** A family row's level, the last message's action, and its group (-3 for a family). */
    private int level;
    private String action;
    private int groupId;
    private ExtInfo ext;

    public static ChatListDM findByUserId(int userId) {
        try (Cursor cursor = DaoManager.instance().getDatabase().query(TABLE, null, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatListDM chat = new ChatListDM();
            chat.userId = userId;
            chat.nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
            chat.avatar_url = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
            chat.sex = cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
            chat.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
            chat.unReadCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
            chat.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            chat.msgStatus = cursor.getInt(cursor.getColumnIndexOrThrow("msg_status"));
            chat.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("updated_at"));
            chat.extInfo = cursor.getString(cursor.getColumnIndexOrThrow("ext_info"));
            chat.level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
            chat.action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
            chat.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("group_id"));
            return chat;
        }
    }

    /** The chat's row takes the user's name, avatar and sex as the server gave them. */
    public static void updateUserInfo(User user) {
        ChatListDM chat = findByUserId(user.getId());
        if (chat != null) {
            chat.nickName = user.getNickname();
            chat.avatar_url = user.getAvatar_url();
            chat.sex = user.getSex();
            chat.update();
        }
    }

    /** Stores the row, replacing the one of the same user. */
    public void save() {
        DaoManager.instance().getDatabase().replace(TABLE, null, values());
        countUnread();
    }

    public void update() {
        DaoManager.instance().getDatabase().update(TABLE, values(), "user_id = ?", new String[]{String.valueOf(userId)});
        countUnread();
    }

    private static void countUnread() {
        try (Cursor cursor = DaoManager.instance().getDatabase().rawQuery("SELECT TOTAL(unread_count) FROM " + TABLE, null)) {
            cursor.moveToFirst();
            totalUnReadCount = cursor.getInt(0);
        }
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("nick_name", nickName);
        values.put("avatar_url", avatar_url);
        values.put("sex", sex);
        values.put("content", content);
        values.put("unread_count", unReadCount);
        values.put("status", status);
        values.put("msg_status", msgStatus);
        values.put("updated_at", updatedAt);
        values.put("ext_info", extInfo);
        values.put("level", level);
        values.put("action", action);
        values.put("group_id", groupId);
        return values;
    }

    public ExtInfo getExtInfo() {
        if (ext == null) {
            ext = extInfo == null || extInfo.isEmpty() ? new ExtInfo() : JSON.parseObject(extInfo, ExtInfo.class);
        }
        return ext;
    }

    /** Writes the extra state back into the row's JSON column, for the next save or update. */
    public void extInfoToJsonString() {
        extInfo = JSON.toJSONString(getExtInfo());
    }

    public void resetAtCount(int count) {
        getExtInfo().setAt_count(count);
    }

    /** The chat has been read: its unread count is cleared, in the database too. */
    public void resetUnReadCount() {
        unReadCount = 0;
        update();
    }

    /** The unread count as the badge shows it. */
    public String getShowCount() {
        return unReadCount > 99 ? "99+" : String.valueOf(unReadCount);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setLevel(LevelInfo level) {
        this.level = level == null ? 0 : level.getLevel();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getSex() {
        return sex;
    }
}
