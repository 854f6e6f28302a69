/*
 * Keeps one open SQLite database for the chat tables and reopens it whenever the signed-in user or
 * the application context changes. The file is named after the user id, so each user's chats live
 * in a separate file. The tables are created when a file is first opened at version 1. ChatListDM
 * and ChatMsgDM get the database through getDatabase on every query, so they always see the
 * current user's file.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;

/**
 * Holds the chat database of the signed-in user (each user has a file of their own), opened on
 * first use.
 */
public class DaoManager {
    private static DaoManager instance;
    /**
     * These three record which user and context the open database belongs to.
     */
    private SQLiteDatabase database;
    private int userId;
    private Context context;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * False before the first getDatabase call and after the database is closed.
     */
    public boolean isOpened() {
        return database != null && database.isOpen();
    }

    public synchronized SQLiteDatabase getDatabase() {
        int current = RuntimeData.getInstance().getUserId();
        Context app = RuntimeData.getInstance().getContext();
        // another user, or another run of the app, has a database of its own
        if (!isOpened() || current != userId || app != context) {
            if (isOpened()) {
                // The old handle is closed before a new one replaces it.
                database.close();
            }
            userId = current;
            context = app;
            // For user 42 this opens chat_42.db. A signed-out user with id 0 gets chat_0.db.
            database = new SQLiteOpenHelper(app, "chat_" + current + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // user_id is the primary key, so the replace call in ChatListDM.save
                    // overwrites the row for the same user.
                    db.execSQL("CREATE TABLE " + ChatListDM.TABLE + " (user_id INTEGER PRIMARY KEY, nick_name TEXT,"
                            + " avatar_url TEXT, sex INTEGER, content TEXT, unread_count INTEGER, status INTEGER,"
                            + " msg_status INTEGER, updated_at INTEGER, ext_info TEXT, level INTEGER, action TEXT, group_id INTEGER)");
                    // local_id numbers rows on this device. id holds the server's message id,
                    // which stays null until the server assigns it.
                    db.execSQL("CREATE TABLE " + ChatMsgDM.TABLE + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, description TEXT,"
                            + " sender_id INTEGER, receiver_id INTEGER, type TEXT, content TEXT, status INTEGER, created_at INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }
}
