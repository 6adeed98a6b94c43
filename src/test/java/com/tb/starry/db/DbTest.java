package com.tb.starry.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tb.starry.bean.Cache;
import com.tb.starry.bean.City;
import com.tb.starry.ui.chat.GroupMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** I3: the group_message and cache tables, and the region table behind the city picker. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    private final Context context = RuntimeEnvironment.getApplication();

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

    @Test
    public void groupMessagesAreKeptOncePagedNewestAndShownOldestFirst() {
        GroupMessageImpl dao = new GroupMessageImpl(context);
        long first = dao.insert(message("room1", "1"));
        dao.insert(message("room1", "3"));
        dao.insert(message("room1", "2"));
        dao.insert(message("room2", "4"));
        assertTrue(first > 0);
        assertEquals(-1, dao.insert(message("room1", "1")));

        List<GroupMessage> page = dao.findMessagesByRoomName("room1", 0, 2);
        assertEquals(2, page.size());
        assertEquals("2", page.get(0).getTimestamp());
        assertEquals("3", page.get(1).getTimestamp());

        dao.setMessageStatus((int) first);
        assertEquals(1, dao.findMessagesByRoomNameID((int) first).getReadStatus());
        assertEquals(1, dao.deleteMessageById((int) first));
        assertNull(dao.findMessagesByRoomNameID((int) first));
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
        cache.setType(GroupCacheImpl.CACHE_FORUM);
        cache.setGuid("g2");
        dao.insert(cache);

        List<Cache> rows = dao.findMessagesByRoomName("u1", GroupCacheImpl.CACHE_MESSAGE);
        assertEquals(1, rows.size());
        assertEquals("g1", rows.get(0).getGuid());
        assertEquals("1", dao.<com.tb.starry.bean.Bean>findMessagesByRoomName("u1", GroupCacheImpl.CACHE_MESSAGE,
                com.tb.starry.bean.Bean.class).getCode());
        assertEquals(1, dao.deleteAllByUserIDAndType("u1", GroupCacheImpl.CACHE_MESSAGE));
        assertEquals(1, dao.deleteMessageByGuid("g2"));
        assertTrue(dao.findMessagesByRoomName("u1", GroupCacheImpl.CACHE_FORUM).isEmpty());
    }

    @Test
    public void regionsAreLookedUpByParent() {
        CityDBHelper helper = new CityDBHelper(context);
        List<City> provinces = helper.getCityByParentId("1");
        assertTrue(provinces.size() > 1);
        City beijing = provinces.get(0);
        assertEquals("北京市", beijing.getName());
        List<City> cities = helper.getCityByParentId(beijing.getId());
        assertEquals(helper.getCityCountById(beijing.getId()), cities.size());
        assertTrue(helper.getCityByParentId(cities.get(0).getId()).size() > 0);
        assertEquals(0, helper.getCityCountById("110101"));
    }
}
