/*
 * The start runner: plays the host's part for the app under Robolectric. It starts the stand-in API server, points
 * UrlConfigs' hosts at it, starts the manifest's launcher activity (Robolectric starts TBApplication first), lets the
 * app follow its own path, starting each screen the app asks for, until no screen is asked for any more, then prints
 * the visible texts of the screen that waits for the user and saves a screenshot to target/start-screen.png. When that
 * screen hosts tabs (MainActivity), it also starts the current tab's screen, as Android's LocalActivityManager would
 * (Robolectric's TabHost starts none), prints it and saves it to target/start-tab.png.
 * Run it with the README's start command; it is not a test (surefire runs *Test classes only).
 */
package com.tb.starry.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            System.out.println("Screen waiting for the user: " + screen.getClass().getName());
            for (String text : visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File("target/start-screen.png");
            save(screen, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
            if (screen instanceof TabActivity) {
                Activity tab = showTab((TabActivity) screen);
                System.out.println("Its current tab: " + tab.getClass().getName());
                for (String text : visibleTexts(tab.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
                png = new File("target/start-tab.png");
                save(tab, png);
                System.out.println("Screenshot: " + png.getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the screen of intent, then each screen the current one starts, letting the main looper's clock run
     * while the app's own threads (requests, timers) run in real time, until no screen is asked for during eight
     * seconds. Returns the last screen.
     */
    public static Activity follow(Intent intent) throws Exception {
        Activity current = launch(intent);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 8000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = launch(next);
                quietSince = System.currentTimeMillis();
            }
        }
        return current;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        return launch(intent, null);
    }

    /**
     * Starts the screen of host's current tab from the intent its TabHost recorded, with host as its parent, as
     * Android's LocalActivityManager would; Robolectric's TabHost records the tabs' intents and starts none.
     */
    public static Activity showTab(TabActivity host) throws ClassNotFoundException {
        return launch(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent(), host);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, Activity parent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
        if (parent != null) {
            shadowOf(controller.get()).setParent(parent);
        }
        Activity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown TextViews (buttons and edits included) below view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void save(Activity screen, File png) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
