package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.grow.ExpertActivity;
import com.tb.starry.ui.grow.ExpertInfoActivity;
import com.tb.starry.ui.grow.GrowUpNewActivity;
import com.tb.starry.ui.grow.StoryVideoActivity;
import com.tb.starry.ui.grow.VoiceModularActivity;
import com.tb.starry.utils.UrlConfigs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G1-G3, G5: the grow home, the voice modules, pushing a voice to the watch and the story videos. */
@RunWith(RobolectricTestRunner.class)
public class GrowJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Item i of a RecyclerView as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View item(Activity screen, int list, int i) {
        RecyclerView view = (RecyclerView) screen.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = view.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int count(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Clicks view and answers the screen started, with its extras. */
    private static Intent click(Activity screen, View view, Class<? extends Activity> next) {
        view.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Starts the grow home and waits until its three requests are answered. */
    private static GrowUpNewActivity growHome() {
        GrowUpNewActivity home = Screens.start(GrowUpNewActivity.class);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        Screens.waitFor(() -> !swipe.isRefreshing());
        return home;
    }

    private static String url(Intent started) {
        return ((Community) started.getParcelableExtra("community")).getUrl();
    }

    @Test
    public void growHomeShowsBannersModulesExpertsAndArticlesAndCachesThem() throws Exception {
        server.stop();
        GrowUpNewActivity home = growHome();
        LinearLayout recommend = (LinearLayout) home.findViewById(R.id.ll_recommend);
        assertEquals(0, recommend.getChildCount());

        server = StandInServer.start();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Screens.waitFor(() -> recommend.getChildCount() == 6 && !swipe.isRefreshing());
        assertEquals("孩子发脾气怎么办", ((TextView) recommend.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(UrlConfigs.HOST_RES + "/grow/article/3.html", url(click(home, recommend.getChildAt(0), CommunityActivity.class)));
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner_dots)).getChildCount());
        View banner = ((ViewPager) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(url(click(home, banner, CommunityActivity.class)).startsWith(UrlConfigs.HOST_RES + "/grow/banner/"));

        assertEquals(2, count(home, R.id.hlv_en_type));
        GrowModular english = click(home, item(home, R.id.hlv_en_type, 0), VoiceModularActivity.class).getParcelableExtra("GrowModular");
        assertEquals("快乐英语", english.getName());
        assertEquals(2, english.getGrowModularContentList().size());
        click(home, item(home, R.id.hlv_en_type, 1), StoryVideoActivity.class);
        assertEquals(2, count(home, R.id.hlv_expert_type));
        GrowModular expert = click(home, item(home, R.id.hlv_expert_type, 1), ExpertInfoActivity.class).getParcelableExtra("GrowModular");
        assertEquals("李医生", expert.getName());
        assertEquals(2, click(home, home.findViewById(R.id.tv_expert), ExpertActivity.class)
                .getSerializableExtra("GrowModulars", java.util.ArrayList.class).size());

        server.stop();
        GrowUpNewActivity again = growHome();
        assertEquals(6, ((LinearLayout) again.findViewById(R.id.ll_recommend)).getChildCount());
        assertEquals(2, count(again, R.id.hlv_en_type));
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.banner_dots)).getChildCount());
    }
}
