package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.service.VoicePlayerService;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.grow.ExpertActivity;
import com.tb.starry.ui.grow.ExpertArticleActivity;
import com.tb.starry.ui.grow.ExpertInfoActivity;
import com.tb.starry.ui.grow.GrowUpActivity;
import com.tb.starry.ui.grow.HappyEnglishVoicePlayerActivity;
import com.tb.starry.ui.grow.VoiceModularPlayerActivity;
import com.tb.starry.ui.grow.VoiceModularPlayerActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;

/** The grow screens, the voice players and their services, the mall and platform sign-in. */
@RunWith(RobolectricTestRunner.class)
public class GrowScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static GrowModular modular() {
        GrowModular modular = new GrowModular();
        modular.setId("1");
        modular.setName("育儿专家");
        modular.setDesc("专家简介");
        return modular;
    }

    @Test
    public void expertScreens() {
        Screens.start(ExpertArticleActivity.class);
        ArrayList<GrowModular> modulars = new ArrayList<GrowModular>();
        modulars.add(modular());
        Screens.start(ExpertActivity.class, Screens.intent(ExpertActivity.class).putExtra(ExpertActivity.GROWM_ODULAR, (Serializable) modulars));
        ExpertInfoActivity info = Screens.start(ExpertInfoActivity.class,
                Screens.intent(ExpertInfoActivity.class).putExtra(ExpertInfoActivity.GROWM_ODULAR, (Parcelable) modular()));
        assertEquals("育儿专家", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        GrowUpActivity growUp = Screens.start(GrowUpActivity.class);
        assertEquals("成长", ((TextView) growUp.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void voicePlayers() {
        Screens.start(VoiceModularPlayerActivity.class);
        Screens.start(HappyEnglishVoicePlayerActivity.class);
        VoiceModularPlayerActivity1 player = Screens.start(VoiceModularPlayerActivity1.class);
        assertEquals("《泰坦尼克号》电影主题曲",
                ((TextView) player.findViewById(R.id.voiceTitle)).getText().toString());
        assertEquals(VoicePlayerService.class.getName(),
                shadowOf(player).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void voiceServices() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(VoicePlayerBackService.class, new Intent(app, VoicePlayerBackService.class))
                .create().startCommand(0, 0);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(VoicePlayerBackService.ACTION_VOICES)));

        Voice voice = new Voice();
        voice.setTitle("Apologize");
        Robolectric.buildService(VoicePlayerService.class, new Intent(app, VoicePlayerService.class).putExtra("Voice", voice))
                .create().startCommand(0, 0);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(VoicePlayerService.NOTIFICATION_PLAY)));
    }
}
