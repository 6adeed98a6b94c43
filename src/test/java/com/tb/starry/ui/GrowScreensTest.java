package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Shake;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.find.luckshake.ShakeResultDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shake result dialog. */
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

    @Test
    public void shakeResult() {
        Shake shake = new Shake();
        shake.setIsWin(0);
        shake.setRemainShakeNum(2);
        Bean<Shake> bean = new Bean<Shake>();
        bean.setCode("1");
        bean.setReturnObj(shake);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShakeResultDialog dialog = new ShakeResultDialog.Builder(activity).setShakeResult(bean).create();
        dialog.show();
        assertEquals("还差一点噢!", ((TextView) dialog.findViewById(R.id.tv_win_hint)).getText().toString());
        assertEquals("今日还剩2次摇奖机会", ((TextView) dialog.findViewById(R.id.tv_remain_shakenum)).getText().toString());
    }
}
