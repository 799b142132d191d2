/*
 * Keeps saved login accounts in a local SQLite "user" table. Every static method opens a fresh
 * MyDatabase helper and closes it before returning. InsertData replaces any row with the same uid
 * and flags it for auto-login, UpdateData clears that flag, and the other updates change the
 * password or token by uid. The two queries read rows back as User objects: either all of them,
 * newest first, or the one flagged for auto-login. The registration dialog clears the flag on the
 * current auto-login account before inserting the new one, so the new account becomes the one
 * QueryLoginData returns.
 */
package com.quarevex.sdklib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBhelper {

    private Context context;

    // 数据库的名字
    public static final String dbName = "";
    public static final String userTable = "user";//用户信息表
    private static MyDatabase MAIN_DB; //数据库帮助类
    private static SQLiteDatabase DB; // 数据管理类

    private void init(Context context) {
        this.context = context;
        if (DB == null) {
            MAIN_DB = new MyDatabase(context, dbName, null, MyDatabase.DB_VERSION);
            DB = MAIN_DB.getWritableDatabase();
        }
    }

    /**
     * 数据插入
     */
    public static void InsertData(Context mContext, User user) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getWritableDatabase();
        String uid = user.getId();
        //是否存在此用户
        Cursor cursor = db.query(userTable, new String[]{"uid"}, "uid=?", new String[]{uid}, null, null, "");
        while (cursor.moveToNext()) {
            //销毁原来该用户的数据
            DeleteData(mContext, cursor.getString(cursor.getColumnIndex("uid")));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("uid", user.getId());
        values.put("token", user.getToken());
        // Saved accounts get auto set to 1, which marks them as the candidate QueryLoginData
        // returns.
        values.put("auto", 1);
        values.put("old_user", user.getOld_user());
        db.insert(userTable, null, values);
        my.close();
    }

    /**
     * 修改用户自动登录状态
     */
    public static void UpdateData(Context mContext, String uid) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Setting auto to 0 removes this account from QueryLoginData's choice while the row itself
        // stays in the list that QueryData returns.
        values.put("auto", 0);
        db.update(userTable, values, "uid=?", new String[]{uid});
        my.close();
    }

    /**
     * 修改密码
     */
    public static void UpdateDataPass(Context mContext, String uid, String pass) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("password", pass);
        db.update(userTable, values, "uid=?", new String[]{uid});
        my.close();
    }

    /**
     * 修改token
     */
    public static void UpdateDataToken(Context mContext, String uid, String newtoken) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("token", newtoken);
        db.update(userTable, values, "uid=?", new String[]{uid});
        my.close();

    }

    /**
     * 删除数据
     */
    public static void DeleteData(Context mContext, String uid) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getWritableDatabase();
        db.delete(userTable, "uid=?", new String[]{uid});
        my.close();
    }

    /**
     * 查询表中所有数据
     */
    public static ArrayList<User> QueryData(Context mContext) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getReadableDatabase();
        // Sorting by _id descending puts the most recently inserted account first, e.g. rows with
        // _id 1, 2, 3 come back as 3, 2, 1.
        Cursor cursor = db.query(userTable, new String[]{"username", "password", "uid", "token", "auto","old_user"}, null, null, null, null, "_id desc");
        ArrayList<User> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            User users = new User();
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String passwd = cursor.getString(cursor.getColumnIndex("password"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            int old_user = cursor.getInt(cursor.getColumnIndex("old_user"));
            users.setPassword(passwd);
            users.setUsername(username);
            users.setToken(token);
            users.setId(uid);
            users.setOld_user(old_user);
            list.add(users);
        }
        cursor.close();
        my.close();
        return list;
    }

    /**
     * 获取最新登录过的用户
     */
    public static User QueryLoginData(Context mContext) {
        MyDatabase my = new MyDatabase(mContext, userTable);
        SQLiteDatabase db = my.getReadableDatabase();
        // No ordering is given, so if several rows have auto equal to 1, the result is whichever
        // of them the cursor yields last.
        Cursor cursor = db.query(userTable, new String[]{"username", "password", "uid", "token", "auto","old_user"}, null, null, null, null, null, null);
        // When the table is empty or no row has auto equal to 1, the caller gets this fresh User,
        // not null, with whatever values User starts with.
        User users = new User();
        while (cursor.moveToNext()) {
            String auto = cursor.getString(cursor.getColumnIndex("auto"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String passwd = cursor.getString(cursor.getColumnIndex("password"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            int old_user = cursor.getInt(cursor.getColumnIndex("old_user"));
            // auto is compared as the text "1", the value InsertData writes. Rows that UpdateData
            // set to 0 are skipped, and each later match overwrites the fields set by an earlier
            // one.
            if (auto.equals("1")) {
                users.setPassword(passwd);
                users.setUsername(username);
                users.setToken(token);
                users.setId(uid);
                users.setOld_user(old_user);
            }
        }
        cursor.close();
        my.close();
        return users;
    }
}
