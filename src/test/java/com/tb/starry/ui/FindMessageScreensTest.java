package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.message.AddSubscribeActivity;
import com.tb.starry.ui.message.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message tabs. */
@RunWith(RobolectricTestRunner.class)
public class FindMessageScreensTest {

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
    public void messageScreens() {
        MessageActivity message = Screens.start(MessageActivity.class);
        assertNotNull(shadowOf(message.getTabHost()).getSpecByTag(MessageActivity.TAB_RECORD));
        message.findViewById(R.id.ll_add_subscribe).performClick();
        assertEquals(AddSubscribeActivity.class.getName(),
                shadowOf(message).getNextStartedActivity().getComponent().getClassName());
        Screens.start(AddSubscribeActivity.class);
    }
}
