/*
 * Opens the app's SQLite file starry.db at schema version 3 and creates or upgrades its two
 * tables. group_message holds chat rows, and cache holds JSON snapshots keyed by user and type.
 * The DAO classes use the public constants as table and column names in their queries and
 * ContentValues, so each constant must match the name spelled out in the CREATE statements.
 */
package com.tb.starry.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_GROUP_MESSAGE = "group_message";
    public static final String TABLE_CACHE = "cache";
    public static final String GROUP_COLUMN_ID = "_id";
    public static final String GROUP_COLUMN_ROOMNAME = "room_name";
    public static final String GROUP_COLUMN_CONTENT = "content";
    public static final String GROUP_COLUMN_FILENAME = "file_name";
    public static final String GROUP_COLUMN_FROM_NICKNAME = "from_nickname";
    public static final String GROUP_COLUMN_FROM_MOBILE = "from_mobile";
    public static final String GROUP_COLUMN_TIMESTAMP = "timestamp";
    public static final String GROUP_COLUMN_TIME = "message_time";
    public static final String GROUP_COLUMN_READ_STATUS = "read_status";

    public static final String CACHE_GUID = "guid";
    public static final String CACHE_JSON_TEXT = "jsonText";
    public static final String CACHE_TYPE = "type";
    public static final String CACHE_USER_ID = "userID";
    private static final int VERSION = 3;
    private static final String NAME = "starry.db";
    /**
     * A null factory makes SQLite return its default cursors.
     */
    private static final SQLiteDatabase.CursorFactory FACTORY = null;

    public DBHelper(Context context) {
        super(context, NAME, FACTORY, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table group_message(_id integer primary key autoincrement, room_name NVARCHAR, content TEXT, file_name NVARCHAR, from_nickname NVARCHAR, from_mobile NVARCHAR, timestamp NVARCHAR, message_time NVARCHAR, read_status integer);";
        System.out.println("sql=" + sql);
        db.execSQL(sql);

        sql = "create table cache(_id integer primary key autoincrement, userID NVARCHAR, guid NVARCHAR, jsonText TEXT, type integer);";
        System.out.println("版本升级到3: sql=" + sql);
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 and 2 fall through to the same step, because both lack only the cache table.
        // Existing group_message rows are left untouched, and any other oldVersion does nothing.
        switch (oldVersion) {
            case 1:
            case 2:
                String sql = "create table cache(_id integer primary key autoincrement, userID NVARCHAR, guid NVARCHAR, jsonText TEXT, type integer);";
                System.out.println("版本升级到3: sql=" + sql);
                db.execSQL(sql);
                oldVersion = 2 + 1;
        }
    }
}
