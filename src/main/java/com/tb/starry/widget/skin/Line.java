/*
 * A plain View used as a divider; its background is set once, at construction, to the skin's line
 * color for the given context.
 */
package com.tb.starry.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tb.starry.skin.Skin;

/**
 * 使用皮肤颜色的分割线
 */
public class Line extends View {

    public Line(Context context) {
        super(context);
        setBackgroundColor(Skin.getLineBackgroundColor(context));
    }

    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Skin.getLineBackgroundColor(context));
    }
}
