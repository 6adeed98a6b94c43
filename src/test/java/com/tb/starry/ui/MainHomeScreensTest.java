package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.tb.starry.R;
import com.tb.starry.receiver.GetuiPushReceiver;
import com.tb.starry.service.ResetClientIdService;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeScreensTest {

    private StandInServer server;
    private Application app;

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
    public void pushNotifiesRefreshesAndPassesOnTheClientId() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent push = new Intent().putExtra("action", 10001)
                .putExtra("payload", "{\"type\":\"2\",\"content\":\"宝贝按下了SOS\"}".getBytes());
        new GetuiPushReceiver().onReceive(app, push);
        assertTrue(players.get(0).isPlaying());  // the alarm of a type 2 push
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        boolean refreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            refreshed |= GetuiPushReceiver.REFRESH_MAIN_LIST.equals(sent.getAction());
        }
        assertTrue(refreshed);

        new GetuiPushReceiver().onReceive(app, new Intent().putExtra("action", 10002).putExtra("clientid", "cid-new"));
        assertEquals("cid-new", UserUtils.getClientId(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResetClientIdService.class.getName(), started.getComponent().getClassName());
        assertEquals("cid-new", started.getStringExtra("clientid"));
    }
}
