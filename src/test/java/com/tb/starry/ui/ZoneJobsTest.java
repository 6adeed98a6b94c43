/*
 * Drives the safety-zone, footprint, recharge and mall screens under Robolectric with the seeded
 * user signed in, and checks what they show, start and store against the test server's seeded
 * data. Each test starts a screen through Screens and acts on its views. It waits with
 * Screens.waitFor for loads that finish asynchronously. Robolectric does not launch started
 * activities or deliver their results, so the test starts each next screen from the captured
 * intent and feeds the result back by hand. Private state such as the editor's circle and marker,
 * the footprint fix map and the map SDK's polylines is read by reflection through field. The
 * inherited server field is used to look up orders and served files.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IPolyline;
import com.tb.starry.R;
import com.tb.starry.bean.Square;
import com.tb.starry.ui.personal.AlipayPayActivity;
import com.tb.starry.ui.personal.ChildrenFootprintActivity;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.personal.RechargePayActivity;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SafetyMapActivity;
import com.tb.starry.ui.personal.SafetyMapSearchActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CalendarView;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Safety zones and their editor, footprints, recharge and the mall (E24-E28) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest extends SignedInTest {

    /**
     * Reads a field declared on the owner's own runtime class and opens access first;
     * getDeclaredField does not search superclasses, so inherited fields are not found. The
     * unchecked cast lets the caller assign the result to any type, so a wrong guess fails later
     * with ClassCastException where the value is used. A missing field or refused access becomes
     * an IllegalStateException, so the test fails at once.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The map's polylines: the SDK keeps them in a list in one of its delegate's parts. */
    private static List<IPolyline> polylines(AMap map) {
        List<IPolyline> found = new ArrayList<IPolyline>();
        // Searches two levels below the map's delegate "a": every non-primitive field of the
        // delegate, then every Collection-typed field of each of those holders, collecting the
        // elements that are IPolyline. Null holders and null collections add nothing, so an empty
        // result means no polyline is held anywhere on those paths.
        Object delegate = field(map, "a");
        for (Field part : delegate.getClass().getDeclaredFields()) {
            // Primitive fields cannot hold a list, so they are skipped rather than read and boxed.
            Object holder = part.getType().isPrimitive() ? null : field(delegate, part.getName());
            for (Field list : holder == null ? new Field[0] : holder.getClass().getDeclaredFields()) {
                Object items = Collection.class.isAssignableFrom(list.getType()) ? field(holder, list.getName()) : null;
                for (Object o : items == null ? new ArrayList<Object>() : (Collection<?>) items) {
                    if (o instanceof IPolyline) {
                        found.add((IPolyline) o);
                    }
                }
            }
        }
        return found;
    }

    /**
     * The id must name a TextView or a subclass such as EditText; a missing view gives a
     * NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The zone rows arrive from an asynchronous load, so this waits until exactly count rows are
     * shown before returning the list. Reading the list earlier could still see the previous
     * count.
     */
    private static ListView zones(SafetyActivity list, int count) {
        ListView rows = (ListView) list.findViewById(R.id.lv_safetys);
        Screens.waitFor(() -> rows.getCount() == count);
        return rows;
    }

    @Test
    public void zonesListAddAtTheWatchAndDelete() {
        // The seeded account starts with two zones, and the second one is named 学校.
        SafetyActivity list = Screens.start(SafetyActivity.class);
        ListView rows = zones(list, 2);
        assertEquals("学校", ((Square) rows.getItemAtPosition(1)).getName());

        list.findViewById(R.id.tv_add_safety).performClick();
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // An add is sent to the editor with an empty id extra, while tapping a row opens the
        // editor with that row's zone.
        assertEquals("", add.intent.getStringExtra("id"));
        SafetyMapActivity map = Screens.start(SafetyMapActivity.class, add.intent);
        map.findViewById(R.id.tv_save_square).performClick();
        Screens.waitFor(map::isFinishing);
        // The editor's result code is handed to the list by hand. The list then reloads, and the
        // test waits until it shows three rows.
        shadowOf(list).receiveResult(add.intent, shadowOf(map).getResultCode(), null);
        zones(list, 3);
        // Nothing was changed in the editor, so the new zone keeps the default name, a 300 m
        // radius, and the watch's position and address.
        Square added = (Square) rows.getItemAtPosition(2);
        assertEquals("安全区域", added.getName());
        assertEquals("39.908692", added.getLatitude());  // where the watch is
        assertEquals("300", added.getRadius());
        assertEquals("北京市东城区东长安街天安门", added.getMemo());

        // Long-pressing position 1 (学校) and confirming the dialog deletes it, so the zone added
        // third moves up to position 1.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        zones(list, 2);
        assertEquals("安全区域", ((Square) rows.getItemAtPosition(1)).getName());
    }

    @Test
    public void zoneEditorWidensSearchesRenamesAndSaves() {
        SafetyActivity list = Screens.start(SafetyActivity.class);
        ListView rows = zones(list, 2);
        rows.performItemClick(null, 0, 0);
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // The editor opens with the first zone's centre on both the marker and the circle, and its
        // address in the location label.
        SafetyMapActivity map = Screens.start(SafetyMapActivity.class, edit.intent);
        Circle circle = field(map, "circle");
        Marker marker = field(map, "regeoMarker");
        assertEquals(new LatLng(39.90865, 116.39751), marker.getPosition());
        assertEquals(new LatLng(39.90865, 116.39751), circle.getCenter());
        assertEquals("北京市东城区东长安街天安门", text(map, R.id.tv_square_location));

        // After one tap on the plus button, the label and the drawn circle both read 400 m, so the
        // button updates both.
        map.findViewById(R.id.iv_square_plus).performClick();
        assertEquals("半径400米", text(map, R.id.tv_radius));
        assertEquals(400, circle.getRadius(), 0);

        // ll_right opens the place search for a result, and its intent is used to start
        // SafetyMapSearchActivity by hand.
        map.findViewById(R.id.ll_right).performClick();
        IntentForResult find = shadowOf(map).getNextStartedActivityForResult();
        SafetyMapSearchActivity search = Screens.start(SafetyMapSearchActivity.class, find.intent);
        ((EditText) search.findViewById(R.id.et_search)).setText("王府井");
        search.findViewById(R.id.ll_right).performClick();
        // Idling the main looper lets the search results be posted to the list before its first
        // row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.lv_result)).performItemClick(null, 0, 0);
        // Handing the search's result code and intent back moves the circle and marker to the
        // chosen place and shows its address. The looper idle afterwards lets those updates run.
        shadowOf(map).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(39.9149, 116.4109), circle.getCenter());
        assertEquals(new LatLng(39.9149, 116.4109), marker.getPosition());
        assertEquals("北京市东城区王府井大街", text(map, R.id.tv_square_location));

        ((EditText) map.findViewById(R.id.et_square_name)).setText("外婆家");
        map.findViewById(R.id.tv_save_square).performClick();
        Screens.waitFor(map::isFinishing);
        shadowOf(list).receiveResult(edit.intent, shadowOf(map).getResultCode(), null);
        // The list reloads asynchronously, so the test waits for the new name in row 0 before
        // reading the saved radius, address and latitude.
        Screens.waitFor(() -> "外婆家".equals(((Square) rows.getItemAtPosition(0)).getName()));
        Square saved = (Square) rows.getItemAtPosition(0);
        assertEquals("400", saved.getRadius());
        assertEquals("北京市东城区王府井大街", saved.getMemo());
        assertEquals("39.9149", saved.getLatitude());
    }

    /** Shows the calendar, turns it back to May 2024 and taps the day. */
    private static void pickMay2024(ChildrenFootprintActivity screen, int day) {
        // tv_time is tapped only while the calendar panel is hidden, so a second call leaves an
        // open panel as it is.
        if (screen.findViewById(R.id.ll_show_calendar).getVisibility() != android.view.View.VISIBLE) {
            screen.findViewById(R.id.tv_time).performClick();
        }
        // Steps back one month at a time until the header reads May 2024, written with or without
        // a leading zero. The device date must therefore be in May 2024 or later.
        while (!text(screen, R.id.tv_showtime).matches("2024年0?5月")) {
            screen.findViewById(R.id.tv_prev_month).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendar = (CalendarView) screen.findViewById(R.id.cv_calendar);
        Calendar first = Calendar.getInstance();
        first.set(2024, Calendar.MAY, 1);
        // The cell index counts from the grid's first cell: the weekday offset of May 1 (Sunday
        // gives 0) plus day − 1. May 1, 2024 is a Wednesday, offset 3, so day 20 is cell 22, which
        // is column 22 % 7 = 1 and row 22 / 7 = 3.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // The view is split into seven columns and seven rows, and the first row sits above the
        // days, hence +1.5. Day 20 is touched at 1.5 column widths across and 4.5 row heights
        // down, the centre of its cell.
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = calendar.getHeight() / 7f * (cell / 7 + 1.5f);
        // A down and an up at the same point reach the calendar view as one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void footprintsOfAChosenDay() throws Exception {
        ChildrenFootprintActivity footprint = Screens.start(ChildrenFootprintActivity.class);
        ListView rows = (ListView) footprint.findViewById(R.id.lv_list);
        AMap map = field(footprint, "aMap");
        pickMay2024(footprint, 20);
        // The seeded 20 May has three fixes, so the list, the fix map and the single route
        // polyline must each hold three.
        Screens.waitFor(() -> rows.getCount() == 3);
        assertEquals("2024-05-20", text(footprint, R.id.tv_time));
        Map<String, com.tb.starry.bean.Location> fixes = field(footprint, "mapBean");
        assertEquals(3, fixes.size());
        List<IPolyline> paths = polylines(map);
        assertEquals(1, paths.size());
        List<LatLng> points = paths.get(0).getPoints();
        assertEquals(3, points.size());
        assertEquals(new LatLng(39.917450, 116.414160), points.get(2));
        assertEquals("北京市东城区史家胡同", ((com.tb.starry.bean.Location) rows.getItemAtPosition(2)).getMemo());
        // Tapping the third row runs the row's click handler; nothing is asserted about its
        // effect.
        rows.performItemClick(null, 2, 2);

        // The seeded 22 May has no fixes, so the earlier route must leave the map and the list
        // must empty.
        pickMay2024(footprint, 22);
        Screens.waitFor(() -> polylines(map).isEmpty());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void rechargeShowsThePlanAndOrdersAPlanOrVoicePacksUnpaid() {
        RechargeActivity recharge = Screens.start(RechargeActivity.class);
        // The plan values come from an asynchronous load, so the test waits for the end date
        // before reading the other labels.
        Screens.waitFor(() -> "服务截至:2027.06.30".equals(text(recharge, R.id.tv_child_enddate)));
        assertEquals("套餐剩余时长:5分钟（语音包剩余:0分钟）", text(recharge, R.id.tv_child_meal));
        assertEquals("210", text(recharge, R.id.tv_protectday));

        ((EditText) recharge.findViewById(R.id.et_voice_num)).setText("3");
        // Typing 3 packs updates the price label to 30 yuan without a button press.
        assertEquals("30元", text(recharge, R.id.tv_voice_price));
        recharge.findViewById(R.id.iv_voice_buy).performClick();
        Intent packs = shadowOf(recharge).getNextStartedActivity();
        // Buying packs starts the next screen with the type C, the money and the pack count as
        // string extras.
        assertEquals("C", packs.getStringExtra("type"));
        assertEquals("30", packs.getStringExtra("money"));
        assertEquals("3", packs.getStringExtra("time"));

        GridView meals = (GridView) recharge.findViewById(R.id.gv_meals);
        meals.performItemClick(null, 0, 0);
        Intent plan = shadowOf(recharge).getNextStartedActivity();
        assertEquals(RechargePayActivity.class.getName(), plan.getComponent().getClassName());
        RechargePayActivity pay = Screens.start(RechargePayActivity.class, plan);
        assertEquals("支付金额:36元", text(pay, R.id.tv_pay_money));
        assertEquals("服务截至:2027.06.30", text(pay, R.id.tv_pay_endtime));
        // Paying creates an order on the server before the Alipay page starts. The test finds that
        // order by the page's id extra and checks it is type A, has time 3, and is still unpaid.
        pay.findViewById(R.id.btn_pay).performClick();
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(AlipayPayActivity.class.getName(), page.getComponent().getClassName());
        JSONObject order = server.order(page.getStringExtra("id"));
        assertEquals("A", order.optString("type"));
        assertEquals("3", order.optString("time"));
        assertFalse(order.optBoolean("paid"));

        AlipayPayActivity alipay = Screens.start(AlipayPayActivity.class, page);
        String url = shadowOf((WebView) alipay.findViewById(R.id.webView)).getLastLoadedUrl();
        // The payment page's URL must carry both the order id and the 36 amount; the URL is the
        // assertion message.
        assertTrue(url, url.contains("oid=" + page.getStringExtra("id")) && url.contains("money=36"));
    }

    @Test
    public void rechargeOpensForAnOperatorWithoutALayoutOfItsOwn() {
        // The operator is stored before the screen starts, and the screen must still load its data
        // and show the title 续费充值.
        WatchUtils.setTelecomsOperator(RuntimeEnvironment.getApplication(), 3);
        RechargeActivity recharge = Screens.start(RechargeActivity.class);
        Screens.waitFor(() -> "服务截至:2027.06.30".equals(text(recharge, R.id.tv_child_enddate)));
        assertEquals("续费充值", text(recharge, R.id.tv_title));
    }

    @Test
    public void mallLoadsItsLink() {
        MallActivity mall = Screens.start(MallActivity.class);
        // The mall's WebView is the refreshable view inside a pull-to-refresh wrapper. The page
        // loads asynchronously, so the test waits for a URL, then reads that file back from the
        // server to check its content.
        WebView page = ((PullToRefreshWebView) mall.findViewById(R.id.webView)).getRefreshableView();
        Screens.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String html = new String(server.file(shadowOf(page).getLastLoadedUrl()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("官方商城"));
    }
}
