package com.tb.starry.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts a screen with its callers' extras and checks that it shows its content view. */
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
}
