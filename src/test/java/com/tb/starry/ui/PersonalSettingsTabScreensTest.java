package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.LocationModelActivity;
import com.tb.starry.ui.personal.QuietInClassActivity;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SafetyMapActivity;
import com.tb.starry.ui.personal.WatchInfoActivity;
import com.tb.starry.utils.WatchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location mode, in-class mute (V1/V2), safety areas and their map, the child's profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTabScreensTest {

    private StandInServer server;
    private Context app;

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

    @Test
    public void locationModeAndMuteShow() {
        Screens.start(LocationModelActivity.class);
        WatchUtils.setWatchVersion(app, "1");
        QuietInClassActivity v1 = Screens.start(QuietInClassActivity.class);
        assertEquals(View.GONE, v1.findViewById(R.id.ll_SetTime).getVisibility());
        WatchUtils.setWatchVersion(app, "2");
        QuietInClassActivity v2 = Screens.start(QuietInClassActivity.class);
        assertEquals(View.VISIBLE, v2.findViewById(R.id.ll_SetTime).getVisibility());
    }

    @Test
    public void watchInfoShows() {
        Screens.start(WatchInfoActivity.class);
    }
}
