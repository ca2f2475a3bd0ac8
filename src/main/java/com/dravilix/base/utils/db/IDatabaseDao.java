package com.dravilix.base.utils.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and upgrades the tables of one DAO. BasicSQLiteHelper builds implementors through their
 * no-arg constructor.
 */
public interface IDatabaseDao {
    void createDao(SQLiteDatabase db);

    void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion);
}
