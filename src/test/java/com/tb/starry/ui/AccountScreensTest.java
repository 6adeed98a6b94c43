package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.user.BindPhoneActivity;
import com.tb.starry.ui.user.FirstActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account screens: First and bind phone start and show their content (the other start and account screens have job tests). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstAndBindPhoneShow() {
        Screens.start(FirstActivity.class);
        assertEquals("完善信息", ((TextView) Screens.start(BindPhoneActivity.class).findViewById(R.id.tv_title)).getText().toString());
    }
}
