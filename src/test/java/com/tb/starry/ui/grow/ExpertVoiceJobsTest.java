package com.tb.starry.ui.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.service.VoicePlayerService;
import com.tb.starry.ui.StandInTest;
import com.tb.starry.ui.Screens;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

/** The grow section's experts, Happy English, the old grow page and the voice players with their services. */
@RunWith(RobolectricTestRunner.class)
public class ExpertVoiceJobsTest extends StandInTest {

    /**
     * The application under test; broadcasts, system services and shadows are all reached through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ShadowMediaPlayer only prepares sources it has info for; every source gets 90000 ms,
        // which leaves room for the 30000 ms seek below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    @After
    public void tearDown() {
        // The static players and voice list would otherwise carry into the next test, which would
        // then find a player already made or a list already filled.
        VoicePlayerBackService.mMediaPlayer = null;
        VoicePlayerService.mMediaPlayer = null;
        Constants.VOICES = new ArrayList<Voice>();
    }

    /**
     * Builds a module whose description is its name plus a fixed suffix, with the given modules as
     * its content list.
     */
    private static GrowModular modular(String id, String name, GrowModular... children) {
        GrowModular modular = new GrowModular();
        modular.setId(id);
        modular.setName(name);
        modular.setDesc(name + "简介");
        ArrayList<GrowModular> list = new ArrayList<GrowModular>();
        for (GrowModular child : children) {
            list.add(child);
        }
        modular.setGrowModularContentList(list);
        return modular;
    }

