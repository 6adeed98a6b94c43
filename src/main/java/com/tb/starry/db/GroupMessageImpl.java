/*
 * Reads and writes chat rows in the group_message table through its own DBHelper, holding one
 * writable database for the object's lifetime. insert skips a message whose room, sender, both
 * time fields and read flag already match a stored row, and returns the new rowid or -1. The room
 * query fetches a page newest first and then re-sorts that page oldest first. setMessageStatus
 * marks a row as read, and the static getFilePath prepares the Voice directory for audio files.
 */
package com.tb.starry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tb.starry.ui.chat.GroupMessage;
import com.tb.starry.utils.FileUtils;
import com.tb.starry.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMessageImpl implements GroupMessageDao {
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Kept so that the query methods can derive each message's file path, which needs a Context.
     */
    private Context mContext;

    public GroupMessageImpl(Context context) {
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
        mContext = context;
    }

    /**
     * The duplicate check compares room, sender nickname, sender mobile, both time fields and read
     * status, but not content or file name. Android rejects null selection arguments, so each of
     * these getters must return a non-null value here.
     */
    @Override
    public long insert(GroupMessage groupMessage) {
        // 检查是否已存在
        Cursor cursor = db
                .rawQuery(
                        "select * from group_message where room_name = ? and from_nickname = ? and from_mobile = ? and timestamp = ? and message_time = ? and read_status = ?",
                        new String[]{groupMessage.getRoomName(),
                                groupMessage.getFromNickname(),
                                groupMessage.getFromMobile(),
                                groupMessage.getTimestamp(),
                                groupMessage.getTime(),
                                String.valueOf(groupMessage.getReadStatus())});
        long row = -1;

        // One row is enough to show that a duplicate exists. The cursor is closed before any
        // insert happens.
        boolean exists = cursor.moveToNext();
        cursor.close();
        if (!exists) {
            ContentValues cv = new ContentValues();
            cv.put(DBHelper.GROUP_COLUMN_ROOMNAME,
                    groupMessage.getRoomName());
            cv.put(DBHelper.GROUP_COLUMN_FROM_NICKNAME,
                    groupMessage.getFromNickname());
            cv.put(DBHelper.GROUP_COLUMN_FROM_MOBILE,
                    groupMessage.getFromMobile());
            cv.put(DBHelper.GROUP_COLUMN_CONTENT, groupMessage.getContent());
            cv.put(DBHelper.GROUP_COLUMN_FILENAME, groupMessage.getFileName());
            cv.put(DBHelper.GROUP_COLUMN_TIME, groupMessage.getTime());
            cv.put(DBHelper.GROUP_COLUMN_TIMESTAMP, groupMessage.getTimestamp());
            cv.put(DBHelper.GROUP_COLUMN_READ_STATUS,
                    groupMessage.getReadStatus());

            // On an SQLite error this returns -1, which skips the rowid lookup below, and -1 is
            // passed back to the caller.
            row = db.insert(DBHelper.TABLE_GROUP_MESSAGE, null, cv);

            if (row != -1) {
                // The table now holds at least the inserted row, so moveToFirst finds a row. Every
                // row of this select carries the same last_insert_rowid() value for this
                // connection, and it is read here as an int.
                cursor = db.rawQuery(
                        "select last_insert_rowid() from group_message", null);
                cursor.moveToFirst();
                row = cursor.getInt(0);
                cursor.close();
            }
        }
        return row;
    }

    @Override
    public int deleteMessageById(int id) {
        return db.delete(DBHelper.TABLE_GROUP_MESSAGE,
                DBHelper.GROUP_COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Returns an empty list, not null, when the room has no rows or the offset is past the end.
     */
    @Override
    public List<GroupMessage> findMessagesByRoomName(String room_name, int pageNum,
                                                     int pageSize) {

        List<GroupMessage> messages = new ArrayList<GroupMessage>();
        // SQLite reads the limit string "pageNum,pageSize" as an offset followed by a count, so
        // pageNum is the number of rows skipped. For example, "20,10" returns the 21st to 30th
        // newest rows. The timestamp column has TEXT affinity, so this ORDER BY compares strings,
        // while the sort below compares numbers.
        Cursor cursor = db.query(DBHelper.TABLE_GROUP_MESSAGE, null,
                DBHelper.GROUP_COLUMN_ROOMNAME + " = ?", new String[]{room_name}, null, null,
                DBHelper.GROUP_COLUMN_TIMESTAMP + " DESC", pageNum + "," + pageSize);

        if (cursor != null && cursor.getCount() > 0) {
            messages = new ArrayList<GroupMessage>();
            while (cursor.moveToNext()) {
                GroupMessage message = new GroupMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.GROUP_COLUMN_ID)));
                message.setRoomName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_ROOMNAME)));
                message.setFromNickname(cursor
                        .getString(cursor
                                .getColumnIndex(DBHelper.GROUP_COLUMN_FROM_NICKNAME)));
                message.setFromMobile(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_FROM_MOBILE)));
                message.setFileName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_FILENAME)));
                message.setTimestamp(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_TIMESTAMP)));
                message.setTime(cursor
                        .getString(cursor
                                .getColumnIndex(DBHelper.GROUP_COLUMN_TIME)));
                message.setReadStatus(cursor.getInt(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_READ_STATUS)));
                message.setFilePath(message.getFilePath(mContext));
                messages.add(message);
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        // 查询按时间倒序取页，这里改为按时间正序
        if (messages != null && messages.size() > 1) {
            Collections.sort(messages, new Comparator<GroupMessage>() {

                // An empty timestamp counts as 0 and sorts first. A non-numeric timestamp makes
                // Long.parseLong throw NumberFormatException. For example, "1700", "", "1650" end
                // up ordered "", "1650", "1700".
                public int compare(GroupMessage groupMessage1, GroupMessage groupMessage2) {
                    long l = Long.parseLong(groupMessage1.getTimestamp().equals("") ? "0" : groupMessage1
                            .getTimestamp());
                    long r = Long.parseLong(groupMessage2.getTimestamp().equals("") ? "0" : groupMessage2
                            .getTimestamp());
                    return Long.compare(l, r);
                }
            });
        }
        return messages;
    }

    /**
     * Looks up by primary key, so at most one row can match. Returns null when the id is absent.
     */
    public GroupMessage findMessagesByRoomNameID(int roomNameID) {

        GroupMessage message = null;
        Cursor cursor = db.query(DBHelper.TABLE_GROUP_MESSAGE, null,
                DBHelper.GROUP_COLUMN_ID + " = ? ", new String[]{String.valueOf(roomNameID)}, null, null,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                message = new GroupMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.GROUP_COLUMN_ID)));
                message.setRoomName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_ROOMNAME)));
                message.setFromNickname(cursor
                        .getString(cursor
                                .getColumnIndex(DBHelper.GROUP_COLUMN_FROM_NICKNAME)));
                message.setFromMobile(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_FROM_MOBILE)));
                message.setContent(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_CONTENT)));
                message.setFileName(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_FILENAME)));
                message.setIcon(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_CONTENT)));
                message.setTimestamp(cursor.getString(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_TIMESTAMP)));
                message.setTime(cursor
                        .getString(cursor.getColumnIndex(DBHelper.GROUP_COLUMN_TIME)));
                message.setReadStatus(cursor.getInt(cursor
                        .getColumnIndex(DBHelper.GROUP_COLUMN_READ_STATUS)));
                message.setFilePath(message.getFilePath(mContext));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;

    }

    /**
     * Sets read_status to 1 for the given id and does nothing if that id is absent. Because
     * insert's duplicate check includes read_status, a row marked read here no longer matches an
     * incoming copy that still carries the unread status.
     */
    @Override
    public void setMessageStatus(int id) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.GROUP_COLUMN_READ_STATUS, 1);
        db.update(DBHelper.TABLE_GROUP_MESSAGE, cv, DBHelper.GROUP_COLUMN_ID
                + " = ?", new String[]{String.valueOf(id)});
    }

    // 取声音文件路径
    public static File getFilePath(Context context) {

        UserUtils.getUserId(context);
        // The directory path is the base path from FileUtils.GetPath with a Voice subfolder
        // appended.
        String myPath = FileUtils.GetPath(context) + File.separator
                + "Voice";

        File file = new File(myPath);

        // mkdirs signals failure by returning false rather than by throwing, and the catch only
        // absorbs runtime exceptions. The File is returned either way, so a caller learns of a
        // missing directory only when it writes there.
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }

        }
        return file;
    }
}
