package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SafetyMapActivity;
import com.tb.starry.ui.personal.WatchInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The child's profile. */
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
    public void watchInfoShows() {
        Screens.start(WatchInfoActivity.class);
    }
}
