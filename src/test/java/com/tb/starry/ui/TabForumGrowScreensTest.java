package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.grow.HappyEnglishActivity;
import com.tb.starry.ui.grow.HappyEnglishSeriesActivity;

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
        HappyEnglishActivity english = Screens.start(HappyEnglishActivity.class, withModular(HappyEnglishActivity.class));
        assertEquals("快乐英语", ((TextView) english.findViewById(R.id.voiceChannelName)).getText().toString());
        Screens.start(HappyEnglishSeriesActivity.class, withModular(HappyEnglishSeriesActivity.class));
    }
}
