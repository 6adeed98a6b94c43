package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.skin.SkinManager;
import com.tb.starry.skin.SkinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Skin lookups by name fall back to the app's own resources when no skin package is in use. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void withoutASkinPackageLookupsGiveTheAppsOwnResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The settings screen's default choice is "com.tb", which is no installed package.
        SkinManager.setSkinContext(context, "com.tb");
        assertEquals(context.getPackageName(), SkinManager.getCurrentSkinPackageName());
        assertEquals(context.getPackageName(), SkinUtils.getAppSkin(context));

        assertEquals(R.drawable.__arrow_left, resId(Skin.getArrowLeft(context)));
        assertEquals(R.drawable.__ic_talk_me_bg, resId(Skin.getTalkChildBg(context)));
        assertEquals(0xFF666666, SkinManager.getColor(context, "__message_tab_font_color_normal"));
    }
}
