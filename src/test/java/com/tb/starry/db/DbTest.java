/*
 * Exercises the database helpers on a Robolectric application: the group message store opened over
 * a version 2 file, the cache table keyed by user and type with typed reads of its stored JSON,
 * and the region lookup by parent id. The assertions cover paging order, the row counts returned
 * by deletes, and the values read back.
 */
package com.tb.starry.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tb.starry.bean.Cache;
import com.tb.starry.bean.City;
import com.tb.starry.ui.chat.GroupMessage;
import com.tb.starry.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** I3: the group_message and cache tables (across an upgrade from version 2), and the region table behind the city picker. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * File name and time both end with the timestamp, so the rows differ only by that value; a
     * one-character timestamp keeps the time string well formed.
     */
    private static GroupMessage message(String room, String timestamp) {
        GroupMessage m = new GroupMessage();
        m.setRoomName(room);
        m.setFromNickname("妈妈");
        m.setFromMobile("13800000001");
        m.setFileName("clip" + timestamp);
        m.setTimestamp(timestamp);
        m.setTime("2026-12-16 10:00:0" + timestamp);
        return m;
    }

    /** I3: starry.db as version 2 of the app left it (group_message only), opened by the current DBHelper. */
    @Test
    public void aVersion2StoreKeepsItsMessagesGainsTheCacheAndPagesNewestShownOldestFirst() {
        // The databases directory may not exist yet, and SQLite cannot create a file in a missing
        // directory.
        context.getDatabasePath("starry.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("starry.db"), null);
        old.execSQL("create table group_message(_id integer primary key autoincrement, room_name NVARCHAR, content TEXT,"
                + " file_name NVARCHAR, from_nickname NVARCHAR, from_mobile NVARCHAR, timestamp NVARCHAR,"
                + " message_time NVARCHAR, read_status integer);");
        old.execSQL("insert into group_message(room_name, file_name, from_nickname, from_mobile, timestamp, message_time,"
                + " read_status) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"room1", "clip1", "妈妈", "13800000001", "1", "2026-12-16 10:00:01", 0});
        // Stamps the file's user version so the helper sees version 2 when the DAO first opens it.
        old.setVersion(2);
        old.close();

        GroupMessageImpl dao = new GroupMessageImpl(context);
        assertEquals(-1, dao.insert(message("room1", "1")));  // the version 2 row is kept
        dao.insert(message("room1", "3"));
        dao.insert(message("room1", "2"));
        dao.insert(message("room2", "4"));
        // room1 holds timestamps 1, 3 and 2 in insert order, which is 3, 2, 1 newest first. Offset
        // 0 with size 2 takes 3 and 2 and returns them oldest first as 2, 3. Offset 2 holds the
        // version 2 row, and room2 never appears.
        List<GroupMessage> page = dao.findMessagesByRoomName("room1", 0, 2);
        assertEquals(2, page.size());
        assertEquals("2", page.get(0).getTimestamp());
        assertEquals("3", page.get(1).getTimestamp());
        assertEquals("clip1", dao.findMessagesByRoomName("room1", 2, 2).get(0).getFileName());

        // Row 1 was written under the version 2 schema, so reading its status and deleting it show
        // that the old rows stay usable.
        dao.setMessageStatus(1);
        assertEquals(1, dao.findMessagesByRoomNameID(1).getReadStatus());
        assertEquals(1, dao.deleteMessageById(1));
        assertNull(dao.findMessagesByRoomNameID(1));

        GroupCacheImpl cacheDao = new GroupCacheImpl(context);  // the table onUpgrade adds
        Cache cache = new Cache();
        cache.setUserID("u1");
        cache.setType(GroupCacheImpl.CACHE_MESSAGE);
        cache.setGuid("g1");
        cacheDao.insert(cache);
        assertEquals("g1", cacheDao.findMessagesByRoomName("u1", GroupCacheImpl.CACHE_MESSAGE).get(0).getGuid());
    }

    @Test
    public void cacheRowsAreKeptPerUserAndType() {
        GroupCacheImpl dao = new GroupCacheImpl(context);
        Cache cache = new Cache();
        cache.setUserID("u1");
        cache.setType(GroupCacheImpl.CACHE_MESSAGE);
        cache.setGuid("g1");
        cache.setJsonText("{\"code\":\"1\"}");
        dao.insert(cache);
        // The same Cache object is reused, and only type and guid change, so both rows share the
        // user and the JSON text.
        cache.setType(GroupCacheImpl.CACHE_FORUM);
        cache.setGuid("g2");
        dao.insert(cache);

        List<Cache> rows = dao.findMessagesByRoomName("u1", GroupCacheImpl.CACHE_MESSAGE);
        assertEquals(1, rows.size());
        assertEquals("g1", rows.get(0).getGuid());
        // The typed lookup parses the stored jsonText into the requested class, which is where
        // code "1" comes from.
        assertEquals("1", dao.<com.tb.starry.bean.Bean>findMessagesByRoomName("u1", GroupCacheImpl.CACHE_MESSAGE,
                com.tb.starry.bean.Bean.class).getCode());
        // Deletes return affected row counts: one row for this user and type, and one for the
        // guid.
        assertEquals(1, dao.deleteAllByUserIDAndType("u1", GroupCacheImpl.CACHE_MESSAGE));
        assertEquals(1, dao.deleteMessageByGuid("g2"));
        assertTrue(dao.findMessagesByRoomName("u1", GroupCacheImpl.CACHE_FORUM).isEmpty());
    }

    @Test
    public void typedCacheLookupWithoutARowIsNull() {
        // With no matching row, the typed lookup yields null rather than an empty object.
        assertNull(new GroupCacheImpl(context).<com.tb.starry.bean.Bean>findMessagesByRoomName("u1",
                GroupCacheImpl.CACHE_MESSAGE, com.tb.starry.bean.Bean.class));
    }

    @Test
    public void anObjectCachedForTheSignedInUserIsReadBack() {
        // The user id must be set first, because the three-argument insert files the row under the
        // signed-in user, read back here as "u7".
        UserUtils.setUserId(context, "u7");
        com.tb.starry.bean.Bean bean = new com.tb.starry.bean.Bean();
        bean.setCode("1");
        GroupCacheImpl dao = new GroupCacheImpl(context);
        dao.insert(context, bean, GroupCacheImpl.CACHE_FORUM);
        assertEquals("1", dao.<com.tb.starry.bean.Bean>findMessagesByRoomName("u7", GroupCacheImpl.CACHE_FORUM,
                com.tb.starry.bean.Bean.class).getCode());
    }

    @Test
    public void regionsAreLookedUpByParent() {
        CityDBHelper helper = new CityDBHelper(context);
        List<City> provinces = helper.getCityByParentId("1");
        assertTrue(provinces.size() > 1);
        City beijing = provinces.get(0);
        assertEquals("北京市", beijing.getName());
        List<City> cities = helper.getCityByParentId(beijing.getId());
        // A region's child count matches the size of its child list, and its first child has
        // children of its own.
        assertEquals(helper.getCityCountById(beijing.getId()), cities.size());
        assertTrue(helper.getCityByParentId(cities.get(0).getId()).size() > 0);
        // getCityCountById returns 0 for a region with no children.
        assertEquals(0, helper.getCityCountById("110101"));
    }
}
