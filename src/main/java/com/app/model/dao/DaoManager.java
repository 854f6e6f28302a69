package com.app.model.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the chat database; it is open once the chat store has opened it.
 */
public class DaoManager {
    private static DaoManager instance;
    private SQLiteDatabase database;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public boolean isOpened() {
        return database != null && database.isOpen();
    }
}
