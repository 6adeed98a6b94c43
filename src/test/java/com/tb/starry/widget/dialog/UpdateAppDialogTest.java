/*
 * Each test gets its own local server, started before the test and stopped after it. The server
 * serves APK's bytes for the update dialog to download. confirm() fills an Update, shows the
 * dialog, taps the upgrade button and waits until either a toast or a started activity appears.
 * With a wrong fmd5 on a forced update, the cancel button is hidden, a failure toast appears and
 * nothing is launched. With the matching digest, an install intent for the downloaded file starts
 * and no toast appears. The second test checks that FileUtils computes the same 32-digit digest.
 */
package com.tb.starry.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tb.starry.R;
import com.tb.starry.bean.Update;
import com.tb.starry.standin.StandInServer;
import com.tb.starry.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A8 rules: a forced prompt has no cancel; the package is installed only when its MD5 matches fmd5, leading zeros too. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppDialogTest {

    private static final byte[] APK = "starry 5".getBytes(StandardCharsets.UTF_8);   // its MD5 begins with 0
    /**
     * The digest is written out in full, 32 lowercase hex digits, so a result that dropped the
     * leading zero would be a digit short and fail the equality checks.
     */
    private static final String APK_MD5 = "0cafb8666f324e3d7a02b2e4ff6fbde5";

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh server per test, stopped in tearDown, so no server or stored file outlives a
        // test.
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the prompt as MainActivity does, taps 立即升级 and waits for the download's outcome. */
    private UpdateAppDialog confirm(String updatetype, String fmd5) throws InterruptedException {
        Update update = new Update();
        update.setUpdatetype(updatetype);
        update.setTarversion("2.0");
        update.setContent("修复问题");
        update.setFmd5(fmd5);
        // The dialog downloads from the address the server returns for the stored APK bytes.
        update.setDownloadurl(server.store(APK, "apk"));
        UpdateAppDialog dialog = new UpdateAppDialog(activity);
        dialog.show();
        // Only updatetype "1" passes true as the forced flag, which the first test checks through
        // the hidden cancel button.
        dialog.setMessage(update.getTarversion(), update.getContent(), "1".equals(updatetype));
        dialog.setUpdate(update);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // This polls up to 500 times at 20 ms, about 10 s in all. Sleeping lets the download
        // progress, and idling the main looper delivers what it posts. The loop stops at the first
        // toast or started activity, whichever outcome comes.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // By the time either outcome shows, the dialog has already closed.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aPackageIsInstalledOnlyWhenItsMd5Matches() throws InterruptedException {
        UpdateAppDialog forced = confirm("1", "0123456789abcdef0123456789abcdef");
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("更新包校验失败，未安装", ShadowToast.getTextOfLatestToast());
        // Reading the next started activity also consumes it, so the later install check sees only
        // the second run's intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The toast from the first run must be cleared; otherwise the second confirm's wait loop
        // would end at once, and the final null-toast check would fail.
        ShadowToast.reset();
        confirm("1", APK_MD5);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file exactly as long as APK, so the whole package was
        // downloaded.
        assertEquals(APK.length, new File(install.getData().getPath()).length());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileUtilsGivesTheSameDigestWithItsLeadingZero() throws Exception {
        File apk = File.createTempFile("starry", ".apk");
        Files.write(apk.toPath(), APK);
        // Equality with the full 32-digit string confirms the leading zero is kept in FileUtils'
        // output.
        assertEquals(APK_MD5, FileUtils.getMd5ByFile(apk));
    }
}
