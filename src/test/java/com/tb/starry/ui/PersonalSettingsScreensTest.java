package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.service.LocationService;
import com.tb.starry.service.ResetClientIdService;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.ChildrenFootprintActivity;
import com.tb.starry.ui.personal.DisturbModelActivity;
import com.tb.starry.ui.personal.HelpActivity;
import com.tb.starry.ui.personal.OfflineMapActivity;
import com.tb.starry.ui.personal.QuietInClassTimesActivity;
import com.tb.starry.ui.personal.QuietInClassWeeksActivity;
import com.tb.starry.ui.personal.SafetyMapSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E4 (mute weeks/times), E6, E13, E14, E25 (place search), E26; I1/I2 services. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsScreensTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void quietInClassPickersReturnTheirValues() {
        Intent times = Screens.intent(QuietInClassTimesActivity.class).putExtra("times", "08:30:00-12:00:00");
        Activity a = Screens.start(QuietInClassTimesActivity.class, times);
        a.findViewById(R.id.ll_left).performClick();
        assertEquals("08:30", shadowOf(a).getResultIntent().getStringExtra("starttime"));
        assertEquals("12:00", shadowOf(a).getResultIntent().getStringExtra("endtime"));

        Intent weeks = Screens.intent(QuietInClassWeeksActivity.class).putExtra("weeks", "31");
        Activity b = Screens.start(QuietInClassWeeksActivity.class, weeks);
        assertTrue(((CheckBox) b.findViewById(R.id.cb_type5)).isChecked());
        b.findViewById(R.id.ll_left).performClick();
        assertEquals(31, shadowOf(b).getResultIntent().getIntExtra("week", -1));
    }

    @Test
    public void settingsScreensShow() {
        Screens.start(DisturbModelActivity.class);
        Screens.start(ChildrenFootprintActivity.class);
        Screens.start(HelpActivity.class);
        Activity offline = Screens.start(OfflineMapActivity.class);
        assertEquals("暂无已下载的离线地图", ((TextView) offline.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void placeSearchReturnsCoordinates() {
        Activity a = Screens.start(SafetyMapSearchActivity.class);
        ((EditText) a.findViewById(R.id.et_search)).setText("天安门");
        a.findViewById(R.id.ll_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) a.findViewById(R.id.lv_result);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(39.90865, shadowOf(a).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.39751, shadowOf(a).getResultIntent().getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void services() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(ResetClientIdService.class, new Intent(app, ResetClientIdService.class)
                .putExtra("clientid", "cid1")).create().startCommand(0, 0);

        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION).setPackage(app.getPackageName())).create().startCommand(0, 0).get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
