/*
 * GridView that paints 1 px #dddddd divider lines over its visible cells after the children are
 * drawn. It uses each cell's adapter position to decide whether the cell lies in the last column
 * or the last row.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分割线的 GridView：最后一列不画右边线，最后一行不画下边线
 */
public class LineGridView extends GridView {

    private final Paint mLinePaint = new Paint();

    public LineGridView(Context context) {
        super(context);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mLinePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines over the children rather than under them.
        super.dispatchDraw(canvas);
        int column = getNumColumns();
        if (column < 1) {
            // Keeps the division and modulo below from running with a column count under 1.
            return;
        }
        // First position of the last row: 10 items in 3 columns give (9 / 3) * 3 = 9, so only
        // position 9 lacks a bottom line.
        int lastRowStart = (getCount() - 1) / column * column;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = getFirstVisiblePosition() + i;
            // Only cells whose position plus one is a multiple of the column count lose the right
            // line; the final cell of a short last row, such as position 9 above, still gets one.
            if ((position + 1) % column != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mLinePaint);
            }
            if (position < lastRowStart) {
                canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mLinePaint);
            }
        }
    }
}
