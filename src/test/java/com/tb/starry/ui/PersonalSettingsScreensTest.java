package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.service.LocationService;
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

/** I2: the location report. */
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

    /** I2: the service reports the device's first fix as the app sends it: the latitude as the user's "clientid". */
    @Test
    public void locationServiceSendsTheFirstFixAndStops() {
        Context app = RuntimeEnvironment.getApplication();
        Screens.signIn();
        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION).setPackage(app.getPackageName())).create().startCommand(0, 0).get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Screens.waitFor(() -> "39.9".equals(server.clientIdOf("13800000001")));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
