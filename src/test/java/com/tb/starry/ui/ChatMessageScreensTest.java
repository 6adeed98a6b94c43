package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tb.starry.R;
import com.tb.starry.bean.Community;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.base.CommunityActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The community page. */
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
    public void community() {
        Community community = new Community("http://127.0.0.1/community", "育儿社区", "", "");
        CommunityActivity page = Screens.start(CommunityActivity.class,
                Screens.intent(CommunityActivity.class).putExtra("community", community));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/community?isApp=1", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
