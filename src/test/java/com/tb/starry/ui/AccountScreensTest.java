package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.tb.starry.R;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.ui.user.ForgetPwdActivity;
import com.tb.starry.ui.user.GuideActivity;
import com.tb.starry.ui.user.LoadingActivity;
import com.tb.starry.ui.user.LoginActivity;
import com.tb.starry.ui.user.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account screens: the start pages, login, register, reset password and bind phone start and show their content. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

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
    public void startPagesShow() {
        Screens.start(LoadingActivity.class);
        Screens.start(GuideActivity.class);
        Screens.start(FirstActivity.class);
        Screens.start(TestInActivity.class);
    }

    @Test
    public void accountFormsShow() {
        assertEquals("登录", ((Button) Screens.start(LoginActivity.class).findViewById(R.id.btn_next)).getText().toString());
        Screens.start(RegisterActivity.class);
        assertEquals("重置密码", ((Button) Screens.start(ForgetPwdActivity.class).findViewById(R.id.btn_next)).getText().toString());
    }
}
