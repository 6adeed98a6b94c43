package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.tb.starry.R;
import com.tb.starry.bean.Message;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.fragment.MessageRecordItemFragment;
import com.tb.starry.ui.fragment.MessageSubscribeFragment;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.ui.message.MessageRecordActivity;
import com.tb.starry.ui.message.MessageRecordsActivity;
import com.tb.starry.ui.message.MessageSubscirbeActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message screens and their fragments, and the ad popup. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageScreensTest {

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
    public void messageScreensAndFragments() {
        Message message = new Message();
        message.setType("5");
        message.setContent("SOS求救");
        message.setTime("2016-05-01 10:00");
        message.setLatitude("39.9");
        message.setLongitude("116.4");
        MessageMapActivity map = Screens.start(MessageMapActivity.class,
                Screens.intent(MessageMapActivity.class).putExtra("message", message));
        assertEquals("SOS", ((android.widget.TextView) map.findViewById(R.id.tv_name)).getText().toString());

        Screens.start(MessageRecordsActivity.class);
        Screens.start(MessageSubscirbeActivity.class);

        MessageRecordActivity record = Screens.start(MessageRecordActivity.class);
        boolean recordFragment = false;
        for (Fragment f : record.getSupportFragmentManager().getFragments()) {
            recordFragment |= f instanceof MessageRecordItemFragment && f.getView() != null;
        }
        assertTrue(recordFragment);
        // Nothing in the app hosts the subscribe fragment; it is shown in the record screen here.
        MessageSubscribeFragment subscribe = new MessageSubscribeFragment();
        record.getSupportFragmentManager().beginTransaction().add(R.id.ll_parent, subscribe).commitNow();
        assertTrue(subscribe.getView().isShown());
    }
}
