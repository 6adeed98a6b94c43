package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.home.CallWatchActivity;
import com.tb.starry.ui.home.HomeStatActivity;
import com.tb.starry.ui.home.ListenWatchActivity;
import com.tb.starry.ui.home.OnlineServiceActivity;
import com.tb.starry.ui.user.AgreementActivity;
import com.tb.starry.utils.WatchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home screens: call and listen against the stand-in server, the stat page with its caller's extras, the text pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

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
    public void listenShowsServersReply() {
        TextView state = (TextView) Screens.start(ListenWatchActivity.class).findViewById(R.id.tv_state);
        Screens.waitFor(() -> state.getText().toString().contains("回拨您的手机"));

        WatchUtils.setWatchId(app, "10002");
        TextView refused = (TextView) Screens.start(ListenWatchActivity.class).findViewById(R.id.tv_state);
        Screens.waitFor(() -> "您没有绑定该手表".equals(refused.getText().toString()));
    }

    @Test
    public void callDialsTheWatch() {
        CallWatchActivity call = Screens.start(CallWatchActivity.class);
        Screens.waitFor(call::isFinishing);
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    @Test
    public void statAndTextPages() {
        Intent intent = Screens.intent(HomeStatActivity.class).putExtra("childStep", "3200").putExtra("childStepDistance", "2.1")
                .putExtra("childProtectday", "12").putExtra("childPower", "80").putExtra("childRanking", "3").putExtra("childSay", "");
        HomeStatActivity stat = Screens.start(HomeStatActivity.class, intent);
        assertEquals("今日步数：3200", ((TextView) stat.findViewById(R.id.tv_step)).getText().toString());
        assertEquals("步数排名：3", ((TextView) stat.findViewById(R.id.tv_ranking)).getText().toString());
        Screens.start(AgreementActivity.class);
        Screens.start(OnlineServiceActivity.class);
    }
}
