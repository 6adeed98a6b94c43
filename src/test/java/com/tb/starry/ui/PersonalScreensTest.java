package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.AlarmClockEditNameActivity;
import com.tb.starry.ui.personal.AlarmClockEditTypeActivity;
import com.tb.starry.ui.personal.AlipayPayActivity;
import com.tb.starry.ui.personal.AutomaticOnOffTimeActivity;
import com.tb.starry.ui.personal.FeedbackActivity;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.personal.RechargePayActivity;
import com.tb.starry.ui.personal.WatchPhoneNumberChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal screens: the editors and pickers with their callers' extras, feedback, recharge and the pay page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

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

    @Test
    public void editorsShowTheirCallersValues() {
        Screens.start(AlarmClockEditNameActivity.class, Screens.intent(AlarmClockEditNameActivity.class).putExtra("name", "起床"));
        Screens.start(AlarmClockEditTypeActivity.class, Screens.intent(AlarmClockEditTypeActivity.class).putExtra("type", "2"));
        Screens.start(AutomaticOnOffTimeActivity.class, Screens.intent(AutomaticOnOffTimeActivity.class).putExtra("times", "07:05-21:30"));
        WatchPhoneNumberChangeActivity sim = Screens.start(WatchPhoneNumberChangeActivity.class,
                Screens.intent(WatchPhoneNumberChangeActivity.class).putExtra(WatchPhoneNumberChangeActivity.MOBILE, "13900000001"));
        assertEquals("13900000001", ((EditText) sim.findViewById(R.id.et_val)).getText().toString());
        Screens.start(FeedbackActivity.class);
    }

    @Test
    public void rechargePricesVoicePacks() {
        RechargeActivity recharge = Screens.start(RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_voice_num)).setText("3");
        assertEquals("30元", ((TextView) recharge.findViewById(R.id.tv_voice_price)).getText().toString());
    }

    @Test
    public void rechargePayCreatesTheOrderAndOpensThePayPage() {
        Intent intent = Screens.intent(RechargePayActivity.class).putExtra("type", "A").putExtra("money", "36")
                .putExtra("time", "3").putExtra("purpose", "1").putExtra("endtime", "2026.12.31");
        RechargePayActivity pay = Screens.start(RechargePayActivity.class, intent);
        pay.findViewById(R.id.btn_pay).performClick();
        Screens.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(AlipayPayActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("36", page.getStringExtra("money"));
        assertTrue(page.getStringExtra("id").length() > 0);

        AlipayPayActivity alipay = Screens.start(AlipayPayActivity.class, page);
        String url = shadowOf((android.webkit.WebView) alipay.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("oid=" + page.getStringExtra("id")) && url.contains("money=36"));
    }
}
