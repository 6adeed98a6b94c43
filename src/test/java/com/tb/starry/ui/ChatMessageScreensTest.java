package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.tb.starry.R;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Message;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.base.CommunityActivity;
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

/** The message screens and their fragments, the ad popup and the community page. */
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

    @Test
    public void community() {
        Community community = new Community("http://127.0.0.1/community", "育儿社区", "", "");
        CommunityActivity page = Screens.start(CommunityActivity.class,
                Screens.intent(CommunityActivity.class).putExtra("community", community));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/community?isApp=1", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
