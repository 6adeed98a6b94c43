/*
 * Tests third-party login, the main screen's tabs and session restore, phone binding and the
 * platform profile screen under Robolectric. ShareSDK's signed-in user is set by each test, and
 * the server is inherited from StandInTest. Each test reaches a screen through Screens or StartApp
 * and clicks it. It then checks the intent the screen asked for with nextStarted, the toasts, and
 * what UserUtils, WatchUtils and the login cache stored. TBApplication's login and exit flags and
 * the ShareSDK user outlive a test, so setUp clears the login flag before each test and tearDown
 * clears all three afterwards, even when a test fails midway.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Login;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.standin.StartApp;
import com.tb.starry.ui.forum.BoardListActivity;
import com.tb.starry.ui.forum.CommunityHomeActivity;
import com.tb.starry.ui.grow.GrowUpNewActivity;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.platform.PlatformLoginActivity;
import com.tb.starry.ui.user.BindPhoneActivity;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.utils.PlatformLoginCache;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A6 third-party login, A7 the main tabs and session restore, A9 binding a phone, A11 the platform profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends StandInTest {

    /**
     * The Robolectric application, the context for every UserUtils and WatchUtils read and write
     * here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts signed out, so any login or restore step has to set the flag itself.
        TBApplication.getInstance().setLogin(false);
    }

    @After
    public void tearDown() {
        // The signed-in ShareSDK user is static. Clearing it keeps a QQ or WeChat user set in one
        // test from answering another test's login.
        ShareSDK.setSignedInUser(null, null, null, null);
        TBApplication.getInstance().setExitApp(false);
        TBApplication.getInstance().setLogin(false);
    }

    /** The next screen activity starts, waiting for it. */
    private static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so without storing it a later poll would read null and the loop would
        // not end.
        Intent[] next = new Intent[1];
        // Once next[0] holds an intent the || short-circuits, and nothing more is taken off the
        // queue.
        ServerCalls.idleMainLooperUntil(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Fails the test if the loop ended without the screen starting anything.
        assertNotNull(next[0]);
        return next[0];
    }

    /** Signs in on FirstActivity with QQ as the ShareSDK stand-in's user and answers the screen it opens. */
    private Intent qqSignIn() {
        // The four values are the platform id, the display name, an empty third value and a
        // region; the id and name are what the later checks read back.
        ShareSDK.setSignedInUser("qq-openid-1", "小星爸爸", "", "广东 深圳");
        FirstActivity first = Screens.start(FirstActivity.class);
        first.findViewById(R.id.qqLogin).performClick();
        return nextStarted(first);
    }

    /**
     * QQ login stores platform 4, the ShareSDK name, an empty mobile and the openid in
     * PlatformLoginCache. Dropping the login flag and starting Main again must sign in from that
     * cache. The user id changes, showing a new session, while the encrypted login word stays,
     * showing the same account.
     */
    @Test
    public void qqLoginCreatesTheAccountAndMainSignsInAgainFromTheCache() {
        assertEquals(MainActivity.class.getName(), qqSignIn().getComponent().getClassName());
        assertEquals(4, UserUtils.getLoginPlatform(app));
        assertEquals("小星爸爸", UserUtils.getUserName(app));
        assertEquals("", UserUtils.getLoginMobile(app));
        assertEquals("qq-openid-1", PlatformLoginCache.getInstance().getPlatformInfo(app).getUserId());
        String session = UserUtils.getUserId(app);
        String account = UserUtils.getLoginWordEncryption(app);

        TBApplication.getInstance().setLogin(false);
        Screens.start(MainActivity.class);
        Screens.waitFor(() -> TBApplication.getInstance().isLogin());
        assertNotEquals(session, UserUtils.getUserId(app));
        assertEquals(account, UserUtils.getLoginWordEncryption(app));  // the same account, found again
    }

    @Test
    public void storedUserReachesMainWithFourTabs() throws Exception {
        // Marks the first run done so the launcher path skips the guide. The static board list is
        // emptied so the count of 4 below comes from this start only.
        SysConfigs.setFirstIn(app);
        BoardListActivity.BoardList.clear();
        // The stored mobile, password, session and has-watch flag let the launch reach
        // MainActivity without a login screen, and the stale session must be replaced by a new
        // one.
        UserUtils.setLoginMobile(app, "13800000001");
        UserUtils.setLoginPassword(app, "123456");
        UserUtils.setUserId(app, "stored-session");
        UserUtils.setHasWatch(app, true);
        // StartApp.follow walks the launch intent through the screens it starts; the cast holds
        // only because the walk ends on MainActivity.
        MainActivity main = (MainActivity) StartApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.waitFor(() -> TBApplication.getInstance().isLogin());
        assertNotEquals("stored-session", UserUtils.getUserId(app));
        assertEquals("10001", WatchUtils.getWatchId(app));
        Screens.waitFor(() -> BoardListActivity.BoardList.size() == 4);  // the forum's boards, loaded at start

        ViewGroup bar = (ViewGroup) main.findViewById(R.id.nv_tab);
        Class<?>[] screens = {HomeActivity1.class, GrowUpNewActivity.class, CommunityHomeActivity.class, PersonalActivity.class};
        // Clicking the i-th child of the tab bar must host the screen at index i of the screens
        // array as a child activity of main.
        for (int i = 0; i < 4; i++) {
            bar.getChildAt(i).performClick();
            Activity tab = StartApp.showTab(main);
            assertEquals(screens[i], tab.getClass());
            assertSame(main, tab.getParent());
        }

        // The upload broadcast uses the same string as its action and its extra key. The extra -1
        // must bring the error toast and stop ForunUpLoadService.
        app.sendBroadcast(new Intent("com.android.tbjiaoyu.UpLoadForum").putExtra("com.android.tbjiaoyu.UpLoadForum", -1));
        Screens.waitFor(() -> "帖子上传错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ForunUpLoadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The first back only shows the exit hint and leaves main running; a second back right
        // after it finishes main.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void restoreWithoutACachedProfileOrWithAWrongPasswordReturnsToFirst() {
        // Platform 2 with a session but no cached platform profile cannot be restored, so Main
        // sends the user to First and finishes itself.
        UserUtils.setUserId(app, "stored-session");
        UserUtils.setLoginPlatform(app, 2);
        MainActivity main = Screens.start(MainActivity.class);
        assertEquals(FirstActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Platform 1 restores with the stored mobile and password; a wrong password also ends on
        // First, with the login-failed toast.
        UserUtils.setLoginPlatform(app, 1);
        UserUtils.setLoginMobile(app, "13800000001");
        UserUtils.setLoginPassword(app, "wrong");
        main = Screens.start(MainActivity.class);
        assertEquals(FirstActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformUserBindsAPhoneFromTheInterceptDialog() {
        // The QQ user has no mobile, so the recharge row is intercepted by a dialog whose confirm
        // leads to BindPhoneActivity.
        qqSignIn();
        PersonalActivity personal = Screens.start(PersonalActivity.class);
        personal.findViewById(R.id.tv_Recharge).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent next = nextStarted(personal);
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        BindPhoneActivity bind = Screens.start(BindPhoneActivity.class, next);
        ((EditText) bind.findViewById(R.id.inputMobile)).setText("13800000009");
        // The code request must reach the server before the code can be read back and typed.
        bind.findViewById(R.id.getCode).performClick();
        Screens.waitFor(() -> server.lastSmsCode("13800000009") != null);
        ((EditText) bind.findViewById(R.id.inputAuthCode)).setText(server.lastSmsCode("13800000009"));
        ((EditText) bind.findViewById(R.id.inputPassword)).setText("654321");
        bind.findViewById(R.id.submit).performClick();
        // Binding leads on to OpenWatchActivity and stores the new mobile and password locally.
        assertEquals(OpenWatchActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
        assertEquals("13800000009", UserUtils.getLoginMobile(app));
        assertEquals("654321", UserUtils.getLoginPassword(app));

        // Logging in with the bound mobile and password answers the QQ user's name, so the binding
        // attached the phone to that same account.
        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", "13800000009", "pwd", "654321"));
        assertEquals("小星爸爸", login.getUserName());
    }

    @Test
    public void platformLoginScreenShowsTheSignedInProfile() {
        // The region is null this time. After WeChat login the screen must show the ShareSDK id
        // and name in its info text.
        ShareSDK.setSignedInUser("wx-unionid-1", "小星爸爸", "", null);
        PlatformLoginActivity screen = Screens.start(PlatformLoginActivity.class);
        screen.findViewById(R.id.tv_wechatlogin).performClick();
        TextView info = (TextView) screen.findViewById(R.id.tv_userinfo);
        Screens.waitFor(() -> info.getText().toString().contains("userId='wx-unionid-1', userName='小星爸爸'"));
    }
}
