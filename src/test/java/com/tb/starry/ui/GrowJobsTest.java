/*
 * Drives the grow screens under Robolectric against a local server and checks what they show and
 * start. The grow home loads banners, module plates, experts and articles, and shows the stored
 * replies when the server is down. A voice module and its series filter a voice list and open the
 * player, and pushing a voice either reaches a bound watch or offers the mall. Story videos open a
 * web page whose JavaScript bridge pushes a voice. Small helpers bind RecyclerView items, click
 * views and read the started intent, and wait on the main looper until lists fill; tearDown resets
 * static state the screens share.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.Watch;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.base.WebViewVideolActivity;
import com.tb.starry.ui.grow.ExpertActivity;
import com.tb.starry.ui.grow.ExpertInfoActivity;
import com.tb.starry.ui.grow.GrowUpNewActivity;
import com.tb.starry.ui.grow.StoryVideoActivity;
import com.tb.starry.ui.grow.StoryVideoCategoryActivity;
import com.tb.starry.ui.grow.VoiceModularActivity;
import com.tb.starry.ui.grow.VoiceModularPlayerActivity;
import com.tb.starry.ui.grow.VoiceModularSeriesActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** G1-G3, G5: the grow home, the voice modules, pushing a voice to the watch and the story videos. */
@RunWith(RobolectricTestRunner.class)
public class GrowJobsTest extends SignedInTest {

    /**
     * Static fields in PersonalActivity and Constants outlive each test's activities, so they are
     * reset here and watches, the refresh flag or the voice queue left by one test can't reach the
     * next.
     */
    @After
    public void tearDown() {
        PersonalActivity.watchArrayList = new ArrayList<Watch>();
        PersonalActivity.RefreshInformationWhetherChildren = true;
        Constants.VOICES = new ArrayList<Voice>();
    }

    private static View item(Activity screen, int list, int i) {
        return item((RecyclerView) screen.findViewById(list), i);
    }

