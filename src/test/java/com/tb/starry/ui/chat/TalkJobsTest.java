/*
 * Runs the voice-talk screen against an XMPP server and the test HTTP server, with MediaRecorder
 * shadowed so each recording writes the fixed one-second AMR clip. talkWithTheWatch logs in a
 * second connection as the watch and joins and configures its room. It then drives the mic button
 * through a cancelled press, an unreadable clip and a real send, checks that the watch receives
 * the clip, and sends a clip back that must be stored and played. collectShareAndPostAClip seeds a
 * stored clip and runs its long-press menu to collect, share and post it. Both tests disconnect
 * the app's shared XMPP connection in finally.
 */
package com.tb.starry.ui.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.db.GroupMessageImpl;
import com.tb.starry.standin.XmppServer;
import com.tb.starry.ui.Screens;
import com.tb.starry.ui.SignedInTest;
import com.tb.starry.ui.forum.EditContentActivity;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.WatchUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * D1 voice talk against prosody; the test plays the watch 10002, whose room has its watch id as password. D2 collects
 * and shares a clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TalkJobsTest.AmrRecorder.class)
public class TalkJobsTest extends SignedInTest {

    /** One second of AMR-NB: the header and 50 frames of mode 12.2. */
    public static final byte[] AMR = new byte[6 + 50 * 32];

    static {
        // The six header bytes are followed by 50 frames of 32 bytes each, 6 + 1600 = 1606 bytes
        // in all. Only each frame's first byte is set, and the rest stay zero.
        System.arraycopy("#!AMR\n".getBytes(), 0, AMR, 0, 6);
        for (int i = 6; i < AMR.length; i += 32) {
            AMR[i] = 0x3C;
        }
    }

    /** A recorder that writes the AMR above to its output file. */
    @Implements(MediaRecorder.class)
    public static class AmrRecorder extends ShadowMediaRecorder {
        /** The recorder started last. */
        public static AmrRecorder last;
        /** While set, start fails as it does when another app holds the microphone. */
        public static boolean microphoneBusy;

        @Implementation
        @Override
        protected void start() {
            // The throw comes before super.start, so the recorder never starts and last keeps the
            // previous recorder.
            if (microphoneBusy) {
                throw new IllegalStateException("start failed");
            }
            super.start();
            last = this;
            try {
                // The clip is written at start rather than stop, so the file exists while the
                // press is held. A test can delete it to make the clip unreadable.
                Files.write(Paths.get(getOutputPath()), AMR);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void talkWithTheWatch() throws Exception {
        // A separate connection acting as the watch, apart from the app's own connection.
        XMPPConnection watch = new XMPPConnection(new ConnectionConfiguration(UrlConfigs.HOST_IM, UrlConfigs.PORT_IM));
        try {
            // The watch account is registered before connect and login, which need it.
            XmppServer.register("13900000002", "watch");
            watch.connect();
            watch.login("13900000002", "watch");
            MultiUserChat room = new MultiUserChat(watch, "10002@conference.localhost");
            room.join("13900000002");
            Form form = room.getConfigurationForm().createAnswerForm();
            form.setAnswer("muc#roomconfig_roomsecret", "10002");
            room.sendConfigurationForm(form);

            // The personal tab's strip chooses which watch the home screen talks to.
            GridView childs = Screens.personalTab().findViewById(R.id.gv_childs);
            childs.performItemClick(null, 1, 1);  // 10002, the version 2 watch, in the personal tab's strip
            HomeActivity1.isChangeWatch = false;  // a static: later tests' home screens start unswitched
            HomeActivity1 home = Screens.start(HomeActivity1.class);
            Screens.waitFor(() -> home.findViewById(R.id.ll_talk).getVisibility() == View.VISIBLE);
            home.findViewById(R.id.iv_talk).performClick();
            Intent opened;
            do { // the popup ad comes first
                opened = shadowOf(home).getNextStartedActivity();
            } while (!TalkActivity.class.getName().equals(opened.getComponent().getClassName()));
            TalkActivity talk = Screens.start(TalkActivity.class, opened);
            // muc is set once the app has joined the room; a press before that would have no room
            // to send to.
            Screens.waitFor(() -> talk.muc != null);
            View mic = talk.findViewById(R.id.iv_chat_voice);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));  // a cancelled press sends nothing when its 20 s are up
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            new File(AmrRecorder.last.getOutputPath()).delete();  // a clip that can't be read is not sent when its 20 s are up
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString().startsWith("麦克风没有声音"));
            // The held press is released with an event time of 21000 ms, after the failure dialog
            // has appeared.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 21000, MotionEvent.ACTION_UP, 10, 10, 0));
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // A real one-second press: the sleep lets wall-clock time pass, and the up event
            // carries 1100 ms. The clip is sent with a length of 1, as the &1& check shows.
            Thread.sleep(1100);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
            Message sent;
            do { // the room's subject comes first, with no body
                sent = room.nextMessage(10000);
            } while (sent.getBody() == null);
            // A body is the Base64 clip, "&", its length in seconds, "&", then a timestamp, which
            // is the same format the watch's reply uses below.
            assertTrue(sent.getBody(), sent.getBody().startsWith(Base64.getEncoder().encodeToString(AMR) + "&1&"));

            room.sendMessage(Base64.getEncoder().encodeToString(AMR) + "&3&" + System.currentTimeMillis());
            // Two messages are now on the screen: the app's clip and the watch's reply.
            Screens.waitFor(() -> talk.mGroupMessages.size() == 2);
            List<GroupMessage> stored = new GroupMessageImpl(talk).findMessagesByRoomName("10002", 0, 10);
            assertEquals("13900000002", stored.get(1).getFromMobile());
            assertEquals("3", stored.get(1).getTime());

            // Any data source now reports a 3000 ms duration, so the shadowed player can prepare
            // and start. The idle lets the list lay out its rows before row 1 is tapped.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
            shadowOf(Looper.getMainLooper()).idle();
            talk.lv_talks.getChildAt(1).findViewById(R.id.voice).performClick();
            ShadowMediaPlayer player = shadowOf(talk.talkAdapter.mMediaPlayer);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            String clip = talk.mGroupMessages.get(1).getFilePath();
            assertEquals(DataSource.toDataSource(clip), player.getDataSource());
            // The received clip was written to a file with exactly the bytes that were sent.
            assertArrayEquals(AMR, Files.readAllBytes(Paths.get(clip)));
        } finally {
            // The app's connection is a singleton, so it is closed here to keep it from carrying
            // into later tests.
            XMPPConnectionManager.getInstance().disconnect();
            watch.disconnect();
        }
    }

