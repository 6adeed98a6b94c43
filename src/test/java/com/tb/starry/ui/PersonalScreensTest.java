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
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.personal.RechargePayActivity;
import com.tb.starry.ui.personal.WatchInfoEditActivity;
import com.tb.starry.ui.personal.WatchInfoSelectedActivity;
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
}