    /** Item i of a RecyclerView as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView view, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        // A fresh holder of the item's own view type, bound at position i, gives the view the
        // adapter would show there even when that position was never laid out; the returned view
        // carries whatever listeners bindViewHolder attaches, so clicking it behaves like a tap on
        // the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int count(Activity screen, int list) {
        // Counts adapter items, not laid-out children, so the count does not depend on how many
        // rows fit on screen.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Clicks view and answers the screen started, with its extras. */
    private static Intent click(Activity screen, View view, Class<? extends Activity> next) {
        view.performClick();
        // getNextStartedActivity consumes the intent, so each click checks exactly one started
        // screen; if the click started nothing, started is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Starts the grow home and waits until its three requests are answered. */
    private static GrowUpNewActivity growHome() {
        GrowUpNewActivity home = Screens.start(GrowUpNewActivity.class);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        // The refresh spinner stays on until the home's requests are handled, so its stopping is
        // the cue that replies, or failures when the server is down, have been applied.
        Screens.waitFor(() -> !swipe.isRefreshing());
        return home;
    }

    private static String url(Intent started) {
        // The home puts a Community parcel under "community"; its url is the page
        // CommunityActivity is asked to show.
        return ((Community) started.getParcelableExtra("community")).getUrl();
    }

    @Test
    public void growHomeShowsBannersModulesExpertsAndArticlesAndCachesThem() throws Exception {
        server.stop(); // a first start without the server shows nothing; pulling down asks again
        GrowUpNewActivity home = growHome();
        LinearLayout recommend = (LinearLayout) home.findViewById(R.id.ll_recommend);
        // With no server the recommended article list stays empty.
        assertEquals(0, recommend.getChildCount());

        server = StandInServer.start();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener; calling
        // it directly runs the same reload a pull-down gesture would, without simulating the
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waiting on both the six articles and the stopped spinner keeps the checks from running
        // between the reply and the rows being added.
        Screens.waitFor(() -> recommend.getChildCount() == 6 && !swipe.isRefreshing());
        assertEquals("孩子发脾气怎么办", ((TextView) recommend.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(UrlConfigs.HOST_RES + "/grow/article/3.html",
                url(click(home, recommend.getChildAt(0), CommunityActivity.class)));
        // Two dots mean two banner pages were loaded.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_dots)).getChildCount());
        // Child 0 of the pager is the first page it built; its url must lie under the banner path
        // on HOST_RES.
        View banner = ((ViewPager) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(url(click(home, banner, CommunityActivity.class)).startsWith(UrlConfigs.HOST_RES + "/grow/banner/"));

        assertEquals(2, count(home, R.id.hlv_en_type));
        // Plate 0 opens VoiceModularActivity with the whole GrowModular parcel under
        // "GrowModular", including its two content entries.
        GrowModular english = click(home, item(home, R.id.hlv_en_type, 0), VoiceModularActivity.class)
                .getParcelableExtra("GrowModular");
        assertEquals("快乐英语", english.getName());
        assertEquals(2, english.getGrowModularContentList().size());
        // Plate 1 opens StoryVideoActivity instead, so the screen opened depends on the plate.
        click(home, item(home, R.id.hlv_en_type, 1), StoryVideoActivity.class);
        assertEquals(2, count(home, R.id.hlv_expert_type));
        // Expert item 1 opens ExpertInfoActivity with that expert's GrowModular, while the
        // tv_expert link opens ExpertActivity with the full expert list as a Serializable
        // ArrayList of two.
        GrowModular expert = click(home, item(home, R.id.hlv_expert_type, 1), ExpertInfoActivity.class)
                .getParcelableExtra("GrowModular");
        assertEquals("李医生", expert.getName());
        assertEquals(2, click(home, home.findViewById(R.id.tv_expert), ExpertActivity.class)
                .getSerializableExtra("GrowModulars", ArrayList.class).size());

        server.stop(); // the next start shows the cached replies
        GrowUpNewActivity again = growHome();
        // The counts match the server's: 6 articles, 2 plates and 2 banners, all taken from what
        // the previous load stored.
        assertEquals(6, ((LinearLayout) again.findViewById(R.id.ll_recommend)).getChildCount());
        assertEquals(2, count(again, R.id.hlv_en_type));
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.banner_dots)).getChildCount());
    }

    /** The screen a grow module (plate i of the grow home) opens, started as the home starts it. */
    private static <A extends Activity> A module(int i, Class<A> screen) {
        GrowUpNewActivity home = growHome();
        // Going through the home gives the module screen the very intent and extras the home
        // sends, not a hand-built one.
        return Screens.start(screen, click(home, item(home, R.id.hlv_en_type, i), screen));
    }

    /** Waits until the voice list (under its header) shows count voices, and answers its adapter. */
    private static ListAdapter voices(Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.voices);
        // The ListView wraps its adapter for header views, so headers are subtracted: one header
        // and six voices give getCount() 7.
        Screens.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == count);
        // The wrapped adapter indexes voices from 0 without the header, which is how getItem and
        // getView are used in the tests.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Clicks filter (filter1 or filter2) of the filter bar, checks its popup offers count options and picks label. */
    private static void filter(Activity screen, int filter, int count, String label) {
        screen.findViewById(filter).performClick();
        // Idling 300 ms of virtual time lets delayed posts from the click run before the latest
        // popup window is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView options = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.filter);
        assertEquals(count, options.getAdapter().getItemCount());
        // Every option is bound and compared; only the one whose text equals label is clicked, so
        // a label not offered clicks nothing and the following voices() wait fails.
        for (int i = 0; i < count; i++) {
            TextView option = (TextView) item(options, i).findViewById(R.id.option);
            if (option.getText().toString().equals(label)) {
                option.performClick();
            }
        }
    }

