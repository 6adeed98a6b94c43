/*
 * Drives the message screens under Robolectric as a signed-in user. Each test first gets the
 * server to produce messages, through locateNow or a direct ServerCalls request, and then starts a
 * screen through Screens. It waits for that screen's list to reach an expected row count, clicks
 * rows, and checks the Intent the screen recorded. Within a test the steps must run in order,
 * because each assertion counts on the pages loaded and the rows clicked before it.
 */
package com.tb.starry.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.ui.SignedInTest;
import com.tb.starry.standin.StartApp;
import com.tb.starry.ui.Screens;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.fragment.MessageSubscribeFragment;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** D3-D7: the message lists, the message map, the message centre, subscriptions; the seeded user and watch 10001. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends SignedInTest {

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The watch reports its position times times, each a message on its board (three are seeded). */
    private static void locateNow(int times) {
        // Each request carries the signed-in user's id and watch 10001; its parsed result is
        // ignored, since only the message it leaves on the board matters.
        for (int i = 0; i < times; i++) {
            ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_NOW, new MsgParserImpl<Object>(4), "v", "1",
                    "uuid", UserUtils.getUserId(RuntimeEnvironment.getApplication()), "watchid", "10001"));
        }
    }

    /** D3 and D4: the board pages newest first; a row with a place opens the map, which shows it, a notice its page. */
    @Test
    public void allMessagesAndAMessageOnTheMap() throws Exception {
        // Eight reports plus the three seeded messages make 11, which is a first page of 10 and a
        // second page of 1; so the count goes 10, then 11, and maxPage is 2.
        locateNow(8);
        MessageRecordsActivity records = Screens.start(MessageRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.messageList);
        // The first page has to be in before scrolling, or position 9 would not exist to scroll
        // to.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Reaching the last loaded row is what makes the list ask for page 2.
        list.scrollToPosition(9);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(2, records.maxPage);

        // Position 10 is the eleventh and last row, and newest-first order puts the oldest message
        // there.
        list.scrollToPosition(10); // the oldest: 小星从家出发
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(10) != null);
        View row = list.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("小星从家出发", text(row, R.id.tv_content));
        // The click goes to ll_layout inside the row, not to the row itself; the shadow only
        // records the started Intent, so nothing is launched yet.
        row.findViewById(R.id.ll_layout).performClick();
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(MessageMapActivity.class.getName(), next.getComponent().getClassName());

        list.scrollToPosition(0);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(8) != null);
        // Clicking the notice starts CommunityActivity with a Community whose URL is built on
        // HOST_RES.
        list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.ll_layout).performClick(); // the notice
        Intent page = shadowOf(records).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfigs.HOST_RES + "/notice/1.html", ((Community) page.getParcelableExtra("community")).getUrl());

        // Starting the map with the recorded Intent hands it the same extras the list put in.
        MessageMapActivity map = Screens.start(MessageMapActivity.class, next);
        assertEquals("出发", text(map.findViewById(R.id.ll), R.id.tv_name));
        assertEquals("北京市东城区东长安街", text(map.findViewById(R.id.ll), R.id.tv_location));
        assertEquals(39.908692, at(map).latitude, 1e-6);
        assertEquals(116.397477, at(map).longitude, 1e-6);
    }

    /**
     * Reads the private markerOption field by reflection; renaming that field makes this throw
     * NoSuchFieldException.
     */
    private static LatLng at(MessageMapActivity map) throws ReflectiveOperationException {
        Field marker = MessageMapActivity.class.getDeclaredField("markerOption");
        marker.setAccessible(true);
        return ((MarkerOptions) marker.get(map)).getPosition();
    }

    /** Scrolls a pull-to-refresh list to its end, as a fling that stops there. */
    private static void scrollToEnd(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // setSelection alone reports no scroll state, so the looper is idled to lay the list out
        // at its end, and then an IDLE scroll state is sent, which is what starts the next-page
        // load.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** D5: the centre's subscribe tab lists the subscribed messages and opens one; the record tab pages by type. */
    @Test
    public void messageCentreByIntent() throws Exception {
        locateNow(8);
        MessageActivity centre = Screens.start(MessageActivity.class);
        // showTab returns the tab activity currently shown, which here is the subscribe tab.
        MessageSubscirbeActivity subscribed = (MessageSubscirbeActivity) StartApp.showTab(centre);
        ListView rows = ((PullToRefreshListView) subscribed.findViewById(R.id.lv_subscribe_msgs)).getRefreshableView();
        Screens.waitFor(() -> rows.getCount() == 3); // the header and the two messages of category 1
        // Position 0 is the header, so position 1 is the first message; the page it starts is
        // subscribe item 102.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        Intent page = shadowOf(subscribed).getNextStartedActivity();
        assertEquals(UrlConfigs.HOST_RES + "/subscribe/102.html", ((Community) page.getParcelableExtra("community")).getUrl());

        // Switching the radio button to rb_record makes the next showTab return the record tab.
        centre.findViewById(R.id.rb_record).performClick();
        MessageRecordActivity record = (MessageRecordActivity) StartApp.showTab(centre);
        ViewPager pager = record.findViewById(R.id.vp_fragment);
        // Pager page 0 holds the list of all types.
        PullToRefreshListView all = pager.getChildAt(0).findViewById(R.id.lv_record_msgs);
        Screens.waitFor(() -> all.getRefreshableView().getCount() == 11); // the header and page 1 of the board
        scrollToEnd(all);
        // 12 is the header plus all 11 messages, once page 2 adds the last one.
        Screens.waitFor(() -> all.getRefreshableView().getCount() == 12);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) record.findViewById(R.id.tabs)).getChildAt(0);
        // The first child of tabs has one view per message type, 11 in all.
        assertEquals(11, tabs.getChildCount());
        tabs.getChildAt(3).performClick(); // 到达
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment whose msgType argument is "3", the type of tab 3; a fragment without
        // arguments would make getArguments() return null here.
        ListView arrived = ((PullToRefreshListView) record.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "3".equals(f.getArguments().getString("msgType"))).findFirst().get().getView()
                .findViewById(R.id.lv_record_msgs)).getRefreshableView();
        // The header plus the one arrival message.
        Screens.waitFor(() -> arrived.getCount() == 2);
        arrived.performItemClick(arrived.getChildAt(1), 1, 0);
        // The message is passed to the map as the "message" parcelable.
        Intent map = shadowOf(record).getNextStartedActivity();
        assertEquals("小星到达学校", ((Message) map.getParcelableExtra("message")).getContent());
    }

    /** D6: the categories with the user's status; subscribing reloads them and brings the category's messages. */
    @Test
    public void subscriptions() {
        MessageActivity centre = Screens.start(MessageActivity.class);
        centre.findViewById(R.id.ll_add_subscribe).performClick();
        // Replays the Intent that the add button recorded, so AddSubscribeActivity gets the
        // centre's extras.
        AddSubscribeActivity add = Screens.start(AddSubscribeActivity.class, shadowOf(centre).getNextStartedActivity());
        ListView list = add.findViewById(R.id.lv_add_subscribe);
        // Two categories: the first is already subscribed, the second is not.
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("已订阅", text(list.getChildAt(0), R.id.subscribe_txt));
        assertEquals("订阅", text(list.getChildAt(1), R.id.subscribe_txt));
        list.getChildAt(1).findViewById(R.id.subscribe).performClick();
        // Waits until the list has reloaded and the second label reads subscribed.
        Screens.waitFor(() -> "已订阅".equals(text(list.getChildAt(1), R.id.subscribe_txt)));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已有935人订阅", text(list.getChildAt(1), R.id.number));
        // Asks the server directly for msgType 11, page 1, to show that the subscription took
        // effect on the server as well as in the list.
        SubscribeMsg subscribed = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_MSG_LIST_SUBSCRIBE,
                new MsgParserImpl<SubscribeMsg>(2), "v", "1", "uuid", UserUtils.getUserId(RuntimeEnvironment.getApplication()),
                "watchid", "10001", "msgType", "11", "p", "1", "total", "-1"));
        assertEquals("孩子挑食怎么办", subscribed.getMessages().get(0).getContent());
        assertEquals(3, subscribed.getTotal());
    }

    /** D7: the subscribe fragment, shown in a screen started by its intent, lists what it loads. */
    @Test
    public void subscribeFragment() {
        MessageRecordActivity host = Screens.start(MessageRecordActivity.class);
        MessageSubscribeFragment fragment = new MessageSubscribeFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(R.id.ll_parent, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.lv_subscribe_msgs);
        // 4 children: header, the two messages of category 1, and footer.
        Screens.waitFor(() -> list.getChildCount() == 4); // header, the two messages of category 1, footer
        assertEquals("陌生人敲门怎么办", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("过马路要走斑马线", text(list.getChildAt(2), R.id.tv_title));
        list.performItemClick(list.getChildAt(2), 2, 0); // no place, so nothing opens
        // No Intent recorded means the click started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
