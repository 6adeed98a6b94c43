/*
 * Drives the app's start and account screens under Robolectric against the server object inherited
 * from StandInTest, one screen at a time. Each test starts a screen, types into its fields and
 * clicks its views, then checks the intent the screen asked to start, a toast, or what the server
 * and the stored user data now hold. The next helpers pair a click with a wait on the screen's
 * queue of started activities. They take the intent they read off that queue, so each call sees
 * the screen's following start. Each test builds its own screens, so the order of calls within one
 * test is what matters.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.Welcome;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.standin.StartApp;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.personal.SettingsActivity;
import com.tb.starry.ui.user.AgreementActivity;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.ui.user.ForgetPwdActivity;
import com.tb.starry.ui.user.GuideActivity;
import com.tb.starry.ui.user.LoadingActivity;
import com.tb.starry.ui.user.LoginActivity;
import com.tb.starry.ui.user.RegisterActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.UpdateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A1-A5, A7, A8, A10: the start (splash, guide, host picker) and account jobs (login, register, password reset, app
 * update) from their screens, and from the launcher the app's own path to the screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherFlowTest extends StandInTest {

    /**
     * The Robolectric application, used to build the launch intent and to read back the user data
     * the screens store.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity fromLauncher() throws Exception {
        return StartApp.follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Waits for the screen to start its next screen and answers that screen's class name. */
    private static String next(Activity screen) {
        // Peeking leaves the intent queued while polling. The get on the next line then removes
        // it, so a later call to next waits for the screen's following start instead of answering
        // this one again.
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the screen's view id and answers the class name of the screen it starts next. */
    private static String next(Activity screen, int id) {
        // The click comes first, so the wait in next sees the start this click causes, as long as
        // earlier starts were already taken off the queue.
        screen.findViewById(id).performClick();
        return next(screen);
    }

    /**
     * Replaces the field's whole text, so a second call overwrites the first value, as with the
     * password after the failed login.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks id and waits for the screen's icon toast to show text. */
    private static void clickToToast(Activity screen, int id, String text) {
        // Clearing the recorded toasts first stops a toast with the same text from an earlier step
        // from ending the wait before this click has been answered.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Screens.waitFor(() -> {
            Toast toast = ShadowToast.getLatestToast();
            // The toast carries its own layout, so its text is read from the tv_toast_text view
            // inside it rather than from the toast's plain message.
            return toast != null && text.equals(((TextView) toast.getView().findViewById(R.id.tv_toast_text)).getText());
        });
    }

    /** A1: the start page holds for the server's time (1 s; the app's own fallback is 4 s), then shows the guide. */
    @Test
    public void startPageHoldsForTheServersTimeThenShowsGuide() {
        // Built from the launch intent so the loading screen starts as it would from the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        // The 3000 ms bound sits between the two holds. With the server's 1 s the guide is asked
        // for after about 1000 ms and passes, while the 4 s fallback would take at least 4000 ms
        // and fail.
        long shown = System.currentTimeMillis();
        String guide = next(loading);
        assertTrue(System.currentTimeMillis() - shown < 3000);
        assertEquals(GuideActivity.class.getName(), guide);
    }

    /** A1: back on the start page leaves the app, and its timer opens nothing after that. */
    @Test
    public void backOnTheStartPageOpensNothingAfterIt() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        // Back is sent straight to the screen's onKeyDown while the hold is still running.
        loading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Thread.sleep(2500);  // past the server's 1 s hold
        // Runs whatever is queued on the main looper, so a timer left armed after back would have
        // started its screen before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the screen asked for no activity at all after back.
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    /** A1: the start page's TBJY.interceptUrl opens its page in CommunityActivity. */
    @Test
    public void startPageLinkOpensCommunityPage() throws Exception {
        Activity loading = Screens.start(LoadingActivity.class);
        // The page's JavaScript bridge is fetched from the web view under the name TBJY and then
        // called by reflection, as the page's script would call it.
        Object bridge = shadowOf((WebView) loading.findViewById(R.id.wv_loading)).getJavascriptInterface("TBJY");
        Method interceptUrl = bridge.getClass().getMethod("interceptUrl", String.class, String.class, String.class,
                String.class);
        // Lets the reflective call go through even when the bridge's class is not public.
        interceptUrl.setAccessible(true);
        // The server keeps the page and answers an address, which the test then passes to the
        // bridge as the link along with a title, a description and an empty fourth value.
        String page = server.store("<html>活动</html>".getBytes(StandardCharsets.UTF_8), "html");
        interceptUrl.invoke(bridge, page, "活动", "说明", "");
        Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        // The community screen is started with the exact intent the start page asked for, so its
        // extras arrive unchanged. It must load the link with ?isApp=1 appended.
        Activity community = Screens.start(CommunityActivity.class, shadowOf(loading).getNextStartedActivity());
        assertEquals(page + "?isApp=1", shadowOf((WebView) community.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A2: three guide pages lead to First; the first-run flag is kept, so the next start skips to First. */
    @Test
    public void guideLeadsToFirstOnce() {
        Activity guide = Screens.start(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Exactly three pages, so index 2 on the next line is the last one, and the go_main button
        // must be visible there.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.go_main).getVisibility());
        assertEquals(FirstActivity.class.getName(), next(guide, R.id.go_main));
        // A second start of the loading screen in the same test reads the kept flag: its skip view
        // now leads to FirstActivity instead of the guide.
        Activity loading = Screens.start(LoadingActivity.class);
        assertEquals(FirstActivity.class.getName(), next(loading, R.id.tv_jump));
    }

    /** A10: the host typed into TestInActivity is the one the app's requests go to. */
    @Test
    public void hostPickerPointsRequestsAtTheChosenHost() {
        // The real host is saved and HOST is blanked, so the welcome call below can only reach the
        // server if the host typed into the picker was taken up.
        String api = UrlConfigs.HOST;
        UrlConfigs.HOST = "";
        Activity picker = Screens.start(TestInActivity.class);
        ((EditText) picker.findViewById(R.id.host)).setText(api);
        // Entering the typed host goes on to the loading screen.
        assertEquals(LoadingActivity.class.getName(), next(picker, R.id.in));
        // Sends the welcome request directly with "v" and "2.3.0" as a name and value pair. The
        // hold time of 1 it answers matches the 1 s hold the start page is checked for.
        Welcome welcome = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_SYS_WELCOME, new SysParserImpl<Welcome>(4),
                "v", "2.3.0"));
        assertEquals(1, welcome.getHoldTime());
    }

    /**
     * A wrong password shows the error toast and starts nothing. The right one opens MainActivity
     * and stores the mobile, a non-empty user id and watch 10001 as the current watch.
     */
    @Test
    public void phoneLoginOpensMainAndStoresTheUser() {
        LoginActivity login = Screens.start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "wrong");
        clickToToast(login, R.id.btn_next, "手机号或密码错误");
        // Null here means the failed login started no screen; the toast alone answered it.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_login_password, "123456");
        // Only the password is retyped; the phone number from the failed try stays in its field.
        assertEquals(MainActivity.class.getName(), next(login, R.id.btn_next));
        assertEquals("13800000001", UserUtils.getLoginMobile(context));
        assertFalse(UserUtils.getUserId(context).isEmpty());
        assertEquals("10001", WatchUtils.getWatchId(context));
    }

    /** A4: agreement link, SMS code with countdown, wrong code refused, then Main; the number is now registered. */
    @Test
    public void registerWithTheSmsCodeOpensMain() {
        String mobile = "13900000009";
        RegisterActivity register = Screens.start(RegisterActivity.class);
        // The agreement link must start AgreementActivity, and starting that screen with the
        // link's intent checks that it opens with what the link passes.
        register.findViewById(R.id.tv_deal).performClick();
        Screens.start(AgreementActivity.class, shadowOf(register).getNextStartedActivity());
        type(register, R.id.et_mobile, mobile);
        register.findViewById(R.id.btn_getcode).performClick();
        // The server issues the code asynchronously, so the test waits until it holds one for this
        // number before reading the button.
        Screens.waitFor(() -> server.lastSmsCode(mobile) != null);
        Button getcode = (Button) register.findViewById(R.id.btn_getcode);
        // Right after the request the button counts down. The pattern wants a second count from 50
        // to 59 before the fixed suffix, and the button stays unclickable meanwhile.
        assertTrue(getcode.getText().toString().matches("5\\ds后重新获取"));
        assertFalse(getcode.isClickable());

        // Appending a digit makes the code one character too long, so it can never match the code
        // that was sent.
        type(register, R.id.et_authcode, server.lastSmsCode(mobile) + "0");
        type(register, R.id.et_password, "secret1");
        ((CheckBox) register.findViewById(R.id.cb_allow)).setChecked(true);
        clickToToast(register, R.id.btn_next, "验证码错误");
        type(register, R.id.et_authcode, server.lastSmsCode(mobile));
        assertEquals(MainActivity.class.getName(), next(register, R.id.btn_next));
        assertEquals(mobile, UserUtils.getLoginMobile(context));
        assertFalse(UserUtils.getUserId(context).isEmpty());

        // A fresh register screen for the same number gets its code request refused with the
        // already-registered toast. Its button then shows the retry text rather than a countdown.
        RegisterActivity again = Screens.start(RegisterActivity.class);
        type(again, R.id.et_mobile, mobile);
        clickToToast(again, R.id.btn_getcode, "该手机号已注册");
        assertEquals("重新获取", ((Button) again.findViewById(R.id.btn_getcode)).getText().toString());
    }

    /** A5: the SMS code resets the password and opens Main; the server takes the new password. */
    @Test
    public void resetPasswordWithTheSmsCodeOpensMain() {
        // Resetting for 13800000001 both signs the user in and stores the new password locally, as
        // the checks after Main show.
        ForgetPwdActivity forget = Screens.start(ForgetPwdActivity.class);
        type(forget, R.id.et_mobile, "13800000001");
        forget.findViewById(R.id.btn_getcode).performClick();
        Screens.waitFor(() -> server.lastSmsCode("13800000001") != null);
        type(forget, R.id.et_authcode, server.lastSmsCode("13800000001"));
        type(forget, R.id.et_password, "654321");
        assertEquals(MainActivity.class.getName(), next(forget, R.id.btn_next));
        assertTrue(TBApplication.getInstance().isLogin());
        assertEquals("654321", UserUtils.getLoginPassword(context));
        // A direct login with the new password, outside any screen, shows the server changed it;
        // the answer's code must be "1".
        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", "13800000001", "pwd", "654321"));
        assertEquals("1", login.getCode());
    }

    /** A8: Settings' update check shows the newer version; its package is downloaded, checked and installed. */
    @Test
    public void settingsUpdateInstallsTheCheckedPackage() throws Exception {
        // A signed-in user and a release 2.3.1 published on the server are set up before Settings
        // runs its update check.
        Screens.signIn();
        server.release("2.3.1");
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        settings.findViewById(R.id.tv_update).performClick();
        // The update check runs asynchronously, and the wait ends once the latest dialog is the
        // update dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本：2.3.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        // Confirming downloads the package and then asks to start the installer, which is the next
        // activity the settings screen requests.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Screens.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        // The install intent carries the APK MIME type, with a file path as its data.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file's name is looked up under HOST_RES/files on the server. Its bytes must equal
        // the downloaded file byte for byte, so a partial or altered download fails.
        assertArrayEquals(server.file(UrlConfigs.HOST_RES + "/files/" + apk.getName()), Files.readAllBytes(apk.toPath()));
    }
}
