package com.tb.starry.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Login;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.ui.personal.CitySelectActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts a screen with its callers' extras and checks that it shows its content view;
 * signs the seeded user in and waits for what a screen shows later.
 */
public final class Screens {

    private Screens() {
    }

    public static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    public static <A extends Activity> A start(Class<A> screen) {
        return start(screen, intent(screen));
    }

    public static <A extends Activity> A start(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue(screen.getSimpleName() + " shows no content view", content.getChildCount() > 0);
        return activity;
    }

    /**
     * Logs the seeded user in through the stand-in server and stores what LoginActivity stores after a phone login,
     * with the seeded watch 10001 and its mobile.
     */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13800000001");
        UserUtils.setHasWatch(app, true);
        WatchUtils.setWatchId(app, "10001");
        WatchUtils.setWatchMobile(app, "13900000001");
    }

    /** Logs the seeded user mobile (password 123456) in and stores what LoginActivity stores of the account. */
    public static void signIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        Login login = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_REG_LOGIN, new RegParserImpl<Login>(4),
                "v", "1", "mobile", mobile, "pwd", "123456"));
        UserUtils.setLoginMobile(app, mobile);
        UserUtils.setLoginPassword(app, "123456");
        UserUtils.setLoginWordEncryption(app, login.getWordEncryption());
        UserUtils.setUserId(app, login.getUuid());
        UserUtils.setUserName(app, login.getUserName());
        UserUtils.setUserFaceUrl(app, login.getUserFaceUrl());
        UserUtils.setLoginPlatform(app, 1);
        TBApplication.getInstance().setLogin(true);
    }

    /**
     * The personal tab once its watch strip shows the seeded user's watches 10001 and 10002 and the add cell; the strip
     * stores the current watch from the watch list.
     */
    public static PersonalActivity personalTab() {
        PersonalActivity.RefreshInformationWhetherChildren = true;
        PersonalActivity personal = start(PersonalActivity.class);
        GridView strip = personal.findViewById(R.id.gv_childs);
        waitFor(() -> strip.getAdapter().getCount() == 3);
        return personal;
    }

    /** Idles the main looper until done holds, and fails if it does not within ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        ServerCalls.idleMainLooperUntil(done);
        assertTrue(done.getAsBoolean());
    }

    /** Picks the rows of the region picker from opened, level by level, and hands each level's result back. */
    public static void pickRegion(Activity from, int... rows) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        CitySelectActivity level = start(CitySelectActivity.class, request);
        ((ListView) level.findViewById(R.id.lv_city)).performItemClick(null, rows[0], 0);
        if (rows.length > 1) {
            pickRegion(level, java.util.Arrays.copyOfRange(rows, 1, rows.length));
        }
        shadowOf(from).receiveResult(request, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
    }
}
