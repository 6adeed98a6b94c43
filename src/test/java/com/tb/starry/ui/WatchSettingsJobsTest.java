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
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Login;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.home.HomeActivity1;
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
import com.tb.starry.ui.personal.LocationModelActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.personal.QuietInClassActivity;
import com.tb.starry.ui.personal.QuietInClassTimesActivity;
import com.tb.starry.ui.personal.QuietInClassWeeksActivity;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SettingsActivity;
import com.tb.starry.ui.personal.WatchInfoActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.DisturbSetDialog;
import com.tb.starry.widget.numberpicker.NumberPicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch settings jobs E1-E7 through their screens against the stand-in server: the "me" tab's watch strip and menu,
 * alarms, in-class mute (V1 and V2), power schedule, do-not-disturb and location mode.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsJobsTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the screen that from asked for last, after checking that it is the one expected. */
    private static <A extends Activity> A open(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Screens.start(screen, intent);
    }

    /** Hands the result a picker screen finished with back to the screen that started it. */
    private static void returnTo(Activity caller, Activity picker) {
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void time(Activity screen, int hour, int h, int minute, int m) {
        ((NumberPicker) screen.findViewById(hour)).setValue(h);
        ((NumberPicker) screen.findViewById(minute)).setValue(m);
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private JSONObject watch(String watchid, String setting) throws Exception {
        java.lang.reflect.Field f = StandInServer.class.getDeclaredField("watches");
        f.setAccessible(true);
        return ((java.util.Map<String, JSONObject>) f.get(server)).get(watchid).getJSONObject(setting);
    }

    private static void useWatch(String watchid, String version) {
        WatchUtils.setWatchId(RuntimeEnvironment.getApplication(), watchid);
        WatchUtils.setWatchVersion(RuntimeEnvironment.getApplication(), version);
    }

    /** Taps menu cell position of the "me" tab and answers the screen it started, or null. */
    private static Intent menu(PersonalActivity personal, int position) {
        GridView models = (GridView) personal.findViewById(R.id.gv_models);
        models.performItemClick(models.getAdapter().getView(position, null, models), position, position);
        return shadowOf(personal).getNextStartedActivity();
    }

    @Test
    public void watchStripSwitchesTheChildAndTheMenuOpensItsScreensForTheirRoles() {
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity personal = Screens.start(PersonalActivity.class);
        GridView childs = (GridView) personal.findViewById(R.id.gv_childs);
        Screens.waitFor(() -> childs.getAdapter().getCount() == 3);  // 10001, 10002 and the add cell
        assertEquals(QuietInClassActivity.class.getName(), menu(personal, 2).getComponent().getClassName());
        assertEquals(KinshipNumberActivityV1.class.getName(), menu(personal, 3).getComponent().getClassName());
        Class<?>[] screens = {ChildrenFootprintActivity.class, SafetyActivity.class, null, null,
                ChildrenFamilyActivity.class, AlarmClockActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), menu(personal, i).getComponent().getClassName());
            }
        }
        int[] rows = {R.id.tv_babyinfo, R.id.tv_settings, R.id.tv_question};
        Class<?>[] rowScreens = {WatchInfoActivity.class, SettingsActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            assertEquals(rowScreens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        }

        childs.performItemClick(null, 1, 1);  // 10002, where this user is a plain member
        Screens.waitFor(() -> "2".equals(WatchUtils.getWatchVersion(app)));
        assertEquals("10002", WatchUtils.getWatchId(app));
        assertTrue(HomeActivity1.isChangeWatch);
        assertEquals(null, menu(personal, 2));
        assertEquals("你不是管理员，不能设置上课静音", ShadowToast.getTextOfLatestToast());
        assertEquals(null, menu(personal, 3));
        assertEquals("您不是管理员，不能设置亲情号码", ShadowToast.getTextOfLatestToast());
        HomeActivity1 home = Screens.start(HomeActivity1.class);  // the home tab follows the switch
        Screens.waitFor(() -> home.findViewById(R.id.ll_talk).getVisibility() == View.VISIBLE);
        assertEquals("13900000002", WatchUtils.getWatchMobile(app));
        assertEquals(AdvertisingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", "13800000003", "pwd", "123456"));  // a user without a watch
        UserUtils.setLoginMobile(app, "13800000003");
        UserUtils.setUserId(app, login.getUuid());
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity none = Screens.start(PersonalActivity.class);
        Screens.waitFor(() -> !UserUtils.getHasWatch(app));
        assertEquals(null, menu(none, 5));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(OpenWatchActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }
}