    @Test
    public void voiceModuleAndSeriesListFilterAndOpenThePlayer() {
        VoiceModularActivity module = module(0, VoiceModularActivity.class);
        // Before any filter the module lists six voices.
        ListAdapter voices = voices(module, 6);
        assertEquals("难度", ((TextView) module.findViewById(R.id.filter2)).getText().toString());
        // The difficulty filter offers four options; picking one narrows the list to two voices,
        // read back by title.
        filter(module, R.id.filter2, 4, "中级");
        voices = voices(module, 2);
        assertEquals("Old MacDonald Had a Farm", ((Voice) voices.getItem(0)).getTitle());
        assertEquals("The Three Little Pigs", ((Voice) voices.getItem(1)).getTitle());

        // Series item 0 opens VoiceModularSeriesActivity, which is then started with the intent
        // the click produced.
        Intent series = click(module, item(module, R.id.voiceChannelSeries, 0), VoiceModularSeriesActivity.class);
        VoiceModularSeriesActivity songs = Screens.start(VoiceModularSeriesActivity.class, series);
        voices(songs, 4);
        filter(songs, R.id.filter1, 4, "初级");
        voices = voices(songs, 2);
        // getView with no convertView builds a fresh row for voice 1; clicking its itemView opens
        // the player and broadcasts the play request.
        click(songs, voices.getView(1, null, null).findViewById(R.id.itemView), VoiceModularPlayerActivity.class);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one the click sent; its position 1 indexes Constants.VOICES,
        // whose entry 1 must be the voice clicked.
        Intent play = sent.get(sent.size() - 1);
        assertEquals("ACTION_VOICES", play.getAction());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("ABC Song", Constants.VOICES.get(1).getTitle());
        // The server must hold the voice's raw file, so the path handed to the player points at
        // real audio.
        assertTrue(server.file(Constants.VOICES.get(1).getRawFilePath()).length > 0);
    }

    /** Picks watchid in the push dialog showing now and waits for the push's reply. */
    private static void pushTo(String watchid) {
        Dialog select = ShadowDialog.getLatestDialog();
        // The dialog's private watches list gives the row of watchid; performItemClick on that
        // position runs the dialog's item listener as a tap would.
        List<Watch> offered = ReflectionHelpers.getField(select, "watches");
        for (int i = 0; i < offered.size(); i++) {
            if (offered.get(i).getWatchid().equals(watchid)) {
                ((ListView) select.findViewById(R.id.lv_children)).performItemClick(null, i, 0);
            }
        }
        // The dialog closes once the push reply arrives, so this wait orders the later checks
        // after the push.
        Screens.waitFor(() -> !select.isShowing());
    }

