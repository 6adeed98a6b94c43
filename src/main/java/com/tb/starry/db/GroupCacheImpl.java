/*
 * Stores JSON snapshots in the cache table and reads them back, keyed by user ID and an integer
 * type code from the constants below. Each instance opens its own DBHelper and keeps one writable
 * database for all of its calls. insert(Context, Object, int) serializes any object with Gson
 * under the current user and a fresh UUID. The typed finder turns the first matching row back into
 * an object, while the list finder and the delete methods work on raw Cache rows.
 */
package com.tb.starry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Cache;
import com.tb.starry.utils.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupCacheImpl implements GroupCacheDao {
    /**
     * Type codes stored in the type column. Every query filters on one of them together with the
     * user ID.
     */
    public static final int CACHE_GROW_EN_EXPERT = 5;
    public static final int CACHE_GROW_RECOMMEND = 4;
    public static final int CACHE_GROW_BANNER = 3;
    public static final int CACHE_MESSAGE = 2;
    public static final int CACHE_FORUM = 1;
    private DBHelper dbHelper;
    private SQLiteDatabase db;

    public GroupCacheImpl(Context context) {
        dbHelper = new DBHelper(context);
        // Opening the database here means any schema creation or upgrade runs inside the
        // constructor, before the first DAO call.
        db = dbHelper.getWritableDatabase();
    }

    @Override
    public long insert(Cache cache) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.CACHE_JSON_TEXT, cache.getJsonText());
        cv.put(DBHelper.CACHE_TYPE, cache.getType());
        cv.put(DBHelper.CACHE_USER_ID, cache.getUserID());
        cv.put(DBHelper.CACHE_GUID, cache.getGuid());
        // Returns the new rowid, or -1 if SQLite reports an error. _id is left out so that
        // autoincrement assigns it.
        long row = db.insert(DBHelper.TABLE_CACHE, null, cv);
        return row;
    }

    @Override
    public int deleteMessageByGuid(String guid) {
        // Returns the number of rows removed, which is zero when no row has that guid.
        return db.delete(DBHelper.TABLE_CACHE,
                DBHelper.CACHE_GUID + " = ? ", new String[]{guid});
    }

    @Override
    public int deleteAllByUserIDAndType(String userID, int type) {
        // type is bound as text, for example "3". The type column has INTEGER affinity, so SQLite
        // converts the bound value and it still matches a stored 3.
        return db.delete(DBHelper.TABLE_CACHE,
                DBHelper.CACHE_USER_ID + " = ? and " + DBHelper.CACHE_TYPE + " = ? ", new String[]{userID, String.valueOf(type)});
    }

    @Override
    public List<Cache> findMessagesByRoomName(String userID, int type) {
        // Returns an empty list, never null, when nothing matches. The key is read through
        // GROUP_COLUMN_ID because both tables name their key column _id.
        List<Cache> messages = new ArrayList<Cache>();
        Cursor cursor = db.query(DBHelper.TABLE_CACHE, null,
                DBHelper.CACHE_USER_ID + " = ? and " + DBHelper.CACHE_TYPE + " = ? ", new String[]{userID, String.valueOf(type)},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Cache cache = new Cache();
                cache.set_id(cursor.getInt(cursor.getColumnIndex(DBHelper.GROUP_COLUMN_ID)));
                cache.setJsonText(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_JSON_TEXT)));
                cache.setType(cursor.getInt(cursor
                        .getColumnIndex(DBHelper.CACHE_TYPE)));
                cache.setUserID(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_USER_ID)));
                cache.setGuid(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_GUID)));
                messages.add(cache);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return messages;
    }

    public long insert(Context context, Object obj, int type) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.CACHE_JSON_TEXT, new Gson().toJson(obj));
        cv.put(DBHelper.CACHE_TYPE, type);
        cv.put(DBHelper.CACHE_USER_ID, UserUtils.getUserId(context));
        // A random guid means every call adds a new row. Earlier rows for the same user and type
        // remain until deleteAllByUserIDAndType removes them.
        cv.put(DBHelper.CACHE_GUID, UUID.randomUUID().toString());
        long row = db.insert(DBHelper.TABLE_CACHE, null, cv);
        return row;
    }

    /**
     * Deserialises the JSON of the first matching row as typeOfT. The query gives no order, so
     * with several rows the choice is unspecified. With no matching row it returns null.
     */
    public <T extends Bean> T findMessagesByRoomName(String userID, int type, Type typeOfT) {
        List<Cache> messages = new ArrayList<Cache>();
        Gson gson = new Gson();
        Cursor cursor = db.query(DBHelper.TABLE_CACHE, null,
                DBHelper.CACHE_USER_ID + " = ? and " + DBHelper.CACHE_TYPE + " = ? ", new String[]{userID, String.valueOf(type)},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Cache cache = new Cache();
                cache.set_id(cursor.getInt(cursor.getColumnIndex(DBHelper.GROUP_COLUMN_ID)));
                cache.setJsonText(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_JSON_TEXT)));
                cache.setType(cursor.getInt(cursor
                        .getColumnIndex(DBHelper.CACHE_TYPE)));
                cache.setUserID(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_USER_ID)));
                cache.setGuid(cursor.getString(cursor
                        .getColumnIndex(DBHelper.CACHE_GUID)));
                messages.add(cache);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The cast to T is unchecked, so typeOfT has to describe T itself. For a generic T, pass
        // the getType() of a Gson TypeToken.
        return messages.isEmpty() ? null : gson.fromJson(messages.get(0).getJsonText(), typeOfT);
    }


}
