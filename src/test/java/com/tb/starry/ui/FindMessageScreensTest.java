package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Prize;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.find.FindActivity;
import com.tb.starry.ui.find.luckshake.PrizeAddressActivity;
import com.tb.starry.ui.find.luckshake.PrizeInfoActivity;
import com.tb.starry.ui.find.luckshake.PrizeListActivity;
import com.tb.starry.ui.find.luckshake.PrizeReceiveActivity;
import com.tb.starry.ui.find.luckshake.PrizeRecordActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.ui.find.luckshake.ShakeResultActivity;
import com.tb.starry.ui.message.AddSubscribeActivity;
import com.tb.starry.ui.message.MessageActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message tabs, the find page with its shake entry, and the lucky-shake screens, started with their callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class FindMessageScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messageScreens() {
        MessageActivity message = Screens.start(MessageActivity.class);
        assertNotNull(shadowOf(message.getTabHost()).getSpecByTag(MessageActivity.TAB_RECORD));
        message.findViewById(R.id.ll_add_subscribe).performClick();
        assertEquals(AddSubscribeActivity.class.getName(),
                shadowOf(message).getNextStartedActivity().getComponent().getClassName());
        Screens.start(AddSubscribeActivity.class);
    }

    @Test
    public void findPageLoadsTheConfiguredEntry() {
        FindActivity find = Screens.start(FindActivity.class, Screens.intent(FindActivity.class).putExtra("id", "7"));
        PullToRefreshWebView page = (PullToRefreshWebView) find.findViewById(R.id.webView);
        assertEquals(UrlConfigs.HOST + "/sys/appCfgNew#7", shadowOf(page.getRefreshableView()).getLastLoadedUrl());
        find.findViewById(R.id.iv_shake_in).performClick();
        assertEquals(ShakeActivity.class.getName(),
                shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shakeScreens() {
        Screens.start(ShakeActivity.class);
        Screens.start(ShakeResultActivity.class);
        Screens.start(PrizeListActivity.class);
        Screens.start(PrizeRecordActivity.class);

        // The campaign times are left by ShakeActivity once it has loaded the campaign.
        ShakeActivity.START_TIME = "2016-06-01 00:00:00";
        ShakeActivity.END_TIME = "2016-06-30 23:59:59";
        Prize prize = new Prize();
        prize.setName("星空侠手表");
        prize.setPrice("¥399");
        prize.setCount("10");
        prize.setRemainCount("3");
        prize.setPicUrl("http://127.0.0.1/a.jpg;http://127.0.0.1/b.jpg");
        PrizeInfoActivity info = Screens.start(PrizeInfoActivity.class,
                Screens.intent(PrizeInfoActivity.class).putExtra(PrizeInfoActivity.PRIZE, prize));
        assertEquals("剩余:3", ((TextView) info.findViewById(R.id.tv_prize_surplus_count)).getText().toString());
        assertEquals("活动时间: 2016-06-01至2016-06-30",
                ((TextView) info.findViewById(R.id.tv_img_content)).getText().toString());

        Screens.start(PrizeReceiveActivity.class, Screens.intent(PrizeReceiveActivity.class)
                .putExtra(PrizeReceiveActivity.PID, "1").putExtra(PrizeReceiveActivity.WID, "1"));

        Address address = new Address("张三", "广东省深圳市", "科技园1号", "13800000000", "518000");
        PrizeAddressActivity form = Screens.start(PrizeAddressActivity.class, Screens.intent(PrizeAddressActivity.class)
                .putExtra(PrizeReceiveActivity.WID, "1").putExtra(PrizeAddressActivity.PRIZE_ADDRESS, address));
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_receiver)).getText().toString());
        assertEquals("13800000000", ((EditText) form.findViewById(R.id.et_address_mobile)).getText().toString());
    }
}
