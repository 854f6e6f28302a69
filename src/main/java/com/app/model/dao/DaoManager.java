package com.app.model.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;

/**
 * Holds the chat database of the signed-in user (each user has a file of their own), opened on
 * first use.
 */
public class DaoManager {
    private static DaoManager instance;
    private SQLiteDatabase database;
    private int userId;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public boolean isOpened() {
        return database != null && database.isOpen();
    }

    public synchronized SQLiteDatabase getDatabase() {
        int current = RuntimeData.getInstance().getUserId();
        if (!isOpened() || current != userId) {
            if (isOpened()) {
                database.close();
            }
            userId = current;
            database = new SQLiteOpenHelper(RuntimeData.getInstance().getContext(), "chat_" + current + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + ChatListDM.TABLE + " (user_id INTEGER PRIMARY KEY, nick_name TEXT,"
                            + " avatar_url TEXT, sex INTEGER, content TEXT, unread_count INTEGER, status INTEGER,"
                            + " msg_status INTEGER, updated_at INTEGER, ext_info TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return database;
    }
}