    @Test
    public void pushAVoiceToTheWatchAnswersItsStateOrOffersTheMall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding a second watch to the user first gives the push dialog more than one watch to
        // offer.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_BIND, new GrowParserImpl<Bean<?>>(104), "v", "1",
                "uuid", UserUtils.getUserId(app), "watchid", "860000000000003"));
        VoiceModularActivity module = module(0, VoiceModularActivity.class);
        // The row of voice 0 holds the push button used below.
        View row = voices(module, 6).getView(0, null, null);

        row.findViewById(R.id.voicePush).performClick();  // offers 10002 and 860000000000003, not version 1's 10001
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_children)).getCount());
        // Pushing to 10002 stores voice 101 on the server and shows a dialog naming the synced
        // title.
        pushTo("10002");
        assertEquals("101", server.pushedVoices("10002").getJSONObject(0).getString("voiceId"));
        TextView pushed = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertTrue(pushed.getText().toString().startsWith("《Twinkle Twinkle Little Star》已同步"));

        row.findViewById(R.id.voicePush).performClick();
        // The second watch is not connected: the app toasts that and the server records nothing
        // for it.
        pushTo("860000000000003");
        View toast = ShadowToast.getLatestToast().getView();
        assertTrue(((TextView) toast.findViewById(R.id.tv_toast_text)).getText().toString().contains("未连接"));
        assertEquals(0, server.pushedVoices("860000000000003").length());

        // A user with no bound watch gets a dialog whose confirm opens the mall instead of a watch
        // list.
        Screens.signIn("13800000003");
        // Reusing the module's intent loads the same voices for the new user.
        VoiceModularActivity noWatch = Screens.start(VoiceModularActivity.class, module.getIntent());
        voices(noWatch, 6).getView(0, null, null).findViewById(R.id.voicePush).performClick();
        click(noWatch, ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm), MallActivity.class);
    }

    @Test
    public void storyVideosTwoARowOpenTheVideoPageWhosePagePushesAVoice() throws Exception {
        // Plate 1 is the story video module.
        StoryVideoActivity stories = module(1, StoryVideoActivity.class);
        ListView plates = (ListView) stories.findViewById(R.id.plates);
        // One header plus three rows, since each row holds two videos and five videos need three
        // rows.
        Screens.waitFor(() -> plates.getAdapter().getCount() == 1 + 3);
        assertEquals("共5集", ((TextView) stories.findViewById(R.id.platesCount)).getText().toString());
        ListAdapter rows = ((HeaderViewListAdapter) plates.getAdapter()).getWrappedAdapter();
        // The third row holds only the fifth video, so its second cell ll2 is invisible.
        assertEquals(View.INVISIBLE, rows.getView(2, null, plates).findViewById(R.id.ll2).getVisibility());
        // ll2 of row 0 is its second video, id 202, whose page url is the detail path with that
        // id.
        Intent video = click(stories, rows.getView(0, null, plates).findViewById(R.id.ll2), WebViewVideolActivity.class);
        assertEquals(UrlConfigs.HOST + UrlConfigs.URL_OICE_DETAIL + "?id=202", video.getStringExtra("url"));

        // Series item 1 opens StoryVideoCategoryActivity, started with the intent the click
        // produced.
        Intent fables = click(stories, item(stories, R.id.plateChannelSeries, 1), StoryVideoCategoryActivity.class);
        StoryVideoCategoryActivity category = Screens.start(StoryVideoCategoryActivity.class, fables);
        ListView voices = (ListView) category.findViewById(R.id.voices);
        // One header plus one row of two videos.
        Screens.waitFor(() -> voices.getAdapter().getCount() == 1 + 1);
        rows = ((HeaderViewListAdapter) voices.getAdapter()).getWrappedAdapter();
        assertEquals("狼来了", ((TextView) rows.getView(0, null, voices).findViewById(R.id.tv_name2)).getText().toString());
        // tv_name2 names the row's second video while ll1 opens the first, whose title the started
        // intent carries.
        video = click(category, rows.getView(0, null, voices).findViewById(R.id.ll1), WebViewVideolActivity.class);
        assertEquals("龟兔赛跑", video.getStringExtra("title"));

        WebViewVideolActivity page = Screens.start(WebViewVideolActivity.class, video);
        // The video page loads the detail url for id 204 into its WebView.
        assertEquals(UrlConfigs.HOST + UrlConfigs.URL_OICE_DETAIL + "?id=204",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // The page registers its JavaScript bridge under TBJY; invoking sendVoiceForAndroid by
        // reflection does what the page's script would.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("TBJY");
        Method push = bridge.getClass().getMethod("sendVoiceForAndroid", String.class, String.class);
        // setAccessible lets the call through even when the bridge class itself is not public.
        push.setAccessible(true);
        // The arguments are the voice id and the type, which the server then stores as 204 and 2.
        push.invoke(bridge, "204", "2");
        // Idling runs what the bridge posted to the main thread, which shows the push dialog
        // pushTo reads.
        shadowOf(Looper.getMainLooper()).idle();
        pushTo("10002");
        assertEquals("2", server.pushedVoices("10002").getJSONObject(0).getString("type"));
        assertEquals("204", server.pushedVoices("10002").getJSONObject(0).getString("voiceId"));
    }
}
