/*
 * Runs the push receiver and the location service under Robolectric against the server field
 * inherited from SignedInTest. Each test checks what the user sees and what the server ends up
 * holding. The push test first queues a board message on the server, so that the home board has
 * something new to fetch when the push arrives. It then broadcasts the push SDK's intents straight
 * to the application. The location test starts the service, feeds one fix through the shadow
 * LocationManager and waits for the server to record it.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Message;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.receiver.GetuiPushReceiver;
import com.tb.starry.service.LocationService;
import com.tb.starry.service.ResetClientIdService;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The background parts: push messages (I1) and the location report (I2). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends SignedInTest {

    private Application app;

    @Before
    public void setUp() {
        // Kept in a field so both tests and the helpers below share the same application instance.
        app = RuntimeEnvironment.getApplication();
    }

    /** I1: the push SDK's broadcasts, as Getui sends them to the receiver the manifest declares. */
    @Test
    public void pushNotifiesRefreshesTheHomeBoardAndTheNewClientIdReachesTheServer() throws Exception {
        HomeActivity1 home = Screens.start(HomeActivity1.class);
        LinearLayout board = (LinearLayout) home.findViewById(R.id.ll_msglist);
        // Waiting for the first load ensures the later check on child 0 observes a refresh rather
        // than the initial fill.
        Screens.waitFor(() -> board.getChildCount() > 0);
        // Sent synchronously before the broadcast, so the refresh the push causes already finds
        // the message.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_CALL, new WatchParserImpl<Bean>(2),
                "v", "1", "uuid", UserUtils.getUserId(app), "watchid", "10001"));  // a new board message
        // Every media source gets empty media info, so the receiver's MediaPlayer can be prepared
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());

        // Action 10001 carries the payload as bytes, and type 2 is the case expected to play the
        // alarm and post a notification.
        app.sendBroadcast(getui().putExtra("action", 10001)
                .putExtra("payload", "{\"type\":\"2\",\"content\":\"小星出发了\"}".getBytes()));
        // The push's own type is 2, so waiting for type 6 at the top checks that the board was
        // refetched from the server, not filled from the payload.
        Screens.waitFor(() -> ((Message) board.getChildAt(0).getTag()).getType().equals("6"));
        assertTrue(alarm().isPlaying());  // a type 2 push plays the alarm
        // Notification id 0 is the one the receiver posted for this push.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("出发消息", shadowOf(shown).getContentTitle().toString());
        assertEquals("小星出发了", shadowOf(shown).getContentText().toString());
        // The notification's content intent opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Action 10002 delivers a new client id, and idling the main looper lets the receiver
        // store it and start the service before the checks.
        app.sendBroadcast(getui().putExtra("action", 10002).putExtra("clientid", "cid-new"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-new", UserUtils.getClientId(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResetClientIdService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is used to build and
        // start ResetClientIdService by hand, which sends the id to the server.
        Robolectric.buildService(ResetClientIdService.class, started).create().startCommand(0, 1);
        Screens.waitFor(() -> "cid-new".equals(server.clientIdOf("13800000001")));
    }

    /** The player of the receiver instance the manifest registered (Robolectric keeps one for all broadcasts). */
    private MediaPlayer alarm() throws ReflectiveOperationException {
        // Looks through the registered receivers for the push receiver, returning null if none is
        // registered.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof GetuiPushReceiver) {
                // mp is private, so it is read by reflection after setAccessible.
                java.lang.reflect.Field mp = GetuiPushReceiver.class.getDeclaredField("mp");
                mp.setAccessible(true);
                return (MediaPlayer) mp.get(w.broadcastReceiver);
            }
        }
        return null;
    }

    private Intent getui() {
        // The action is the SDK prefix plus the package name, and setPackage limits delivery to
        // this app.
        return new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
    }

    /** I2: the service reports the device's first fix as the app sends it: the latitude as the user's "clientid". */
    @Test
    public void locationServiceSendsTheFirstFixAndStops() {
        // startCommand runs onStartCommand, so the service is already listening when the fix is
        // simulated.
        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent(LocationService.ACTION).setPackage(app.getPackageName())).create().startCommand(0, 0).get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The server stores the reported latitude under clientid, so the wait compares its string
        // form.
        Screens.waitFor(() -> "39.9".equals(server.clientIdOf("13800000001")));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
