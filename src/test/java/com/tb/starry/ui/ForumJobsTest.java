package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Topic;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.ui.forum.BabySaidActivity;
import com.tb.starry.ui.forum.BoardInfoActivity;
import com.tb.starry.ui.forum.CommunityHomeActivity;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.ui.forum.TypeSelectionActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1-F3, F8-F11: the forum's home, lists and pages against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String next(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T> SingleItemAdapter<T> adapter(ListView list) {
        return (SingleItemAdapter<T>) (list.getAdapter() instanceof SingleItemAdapter ? list.getAdapter()
                : ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
    }

    /** Row i of list as the adapter draws it. */
    private static View row(ListView list, int i) {
        return adapter(list).getView(i, null, list);
    }

    private static Topic topic(ListView list, int i) {
        return (Topic) adapter(list).getItem(i);
    }

    /** The position of the topic with id in list's adapter, or -1. */
    private static int index(ListView list, String id) {
        for (int i = 0; i < adapter(list).getCount(); i++) {
            if (topic(list, i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list's reply, then scrolls to its last row, as the user does, until the next pages give count rows. */
    private static void scrollToEnd(ListView list, SwipeRefreshLayout swipe, int count) {
        Screens.waitFor(() -> !swipe.isRefreshing());
        Screens.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return adapter(list).getCount() == count;
        });
    }

    /** Taps the like box of topic id and waits for the server's reply, which ends the list's refresh state. */
    private static void like(ListView list, SwipeRefreshLayout swipe, String id) {
        swipe.setRefreshing(true);
        row(list, index(list, id)).findViewById(R.id.topicNice).performClick();
        Screens.waitFor(() -> !swipe.isRefreshing());
    }

    /** Pulls list's SwipeRefreshLayout down, as the user's gesture ends: its refresh listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** F1: board tiles, the themes with their state, the shake icon; tiles, themes and new post open their screens. */
    @Test
    public void forumHomeShowsBoardsThemesAndOpensThem() {
        CommunityHomeActivity home = Screens.start(CommunityHomeActivity.class);
        ListView themes = (ListView) home.findViewById(R.id.babyTheme);
        Screens.waitFor(() -> home.findViewById(R.id.boards).getVisibility() == View.VISIBLE
                && adapter(themes).getCount() == 3);
        assertEquals("育儿宝典", ((TextView) home.findViewById(R.id.board1Name)).getText().toString());
        assertEquals("和孩子聊聊", ((TextView) home.findViewById(R.id.board4Name)).getText().toString());
        assertEquals("活动已开始，点击查看详情>", ((TextView) row(themes, 0).findViewById(R.id.babyThemeState)).getText());
        assertEquals("活动已结束，点击查看详情>", ((TextView) row(themes, 1).findViewById(R.id.babyThemeState)).getText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_shake_in).getVisibility());

        home.findViewById(R.id.board4).performClick();
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(BoardInfoActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("4", ((com.tb.starry.bean.Board) board.getParcelableExtra("board")).getId());
        row(themes, 0).findViewById(R.id.itemView).performClick();  // a theme with topics
        assertEquals(BabySaidActivity.class.getName(), next(home));
        row(themes, 2).findViewById(R.id.itemView).performClick();  // a theme without topics: its page
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfigs.HOST_TOPIC + "/babyTheme/3.html?isApp=1&cId=3",
                ((com.tb.starry.bean.Community) page.getParcelableExtra("community")).getUrl());
        home.findViewById(R.id.iv_shake_in).performClick();
        assertEquals(ShakeActivity.class.getName(), next(home));

        home.findViewById(R.id.ll_newtopic).performClick();
        assertEquals(EditContentActivity.class.getName(), next(home));
        Cache draft = new Cache();
        draft.setUserID(UserUtils.getUserId(app));
        draft.setType(1);
        draft.setGuid("g1");
        draft.setJsonText("{}");
        new GroupCacheImpl(app).insert(draft);
        home.findViewById(R.id.ll_newtopic).performClick();
        assertEquals(TypeSelectionActivity.class.getName(), next(home));
    }

    /** F2: a board's topics new and hot, page by page; a like and its undo change the server's count. */
    @Test
    public void boardTopicsPageAndLikesReachTheServer() throws Exception {
        com.tb.starry.bean.Board board = new com.tb.starry.bean.Board();
        board.setId("1");
        BoardInfoActivity screen = Screens.start(BoardInfoActivity.class,
                Screens.intent(BoardInfoActivity.class).putExtra("board", board));
        ListView list = (ListView) screen.findViewById(R.id.topicList);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        scrollToEnd(list, swipe, 4);  // two pages of three
        screen.findViewById(R.id.filter_new).performClick();
        scrollToEnd(list, swipe, 4);
        assertEquals("4", topic(list, 0).getId());

        like(list, swipe, "1");
        screen.findViewById(R.id.filter_hot).performClick();
        scrollToEnd(list, swipe, 4);
        assertEquals("2", topic(list, 0).getId());
        assertEquals(11, topic(list, index(list, "1")).getNiceCount());
        assertTrue(topic(list, index(list, "1")).isNice());

        like(list, swipe, "1");  // undo
        pullToRefresh(swipe);
        scrollToEnd(list, swipe, 4);
        assertEquals(10, topic(list, index(list, "1")).getNiceCount());
        assertFalse(topic(list, index(list, "1")).isNice());
    }
}
