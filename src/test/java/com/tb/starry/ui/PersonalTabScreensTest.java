package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Clock;
import com.tb.starry.bean.Login;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.AboutActivity;
import com.tb.starry.ui.personal.AlarmClockActivity;
import com.tb.starry.ui.personal.AlarmClockEditActivity;
import com.tb.starry.ui.personal.AutomaticOnOffActivity;
import com.tb.starry.ui.personal.ChildrenFamilyActivity;
import com.tb.starry.ui.personal.KinshipNumberActivityV1;
import com.tb.starry.ui.personal.KinshipNumberActivityV2;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.numberpicker.NumberPicker;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab (watch strip, menu grid, rows) and the screens it opens: about, alarms, power schedule, family, family numbers. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", "13800000001", "pwd", "123456"));
        UserUtils.setUserId(RuntimeEnvironment.getApplication(), login.getUuid());
        WatchUtils.setWatchId(RuntimeEnvironment.getApplication(), "10001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void personalTabShowsTheWatchStripAndTheMenu() {
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity personal = Screens.start(PersonalActivity.class);
        assertEquals(6, ((GridView) personal.findViewById(R.id.gv_models)).getAdapter().getCount());
        GridView childs = (GridView) personal.findViewById(R.id.gv_childs);
        waitFor(() -> childs.getAdapter().getCount() == 2);  // the bound watch plus the add cell
    }

    @Test
    public void screensOpenedFromTheTabShow() {
        AboutActivity about = Screens.start(AboutActivity.class);
        assertEquals("关于童伴", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        Screens.start(AlarmClockActivity.class);
        Screens.start(AlarmClockEditActivity.class);
        Clock clock = new Clock();
        clock.setId("1");
        clock.setName("起床");
        clock.setTime("07:30");
        clock.setType("2");
        AlarmClockEditActivity edit = Screens.start(AlarmClockEditActivity.class,
                Screens.intent(AlarmClockEditActivity.class).putExtra("clock", clock));
        assertEquals(7, ((NumberPicker) edit.findViewById(R.id.np_hour)).getValue());
        assertEquals("每天", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        Screens.start(AutomaticOnOffActivity.class);
        Screens.start(ChildrenFamilyActivity.class);
        Screens.start(KinshipNumberActivityV1.class);
        Screens.start(KinshipNumberActivityV2.class);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
