/*
 * Tests the find page, the lucky shake screen, prize pages and prize claims under Robolectric
 * against the inherited server, whose campaign JSON the tests read and edit and whose next draw
 * they queue with drawNext. A shake is faked by sending an accelerometer event to the shadow
 * SensorManager, then letting three seconds of main-looper time pass so the three-second sound the
 * media player is told it has ends and the result appears. Shake screens are built through
 * shakeScreen, which keeps each controller in shakeScreens so tearDown can close them. Screens,
 * toasts, dialogs and list contents that arrive after server replies are awaited by polling with
 * Screens.waitFor; next, toast and shown wrap that polling for the common checks.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Prize;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.ui.find.FindActivity;
import com.tb.starry.ui.find.luckshake.PrizeAddressActivity;
import com.tb.starry.ui.find.luckshake.PrizeInfoActivity;
import com.tb.starry.ui.find.luckshake.PrizeListActivity;
import com.tb.starry.ui.find.luckshake.PrizeReceiveActivity;
import com.tb.starry.ui.find.luckshake.PrizeRecordActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.ui.find.luckshake.ShakeResultActivity;
import com.tb.starry.ui.find.luckshake.ShakeResultDialog;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.ui.user.RegisterActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** H1-H5: the find page's links, the lucky shake, its prizes and wins, claiming a prize and the shake result screen. */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobsTest extends SignedInTest {

    /**
     * The application, used for system services, the shadow's latest popup window and stored user
     * values.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every shake screen shakeScreen built; a test that closes one itself removes
     * it first so tearDown does not run its lifecycle a second time.
     */
    private final List<ActivityController<ShakeActivity>> shakeScreens = new ArrayList<>();

    @After
    public void tearDown() {
        // Closed shake screens stop listening to the sensor and stop their winners' ticker.
        for (ActivityController<ShakeActivity> screen : shakeScreens) {
            // Steps through pause, stop and destroy in that order, the order a real closing screen
            // would go through.
            screen.pause().stop().destroy();
        }
    }

    private static String text(Object view, int id) {
        // Accepts an Activity or a Dialog; any other object fails the Dialog cast.
        View v = view instanceof Activity ? ((Activity) view).findViewById(id) : ((Dialog) view).findViewById(id);
        // The view must be a TextView or a subclass such as EditText, which is how form fields are
        // read too.
        return ((TextView) v).getText().toString();
    }

    private static Intent next(Activity screen, Class<?> expected) {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it before
        // the next line takes it.
        Screens.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void toast(String text) {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last dialog of type still showing, once one is. */
    private static <D extends Dialog> D shown(Class<D> type) {
        // A one-slot array because the lambda cannot assign a local variable; it carries the match
        // out of the wait.
        Object[] found = new Object[1];
        Screens.waitFor(() -> {
            // Reset on each poll so a dialog dismissed between polls is not returned.
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs from earlier shakes stay in the shown list after closing; isShowing
                // skips them, and the loop keeps the last match, the newest one.
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static int count(AdapterView<?> list) {
        // Reports 0 while no adapter is set, so a wait can poll a list before its data has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Calls the page bridge's method name with args, as the page's script does. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        // Every public method of that name is invoked with the same arguments, so args must fit
        // each of them.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // setAccessible lets the call reach a public method of a bridge class that is not
                // itself public.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs whatever the bridge posted to the main looper before the test checks for started
        // screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** H1: the find page for its entry; its script's links open recharge, the mall and other pages; the shake icon. */
    @Test
    public void findPageRoutesItsLinksAndOpensTheShake() throws Exception {
        FindActivity find = Screens.start(FindActivity.class, Screens.intent(FindActivity.class).putExtra("id", "7"));
        WebView page = ((PullToRefreshWebView) find.findViewById(R.id.webView)).getRefreshableView();
        // The page URL is the host's config path with the id extra as its fragment, "#7" here.
        assertEquals(UrlConfigs.HOST + "/sys/appCfgNew#7", shadowOf(page).getLastLoadedUrl());
        // The bridge object the screen registered for the page's script under that name.
        Object bridge = shadowOf(page).getJavascriptInterface("TBJY");

        // A page away from the app's host opens nothing.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.2/other.html", null);
        call(bridge, "interceptUrl", "", "4", "", "");
        // Nothing was started, because the last page started was away from the app's host.
        assertEquals(null, shadowOf(find).peekNextStartedActivity());

        // Marks the app's own page as started so the bridge calls below are acted on.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        call(bridge, "interceptUrl", "", "4", "", "");
        // Link type "4" opens recharge.
        next(find, RechargeActivity.class);
        String mall = UrlConfigs.HOST + "/mall.html?tbSubId=1";
        call(bridge, "interceptUrl", mall, "5", "星空商城", "");
        Community community = next(find, CommunityActivity.class).getParcelableExtra("community");
        // Type "5" opens the community screen with its own title for the mall rather than the
        // title the script passed, and keeps the URL as given.
        assertEquals("商城", community.getTitle());
        assertEquals(mall, community.getUrl());
        call(bridge, "openPage", "育儿百科", UrlConfigs.HOST + "/baby.html");
        community = next(find, CommunityActivity.class).getParcelableExtra("community");
        // openPage passes title and URL through unchanged.
        assertEquals("育儿百科/" + UrlConfigs.HOST + "/baby.html", community.getTitle() + "/" + community.getUrl());

        call(bridge, "judgeIsHiddenShake", "1");
        // "1" hides the shake icon as INVISIBLE, keeping its space; "0" shows it again.
        assertEquals(View.INVISIBLE, find.findViewById(R.id.iv_shake_in).getVisibility());
        call(bridge, "judgeIsHiddenShake", "0");
        assertEquals(View.VISIBLE, find.findViewById(R.id.iv_shake_in).getVisibility());
        find.findViewById(R.id.iv_shake_in).performClick();
        next(find, ShakeActivity.class);
    }

    /** Shakes the phone: an accelerometer reading past the threshold, then the sound's three seconds. */
    private static void shake(ShakeActivity screen, Sensor accelerometer) {
        // A y reading of 20 alongside gravity on z is what the screen's listener takes as a shake;
        // the timestamp only has to be set.
        shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 20f, 9.8f}).setTimestamp(1).build());
    }

    private static void soundEnds() {
        // Three seconds is the duration the tests give every media source, so the sound's
        // completion runs within this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private ShakeActivity shakeScreen() {
        // setup creates, starts and resumes the screen.
        shakeScreens.add(Robolectric.buildActivity(ShakeActivity.class).setup());
        ShakeActivity screen = shakeScreens.get(shakeScreens.size() - 1).get();
        // Two prizes in the grid means the campaign has loaded, the point from which the tests use
        // the screen.
        Screens.waitFor(() -> count((GridView) screen.findViewById(R.id.gv_prizes)) == 2);
        return screen;
    }

    /** H2: the campaign, a win shared, a win claimed, a miss, then no shakes left. */
    @Test
    public void luckyShakeWinsMissesAndRunsOut() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the screen is built so the screen finds it when it registers
        // its listener.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        // Every sound is reported as 3000 ms long, the span soundEnds lets pass.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShakeActivity screen = shakeScreen();
        assertEquals("今日还剩3次摇奖机会", text(screen, R.id.tv_remain_shakenum));
        // The two win records the campaign starts with.
        assertEquals(2, count((ListView) screen.findViewById(R.id.lv_win_records)));
        screen.findViewById(R.id.tv_content_rule).performClick();
        assertEquals(UrlConfigs.HOST_RES + "/camp/rule.html", next(screen, WebActivity.class).getStringExtra("url"));

        // Queues the next draw to prize 2, which the result dialog then names as the coupon.
        server.drawNext("2");
        shake(screen, accelerometer);
        ImageView anim = screen.findViewById(R.id.iv_shake_anim);
        // The shake animation runs while the sound plays, before any result.
        assertTrue(((AnimationDrawable) anim.getDrawable()).isRunning());
        soundEnds();
        ShakeResultDialog won = shown(ShakeResultDialog.class);
        assertEquals("恭喜您,中奖啦!/10元话费充值券/今日还剩2次摇奖机会", text(won, R.id.tv_win_hint) + "/"
                + text(won, R.id.tv_prize_name) + "/" + text(won, R.id.tv_remain_shakenum));
        // The right button opens a share popup; its first share target records a share through
        // ShareSDK.
        won.findViewById(R.id.btn_right).performClick();
        ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share))
                .performItemClick(null, 0, 0);
        // The most recent share is the last entry recorded.
        HashMap<String, Object> shared = ShareSDK.getShares().get(ShareSDK.getShares().size() - 1);
        assertEquals("恭喜你，中奖啦！/恭喜你中了一个10元话费充值券", shared.get("title") + "/" + shared.get("text"));

        server.drawNext("1");
        shake(screen, accelerometer);
        soundEnds();
        // The left button of a win opens the claim screen for that win.
        shown(ShakeResultDialog.class).findViewById(R.id.btn_left).performClick();
        Intent claim = next(screen, PrizeReceiveActivity.class);
        JSONArray wins = server.campaign().getJSONArray("wins");
        // The claim carries prize id 1 and the id of the win the server has just appended last.
        assertEquals("1/" + wins.getJSONObject(wins.length() - 1).getString("id"),
                claim.getStringExtra(PrizeReceiveActivity.PID) + "/" + claim.getStringExtra(PrizeReceiveActivity.WID));

        // An empty draw makes the next shake a miss.
        server.drawNext("");
        shake(screen, accelerometer);
        soundEnds();
        ShakeResultDialog missed = shown(ShakeResultDialog.class);
        assertEquals("还差一点噢!/好的", text(missed, R.id.tv_win_hint) + "/" + text(missed, R.id.btn_left));
        missed.findViewById(R.id.btn_left).performClick();
        // After three shakes the remaining-count label reads as used up.
        Screens.waitFor(() -> "今日摇奖次数已经用完,请明天再来".equals(text(screen, R.id.tv_remain_shakenum)));
        // Four records: the two the campaign started with plus the two wins above.
        assertEquals(4, count((ListView) screen.findViewById(R.id.lv_win_records)));
        // Prize 1's stock drops by the one win, from the 40 the prize list shows elsewhere to 39.
        assertEquals("39", server.campaign().getJSONArray("prizes").getJSONObject(1).getString("remainCount"));

        shake(screen, accelerometer);
        soundEnds();
        ShakeResultDialog none = shown(ShakeResultDialog.class);
        // A fourth shake, with none left, shows the come-back-tomorrow dialog instead of drawing.
        assertEquals("明天再来吧!", text(none, R.id.tv_win_hint));
        none.findViewById(R.id.btn_left).performClick();
    }

    /** H2: a screen left in the middle of a shake does not stop the next shake screen from shaking. */
    @Test
    public void aScreenLeftMidShakeLeavesTheNextOneShaking() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Shakes, then closes the screen before its sound ends.
        shake(shakeScreen(), accelerometer);
        // Removed from the list so tearDown does not close it again.
        shakeScreens.remove(0).pause().stop().destroy();

        ShakeActivity again = shakeScreen();
        shake(again, accelerometer);
        // The new screen's animation drawable is set, so its shake started.
        assertTrue(((ImageView) again.findViewById(R.id.iv_shake_anim)).getDrawable() instanceof AnimationDrawable);
    }

    /** H2: an ended campaign says so and takes no shake; a visitor is offered registration. */
    @Test
    public void endedCampaignSaysSoAndAVisitorIsOfferedRegistration() throws Exception {
        // The campaign's end time is moved into the past before the screen loads it.
        server.campaign().put("endTime", "2016-06-30 23:59:59");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        ShakeActivity screen = shakeScreen();
        // The ended-campaign dialog shows as soon as the screen loads.
        assertEquals("本次活动已结束,敬请期待下次活动!", text(shown(BaseDialog1.class), R.id.tv_message));
        shake(screen, accelerometer);
        // A shake on an ended campaign only gives a toast; no draw is made.
        toast("活动已结束");
        // Dismissed so shown finds the visitor's dialog below and not this one.
        shown(BaseDialog1.class).dismiss();

        // The end time moves far ahead again so the second screen sees a running campaign.
        server.campaign().put("endTime", "2099-12-31 23:59:59");
        // User id "-1" is how the screen tells a visitor from a member.
        UserUtils.setUserId(app, "-1");
        ShakeActivity visitor = shakeScreen();
        BaseDialog1 offer = shown(BaseDialog1.class);
        assertEquals("还没有账号？马上注册参与摇奖", text(offer, R.id.tv_message));
        offer.findViewById(R.id.tv_confirm).performClick();
        next(visitor, RegisterActivity.class);
        // Opening registration also finishes the shake screen.
        assertTrue(visitor.isFinishing());
    }

    /** H3: a prize's details from the campaign, the more-prizes list, my wins with their states. */
    @Test
    public void prizesAndMyWins() {
        ShakeActivity screen = shakeScreen();
        ((GridView) screen.findViewById(R.id.gv_prizes)).performItemClick(null, 0, 0);
        // Grid item 0 opens that prize's details from the campaign already loaded.
        PrizeInfoActivity info = Screens.start(PrizeInfoActivity.class, next(screen, PrizeInfoActivity.class));
        assertEquals("星空侠儿童智能手表/剩余:2/活动时间: 2024-06-01至2099-12-31", text(info, R.id.tv_prize_name) + "/"
                + text(info, R.id.tv_prize_surplus_count) + "/" + text(info, R.id.tv_img_content));
        // The prize details show two banner pages.
        assertEquals(2, ((ViewPager) info.findViewById(R.id.banner)).getAdapter().getCount());

        screen.findViewById(R.id.tv_more_prizes).performClick();
        PrizeListActivity more = Screens.start(PrizeListActivity.class, next(screen, PrizeListActivity.class));
        GridView prizes = more.findViewById(R.id.gv_prize);
        Screens.waitFor(() -> count(prizes) == 2);
        // List item 1 is the coupon, with 40 left.
        prizes.performItemClick(null, 1, 1);
        Prize picked = (Prize) next(more, PrizeInfoActivity.class).getSerializableExtra(PrizeInfoActivity.PRIZE);
        assertEquals("10元话费充值券/40", picked.getName() + "/" + picked.getRemainCount());

        screen.findViewById(R.id.tv_win_record).performClick();
        PrizeRecordActivity mine = Screens.start(PrizeRecordActivity.class, next(screen, PrizeRecordActivity.class));
        ListView wins = mine.findViewById(R.id.lv_prize_record);
        // The user's three wins, read once the list has loaded.
        Screens.waitFor(() -> count(wins) == 3);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Each row is built from the adapter so its labels can be read.
            View row = wins.getAdapter().getView(i, null, wins);
            states.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.tv_status)).getText()).append(';');
        }
        assertEquals("10元话费充值券:未领取;星空侠儿童智能手表:未领取;10元话费充值券:已过期;", states.toString());
        wins.performItemClick(null, 1, 1);
        Intent claim = next(mine, PrizeReceiveActivity.class);
        // Row 1, the watch win, claims prize 1 with win id 2.
        assertEquals("1/2", claim.getStringExtra(PrizeReceiveActivity.PID) + "/" + claim.getStringExtra(PrizeReceiveActivity.WID));
    }

    private static Intent win(String prizeId, String winId) {
        // An intent for the claim screen naming prize and win ids, as the shake and record screens
        // send.
        return Screens.intent(PrizeReceiveActivity.class).putExtra(PrizeReceiveActivity.PID, prizeId)
                .putExtra(PrizeReceiveActivity.WID, winId);
    }

    /** H4: a kind prize needs an address (prefilled from the user's, region picked), then ships; a coupon shows its code. */
    @Test
    public void claimAKindPrizeToAnAddressAndACoupon() throws Exception {
        // Stores a user address on the server first so the address form can prefill from it.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_USERINFO_USERADDRESS, new ChildParserImpl<Bean>(3),
                "uuid", UserUtils.getUserId(app), "receiver", "李四", "addressMobile", "13800000009",
                "address", "上海市-上海市-黄浦区", "addressDetail", "南京东路1号"));
        // The campaign is loaded through a shake screen before the claim screen opens.
        shakeScreen();
        PrizeReceiveActivity receive = Screens.start(PrizeReceiveActivity.class, win("1", "2"));
        Screens.waitFor(() -> "未领取".equals(text(receive, R.id.tv_prize_state)));
        receive.findViewById(R.id.btn_receive).performClick();
        // A kind prize cannot be claimed until an address is filled in.
        toast("请填写收货地址!");

        receive.findViewById(R.id.bt_add_address).performClick();
        // The address form is opened for a result, and this request is later answered by hand.
        Intent request = shadowOf(receive).getNextStartedActivityForResult().intent;
        PrizeAddressActivity form = Screens.start(PrizeAddressActivity.class, request);
        Screens.waitFor(() -> "李四".equals(text(form, R.id.et_receiver)));
        assertEquals("13800000009/南京东路1号", text(form, R.id.et_address_mobile) + "/" + text(form, R.id.et_address_details));
        form.findViewById(R.id.ll_address).performClick();
        // Picks row 0 at each of the three region levels.
        Screens.pickRegion(form, 0, 0, 0);
        ((EditText) form.findViewById(R.id.et_zipcode)).setText("100010");
        form.findViewById(R.id.ll_right).performClick();
        Screens.waitFor(form::isFinishing);
        // Hands the form's result back to the claim screen as the system would.
        shadowOf(receive).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The picked region replaces the prefilled one; the detail line, name and mobile stay.
        assertEquals("李四 13800000009\n北京市-北京市-东城区南京东路1号 100010", text(receive, R.id.tv_content_rule));
        JSONObject kind = server.campaign().getJSONArray("wins").getJSONObject(1);
        // The server keeps the picked region as province, city and area codes, joined here with
        // dashes.
        assertEquals("李四/南京东路1号/11-1101-110101", kind.getString("userName") + "/" + kind.getString("address") + "/"
                + kind.getString("province") + "-" + kind.getString("city") + "-" + kind.getString("area"));

        receive.findViewById(R.id.btn_receive).performClick();
        toast("领取成功!");
        // After the claim the state label shows claimed.
        assertEquals("已领取", text(receive, R.id.tv_prize_state));
        PrizeReceiveActivity shipped = Screens.start(PrizeReceiveActivity.class, win("1", "2"));
        // A newly opened claim screen for the same win shows the express number the server gave
        // it.
        Screens.waitFor(() -> ("运单号：" + kind.optString("expressNo") + " 【顺丰速运】").equals(
                text(shipped, R.id.tv_receive_details)));

        PrizeReceiveActivity coupon = Screens.start(PrizeReceiveActivity.class, win("2", "3"));
        Screens.waitFor(() -> "未领取".equals(text(coupon, R.id.tv_prize_state)));
        coupon.findViewById(R.id.btn_receive).performClick();
        JSONObject code = server.campaign().getJSONArray("wins").getJSONObject(2);
        // The coupon code is given by the server only after the claim, so the wait needs it set
        // and shown.
        Screens.waitFor(() -> !code.optString("couponCode").isEmpty()
                && ("优惠码:" + code.optString("couponCode")).equals(text(coupon, R.id.tv_receive_details)));
    }

    /** H5: the shake result screen asks for a shake; a win offers its prize, a miss another try. */
    @Test
    public void shakeResultScreenShowsAWinThenAMiss() {
        shakeScreen();  // the campaign's times, which the prize page shows
        // Queues prize 2 so this result screen shows a win.
        server.drawNext("2");
        ShakeResultActivity won = Screens.start(ShakeResultActivity.class);
        Screens.waitFor(() -> "恭喜你,中奖啦!".equals(text(won, R.id.tv_win_hint)));
        assertEquals("10元话费充值券/查看奖品/今日还剩2次摇奖机会", text(won, R.id.tv_prize_name) + "/"
                + text(won, R.id.btn_left) + "/" + text(won, R.id.tv_remain_shakenum));
        // On a win the left button opens the claim screen for the prize.
        won.findViewById(R.id.btn_left).performClick();
        PrizeReceiveActivity prize = Screens.start(PrizeReceiveActivity.class, next(won, PrizeReceiveActivity.class));
        Screens.waitFor(() -> "10元话费充值券/未领取".equals(text(prize, R.id.tv_prize_name) + "/"
                + text(prize, R.id.tv_prize_state)));

        // An empty draw makes the next result screen a miss.
        server.drawNext("");
        ShakeResultActivity missed = Screens.start(ShakeResultActivity.class);
        Screens.waitFor(() -> "还差一点噢!".equals(text(missed, R.id.tv_win_hint)));
        assertEquals("再来一次", text(missed, R.id.btn_left));
        missed.findViewById(R.id.btn_left).performClick();
        // On a miss the left button finishes the screen for another try.
        assertTrue(missed.isFinishing());
    }
}
