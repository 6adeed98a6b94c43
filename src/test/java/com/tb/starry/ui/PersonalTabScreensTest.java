package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Clock;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.AboutActivity;
import com.tb.starry.ui.personal.AlarmClockActivity;
import com.tb.starry.ui.personal.AlarmClockEditActivity;
import com.tb.starry.ui.personal.AutomaticOnOffActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.widget.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab (watch strip, menu grid, rows) and the screens it opens: about, alarms, power schedule. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabScreensTest {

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

    @Test
    public void personalTabShowsTheWatchStripAndTheMenu() {
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity personal = Screens.start(PersonalActivity.class);
        assertEquals(6, ((GridView) personal.findViewById(R.id.gv_models)).getAdapter().getCount());
        GridView childs = (GridView) personal.findViewById(R.id.gv_childs);
        Screens.waitFor(() -> childs.getAdapter().getCount() == 2);  // the bound watch plus the add cell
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
    }
}
