/*
 * Drives the forum's home, board list, theme feed and its web pages through their screens. It
 * checks what they show and what the server then records. Lists are read through the
 * SingleItemAdapter under any header wrapper, and further pages are loaded by scrolling to the
 * last row. Likes are checked against server.topics(), and collects through a board 1 topic-list
 * request. Web pages are checked by the URL last loaded, and their "TBJY" JavaScript interface is
 * called by reflection. Shares are read from the last entry of ShareSDK.getShares().
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Topic;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.ui.find.FindActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.ui.forum.BabySaidActivity;
import com.tb.starry.ui.forum.BabySaidRecordingActivity;
import com.tb.starry.ui.forum.BoardInfoActivity;
import com.tb.starry.ui.forum.CommunityHomeActivity;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.ui.forum.ForumUserInfoActivity;
import com.tb.starry.ui.forum.TopicBannerActivity;
import com.tb.starry.ui.forum.TopicInfoActivity;
import com.tb.starry.ui.forum.TopicListActivity;
import com.tb.starry.ui.forum.TypeSelectionActivity;
import com.tb.starry.utils.MD5;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** F1-F3, F8-F11: the forum's home, lists and pages against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest extends SignedInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String next(Activity screen) {
        // Consumes the next started intent and returns its class name, or null when nothing was
        // started.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T> SingleItemAdapter<T> adapter(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, so
        // the wrapped adapter is unwrapped. Any other adapter type makes the cast throw.
        return (SingleItemAdapter<T>) (list.getAdapter() instanceof SingleItemAdapter ? list.getAdapter()
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
    }

    /** Row i of list as the adapter draws it. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row. Clicks on it reach whatever
        // listeners getView attaches.
        return adapter(list).getView(i, null, list);
    }

    private static Topic topic(ListView list, int i) {
        return (Topic) adapter(list).getItem(i);
    }

    /** The position of the topic with id in list's adapter, or -1. */
    private static int index(ListView list, String id) {
        // A linear scan by id, because the position of a topic changes with the filter and with
        // paging.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            if (topic(list, i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list's reply, then scrolls to its last row, as the user does, until the next pages give count rows. */
    private static void scrollToEnd(ListView list, SwipeRefreshLayout swipe, int count) {
        // The first wait lets the first page arrive. Each later poll selects the last row again,
        // which can start the next page, until the adapter holds count rows.
        Screens.waitFor(() -> !swipe.isRefreshing());
        Screens.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return adapter(list).getCount() == count;
        });
    }

    /** Taps the like box of topic id and waits until the server's count of it has changed. */
    private void like(ListView list, String id) {
        // The count is taken from the server before the tap. Only a change is waited for, so the
        // same helper serves both a like and its undo.
        int before = niceCount(id);
        row(list, index(list, id)).findViewById(R.id.topicNice).performClick();
        Screens.waitFor(() -> niceCount(id) != before);
    }

    private int niceCount(String id) {
        // Finds the topic by its "id" field among the server's topics. The result is -1 when no
        // topic has that id.
        for (JSONObject topic : server.topics()) {
            if (topic.optString("id").equals(id)) {
                return topic.optInt("niceCount");
            }
        }
        return -1;
    }

    /** Pulls list's SwipeRefreshLayout down, as the user's gesture ends: its refresh listener runs. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and run directly, with no touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** F1: board tiles, the themes with their state, the shake icon; tiles, themes and new post open their screens. */
    @Test
    public void forumHomeShowsBoardsThemesAndOpensThem() {
        CommunityHomeActivity home = Screens.start(CommunityHomeActivity.class);
        ListView themes = (ListView) home.findViewById(R.id.babyTheme);
        // Both the board tiles and all three theme rows must be there before any assertion.
        Screens.waitFor(() -> home.findViewById(R.id.boards).getVisibility() == View.VISIBLE
                && adapter(themes).getCount() == 3);
        assertEquals("育儿宝典", ((TextView) home.findViewById(R.id.board1Name)).getText().toString());
        assertEquals("和孩子聊聊", ((TextView) home.findViewById(R.id.board4Name)).getText().toString());
        // Theme 0 shows the running state and theme 1 the ended state.
        assertEquals("活动已开始，点击查看详情>", ((TextView) row(themes, 0).findViewById(R.id.babyThemeState)).getText());
        assertEquals("活动已结束，点击查看详情>", ((TextView) row(themes, 1).findViewById(R.id.babyThemeState)).getText());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_shake_in).getVisibility());

        home.findViewById(R.id.board4).performClick();
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(BoardInfoActivity.class.getName(), board.getComponent().getClassName());
        // The board tile's intent carries the Board as a parcelable "board" extra; tile 4 carries
        // id "4".
        assertEquals("4", ((Board) board.getParcelableExtra("board")).getId());
        row(themes, 0).findViewById(R.id.itemView).performClick();  // a theme with topics
        assertEquals(BabySaidActivity.class.getName(), next(home));
        row(themes, 2).findViewById(R.id.itemView).performClick();  // a theme without topics: its page
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
        // The community URL is HOST_TOPIC plus /babyTheme/3.html with isApp=1 and cId=3.
        assertEquals(UrlConfigs.HOST_TOPIC + "/babyTheme/3.html?isApp=1&cId=3",
                ((Community) page.getParcelableExtra("community")).getUrl());
        home.findViewById(R.id.iv_shake_in).performClick();
        assertEquals(ShakeActivity.class.getName(), next(home));

        home.findViewById(R.id.ll_newtopic).performClick();
        // With no draft, the new-post button opens the editor directly.
        assertEquals(EditContentActivity.class.getName(), next(home));
        Cache draft = new Cache();
        draft.setUserID(UserUtils.getUserId(app));
        draft.setType(1);
        draft.setGuid("g1");
        draft.setJsonText("{}");
        // Stores a type-1 cached draft for the signed-in user. After that, the same button opens
        // the type-selection screen instead.
        new GroupCacheImpl(app).insert(draft);
        home.findViewById(R.id.ll_newtopic).performClick();
        assertEquals(TypeSelectionActivity.class.getName(), next(home));
    }

    /** F2: a board's topics new and hot, page by page; a like and its undo change the server's count. */
    @Test
    public void boardTopicsPageAndLikesReachTheServer() throws Exception {
        Board board = new Board();
        board.setId("1");
        BoardInfoActivity screen = Screens.start(BoardInfoActivity.class,
                Screens.intent(BoardInfoActivity.class).putExtra("board", board));
        ListView list = (ListView) screen.findViewById(R.id.topicList);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout);
        // Board 1 holds four topics in total.
        scrollToEnd(list, swipe, 4);  // two pages of three
        screen.findViewById(R.id.filter_new).performClick();
        scrollToEnd(list, swipe, 4);
        // Under the new filter, topic 4 comes first.
        assertEquals("4", topic(list, 0).getId());

        like(list, "1");
        screen.findViewById(R.id.filter_hot).performClick();
        scrollToEnd(list, swipe, 4);
        assertEquals("2", topic(list, 0).getId());
        // After the like, topic 1 reads 11 likes and liked. Under the hot filter, topic 2 comes
        // first.
        assertEquals(11, topic(list, index(list, "1")).getNiceCount());
        assertTrue(topic(list, index(list, "1")).isNice());

        like(list, "1");  // undo
        // The refresh reloads the list, so the undone like shows as 10 and not liked.
        pullToRefresh(swipe);
        scrollToEnd(list, swipe, 4);
        assertEquals(10, topic(list, index(list, "1")).getNiceCount());
        assertFalse(topic(list, index(list, "1")).isNice());
    }

    /** F3: a running theme's feed page by page with its like and its record button; an ended theme hides the button. */
    @Test
    public void babySaidFeedLikesAndRecordOnlyWhileTheThemeRuns() throws Exception {
        // A theme with status "2" is running, so its record button shows. The theme with status
        // "3" below has ended and hides it.
        BabySaidActivity feed = Screens.start(BabySaidActivity.class, Screens.intent(BabySaidActivity.class)
                .putExtra("babyTheme", theme("1", "2")));
        ListView list = (ListView) feed.findViewById(R.id.topicList);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) feed.findViewById(R.id.swipeRefreshLayout);
        scrollToEnd(list, swipe, 4);
        like(list, "6");
        pullToRefresh(swipe);
        scrollToEnd(list, swipe, 4);
        // Topic 6 goes from 6 to 7 likes.
        assertEquals(7, topic(list, index(list, "6")).getNiceCount());
        assertTrue(topic(list, index(list, "6")).isNice());
        feed.findViewById(R.id.ll_newtopic).performClick();
        assertEquals(BabySaidRecordingActivity.class.getName(), next(feed));

        BabySaidActivity ended = Screens.start(BabySaidActivity.class, Screens.intent(BabySaidActivity.class)
                .putExtra("babyTheme", theme("2", "3")));
        assertEquals(View.GONE, ended.findViewById(R.id.ll_newtopic).getVisibility());
        ListView endedList = (ListView) ended.findViewById(R.id.topicList);
        // The ended theme's feed still loads its single topic.
        Screens.waitFor(() -> adapter(endedList).getCount() == 1);
    }

    private static BabyTheme theme(String id, String status) {
        BabyTheme theme = new BabyTheme();
        theme.setId(id);
        theme.setStatus(status);
        return theme;
    }

    private static Topic topic(String id, String title) {
        Topic topic = new Topic();
        topic.setId(id);
        topic.setTitle(title);
        return topic;
    }

    /** The page a screen's WebView was given. */
    private static String page(Activity screen, int webView) {
        // Reads the URL that Robolectric's shadow recorded as loaded last into the screen's
        // WebView.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The TBJY bridge a screen's WebView holds. */
    private static Object bridge(Activity screen, int webView) {
        // Returns the object the screen registered with addJavascriptInterface under the name
        // "TBJY".
        return shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface("TBJY");
    }

    /** Calls the bridge's method name with args, as the page's script does. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included. Each one with a matching name
        // is invoked, so args must fit its parameters.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    /** Clicks id in the pop-up window the screen showed last. */
    private void clickInPopup(int id) {
        // Clicks inside the content view of the latest pop-up window the application showed.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Whether the server now has topic id collected for the signed-in user, asked through board 1's list. */
    private boolean collected(String id) {
        // Requests page 1 of board 1, with orderByType "1", as the signed-in user. A topic missing
        // from that page counts as not collected.
        RequestVo vo = ServerCalls.vo(UrlConfigs.URL_TOPIC_TOPICLIST, new ForumParserImpl<>(1),
                "uuid", UserUtils.getUserId(app), "boardId", "1", "p", "1", "orderByType", "1");
        // The forum requests go to HOST_TOPIC, so the request's host is replaced.
        vo.host = UrlConfigs.HOST_TOPIC;
        Bean<BoardTopicList> list = ServerCalls.send(vo);
        for (Topic t : list.getReturnObj().getTopics()) {
            if (t.getId().equals(id)) {
                return t.isCollect();
            }
        }
        return false;
    }

    private static void toast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** F8: the topic page for the user; report, collect and share from its menu. */
    @Test
    public void topicPageReportsCollectsAndShares() {
        TopicInfoActivity info = Screens.start(TopicInfoActivity.class, Screens.intent(TopicInfoActivity.class)
                .putExtra("topic", topic("1", "宝宝挑食怎么办")));
        // The page URL carries isApp=1, the user's uuid and a token, which is the MD5 of the
        // stored login-word encryption.
        assertEquals(UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=1&isApp=1&uuid=" + UserUtils.getUserId(app)
                + "&token=" + MD5.md5(UserUtils.getLoginWordEncryption(app)), page(info, R.id.webView));

        info.findViewById(R.id.iv_more).performClick();
        // Report, then the first reason in the report list.
        clickInPopup(R.id.ll_report);
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_report))
                .performItemClick(null, 0, 0);
        toast("举报成功");

        info.findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.ll_collection);
        toast("已收藏");
        assertTrue(collected("1"));

        info.findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.ll_shared);
        ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share))
                .performItemClick(null, 0, 0);
        toast("分享成功");
        // The shared URL is the topic URL without isApp, uuid or token.
        HashMap<String, Object> shared = ShareSDK.getShares().get(ShareSDK.getShares().size() - 1);
        assertEquals("宝宝挑食怎么办", shared.get("title"));
        assertEquals(UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=1", shared.get("url"));
    }

    /** F9: the forum profile page for the user; its script's topic can be collected and its edit link opens the profile. */
    @Test
    public void profilePageCollectsAndOpensTheProfileEditor() throws Exception {
        ForumUserInfoActivity profile = Screens.start(ForumUserInfoActivity.class);
        assertEquals(UrlConfigs.HOST_TOPIC + "/user/myInfo.do?isApp=1&uuid=" + UserUtils.getUserId(app)
                + "&token=" + MD5.md5(UserUtils.getLoginWordEncryption(app)), page(profile, R.id.webView));
        Object bridge = bridge(profile, R.id.webView);
        // The page's script hands over the topic's id, title and share URL. Only after that does
        // the screen show its more button.
        call(bridge, "getDtlContent", "3", "睡前故事推荐", "", "", UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=3",
                false);
        Screens.waitFor(() -> profile.findViewById(R.id.ll_more).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.ll_more).performClick();
        clickInPopup(R.id.ll_collection);
        toast("已收藏");
        assertTrue(collected("3"));

        call(bridge, "updateInfoAndroid");
        // peek leaves the intent in place, so next can still consume it.
        Screens.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(UserInfoActivity.class.getName(), next(profile));
    }

    /** F10: the find page's link "6" opens the topic list, page by page; a banner opens its page, which collects its topic. */
    @Test
    public void topicListFromFindWithABannerPageThatCollects() throws Exception {
        FindActivity find = Screens.start(FindActivity.class);
        WebView findPage = ((PullToRefreshWebView) find.findViewById(R.id.webView)).getRefreshableView();
        // The find page starts loading, as a WebView reports it; then its script follows the community link.
        shadowOf(findPage).getWebViewClient().onPageStarted(findPage, shadowOf(findPage).getLastLoadedUrl(), null);
        // Link "6" is the community link that opens the topic list.
        call(shadowOf(findPage).getJavascriptInterface("TBJY"), "interceptUrl", "", "6", "", "");
        Screens.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        TopicListActivity topics = Screens.start(TopicListActivity.class, shadowOf(find).getNextStartedActivity());
        PullToRefreshListView ptr = (PullToRefreshListView) topics.findViewById(R.id.lv_topic);
        ListView list = ptr.getRefreshableView();
        Screens.waitFor(() -> adapter(list).getCount() == 3);
        // Idling the main looper lets the selection take effect before the idle scroll state is
        // reported to the list. That report is what loads the next page.
        list.setSelection(list.getCount() - 1);  // the user scrolls to the last row and stops there
        shadowOf(Looper.getMainLooper()).idle();
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The two pages together give five topics.
        Screens.waitFor(() -> adapter(list).getCount() == 5);  // every board's topics, two pages

        ViewPager banners = (ViewPager) topics.findViewById(R.id.banner);
        // Returns to the top and idles, so the banner pager at the head of the list is laid out
        // before it is clicked.
        list.setSelection(0);  // back up to the banners
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, banners.getAdapter().getCount());
        // The first banner opens topic 2's banner page.
        banners.getChildAt(0).performClick();
        Intent opened = shadowOf(topics).getNextStartedActivity();
        TopicBannerActivity banner = Screens.start(TopicBannerActivity.class, opened);
        assertEquals(UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=2&isApp=1&uuid=" + UserUtils.getUserId(app)
                + "&token=" + MD5.md5(UserUtils.getLoginWordEncryption(app)), page(banner, R.id.webView));
        // An empty share URL still brings up the more button.
        call(bridge(banner, R.id.webView), "getDtlContent", "2", "暑期安全指南", "", "", "", false);
        Screens.waitFor(() -> banner.findViewById(R.id.ll_more).getVisibility() == View.VISIBLE);
        // The banner screen opens its menu through iv_more, whereas the profile page uses ll_more.
        banner.findViewById(R.id.iv_more).performClick();
        clickInPopup(R.id.ll_collection);
        toast("已收藏");
        assertTrue(collected("2"));
    }

    /** F11: a community page with isApp; its topic link opens the topic page, its share button shares it; a web page. */
    @Test
    public void communityPageOpensTopicsAndSharesAndWebPageLoads() throws Exception {
        String url = UrlConfigs.HOST_TOPIC + "/babyTheme/3.html?isApp=1&cId=3";
        CommunityActivity page = Screens.start(CommunityActivity.class, Screens.intent(CommunityActivity.class)
                .putExtra("community", new Community(url, "六一快乐", "六一快乐", "")));
        // The screen adds "&isApp=1" to the given URL, even though the URL already carries isApp.
        assertEquals(url + "&isApp=1", page(page, R.id.webView));
        call(bridge(page, R.id.webView), "gotoTopicDetailAndroid", "1", "宝宝挑食怎么办", "分享几个小妙招", "");
        Screens.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicInfoActivity.class.getName(), topic.getComponent().getClassName());
        // The topic page gets the Topic as a serializable "topic" extra holding the id the script
        // passed.
        assertEquals("1", ((Topic) topic.getSerializableExtra("topic")).getId());

        page.findViewById(R.id.ll_right).performClick();
        ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share))
                .performItemClick(null, 3, 3);
        toast("分享成功");
        HashMap<String, Object> shared = ShareSDK.getShares().get(ShareSDK.getShares().size() - 1);
        assertEquals("QQ", shared.get("platform"));
        // The shared titleUrl is the community URL as given, without the added parameter.
        assertEquals(url, shared.get("titleUrl"));

        String web = UrlConfigs.HOST_RES + "/ads/1.html";
        WebActivity webPage = Screens.start(WebActivity.class, Screens.intent(WebActivity.class)
                .putExtra("url", web).putExtra("title", "活动"));
        // A plain web page is loaded exactly as given, and its title extra becomes the screen's
        // title.
        assertEquals(web, page(webPage, R.id.webView));
        assertEquals("活动", ((TextView) webPage.findViewById(R.id.tv_title)).getText().toString());
    }
}
