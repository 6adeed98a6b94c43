/*
 * Drives the me tab and the watch settings screens under Robolectric, extending SignedInTest, and
 * checks each change both on screen and in what the server now holds. Picker screens are reached
 * with pick, which only peeks at the caller's result request. They are answered with returnTo,
 * which takes that same request off the queue and feeds the picker's result back. So each pick
 * must be followed by its returnTo on the same caller before that caller asks for another result.
 * The held helper reads the server's private watches and users maps by reflection, and saved,
 * bells and the tests compare their JSON text, key order included.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Clock;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.ui.UserInfoActivity;
import com.tb.starry.ui.personal.AlarmClockActivity;
import com.tb.starry.ui.personal.AlarmClockEditActivity;
import com.tb.starry.ui.personal.AlarmClockEditNameActivity;
import com.tb.starry.ui.personal.AlarmClockEditTypeActivity;
import com.tb.starry.ui.personal.AutomaticOnOffActivity;
import com.tb.starry.ui.personal.AutomaticOnOffTimeActivity;
import com.tb.starry.ui.personal.ChildrenFamilyActivity;
import com.tb.starry.ui.personal.ChildrenFootprintActivity;
import com.tb.starry.ui.personal.DisturbModelActivity;
import com.tb.starry.ui.personal.HelpActivity;
import com.tb.starry.ui.personal.KinshipNumberActivityV1;
import com.tb.starry.ui.personal.KinshipNumberActivityV2;
import com.tb.starry.ui.personal.LocationModelActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.personal.QuietInClassActivity;
import com.tb.starry.ui.personal.QuietInClassTimesActivity;
import com.tb.starry.ui.personal.QuietInClassWeeksActivity;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SettingsActivity;
import com.tb.starry.ui.personal.WatchInfoActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.DisturbSetDialog;
import com.tb.starry.widget.numberpicker.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "me" tab and the watch settings jobs E1-E7 through their screens against the stand-in server: the watch strip,
 * menu grid and rows, alarms, in-class mute (V1 and V2), power schedule, do-not-disturb and location mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabJobsTest extends SignedInTest {

    /**
     * Set in setUp from the Robolectric application; the watch reads in the tests use it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the screen that from asked for last, after checking that it is the one expected. */
    private static <A extends Activity> A open(Activity from, Class<A> screen) {
        // getNextStartedActivity removes the intent from the queue, so each start a screen asks
        // for can be opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.start(screen, intent);
    }

    /** Starts the picker screen caller asked a result of, after checking that it is the one expected. */
    private static <A extends Activity> A pick(Activity caller, Class<A> screen) {
        // Only peeks, leaving the request queued so returnTo can take it later.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.start(screen, intent);
    }

    /** Hands the result a picker screen finished with back to the screen that started it. */
    private static void returnTo(Activity caller, Activity picker) {
        // The picker must already have finished, after setting its result, before that result is
        // handed back.
        assertTrue(picker.isFinishing());
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        // receiveResult matches the caller's earlier request by its intent and runs the caller's
        // onActivityResult with the picker's result code and data.
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets an hour and a minute picker by id; for example time(add, np_hour, 6, np_minute, 45)
     * stands for 06:45.
     */
    private static void time(Activity screen, int hour, int h, int minute, int m) {
        ((NumberPicker) screen.findViewById(hour)).setValue(h);
        ((NumberPicker) screen.findViewById(minute)).setValue(m);
    }

    private static void tap(View view) {
        // A down and then an up at the same point, 50 ms apart, sent through dispatchTouchEvent,
        // so the view goes through its touch handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** What the stand-in server now holds: watches or users by their id. */
    @SuppressWarnings("unchecked")
    private JSONObject held(String map, String id) throws Exception {
        // The map is a private field of StandInServer, read by its name ("watches" or "users")
        // from this test's server object.
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField(map);
        f.setAccessible(true);
        // Answers the object the map holds rather than a copy, so a reference a test keeps shows
        // later server changes made to that object.
        return ((java.util.Map<String, JSONObject>) f.get(server)).get(id);
    }

    private JSONArray bells(String watchid) throws Exception {
        // The alarm list sits under the watch's bells object, in a field of the same name.
        return held("watches", watchid).getJSONObject("bells").getJSONArray("bells");
    }

    /** Saves through the title bar's right button and answers the watch's setting as the server now holds it. */
    private String saved(Activity screen, String watchid, String setting) throws Exception {
        // The right title-bar button saves, and waiting for the screen to finish makes sure the
        // save ran before the server is read.
        screen.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(screen::isFinishing);
        // Answered as JSON text, so the expected strings in the tests fix the key order as well as
        // the values.
        return held("watches", watchid).getJSONObject(setting).toString();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row for position, and clicks on its
        // child views run the adapter's handlers for that item.
        return list.getAdapter().getView(position, null, list);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void useWatch(String watchid, String version) {
        WatchUtils.setWatchId(RuntimeEnvironment.getApplication(), watchid);
        WatchUtils.setWatchVersion(RuntimeEnvironment.getApplication(), version);
    }

    /** Taps menu cell position of the "me" tab and answers the screen it started, or null. */
    private static Intent menu(PersonalActivity personal, int position) {
        GridView models = (GridView) personal.findViewById(R.id.gv_models);
        // The clicked cell is a freshly built adapter view, and the position doubles as the item
        // id.
        models.performItemClick(models.getAdapter().getView(position, null, models), position, position);
        // Null when the menu refused the cell and started nothing.
        return shadowOf(personal).getNextStartedActivity();
    }

    @Test
    public void watchStripSwitchesTheChildAndTheMenuOpensItsScreensForTheirRoles() {
        PersonalActivity personal = Screens.personalTab();
        GridView childs = (GridView) personal.findViewById(R.id.gv_childs);
        // Cells 2 and 3 are checked first while the user administers watch 10001; the loop below
        // skips them through their null entries.
        assertEquals(QuietInClassActivity.class.getName(), menu(personal, 2).getComponent().getClassName());
        assertEquals(KinshipNumberActivityV1.class.getName(), menu(personal, 3).getComponent().getClassName());
        Class<?>[] screens = {ChildrenFootprintActivity.class, SafetyActivity.class, null, null,
                ChildrenFamilyActivity.class, AlarmClockActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), menu(personal, i).getComponent().getClassName());
            }
        }
        // Each row id and the screen it must open, paired by index.
        int[] rows = {R.id.tv_babyinfo, R.id.tv_userinfo, R.id.tv_settings, R.id.tv_question, R.id.tv_Recharge,
                R.id.tv_Community};
        Class<?>[] rowScreens = {WatchInfoActivity.class, UserInfoActivity.class, SettingsActivity.class,
                HelpActivity.class, RechargeActivity.class, MallActivity.class};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            assertEquals(rowScreens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        }

        // No view is passed; the position alone picks the second watch of the strip.
        childs.performItemClick(null, 1, 1);  // 10002, where this user is a plain member
        // The wait ends once version "2" is stored, which is after the switch has been answered.
        Screens.waitFor(() -> "2".equals(WatchUtils.getWatchVersion(app)));
        assertEquals("10002", WatchUtils.getWatchId(app));
        assertTrue(HomeActivity1.isChangeWatch);
        HomeActivity1.isChangeWatch = false;  // a static: later tests' home screens start unswitched
        // As a plain member, cells 2 and 3 start nothing and each answers with its own refusal
        // toast.
        assertEquals(null, menu(personal, 2));
        assertEquals("你不是管理员，不能设置上课静音", ShadowToast.getTextOfLatestToast());
        assertEquals(null, menu(personal, 3));
        assertEquals("您不是管理员，不能设置亲情号码", ShadowToast.getTextOfLatestToast());
        HomeActivity1 home = Screens.start(HomeActivity1.class);  // the home tab follows the switch
        // The talk view shows once the home tab has loaded the switched watch. The home tab also
        // stores that watch's mobile and asks for AdvertisingActivity.
        Screens.waitFor(() -> home.findViewById(R.id.ll_talk).getVisibility() == View.VISIBLE);
        assertEquals("13900000002", WatchUtils.getWatchMobile(app));
        assertEquals(AdvertisingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Signing in again as 13800000003 and setting the static refresh flag makes the new me tab
        // load its child list anew; the wait ends when it learns there is no watch.
        Screens.signIn("13800000003");  // a user without a watch
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity none = Screens.start(PersonalActivity.class);
        Screens.waitFor(() -> !UserUtils.getHasWatch(app));
        // Without a watch, cell 5 starts nothing but shows a dialog whose confirm leads to
        // OpenWatchActivity.
        assertEquals(null, menu(none, 5));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(OpenWatchActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmsSwitchAndDeleteThroughEachVersionsRoutesAndTheAddRowStopsAtFour() throws Exception {
        AlarmClockActivity v1 = Screens.start(AlarmClockActivity.class);
        ListView list = (ListView) v1.findViewById(R.id.lv_clocks);
        // Watch 10001 holds one alarm, and the add row shows beside it.
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, v1.findViewById(R.id.ll_add_newclock).getVisibility());
        // The switch change must reach the server: the adapter's item status and the stored bell
        // both become "0".
        row(list, 0).findViewById(R.id.tb_switch).performClick();  // off, through the V1 route
        Screens.waitFor(() -> "0".equals(((Clock) list.getAdapter().getItem(0)).getStatus()));
        assertEquals("0", bells("10001").getJSONObject(0).getString("status"));

        useWatch("10002", "2");
        AlarmClockActivity v2 = Screens.start(AlarmClockActivity.class);
        ListView list2 = (ListView) v2.findViewById(R.id.lv_clocks);
        // Watch 10002 holds four alarms, and at that count the add row is hidden.
        Screens.waitFor(() -> list2.getAdapter().getCount() == 4);
        assertEquals(View.GONE, v2.findViewById(R.id.ll_add_newclock).getVisibility());
        v2.findViewById(R.id.ll_right).performClick();  // edit mode
        assertEquals(View.GONE, row(list2, 1).findViewById(R.id.tb_switch).getVisibility());
        row(list2, 1).findViewById(R.id.iv_delete).performClick();  // through the V2 route
        // Deleting the second alarm leaves three, so the add row is back. The remaining names, in
        // order, must be those of the first, third and fourth alarms.
        Screens.waitFor(() -> list2.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, v2.findViewById(R.id.ll_add_newclock).getVisibility());
        assertEquals("起床练琴睡觉", bells("10002").getJSONObject(0).getString("name")
                + bells("10002").getJSONObject(1).getString("name") + bells("10002").getJSONObject(2).getString("name"));
    }

    @Test
    public void addAnAlarmThroughItsNameAndRepeatScreensThenEditIt() throws Exception {
        AlarmClockActivity alarms = Screens.start(AlarmClockActivity.class);
        alarms.findViewById(R.id.ll_add_newclock).performClick();
        AlarmClockEditActivity add = open(alarms, AlarmClockEditActivity.class);
        // Saving with no name is refused with a toast and leaves the screen open.
        add.findViewById(R.id.ll_right).performClick();
        assertEquals("闹钟显示文字不能为空！", toast());
        add.findViewById(R.id.ll_name).performClick();
        AlarmClockEditNameActivity name = pick(add, AlarmClockEditNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("上学");
        // The left title-bar button closes the picker with its result, which returnTo then hands
        // to the edit screen.
        name.findViewById(R.id.ll_left).performClick();
        returnTo(add, name);
        add.findViewById(R.id.ll_type).performClick();
        AlarmClockEditTypeActivity type = pick(add, AlarmClockEditTypeActivity.class);
        // The third repeat type must show as its label in tv_type once it has been handed back.
        type.findViewById(R.id.rb_type3).performClick();
        type.findViewById(R.id.ll_left).performClick();
        returnTo(add, type);
        assertEquals("工作日", text(add, R.id.tv_type));
        time(add, R.id.np_hour, 6, R.id.np_minute, 45);
        add.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(add::isFinishing);
        // The new alarm is stored second, with id "2", the picked name, the time zero-padded to
        // 06:45, type "3" and status "1".
        assertEquals("{\"id\":\"2\",\"name\":\"上学\",\"time\":\"06:45\",\"type\":\"3\",\"status\":\"1\"}",
                bells("10001").getJSONObject(1).toString());

        AlarmClockActivity again = Screens.start(AlarmClockActivity.class);
        ListView list = (ListView) again.findViewById(R.id.lv_clocks);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        // In edit mode, a click on a row's rl_parent opens that alarm in the edit screen, filled
        // with its stored name and hour.
        again.findViewById(R.id.ll_right).performClick();
        row(list, 1).findViewById(R.id.rl_parent).performClick();
        AlarmClockEditActivity edit = open(again, AlarmClockEditActivity.class);
        assertEquals("上学", text(edit, R.id.tv_name));
        assertEquals(6, ((NumberPicker) edit.findViewById(R.id.np_hour)).getValue());
        time(edit, R.id.np_hour, 7, R.id.np_minute, 5);
        edit.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(edit::isFinishing);
        // The edit changes the second alarm in place: its time becomes 07:05 and the list still
        // holds two alarms.
        assertEquals("07:05", bells("10001").getJSONObject(1).getString("time"));
        assertEquals(2, bells("10001").length());
    }

    @Test
    public void inClassMuteOnBothVersionsRefusesAnInvalidRange() throws Exception {
        QuietInClassActivity v1 = Screens.start(QuietInClassActivity.class);
        // The screen shows a dialog while it loads, and the wait ends when that dialog is gone.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Toggling the box and saving stores quiet "1" for watch 10001.
        v1.findViewById(R.id.cb_quite).performClick();
        v1.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(v1::isFinishing);
        assertEquals("1", held("watches", "10001").getString("quiet"));

        useWatch("10002", "2");
        QuietInClassActivity v2 = Screens.start(QuietInClassActivity.class);
        // On the version 2 watch the stored range of 08:00 to 11:30 is shown, and the box comes
        // checked.
        Screens.waitFor(() -> "08:00\n11:30".equals(text(v2, R.id.tv_quite_times)));
        assertTrue(((CheckBox) v2.findViewById(R.id.cb_quite)).isChecked());
        v2.findViewById(R.id.ll_quite_times).performClick();
        QuietInClassTimesActivity times = pick(v2, QuietInClassTimesActivity.class);
        // A start of 14:00 falls after the stored end of 11:30, so leaving is refused with a toast
        // and the picker stays open. Moving the end to 16:30 then makes the range valid.
        time(times, R.id.np_hour1, 14, R.id.np_minute1, 0);  // after the end
        times.findViewById(R.id.ll_left).performClick();
        assertEquals("您选择的静音时间段不正确", toast());
        assertFalse(times.isFinishing());
        time(times, R.id.np_hour2, 16, R.id.np_minute2, 30);
        times.findViewById(R.id.ll_left).performClick();
        returnTo(v2, times);
        v2.findViewById(R.id.ll_quite_weeks).performClick();
        QuietInClassWeeksActivity weeks = pick(v2, QuietInClassWeeksActivity.class);
        // cb_type5 is already ticked from the stored days; cb_type6 is added to them.
        assertTrue(((CheckBox) weeks.findViewById(R.id.cb_type5)).isChecked());
        weeks.findViewById(R.id.cb_type6).performClick();
        weeks.findViewById(R.id.ll_left).performClick();
        returnTo(v2, weeks);
        // The saved silence setting has status "on", the day value "63" and the range written with
        // seconds.
        assertEquals("{\"status\":\"on\",\"date\":\"63\",\"time\":\"14:00:00-16:30:00\"}",
                saved(v2, "10002", "silence"));
    }

    @Test
    public void powerScheduleRefusesEqualTimesAndSavesNewOnes() throws Exception {
        AutomaticOnOffActivity power = Screens.start(AutomaticOnOffActivity.class);
        // The stored schedule of 07:00 to 21:30 is shown, with the box checked.
        Screens.waitFor(() -> "07:00\n21:30".equals(text(power, R.id.tv_quite_times)));
        assertTrue(((CheckBox) power.findViewById(R.id.cb_quite)).isChecked());
        power.findViewById(R.id.ll_quite_times).performClick();
        AutomaticOnOffTimeActivity times = pick(power, AutomaticOnOffTimeActivity.class);
        // An end of 07:00 equals the start and is refused. The range 06:30 to 22:00 is then
        // accepted and shown on the schedule screen.
        time(times, R.id.np_hour2, 7, R.id.np_minute2, 0);
        times.findViewById(R.id.tv_right).performClick();
        assertEquals("开始时间不能等于结束时间!", toast());
        assertFalse(times.isFinishing());
        time(times, R.id.np_hour1, 6, R.id.np_minute1, 30);
        time(times, R.id.np_hour2, 22, R.id.np_minute2, 0);
        times.findViewById(R.id.tv_right).performClick();
        returnTo(power, times);
        assertEquals("06:30\n22:00", text(power, R.id.tv_quite_times));
        // Unchecking the box makes the saved timer status "0" while it keeps the new times.
        power.findViewById(R.id.cb_quite).performClick();
        assertEquals("{\"status\":\"0\",\"onTime\":\"06:30\",\"offTime\":\"22:00\"}",
                saved(power, "10001", "timer"));
    }

    @Test
    public void doNotDisturbTakesAWindowAcrossMidnightAndTurnsOff() throws Exception {
        DisturbModelActivity disturb = Screens.start(DisturbModelActivity.class);
        // The stored window is 22 to 7, with the switch off.
        Screens.waitFor(() -> "22点到第二天7点 >".equals(text(disturb, R.id.tv_disturb_time)));
        CheckBox on = (CheckBox) disturb.findViewById(R.id.switch_disturb);
        assertFalse(on.isChecked());
        // The dialog's pickers take the start and end hours; confirming updates the label at once,
        // before the server is checked.
        tap(on);  // turning on asks for the window first
        DisturbSetDialog dialog = (DisturbSetDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_start)).setValue(21);
        ((NumberPicker) dialog.findViewById(R.id.np_end)).setValue(6);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("21点到第二天6点 >", text(disturb, R.id.tv_disturb_time));
        // The user's own config is kept as a live reference, so the waits below see the server's
        // later changes.
        JSONObject config = held("users", "13800000001");
        Screens.waitFor(() -> "1".equals(config.optJSONObject("config").optString("disturb")));
        assertEquals("21-6", config.getJSONObject("config").getString("start") + "-" + config.getJSONObject("config").getString("end"));
        DisturbModelActivity again = Screens.start(DisturbModelActivity.class);
        CheckBox kept = (CheckBox) again.findViewById(R.id.switch_disturb);
        // A fresh screen reads the kept setting back: the switch is on and the window is 21 to 6.
        Screens.waitFor(kept::isChecked);
        assertEquals("21点到第二天6点 >", text(again, R.id.tv_disturb_time));
        // Tapping the switch off sets disturb to "0" on the server and unchecks the switch.
        tap(kept);  // off
        Screens.waitFor(() -> "0".equals(config.optJSONObject("config").optString("disturb")));
        Screens.waitFor(() -> !kept.isChecked());
    }

    @Test
    public void doNotDisturbStaysOffWhenTheWindowIsCancelled() {
        DisturbModelActivity disturb = Screens.start(DisturbModelActivity.class);
        Screens.waitFor(() -> "22点到第二天7点 >".equals(text(disturb, R.id.tv_disturb_time)));
        CheckBox on = (CheckBox) disturb.findViewById(R.id.switch_disturb);
        tap(on);  // the switch shows on while the window is asked for
        Screens.waitFor(on::isChecked);
        // Cancelling the window dialog must turn the switch back off.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Screens.waitFor(() -> !on.isChecked());
    }

    @Test
    public void locationModeIsKeptAndARefusedChangeRestoresTheLastConfirmedOne() throws Exception {
        LocationModelActivity mode = Screens.start(LocationModelActivity.class);
        // Watch 10001 starts in mode 2. Choosing mode 3 is confirmed by a toast, stored on the
        // server, and shown checked on a fresh screen.
        Screens.waitFor(((RadioButton) mode.findViewById(R.id.rb_model2))::isChecked);
        mode.findViewById(R.id.rl_model3).performClick();
        Screens.waitFor(() -> "设置成功".equals(toast()));
        assertEquals("3", held("watches", "10001").getJSONObject("pattern").getString("pattern"));
        LocationModelActivity again = Screens.start(LocationModelActivity.class);
        Screens.waitFor(((RadioButton) again.findViewById(R.id.rb_model3))::isChecked);

        useWatch("10002", "2");  // a watch where this user is a plain member
        LocationModelActivity member = Screens.start(LocationModelActivity.class);
        RadioButton one = (RadioButton) member.findViewById(R.id.rb_model1);
        Screens.waitFor(one::isChecked);
        member.findViewById(R.id.rl_model2).performClick();
        // The radio button checks at once on the click, before the server answers.
        assertTrue(((RadioButton) member.findViewById(R.id.rb_model2)).isChecked());
        // The member's change is refused with a toast, after which mode 1 is checked again and the
        // server still holds "1".
        Screens.waitFor(() -> "只有管理员才能设置定位模式".equals(toast()));
        assertTrue(one.isChecked());
        assertEquals("1", held("watches", "10002").getJSONObject("pattern").getString("pattern"));
    }
}
