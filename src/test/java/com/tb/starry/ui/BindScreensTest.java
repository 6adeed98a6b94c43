package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.user.AdminRatifyActivity;
import com.tb.starry.ui.user.BindCaptureActivity;
import com.tb.starry.ui.user.BindComfirmActivity;
import com.tb.starry.ui.user.BindCompleteActivity;
import com.tb.starry.ui.user.BindWatchActivity;
import com.tb.starry.ui.user.InputMobileActivity;
import com.tb.starry.ui.user.InputWatchInfoActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.ui.user.SetRelationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch binding screens: open/bind watch, scan, watch mobile, child info, manager approval, confirm, relation, done. */
@RunWith(RobolectricTestRunner.class)
public class BindScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = Screens.intent(screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void bindEntryScreensShow() {
        Screens.start(OpenWatchActivity.class);
        Screens.start(BindWatchActivity.class);
        // In silent mode the scanner loads no beep: under Robolectric on Java 17 closing the raw resource's
        // descriptor needs --add-opens java.base/java.io=ALL-UNNAMED.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Screens.start(BindCaptureActivity.class);
    }

    @Test
    public void bindStepScreensShow() {
        Screens.start(InputMobileActivity.class, intent(InputMobileActivity.class, "watchid", "860000000000001"));
        Screens.start(InputWatchInfoActivity.class, intent(InputWatchInfoActivity.class, "watchid", "860000000000001"));
        AdminRatifyActivity ratify = Screens.start(AdminRatifyActivity.class, intent(AdminRatifyActivity.class,
                "watchid", "860000000000001", "mobile", "13800000000", "from", "capture", "manager", "妈妈"));
        assertEquals("妈妈批准", ((TextView) ratify.findViewById(R.id.tv_title)).getText().toString());
        // Stops the code countdown's timer.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ratify);
        Screens.start(BindComfirmActivity.class, intent(BindComfirmActivity.class,
                "watchid", "860000000000001", "from", "capture", "authcode", "1234"));
        Screens.start(SetRelationActivity.class, intent(SetRelationActivity.class,
                "watchid", "860000000000001", "faceurl", "", "authcode", "1234"));
        BindCompleteActivity complete = Screens.start(BindCompleteActivity.class, intent(BindCompleteActivity.class, "faceurl", ""));
        // Stops the timer that opens the main page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(complete);
    }
}
