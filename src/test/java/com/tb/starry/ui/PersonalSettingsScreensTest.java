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
import android.widget.EditText;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.service.LocationService;
import com.tb.starry.service.ResetClientIdService;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.ChildrenFootprintActivity;
import com.tb.starry.ui.personal.SafetyMapSearchActivity;
import com.tb.starry.ui.personal.WatchAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** I1/I2: the services. */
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