    private static int rows(PullToRefreshListView list) {
        // The pull-to-refresh list wraps its adapter to add header and footer views; the wrapped
        // adapter counts only the data rows.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the filter entry at index in the filter popup the screen has just opened (after its delay). */
    private void pickFilter(int index) {
        // The screen opens its filter popup after a delay; 600 ms of looper time lets it show
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView filters = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter);
        // No window lays out the popup, so the RecyclerView is measured and laid out by hand at
        // 1000×1000 to create its child rows.
        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 1000);
        filters.getChildAt(index).findViewById(R.id.option).performClick();
    }

    private static DataSource source(MediaPlayer player) {
        // The data source the shadow recorded when setDataSource was called on this player.
        return shadowOf(player).getDataSource();
    }

    /** G6, G10: all experts' articles with load-more, an article opens; an expert's own articles; the article screen. */
    @Test
    public void experts() {
        ArrayList<GrowModular> experts = new ArrayList<GrowModular>();
        experts.add(modular("31", "王老师"));
        experts.add(modular("32", "李医生"));
        ExpertActivity all = Screens.start(ExpertActivity.class,
                Screens.intent(ExpertActivity.class).putExtra(ExpertActivity.GROWM_ODULAR, experts));
        PullToRefreshListView list = all.findViewById(R.id.prlv_expert);
        // The first page fills 10 rows; scrolling to the last row and reporting an idle scroll
        // state asks for more, which adds 5.
        Screens.waitFor(() -> rows(list) == 10);
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.waitFor(() -> rows(list) == 15);
        // Clicking list position 2 starts the article screen with a Community extra whose URL the
        // row's item gives.
        lv.performItemClick(null, 2, 0);
        Intent article = shadowOf(all).getNextStartedActivity();
        assertEquals(UrlConfigs.HOST_RES + "/grow/article/3.html", ((Community) article.getParcelableExtra("community")).getUrl());

        RecyclerView strip = all.findViewById(R.id.hlv_expert_type);
        // Strip child 1 is the second expert passed in, so the expert page shows that name and
        // lists only that expert's articles.
        strip.getChildAt(1).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        ExpertInfoActivity one = Screens.start(ExpertInfoActivity.class, next);
        assertEquals("李医生", text(one, R.id.tv_title));
        PullToRefreshListView own = one.findViewById(R.id.prlv_expert);
        Screens.waitFor(() -> rows(own) == 5);
        own.getRefreshableView().performItemClick(null, 2, 0);
        article = shadowOf(one).getNextStartedActivity();
        assertEquals(UrlConfigs.HOST_RES + "/grow/article/2.html", ((Community) article.getParcelableExtra("community")).getUrl());

        // The article screen must start with no extras at all.
        Screens.start(ExpertArticleActivity.class);
    }

    /** G4: the player plays the chosen voice in the back service: pause, next, previous, seek, loop, notification. */
    @Test
    public void playerWithBackService() {
        // The service is created first, so its broadcast receivers are registered before the
        // player screen and the broadcast below.
        ServiceController<VoicePlayerBackService> back = Robolectric.buildService(VoicePlayerBackService.class).create();
        Bean<VoiceChannel> channel = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_GROW_VOICE_CHANNEL,
                new GrowParserImpl<Bean<VoiceChannel>>(1), "v", "1", "channelId", "51", "parentId", "5"));
        List<Voice> voices = channel.getReturnObj().getVoiceList();
        VoiceModularPlayerActivity player = Screens.start(VoiceModularPlayerActivity.class);
        // The voice list is handed over through the static Constants.VOICES; the broadcast only
        // names the channel and the position, and jump is set.
        Constants.VOICES = voices;
        app.sendBroadcast(new Intent(VoicePlayerBackService.ACTION_VOICES).putExtra("voiceChannel", "每日儿歌")
                .putExtra("position", 0).putExtra("jump", true));
        Screens.waitFor(() -> voices.get(0).getTitle().equals(text(player, R.id.voiceTitle)));
        assertNotNull(server.file(voices.get(0).getRawFilePath()));
        assertEquals(DataSource.toDataSource(voices.get(0).getRawFilePath()), source(VoicePlayerBackService.mMediaPlayer));
        CheckBox playing = player.findViewById(R.id.playStatus);
        assertTrue(playing.isChecked());

        // Tapping the checked play status pauses the service and unchecks the box.
        playing.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VoicePlayerBackService.isPlaying());
        assertFalse(playing.isChecked());

        player.findViewById(R.id.playNext).performClick();
        Screens.waitFor(() -> voices.get(1).getTitle().equals(text(player, R.id.voiceTitle)));
        assertEquals(DataSource.toDataSource(voices.get(1).getRawFilePath()), source(VoicePlayerBackService.mMediaPlayer));
        player.findViewById(R.id.playPrev).performClick();
        Screens.waitFor(() -> voices.get(0).getTitle().equals(text(player, R.id.voiceTitle)));
        // A ringing call pauses playback, and returning to idle resumes it; this check follows
        // directly on the state change, with no idle.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(VoicePlayerBackService.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(VoicePlayerBackService.isPlaying());

        SeekBar progress = player.findViewById(R.id.playProgress);
        // setProgress alone does not seek; the seek happens in onStopTrackingTouch, and the idle
        // runs what it posts.
        progress.setProgress(30000);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoicePlayerBackService.mMediaPlayer.getCurrentPosition() >= 30000);

        // The play type toggle turns loop playback on. On completion the service releases the
        // player (END) and makes a new one on the same source.
        player.findViewById(R.id.playType).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(app, "LoopPlay", false));
        MediaPlayer before = VoicePlayerBackService.mMediaPlayer;
        shadowOf(before).invokeCompletionListener();
        assertNotEquals(before, VoicePlayerBackService.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertEquals(source(before), source(VoicePlayerBackService.mMediaPlayer));
        // Loop playback is stored in shared preferences, so it is turned off again for later
        // tests.
        SharedPreferencesUtils.putBoolean(app, "LoopPlay", false);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 101's RemoteViews are inflated into a real view, so its title can be read
        // and its next button clicked.
        View shown = shadowOf(notifications).getNotification(101).contentView.apply(app, new FrameLayout(app));
        assertEquals(voices.get(0).getTitle(), ((TextView) shown.findViewById(R.id.voiceTitle)).getText().toString());
        shown.findViewById(R.id.voiceNext).performClick();
        Screens.waitFor(() -> voices.get(1).getTitle().equals(text(player, R.id.voiceTitle)));

        MediaPlayer last = VoicePlayerBackService.mMediaPlayer;
        // Destroying the service ends its player; later call-state changes must not bring a player
        // back.
        back.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(VoicePlayerBackService.mMediaPlayer);
    }

    /** G4: the back service ends on exit, even before a notification or playback; a voice it can't open leaves no player and shows as stopped. */
    @Test
    public void backServiceExitsAndLeavesAVoiceItCannotOpen() {
        ServiceController<VoicePlayerBackService> exited = Robolectric.buildService(VoicePlayerBackService.class).create();
        // A seek broadcast sent before anything has played must be harmless, and the exit
        // broadcast makes the service stop itself.
        app.sendBroadcast(new Intent(VoicePlayerBackService.ACTION_DRAG_PLAY_PROGRESS).putExtra("seekTo", 1000));
        app.sendBroadcast(new Intent(VoicePlayerBackService.NOTIFICATION_ACTION_EXIT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(exited.get()).isStoppedBySelf());
        exited.destroy();

        Robolectric.buildService(VoicePlayerBackService.class).create();
        VoiceModularPlayerActivity player = Screens.start(VoiceModularPlayerActivity.class);
        Voice plays = new Voice();
        plays.setRawFilePath(UrlConfigs.HOST_RES + "/voice/plays.mp3");
        Voice gone = new Voice();
        gone.setRawFilePath(UrlConfigs.HOST_RES + "/voice/gone.mp3");
        // The shadow throws an IOException when the second voice's source is set, as if the file
        // were missing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.getRawFilePath()), new IOException("not found"));
        Constants.VOICES = new ArrayList<Voice>(Arrays.asList(plays, gone));
        app.sendBroadcast(new Intent(VoicePlayerBackService.ACTION_VOICES).putExtra("voiceChannel", "睡前故事").putExtra("position", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoicePlayerBackService.isPlaying());
        app.sendBroadcast(new Intent(VoicePlayerBackService.ACTION_VOICES).putExtra("voiceChannel", "睡前故事").putExtra("position", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // A voice that fails to open leaves the static player null, and the screen shows the play
        // box as unchecked.
        assertNull(VoicePlayerBackService.mMediaPlayer);
        assertFalse(((CheckBox) player.findViewById(R.id.playStatus)).isChecked());
    }

    /** G7: Happy English by intent: its voices and difficulty filter, a series with its episode groups, the player. */
    @Test
    public void happyEnglish() {
        GrowModular songs = modular("51", "英语儿歌");
        // The screen gets a module with two child channels; its count text is compared as the
        // screen writes it.
        HappyEnglishActivity english = Screens.start(HappyEnglishActivity.class, Screens.intent(HappyEnglishActivity.class)
                .putExtra("GrowModular", (Parcelable) modular("5", "快乐英语", songs, modular("52", "故事"))));
        Screens.waitFor(() -> "共4集".equals(text(english, R.id.voicesCount)));
        english.findViewById(R.id.voicesDifficulty).performClick();
        // Filter entry 1 of the difficulty popup narrows the list from four voices to two.
        pickFilter(1);
        Screens.waitFor(() -> "共2集".equals(text(english, R.id.voicesCount)));

        ((RecyclerView) english.findViewById(R.id.voiceChannelSeries)).getChildAt(0).performClick();
        HappyEnglishSeriesActivity series = Screens.start(HappyEnglishSeriesActivity.class,
                shadowOf(english).getNextStartedActivity());
        Screens.waitFor(() -> "共3集".equals(text(series, R.id.voicesCount)));
        series.findViewById(R.id.voicesAnthology).performClick();
        // Filter entry 2 of the episode-group popup leaves a single voice in the series.
        pickFilter(2);
        Screens.waitFor(() -> "共1集".equals(text(series, R.id.voicesCount)));

        // The back service must exist before a voice is tapped, since the player screen plays
        // through it.
        Robolectric.buildService(VoicePlayerBackService.class).create();
        ListView voices = series.findViewById(R.id.voices);
        // Row 1 of the list is tapped through its itemView, and the player screen opens from the
        // intent the series screen started.
        voices.getChildAt(1).findViewById(R.id.itemView).performClick();
        HappyEnglishVoicePlayerActivity player = Screens.start(HappyEnglishVoicePlayerActivity.class,
                shadowOf(series).getNextStartedActivity());
        Screens.waitFor(() -> "If You're Happy".equals(text(player, R.id.voiceTitle)));
        assertTrue(((CheckBox) player.findViewById(R.id.playStatus)).isChecked());
    }

    /** G8: the old grow page lists the subscribed messages and opens one. */
    @Test
    public void oldGrowPage() {
        // This screen lists the subscribed messages, which need a signed-in user.
        Screens.signIn();
        GrowUpActivity grow = Screens.start(GrowUpActivity.class);
        PullToRefreshListView list = grow.findViewById(R.id.lv_message);
        Screens.waitFor(() -> rows(list) == 2);
        ListView lv = list.getRefreshableView();
        // Position 1 is passed as both view and position, and the page opened is that message's
        // subscribe URL.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent page = shadowOf(grow).getNextStartedActivity();
        assertEquals(UrlConfigs.HOST_RES + "/subscribe/102.html", ((Community) page.getParcelableExtra("community")).getUrl());
    }

    /** G9: the old player and VoicePlayerService: play, pause, next and previous, with the notification's title. */
    @Test
    public void oldPlayer() {
        VoiceModularPlayerActivity1 player = Screens.start(VoiceModularPlayerActivity1.class);
        // The old player starts VoicePlayerService itself; the test runs that started intent by
        // hand.
        ServiceController<VoicePlayerService> service = Robolectric.buildService(VoicePlayerService.class,
                shadowOf(player).getNextStartedService()).create().startCommand(0, 0);
        String first = text(player, R.id.voiceTitle);
        CheckBox playing = player.findViewById(R.id.playStatus);
        // The service has no player until play is tapped; the idle runs what the tap posts before
        // the state is checked.
        playing.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VoicePlayerService.isPlaying());
        assertTrue(playing.isChecked());
        DataSource firstSource = source(VoicePlayerService.mMediaPlayer);
        MediaPlayer firstPlayer = VoicePlayerService.mMediaPlayer;

        // Next releases the first player (END) and plays another source, and the notification's
        // title follows the screen's.
        player.findViewById(R.id.playNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        assertNotEquals(first, text(player, R.id.voiceTitle));
        assertNotEquals(firstSource, source(VoicePlayerService.mMediaPlayer));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = shadowOf(notifications).getNotification(101).contentView.apply(app, new FrameLayout(app));
        assertEquals(text(player, R.id.voiceTitle), ((TextView) shown.findViewById(R.id.voiceTitle)).getText().toString());

        // Previous returns to the first voice and its original source.
        player.findViewById(R.id.playPrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, text(player, R.id.voiceTitle));
        assertEquals(firstSource, source(VoicePlayerService.mMediaPlayer));
        playing.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VoicePlayerService.isPlaying());
        assertFalse(playing.isChecked());

        // After the service is destroyed, a play broadcast from the notification must not start
        // playback.
        service.destroy();
        app.sendBroadcast(new Intent(VoicePlayerService.NOTIFICATION_PLAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VoicePlayerService.isPlaying());
    }

    /** G9: VoicePlayerService ends on exit before any notification; a voice it can't open leaves no player and shows as stopped. */
    @Test
    public void oldPlayerServiceExitsAndLeavesAVoiceItCannotOpen() {
        VoiceModularPlayerActivity1 player = Screens.start(VoiceModularPlayerActivity1.class);
        Intent started = shadowOf(player).getNextStartedService();
        ServiceController<VoicePlayerService> exited = Robolectric.buildService(VoicePlayerService.class, started)
                .create().startCommand(0, 0);
        // The exit broadcast stops the service by itself, before any notification has been shown.
        app.sendBroadcast(new Intent(VoicePlayerService.NOTIFICATION_EXIT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(exited.get()).isStoppedBySelf());
        exited.destroy();

        // A second service is run from the same intent; its "Voice" extra names the source that is
        // made to fail.
        Robolectric.buildService(VoicePlayerService.class, started).create().startCommand(0, 0);
        Voice voice = started.getParcelableExtra("Voice");
        ShadowMediaPlayer.addException(DataSource.toDataSource(voice.getRawFilePath()), new IOException("not found"));
        CheckBox playing = player.findViewById(R.id.playStatus);
        playing.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A source that cannot be opened leaves no static player, and the play box shows as
        // stopped.
        assertNull(VoicePlayerService.mMediaPlayer);
        assertFalse(playing.isChecked());
    }

    /** G9: a closed old player no longer moves the track, so the notification's next moves a new one by one. */
    @Test
    public void oldPlayerClosedLeavesTheNextPlayerItsTrack() {
        // This player is fully torn down first; its handling of notification broadcasts must end
        // with it.
        Robolectric.buildActivity(VoiceModularPlayerActivity1.class).setup().pause().stop().destroy();
        VoiceModularPlayerActivity1 player = Screens.start(VoiceModularPlayerActivity1.class);
        String first = text(player, R.id.voiceTitle);
        // A single next broadcast must move only the live player one step, so one previous tap
        // brings back the first title.
        app.sendBroadcast(new Intent("NOTIFICATION_NEXT"));
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.playPrev).performClick();
        assertEquals(first, text(player, R.id.voiceTitle));
    }
}