    /** D2: a clip's long-press menu collects it, shares it through WeChat with the uploaded link, or posts it. */
    @Test
    public void collectShareAndPostAClip() throws Exception {
        try {
            Application app = RuntimeEnvironment.getApplication();
            WatchUtils.setWatchFamily(app, "13800000001##妈妈");
            GroupMessage clip = new GroupMessage(); // a clip the watch sent before
            clip.setRoomName("10001");
            clip.setFromNickname("13900000001");
            clip.setFromMobile("13900000001");
            clip.setFileName("clip");
            clip.setTime("3");
            clip.setTimestamp(String.valueOf(System.currentTimeMillis()));
            // The clip is stored and its audio written before TalkActivity starts, so the screen
            // loads one row whose file holds the AMR bytes.
            new GroupMessageImpl(app).insert(clip);
            Files.write(Paths.get(clip.getFilePath(app)), AMR);

            TalkActivity talk = Screens.start(TalkActivity.class);
            Screens.waitFor(() -> talk.muc != null && talk.lv_talks.getChildCount() == 1);
            View voice = talk.lv_talks.getChildAt(0).findViewById(R.id.voice);
            voice.performLongClick();
            assertEquals(View.VISIBLE, talk.ll_other.getVisibility());
            talk.findViewById(R.id.tv_collection).performClick();
            Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

            // The share list's size before sharing is the index where the new share lands.
            int shared = ShareSDK.getShares().size();
            voice.performLongClick();
            talk.findViewById(R.id.tv_share).performClick();
            GridView targets = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
            targets.performItemClick(null, 1, 1); // 微信
            Screens.waitFor(() -> ShareSDK.getShares().size() == shared + 1);
            HashMap<String, Object> share = ShareSDK.getShares().get(shared);
            assertEquals("小星的语音", share.get("title"));
            // The shared link points at the clip uploaded to the server, and the file it serves
            // has the same bytes as the AMR clip.
            assertArrayEquals(AMR, server.file((String) share.get("url")));

            voice.performLongClick();
            talk.findViewById(R.id.tv_share).performClick();
            targets = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
            targets.performItemClick(null, 0, 0); // 发帖
            Intent post = shadowOf(talk).getNextStartedActivity();
            assertEquals(EditContentActivity.class.getName(), post.getComponent().getClassName());
            // Posting hands the clip's local file path to the post editor.
            assertEquals(clip.getFilePath(app), post.getStringExtra("voice_path"));
        } finally {
            XMPPConnectionManager.getInstance().disconnect();
        }
    }
}
