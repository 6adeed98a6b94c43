package com.tb.starry.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tb.starry.R;
import com.tb.starry.bean.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The upgrade prompt: the package is installed only when its MD5 matches the server's fmd5. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppDialogTest {

    private static final byte[] APK = "starry apk 2.0".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/starry.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Shows the prompt as MainActivity does, taps 立即升级 and waits for the download's outcome. */
    private UpdateAppDialog confirm(String updatetype, String fmd5) throws InterruptedException {
        Update update = new Update();
        update.setUpdatetype(updatetype);
        update.setTarversion("2.0");
        update.setContent("修复问题");
        update.setFmd5(fmd5);
        update.setDownloadurl("http://127.0.0.1:" + server.getAddress().getPort() + "/starry.apk");
        UpdateAppDialog dialog = new UpdateAppDialog(activity);
        dialog.show();
        dialog.setMessage(update.getTarversion(), update.getContent(), "1".equals(updatetype));
        dialog.setUpdate(update);
        dialog.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aPackageIsInstalledOnlyWhenItsMd5Matches() throws InterruptedException {
        UpdateAppDialog forced = confirm("1", "0123456789abcdef0123456789abcdef");
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("更新包校验失败，未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        UpdateAppDialog optional = confirm("2", "a43957575efbe36aa8c4d52b1b1ad8f4");   // md5 of APK
        assertEquals(View.VISIBLE, optional.findViewById(R.id.tv_cancel).getVisibility());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.length, new File(install.getData().getPath()).length());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
