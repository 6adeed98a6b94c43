package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.City;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.personal.AlipayPayActivity;
import com.tb.starry.ui.personal.CitySelectActivity;
import com.tb.starry.ui.personal.FeedbackActivity;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.personal.RechargePayActivity;
import com.tb.starry.ui.personal.WatchInfoEditActivity;
import com.tb.starry.ui.personal.WatchInfoSelectedActivity;
import com.tb.starry.ui.personal.WatchPhoneNumberChangeActivity;
import com.tb.starry.ui.personal.WatchQrcodeActivity;
import com.tb.starry.utils.UrlConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal screens: the editors and pickers with their callers' extras, feedback, the region picker, recharge and the pay page. */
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
        WatchInfoEditActivity edit = Screens.start(WatchInfoEditActivity.class, Screens.intent(WatchInfoEditActivity.class)
                .putExtra("title", "身高").putExtra("name", "watch_height").putExtra("value", "120cm"));
        assertEquals("120", ((EditText) edit.findViewById(R.id.et_val)).getText().toString());
        Screens.start(WatchInfoSelectedActivity.class, Screens.intent(WatchInfoSelectedActivity.class)
                .putExtra("title", "生日").putExtra("name", "watch_birthday").putExtra("value", "2015-3-8"));
        Screens.start(WatchInfoSelectedActivity.class, Screens.intent(WatchInfoSelectedActivity.class)
                .putExtra("title", "性别").putExtra("name", "watch_sex").putExtra("value", "女"));
        Screens.start(WatchQrcodeActivity.class, Screens.intent(WatchQrcodeActivity.class)
                .putExtra("title", "宝贝二维码").putExtra("url", UrlConfigs.HOST_RES + "/qrcode.png"));
        WatchPhoneNumberChangeActivity sim = Screens.start(WatchPhoneNumberChangeActivity.class,
                Screens.intent(WatchPhoneNumberChangeActivity.class).putExtra(WatchPhoneNumberChangeActivity.MOBILE, "13900000001"));
        assertEquals("13900000001", ((EditText) sim.findViewById(R.id.et_val)).getText().toString());
        Screens.start(FeedbackActivity.class);
    }

    @Test
    public void cityPickerListsRegionsAndReturnsTheJoinedLeaf() {
        CitySelectActivity root = Screens.start(CitySelectActivity.class);
        assertTrue(((ListView) root.findViewById(R.id.lv_city)).getAdapter().getCount() > 1);

        City parent = new City();
        parent.setId("110100");
        parent.setCode("1101");
        parent.setName("北京市");
        CitySelectActivity level = Screens.start(CitySelectActivity.class,
                Screens.intent(CitySelectActivity.class).putExtra(CitySelectActivity.PARENT_CITY, parent));
        ListView list = (ListView) level.findViewById(R.id.lv_city);
        list.performItemClick(null, 0, 0);
        assertEquals(CitySelectActivity.SUCCESS, shadowOf(level).getResultCode());
        assertEquals("北京市-东城区", shadowOf(level).getResultIntent().getStringExtra(CitySelectActivity.CITY_NAME));
        assertEquals("1101-110101", shadowOf(level).getResultIntent().getStringExtra(CitySelectActivity.CODE));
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
