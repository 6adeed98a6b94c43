/*
 * Exercises the home tab under Robolectric against a local server: the map marker and the stored
 * watch details, locating, calling and listening to the watch, the message board, the stats
 * screen, online service, the older home screen and the popup ads. Each test starts a screen,
 * waits on the main looper with Screens.waitFor for replies, then checks views, toasts, dialogs
 * and the intents the screen started. The home() helper also consumes the ads intent HomeActivity1
 * starts on load, so later next() calls see only what the test itself triggered.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Message;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.ui.home.CallWatchActivity;
import com.tb.starry.ui.home.HomeActivity;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.ui.home.HomeStatActivity;
import com.tb.starry.ui.home.ListenWatchActivity;
import com.tb.starry.ui.home.OnlineServiceActivity;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.RenewMsgDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab (C1-C9): HomeActivity1 and what it opens, and HomeActivity by intent, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends SignedInTest {

    private Application app;

    @Before
    public void setUp() {
        // Kept for broadcasts, permission grants and the stored watch details several tests read.
        app = RuntimeEnvironment.getApplication();
    }

    /** The home screen once the message board has come, with the popup ad it opened taken off the started screens. */
    private HomeActivity1 home() {
        HomeActivity1 home = Screens.start(HomeActivity1.class);
        Screens.waitFor(() -> board(home).getChildCount() > 0);
        // HomeActivity1 starts the ad screen on load; consuming that intent here keeps it from
        // being the one later checks read.
        assertEquals(AdvertisingActivity.class.getName(), next(home).getComponent().getClassName());
        return home;
    }

    private static LinearLayout board(Activity home) {
        return (LinearLayout) home.findViewById(R.id.ll_msglist);
    }

    private static Intent next(Activity screen) {
        // Consumes the next started intent, or answers null when none was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Starts the screen that from asked for last, after checking that it is the one expected. */
    private static <A extends Activity> A open(Activity from, Class<A> screen) {
        // next() consumes the intent, so the screen is started with exactly the extras the caller
        // sent.
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.start(screen, intent);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The marker HomeActivity1 put on the map for the watch. */
    private static Marker marker(HomeActivity1 home) throws ReflectiveOperationException {
        // The marker is held in the private field regeoMarker and is read by reflection.
        java.lang.reflect.Field field = HomeActivity1.class.getDeclaredField("regeoMarker");
        field.setAccessible(true);
        return (Marker) field.get(home);
    }

    private static void tap(View row) {
        // A down and an up at the same point 50 ms apart form a tap that reaches whatever touch
        // listener the row has, which performClick would bypass.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runner: a recycled bitmap can't be drawn again
    public void homeMapShowsTheWatchsFaceWhereItIsAndStoresTheWatch() throws Exception {
        HomeActivity1 home = null;
        for (int opening = 0; opening < 2; opening++) { // each opening updates the marker on load and on the reply
            home = Screens.start(HomeActivity1.class);
            Marker marker = marker(home);
            // LatLng compares by value, so the wait ends only when the marker reaches the watch's
            // reported position.
            Screens.waitFor(() -> new LatLng(39.908692, 116.397477).equals(marker.getPosition()));
            Screens.waitFor(() -> marker.getIcons().get(0).getWidth() == 48); // the round face on R.drawable.path
        }
        // The reply is also stored: name, version, and the family string joining number and
        // relation with ##.
        assertEquals("小星", WatchUtils.getWatchName(app));
        assertEquals("13800000001##妈妈", WatchUtils.getWatchFamily(app));
        assertEquals("1", WatchUtils.getWatchVersion(app));
        // The talk entry stays hidden for this watch.
        assertEquals(View.GONE, home.findViewById(R.id.ll_talk).getVisibility());
    }

    @Test
    public void locateNowSpinsToastsLocksOutAndTheWatchReports() {
        HomeActivity1 home = home();
        home.findViewById(R.id.iv_location).performClick();
        // The tap shows the spinner and the locating label at once, before any reply.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_location_load).getVisibility());
        assertEquals("定位中...", text(home, R.id.tv_location));
        // The success toast marks the reply, after which the label returns.
        Screens.waitFor(() -> "小星发出信号，寻找宝贝成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("定位", text(home, R.id.tv_location));
        home.findViewById(R.id.iv_location).performClick();
        // A second tap right after is refused with a too-frequent toast, so the lockout outlasts
        // the reply.
        assertEquals("点击过于频繁，戳的小星好疼哦~", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent("com.tbjiaoyu.app.home.list.refresh"));  // as the push after a report
        // After the refresh broadcast the newest board row is a type 1 message carrying the
        // reported latitude.
        Screens.waitFor(() -> "1".equals(((Message) board(home).getChildAt(0).getTag()).getType()));
        assertEquals("39.909192", ((Message) board(home).getChildAt(0).getTag()).getLatitude());
    }

    @Test
    public void callOpensTheCallScreenWhichDialsTheWatchButNotInClass() {
        // Granting CALL_PHONE first keeps the dial from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeActivity1 home = home();
        home.findViewById(R.id.iv_phone).performClick();
        // The call screen is started only after a reply, so the test waits before reading it.
        Screens.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CallWatchActivity call = open(home, CallWatchActivity.class);
        // CallWatchActivity dials and finishes; its next started intent is the ACTION_CALL to the
        // watch's number.
        Screens.waitFor(call::isFinishing);
        Intent dial = next(call);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        app.sendBroadcast(new Intent("com.tbjiaoyu.app.home.list.refresh"));  // the board now tells of the call
        Screens.waitFor(() -> "妈妈呼叫了小星".equals(((Message) board(home).getChildAt(0).getTag()).getContent()));

        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_QUIET, new WatchParserImpl<Bean>(14), "uuid",
                UserUtils.getUserId(app), "watchid", "10001", "type", "1"));  // the watch is in class now
        // In class mode the tap only toasts and starts nothing, so next() answers null.
        home.findViewById(R.id.iv_phone).performClick();
        Screens.waitFor(() -> "请关闭上课静音，再拨打手表".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, next(home));
    }

    @Test
    public void thePermissionCheckAnswersForThePermissionAsked() {
        // The answer follows the permission asked, so one granted permission does not make every
        // check pass.
        assertTrue(Utils.isAllowOpenPermission(app, Manifest.permission.CALL_PHONE));
        assertFalse(Utils.isAllowOpenPermission(app, Manifest.permission.READ_CONTACTS));  // not in the manifest
    }

    @Test
    public void listenAsksTheWatchToCallBack() {
        HomeActivity1 home = home();
        home.findViewById(R.id.iv_listener).performClick();
        ListenWatchActivity listen = open(home, ListenWatchActivity.class);
        // The state text turns to the call-back notice once the listen request is answered.
        Screens.waitFor(() -> "手表将回拨您的手机，请注意接听".equals(text(listen, R.id.tv_state)));
    }

    @Test
    public void boardShowsNewestFirstOpensRowsAndRemindsOfRenewal() {
        HomeActivity1 home = home();
        // Four rows: three messages from the server and the renewal reminder, which carries
        // today's midnight time and so sorts first.
        Screens.waitFor(() -> board(home).getChildCount() == 4);
        String[] times = new String[4];
        for (int i = 0; i < 4; i++) {
            times[i] = ((Message) board(home).getChildAt(i).getTag()).getTime();
        }
        assertTrue(times[0].endsWith(" 00:00:00"));  // today's renewal reminder
        assertEquals("2024-05-21 09:00:00", times[1]);
        assertEquals("2024-05-20 08:45:00", times[2]);
        assertEquals("2024-05-20 07:50:00", times[3]);
        // The reminder also opens a renewal dialog straight away.
        RenewMsgDialog renew = (RenewMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(renew.isShowing());
        assertTrue(((TextView) renew.findViewById(R.id.tv_content)).getText().toString().contains("请及时续费"));

        // Row 1 opens CommunityActivity while row 2 opens MessageMapActivity, so each row's
        // message decides the screen.
        tap(board(home).getChildAt(1));
        assertEquals(CommunityActivity.class.getName(), next(home).getComponent().getClassName());
        tap(board(home).getChildAt(2));
        assertEquals(MessageMapActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void markerOpensTheChildsStats() throws Exception {
        HomeActivity1 home = home();
        // Calls the home's marker listener directly with its own marker, as a tap on the map
        // marker would.
        home.onMarkerClick(marker(home));
        HomeStatActivity stat = open(home, HomeStatActivity.class);
        // Each stats line joins its label and the value the server reported.
        assertEquals("今日步数：3200", text(stat, R.id.tv_step));
        assertEquals("运动距离：1.92", text(stat, R.id.tv_distance));
        assertEquals("守护天数：210", text(stat, R.id.tv_protectday));
        assertEquals("手表电量：80", text(stat, R.id.tv_power));
        assertEquals("步数排名：1", text(stat, R.id.tv_ranking));
    }

    @Test
    public void onlineServiceButtonOpensItsPage() {
        HomeActivity1 home = home();
        home.findViewById(R.id.btn_online_service).performClick();
        assertEquals("在线客服", text(open(home, OnlineServiceActivity.class), R.id.tv_title));
    }

    @Test
    public void oldHomeByIntentLoadsTheWatchAndTheBoard() {
        HomeActivity old = Screens.start(HomeActivity.class);
        // The older HomeActivity loads the same watch and the same four board rows as
        // HomeActivity1.
        Screens.waitFor(() -> "小星".equals(WatchUtils.getWatchName(app)) && board(old).getChildCount() == 4);
    }

    @Test
    public void adPagesAndATapOpensTheAdsPage() {
        HomeActivity1 home = Screens.start(HomeActivity1.class);
        // peekNextStartedActivity waits for the ad screen without consuming its intent, which
        // open() then takes.
        Screens.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        AdvertisingActivity ads = open(home, AdvertisingActivity.class);
        ViewPager pager = (ViewPager) ads.findViewById(R.id.advertisPager);
        assertEquals(4, pager.getAdapter().getCount());  // ads 1 and 2 with the loop's end pages
        // Without smoothing, page 1, the first real ad, becomes current at once.
        pager.setCurrentItem(1, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // only that child is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent web = next(ads);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Ad 1 opens its page on HOST_RES in WebActivity.
        assertEquals(UrlConfigs.HOST_RES + "/ads/1.html", web.getStringExtra("url"));
    }
}
