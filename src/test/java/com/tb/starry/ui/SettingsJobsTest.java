/*
 * Drives the settings screen and the screens it opens (mute, ring volume, the watch's number,
 * skins, feedback, about, offline map, help) under Robolectric, and reads back through ServerCalls
 * what the inherited server kept. A test usually clicks a row with click, which checks and takes
 * the intent that row started, then hands that same intent to Screens.start so the next screen
 * sees its caller's extras. Server replies arrive later than the click, so toasts, seek bar
 * progress and finishing are awaited with Screens.waitFor, which idles the main looper. setUp
 * writes the watch role and version into preferences before each test, and single tests override
 * them where a route depends on them.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.WatchSim;
import com.tb.starry.bean.WatchVoice;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.skin.SkinManager;
import com.tb.starry.ui.personal.AboutActivity;
import com.tb.starry.ui.personal.AutomaticOnOffActivity;
import com.tb.starry.ui.personal.DisturbModelActivity;
import com.tb.starry.ui.personal.FeedbackActivity;
import com.tb.starry.ui.personal.HelpActivity;
import com.tb.starry.ui.personal.LocationModelActivity;
import com.tb.starry.ui.personal.OfflineMapActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.personal.QuietInClassActivity;
import com.tb.starry.ui.personal.SettingsActivity;
import com.tb.starry.ui.personal.SkinSettingsActivity;
import com.tb.starry.ui.personal.WatchPhoneNumberChangeActivity;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** E8-E14: the settings screen and the screens it opens, the watch's number, skins, feedback and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SignedInTest {

    /**
     * The application context, set in setUp and used by every test to read and write the stored
     * user and watch values.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WatchUtils.setWatchRole(app, "2");   // the manager's role, as the watch list stores it
        // Version "2" is the default route here; the mute test switches to "1" for its first half
        // and back to "2" for its second.
        WatchUtils.setWatchVersion(app, "2");
    }

    /** Clicks view, checks that activity starts screen next and answers that intent. */
    private static Intent click(Activity activity, int view, Class<? extends Activity> screen) {
        // The click starts the next screen synchronously, so the started intent can be read
        // straight after it.
        activity.findViewById(view).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call on the
        // same activity sees only what the latest click opened; if nothing was started this is
        // null and the next line fails with a NullPointerException rather than an assertion
        // message.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares full class names, so a screen of the same simple name in another package would
        // not pass.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts: if the same text was already the latest toast, this
        // returns at once.
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand
        // to finish the drag the way a finger lifting would.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** E8: the ring volume is read, set, and put back when the watch refuses; the app is current; log out. */
    @Test
    public void settingsRingVolumeUpdateAndLogOut() {
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        SeekBar ring = settings.findViewById(R.id.sb_ring);
        // The level comes from the server after the screen starts; 3 is what the seeded watch
        // 10001 reports.
        Screens.waitFor(() -> ring.getProgress() == 3);
        drag(ring, 5);
        waitForToast("设置成功");
        // From here on the ring drag is sent for the other watch id, so the reply is the refusal
        // toast below.
        WatchUtils.setWatchId(app, "860000000000004");   // a watch this user is not bound to refuses
        drag(ring, 1);
        waitForToast("您没有绑定该手表");
        // The bar is put back to 5, the value of the last accepted drag, not left at the refused
        // 1.
        assertEquals(5, ring.getProgress());
        // Restores the seeded watch so the direct read below asks about the watch whose level was
        // set.
        WatchUtils.setWatchId(app, "10001");
        WatchVoice voice = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_GETVOICE,
                new WatchParserImpl<WatchVoice>(13), "uuid", UserUtils.getUserId(app), "watchid", "10001"));
        // The level is kept as the string "5": the accepted drag stuck and the refused one left it
        // alone.
        assertEquals("5", voice.getLevel());

        settings.findViewById(R.id.tv_update).performClick();
        // The update check replies with a toast only; no screen is started.
        waitForToast("已经是最新版本");

        click(settings, R.id.tv_exit_login, FirstActivity.class);
        // Logging out finishes settings and clears the stored user id and login mobile to empty
        // strings.
        assertTrue(settings.isFinishing());
        assertEquals("", UserUtils.getUserId(app));
        assertEquals("", UserUtils.getLoginMobile(app));
    }

    /**
     * E8 for a watch the user manages: the mute label and the mute screen's state come from the route of the watch's
     * version, and a watch with no ring level of its own shows the default one.
     */
    @Test
    public void settingsShowsTheMuteStateOfEachVersionAndADefaultRingLevel() {
        WatchUtils.setWatchVersion(app, "1");
        // Sends the mute request for watch 10001 before the screen opens, so the screen reads it
        // as on.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_QUIET, new WatchParserImpl<Bean>(14),
                "uuid", UserUtils.getUserId(app), "watchid", "10001", "type", "1"));
        SettingsActivity v1 = Screens.start(SettingsActivity.class);
        Screens.waitFor(() -> "已开启".equals(((TextView) v1.findViewById(R.id.tv_mute)).getText().toString()));
        // The mute row hands the mute screen the Quiet it read, so its status must match the
        // request sent above.
        Intent mute = click(v1, R.id.ll_mute, QuietInClassActivity.class);
        assertEquals("1", ((Quiet) mute.getSerializableExtra("quiet")).getStatus());

        // The second half runs as the second seeded account, whose watch has no ring level or mute
        // time stored.
        Screens.signIn("13800000002");
        WatchUtils.setWatchId(app, "860000000000004");  // version 2, with no ring level or mute time of its own
        WatchUtils.setWatchVersion(app, "2");
        SettingsActivity v2 = Screens.start(SettingsActivity.class);
        Screens.waitFor(() -> "未开启".equals(((TextView) v2.findViewById(R.id.tv_mute)).getText().toString()));
        // With no level of its own the bar shows 3, the same number the seeded watch reports in
        // the first test.
        Screens.waitFor(() -> ((SeekBar) v2.findViewById(R.id.sb_ring)).getProgress() == 3);
    }

    /** E8 rows, E12 about (the version) and E14 offline map: each row opens its screen. */
    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        click(settings, R.id.ll_mute, QuietInClassActivity.class);
        click(settings, R.id.tv_location_model, LocationModelActivity.class);
        click(settings, R.id.tv_set_on_off, AutomaticOnOffActivity.class);
        click(settings, R.id.tv_disturb_model, DisturbModelActivity.class);
        click(settings, R.id.tv_feedback, FeedbackActivity.class);
        // click returns the about intent, which is then started so its version label can be read.
        AboutActivity about = Screens.start(AboutActivity.class, click(settings, R.id.tv_about, AboutActivity.class));
        assertEquals("2.3.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        OfflineMapActivity offline = Screens.start(OfflineMapActivity.class,
                click(settings, R.id.tv_offline_map, OfflineMapActivity.class));
        // With no maps downloaded the offline map screen shows its empty-state text.
        assertEquals("暂无已下载的离线地图", ((TextView) offline.findViewById(R.id.tv_state)).getText().toString());
    }

    /** E9: the watch's SIM of type 2 shows the number row; a malformed number is refused, a good one is saved. */
    @Test
    public void watchNumberIsChangedFromSettings() {
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        View row = settings.findViewById(R.id.tv_set_watch_phone_number);
        // The row turns visible only after the SIM reply reports type 2, so the test waits for it.
        Screens.waitFor(() -> row.getVisibility() == View.VISIBLE);
        WatchPhoneNumberChangeActivity change = Screens.start(WatchPhoneNumberChangeActivity.class,
                click(settings, R.id.tv_set_watch_phone_number, WatchPhoneNumberChangeActivity.class));
        EditText number = change.findViewById(R.id.et_val);
        // The field is prefilled with the watch mobile Screens.signIn stored.
        assertEquals("13900000001", number.getText().toString());
        number.setText("1390000000");
        change.findViewById(R.id.ll_right).performClick();
        // Ten digits fail the format check before any request is made, so the toast is read
        // directly without waiting.
        assertEquals("您输入的手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        number.setText("13911112222");
        change.findViewById(R.id.ll_right).performClick();
        // An eleven-digit number is sent, and the screen finishes once the server accepts it.
        Screens.waitFor(change::isFinishing);
        Bean<WatchSim> sim = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_GETSIM,
                new WatchParserImpl<Bean<WatchSim>>(24), "uuid", UserUtils.getUserId(app), "watchid", "10001"));
        // The server now reports the new number for watch 10001.
        assertEquals("13911112222", sim.getReturnObj().getMobile());
    }

    /** E10: an installed skin is applied and kept over a restart; a missing one offers its copied package. */
    @Test
    public void skinsAreChosenAndKept() throws Exception {
        PackageInfo skin = new PackageInfo();
        skin.packageName = "com.tb.starry.skin.kaijiayongshi";
        // Registers a package under the skin's name so the skin screen treats that skin as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(skin);
        SettingsActivity settings = Screens.start(SettingsActivity.class);
        SkinSettingsActivity skins = Screens.start(SkinSettingsActivity.class,
                click(settings, R.id.tv_change_skin, SkinSettingsActivity.class));
        // Opening the skin screen finishes settings.
        assertTrue(settings.isFinishing());
        ((RadioButton) skins.findViewById(R.id.rb_kaijiayongshi)).setChecked(true);
        // Checking the radio button applies the skin at once, with no confirm step.
        assertEquals("com.tb.starry.skin.kaijiayongshi", SkinManager.getCurrentSkinPackageName());
        assertNotNull(Skin.getPageBg(app));   // looked up in the skin's package first

        // A restart: the app's skin state is new, and TBApplication reads the chosen skin.
        ReflectionHelpers.setStaticField(SkinManager.class, "currentSkinPackageName", app.getPackageName());
        // Clears the cached skin context as well, so initSkins must build it again from the stored
        // choice.
        ReflectionHelpers.setStaticField(SkinManager.class, "skinContext", null);
        ((TBApplication) app).initSkins();
        skins = Screens.start(SkinSettingsActivity.class);
        // The restarted skin screen checks the skin read back from storage.
        assertTrue(((RadioButton) skins.findViewById(R.id.rb_kaijiayongshi)).isChecked());

        ((RadioButton) skins.findViewById(R.id.rb_balalaxiaomoxian)).setChecked(true);
        // Choosing a skin that is not installed leaves the current one checked and asks first in a
        // dialog.
        assertTrue(((RadioButton) skins.findViewById(R.id.rb_kaijiayongshi)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming starts a package install intent whose data is a file copied from the app's
        // assets.
        Intent install = shadowOf(skins).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream asset = app.getAssets().open("balalaxiaomoxian.apk")) {
            // The copied file holds exactly the bytes of the bundled asset.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }

        ((RadioButton) skins.findViewById(R.id.rb_default)).setChecked(true);
        skins = Screens.start(SkinSettingsActivity.class);
        // The default choice is stored as well, so a newly started skin screen checks it and not
        // the earlier skin.
        assertTrue(((RadioButton) skins.findViewById(R.id.rb_default)).isChecked());
        assertFalse(((RadioButton) skins.findViewById(R.id.rb_kaijiayongshi)).isChecked());
    }

    /** E11: empty feedback is refused; sent feedback is kept by the server with its type, and the screen closes. */
    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity feedback = Screens.start(FeedbackActivity.class);
        feedback.findViewById(R.id.btn_send).performClick();
        // An empty message is refused with a toast before any request, so no wait is needed.
        assertEquals("快把问题说给小星听吧~", ShadowToast.getTextOfLatestToast());
        ((RadioButton) feedback.findViewById(R.id.rb_type3)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("定位不准");
        feedback.findViewById(R.id.btn_send).performClick();
        // The screen finishes only after the server accepts the feedback.
        Screens.waitFor(feedback::isFinishing);
        // Exactly one entry is kept for the signed-in mobile, so the earlier empty send reached
        // nothing.
        assertEquals(1, server.feedbackOf("13800000001").length());
        JSONObject sent = server.feedbackOf("13800000001").getJSONObject(0);
        // The type is the digit of the checked radio button, rb_type3 giving "3".
        assertEquals("3", sent.getString("type"));
        assertEquals("定位不准", sent.getString("content"));
    }

    /** E13: the personal tab's question row opens the help page. */
    @Test
    public void helpOpensFromThePersonalTab() {
        PersonalActivity personal = Screens.start(PersonalActivity.class);
        // The question row's intent is started as the help screen to read its title and text.
        HelpActivity help = Screens.start(HelpActivity.class, click(personal, R.id.tv_question, HelpActivity.class));
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        // Only the start of the help text is checked.
        assertTrue(((TextView) help.findViewById(R.id.tv_content)).getText().toString().startsWith("一、如何绑定手表"));
    }
}
