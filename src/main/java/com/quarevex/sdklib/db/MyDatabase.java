/*
 * Creates and opens the saved-account store: one user table with username, password, uid, token,
 * an auto flag and an old_user flag, keyed by an autoincrement _id.
 */
package com.quarevex.sdklib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账号数据库, 只有一张 user 表. 库名固定, DBhelper 传入的名字不作库名, 各方法都用同一个库文件
 */
public class MyDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "hx_user.db";
    /**
     * onUpgrade is empty, so raising this number leaves an existing table unchanged.
     */
    public static final int DB_VERSION = 1;

    public MyDatabase(Context context, String name) {
        this(context, name, null, DB_VERSION);
    }

    public MyDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // DB_NAME is passed here instead of name, which is why every instance opens the same file.
        super(context, DB_NAME, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this statement have no effect when the table is already there.
        db.execSQL("create table if not exists user(_id integer primary key autoincrement, username text, password text, uid text, token text, auto integer, old_user integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
