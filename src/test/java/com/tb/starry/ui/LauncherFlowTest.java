package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.standin.StartApp;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.ui.user.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1/A2: from the launcher the app follows its own path to the screen that waits for the user. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity fromLauncher() throws Exception {
        return StartApp.follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void firstRunShowsGuideThenFirst() throws Exception {
        Activity guide = fromLauncher();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        guide.findViewById(R.id.go_main).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FirstActivity.class, StartApp.follow(next).getClass());
    }
}
