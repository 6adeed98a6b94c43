package com.tb.starry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.tb.starry.bean.GrowModular;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.grow.GrowUpNewActivity;
import com.tb.starry.ui.grow.StoryVideoActivity;
import com.tb.starry.ui.grow.StoryVideoCategoryActivity;
import com.tb.starry.ui.grow.VoiceModularActivity;
import com.tb.starry.ui.grow.VoiceModularSeriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The grow tab screen and the grow channel screens, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class TabForumGrowScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The "GrowModular" extra the grow screens pass to a channel or series screen. */
    private static Intent withModular(Class<? extends Activity> screen) {
        GrowModular series = new GrowModular();
        series.setId("11");
        series.setPid("1");
        series.setName("儿歌");
        series.setDesc("英文儿歌");
        ArrayList<GrowModular> list = new ArrayList<GrowModular>();
        list.add(series);
        GrowModular modular = new GrowModular();
        modular.setId("1");
        modular.setPid("0");
        modular.setType("1");
        modular.setName("快乐英语");
        modular.setDesc("每天一首英文儿歌");
        modular.setGrowModularContentList(list);
        return Screens.intent(screen).putExtra("GrowModular", (Parcelable) modular);
    }

    @Test
    public void growScreens() {
        Screens.start(GrowUpNewActivity.class);
        Screens.start(StoryVideoActivity.class, withModular(StoryVideoActivity.class));
        Screens.start(StoryVideoCategoryActivity.class, withModular(StoryVideoCategoryActivity.class));
        Screens.start(VoiceModularActivity.class, withModular(VoiceModularActivity.class));
        Screens.start(VoiceModularSeriesActivity.class, withModular(VoiceModularSeriesActivity.class));
    }
}
