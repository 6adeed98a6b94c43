/*
 * A GridView whose height measure is replaced so that it lays out every row at full height instead
 * of scrolling, for use inside a scrolling parent.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里时展开全部行的 GridView
 */
public class TBGridView extends GridView {

    public TBGridView(Context context) {
        super(context);
    }

    public TBGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TBGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The >> 2 keeps the size inside the 30 bits a MeasureSpec has beside its mode bits.
        // AT_MOST lets the grid grow to whatever height all its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
