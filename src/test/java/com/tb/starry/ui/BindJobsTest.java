/*
 * Walks the bind screens one at a time under Robolectric. Each test starts a screen, drives its
 * views, and checks both the next screen it launches and what the server lists for the signed-in
 * user. watch() asks the server for the user's watch list on each call, and next() waits for and
 * removes the next started activity. scan() feeds a QR image through the capture screen's camera
 * path. Tests that start a screen from an intent pass the extras the previous screen would send,
 * so each step runs on its own. The image path scan() sets is a system property, which tearDown
 * clears between tests.
 */
package com.tb.starry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.camera.CameraManager;
import com.tb.starry.R;
import com.tb.starry.ServerCalls;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Watch;
import com.tb.starry.bean.WatchList;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.standin.WatchQr;
import com.tb.starry.ui.personal.WatchQrcodeActivity;
import com.tb.starry.ui.user.AdminRatifyActivity;
import com.tb.starry.ui.user.BindCaptureActivity;
import com.tb.starry.ui.user.BindComfirmActivity;
import com.tb.starry.ui.user.BindCompleteActivity;
import com.tb.starry.ui.user.BindWatchActivity;
import com.tb.starry.ui.user.InputMobileActivity;
import com.tb.starry.ui.user.InputWatchInfoActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.ui.user.SetRelationActivity;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.TextLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1-B8: binding a watch, from the screens to what the stand-in server then holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest extends SignedInTest {

    @After
    public void tearDown() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    /** The signed-in user's watch watchid as the server lists it, or null. */
    private static Watch watch(String watchid) {
        // Queried afresh through watch parser mode 17 on every call, so the result reflects what
        // the screens just changed.
        WatchList list = ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_LIST, new WatchParserImpl<WatchList>(17),
                "uuid", UserUtils.getUserId(RuntimeEnvironment.getApplication())));
        // A linear search by watchid that returns null, not an error, when the user has no such
        // watch.
        for (Watch w : list.getWatches()) {
            if (w.getWatchid().equals(watchid)) {
                return w;
            }
        }
        return null;
    }

    /** Waits for the screen activity starts next and answers its intent, checking which screen it is. */
    private static Intent next(Activity activity, Class<? extends Activity> screen) {
        // Activity starts happen asynchronously, so it first waits until one is recorded, and peek
        // leaves it queued for the get below.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get removes the intent, so a later call to next sees only starts after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Shows the watch's QR code to the camera, lets the scanner read it and answers the screen it goes on to. */
    private static Intent scan(String watchid, Class<? extends Activity> screen) throws Exception {
        // The temporary PNG holds the QR code for watchid and is deleted when the JVM exits.
        File image = File.createTempFile("watchqr", ".png");
        image.deleteOnExit();
        Files.write(image.toPath(), WatchQr.png(watchid));
        // CameraManager takes its frame image from the file named by this property.
        System.setProperty(CameraManager.IMAGE_PROPERTY, image.getPath());
        // In silent mode the scanner loads no beep: under Robolectric on Java 17 closing the raw resource's
        // descriptor needs --add-opens java.base/java.io=ALL-UNNAMED.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        BindCaptureActivity capture = Screens.start(BindCaptureActivity.class);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Robolectric creates no real surface, so each callback's surfaceCreated is called by hand
        // to start the camera and decoding.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Intent intent = next(capture, screen);
        // Pauses the capture screen once it has moved on, as leaving it would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(capture);
        return intent;
    }

    @Test
    public void touristLinkBindsTheTouristWatchAndOpensMain() {
        OpenWatchActivity open = Screens.start(OpenWatchActivity.class);
        open.findViewById(R.id.btn_next).performClick();
        BindWatchActivity bind = Screens.start(BindWatchActivity.class, next(open, BindWatchActivity.class));
        // The virtual-watch button binds a fixed watch without a scan and goes straight to
        // MainActivity.
        bind.findViewById(R.id.isVirtualWatch).performClick();
        next(bind, MainActivity.class);
        // The bound id is stored locally, and the server lists the user's role on that watch as 1.
        assertEquals("201511090000003", WatchUtils.getWatchId(bind));
        assertEquals("1", watch("201511090000003").getRole());
    }

    @Test
    public void firstScanOfAWatchMakesTheUserItsManager() throws Exception {
        // Scanning a watch that nobody manages goes to the watch info screen with the scanned id,
        // and the user gets role 2.
        Intent info = scan("860000000000003", InputWatchInfoActivity.class);
        assertEquals("860000000000003", info.getStringExtra("watchid"));
        assertEquals("2", watch("860000000000003").getRole());
    }

    @Test
    public void watchWithoutSimTakesItsNumberThenBinds() throws Exception {
        // The scan's intent becomes the input screen's start intent, so it carries the watchid.
        InputMobileActivity input = Screens.start(InputMobileActivity.class,
                scan("860000000000005", InputMobileActivity.class));
        ((EditText) input.findViewById(R.id.et_mobile)).setText("13900000005");
        ((EditText) input.findViewById(R.id.et_mobile1)).setText("13900000005");
        // Both number fields hold the same number, and the click sends it to the server before
        // moving on.
        input.findViewById(R.id.btn_next).performClick();
        next(input, InputWatchInfoActivity.class);
        assertEquals("13900000005", watch("860000000000005").getMobile());
    }

    @Test
    public void nameAndFaceAreSavedForTheChild() {
        InputWatchInfoActivity input = Screens.start(InputWatchInfoActivity.class,
                Screens.intent(InputWatchInfoActivity.class).putExtra("watchid", "10001"));
        // Upload opens a popup, get_pic starts a gallery pick, and its result starts a crop whose
        // result carries the bitmap.
        input.findViewById(R.id.civ_upload).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.get_pic).performClick();
        // The first result answers the gallery pick with an image URI.
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The second result answers the crop with a 150 by 150 bitmap in the data extra, which the
        // screen uploads.
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // The name is entered only after the success toast, so the face url is already known when
        // the click saves.
        Screens.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) input.findViewById(R.id.et_watch_name)).setText("小星星");
        input.findViewById(R.id.btn_next).performClick();
        // The face url handed to the relation screen must name a file the server holds and match
        // what the watch lists.
        String face = next(input, SetRelationActivity.class).getStringExtra("faceurl");
        assertNotNull(server.file(face));
        assertEquals(face, watch("10001").getFaceurl());
        assertEquals("小星星", watch("10001").getName());
    }

    @Test
    public void managersCodeLeadsToTheConfirmation() throws Exception {
        // This watch already has a manager, so the scan goes to the approval screen instead of the
        // info screen.
        Intent ratifyIntent = scan("860000000000004", AdminRatifyActivity.class);
        AdminRatifyActivity ratify = Screens.start(AdminRatifyActivity.class, ratifyIntent);
        assertEquals("爸爸批准", ((TextView) ratify.findViewById(R.id.tv_title)).getText().toString());
        // Opening the screen makes the server send a code to the manager's mobile, and the test
        // waits until one exists.
        Screens.waitFor(() -> server.lastSmsCode("13800000002") != null);
        ((EditText) ratify.findViewById(R.id.et_authcode)).setText(server.lastSmsCode("13800000002"));
        ratify.findViewById(R.id.btn_next).performClick();
        // The code typed in is passed on unchanged to the confirmation screen.
        assertEquals(server.lastSmsCode("13800000002"), next(ratify, BindComfirmActivity.class).getStringExtra("authcode"));
        // Stops the code countdown's timer.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ratify);
    }

    @Test
    public void shortOrWrongManagersCodeStaysOnApproval() {
        // Started with the extras a scan would give, so no camera is needed.
        AdminRatifyActivity ratify = Screens.start(AdminRatifyActivity.class, Screens.intent(AdminRatifyActivity.class)
                .putExtra("watchid", "860000000000004").putExtra("manager", "爸爸"));
        Screens.waitFor(() -> server.lastSmsCode("13800000002") != null);
        EditText code = ratify.findViewById(R.id.et_authcode);
        // Three digits are rejected on the screen before any call, with the same toast as an empty
        // code.
        code.setText("123");
        ratify.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Builds a four-digit code that always differs from the sent one by adding one, wrapping
        // at 10000 and zero-padding, for example 0421 becomes 0422 and 9999 becomes 0000.
        code.setText(String.format("%04d", (Integer.parseInt(server.lastSmsCode("13800000002")) + 1) % 10000));
        ratify.findViewById(R.id.btn_next).performClick();
        // The server rejects the wrong code, so the toast comes only after its reply, and no
        // screen starts.
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(ratify).getNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ratify);
    }

    @Test
    public void confirmationShowsTheChildAndBinds() {
        // Watch mode 21 makes the server send the manager's code first, so lastSmsCode has a value
        // to pass as the authcode extra.
        ServerCalls.send(ServerCalls.vo(UrlConfigs.URL_WATCH_AUTHCODE, new WatchParserImpl<Bean>(21),
                "uuid", UserUtils.getUserId(RuntimeEnvironment.getApplication()), "watchid", "860000000000004"));
        BindComfirmActivity confirm = Screens.start(BindComfirmActivity.class, Screens.intent(BindComfirmActivity.class)
                .putExtra("watchid", "860000000000004").putExtra("authcode", server.lastSmsCode("13800000002")));
        TextLayout sex = confirm.findViewById(R.id.watch_sex);
        // The child info arrives asynchronously, and an empty sex value means it has not loaded
        // yet.
        Screens.waitFor(() -> sex.getValue() != null && !sex.getValue().isEmpty());
        assertEquals("男", sex.getValue());
        assertNotEquals("860000000000004", WatchUtils.getWatchId(RuntimeEnvironment.getApplication()));  // not bound yet
        // The QR entry opens WatchQrcodeActivity with a url the server can serve.
        confirm.findViewById(R.id.watch_code).performClick();
        assertNotNull(server.file(next(confirm, WatchQrcodeActivity.class).getStringExtra("url")));
        // Confirming binds the watch, making it the stored current watch and giving the user role
        // 1 on the server.
        confirm.findViewById(R.id.btn_next).performClick();
        next(confirm, SetRelationActivity.class);
        assertEquals("860000000000004", WatchUtils.getWatchId(RuntimeEnvironment.getApplication()));
        assertEquals("1", watch("860000000000004").getRole());
    }

    @Test
    public void ownRelationshipIsSaved() {
        SetRelationActivity relation = Screens.start(SetRelationActivity.class,
                Screens.intent(SetRelationActivity.class).putExtra("watchid", "10001").putExtra("authcode", ""));
        // Choosing other opens a dialog for a custom relationship, and its confirm button saves it
        // and moves on.
        relation.findViewById(R.id.tv_relation_other).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_relation)).setText("外婆");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        next(relation, BindCompleteActivity.class);
        assertEquals("外婆", watch("10001").getRelationship());
    }

    @Test
    public void bindCompleteShowsTheFaceAndReturnsToMain() throws Exception {
        // server.store keeps the PNG bytes and returns the url passed as faceurl.
        BindCompleteActivity complete = Screens.start(BindCompleteActivity.class, Screens.intent(BindCompleteActivity.class)
                .putExtra("faceurl", server.store(WatchQr.png("10001"), "png")));
        ImageView face = complete.findViewById(R.id.civ_face);
        // The layout's placeholder face is smaller than the served picture.
        int placeholder = ((BitmapDrawable) complete.getDrawable(R.drawable.face)).getBitmap().getWidth();
        // The face loads asynchronously, and a bitmap wider than the placeholder shows the served
        // picture has replaced it.
        Screens.waitFor(() -> ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() > placeholder);
        // No click is made, because the screen goes on to MainActivity by itself.
        next(complete, MainActivity.class);
        // Stops the timer that opens the main page.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(complete);
    }
}
