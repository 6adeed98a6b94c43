package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.LocationModelActivity;
import com.tb.starry.ui.personal.QuietInClassActivity;
import com.tb.starry.ui.personal.SafetyActivity;
import com.tb.starry.ui.personal.SafetyMapActivity;
import com.tb.starry.ui.personal.SettingsActivity;
import com.tb.starry.ui.personal.SkinSettingsActivity;
import com.tb.starry.utils.WatchUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, location mode, in-class mute (V1/V2), safety areas and their map, skins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTabScreensTest {

    private StandInServer server;
    private Context app;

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
    public void settingsLocationModeAndMuteShow() {
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        assertEquals("系统设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        Screens.start(LocationModelActivity.class);
        WatchUtils.setWatchVersion(app, "1");
        QuietInClassActivity v1 = Screens.start(QuietInClassActivity.class);
        assertEquals(View.GONE, v1.findViewById(R.id.ll_SetTime).getVisibility());
        WatchUtils.setWatchVersion(app, "2");
        QuietInClassActivity v2 = Screens.start(QuietInClassActivity.class);
        assertEquals(View.VISIBLE, v2.findViewById(R.id.ll_SetTime).getVisibility());
    }

    @Test
    public void safetyAreasAndTheirMap() {
        Screens.start(SafetyActivity.class);
        Intent map = Screens.intent(SafetyMapActivity.class).putExtra("id", "").putExtra("latitude", "39.90865")
                .putExtra("longitude", "116.39751").putExtra("name", "安全区域").putExtra("memo", "")
                .putExtra("radius", "300");
        SafetyMapActivity m = Screens.start(SafetyMapActivity.class, map);
        assertEquals("半径300米", ((TextView) m.findViewById(R.id.tv_radius)).getText().toString());
        assertEquals("北京市东城区东长安街天安门", ((TextView) m.findViewById(R.id.tv_square_location)).getText().toString());
    }

    @Test
    public void skinsShow() {
        SkinSettingsActivity skins = Screens.start(SkinSettingsActivity.class);
        assertTrue(((RadioButton) skins.findViewById(R.id.rb_default)).isChecked());
        for (String apk : new String[]{"duolaameng.apk", "balalaxiaomoxian.apk", "kaijiayongshi.apk"}) {
            assertTrue(skins.copyApkFromAssets(skins, apk, new File(skins.getFilesDir(), apk).getAbsolutePath()));
        }
    }
}
