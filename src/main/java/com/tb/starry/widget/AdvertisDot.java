/*
 * Draws a row of dots for a paged carousel: a black dot for every page and one red dot that slides
 * across them as scroll progress comes in. setPageSize fixes how many dots appear, and
 * setPageScrolled stores the page and fraction and requests a redraw. Nothing is drawn when there
 * are fewer than two pages.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：轮播指示点
 */
public class AdvertisDot extends View {

    private Paint mPaint, mPaintBg;
    private int mPageSize;
    private int mPosition;
    private float mPositionOffset;

    public AdvertisDot(Context context) {
        super(context);
        initView();
    }

    public AdvertisDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvertisDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintBg = new Paint();
        mPaintBg.setColor(Color.BLACK);
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mPageSize > 1) {
            for (int i = 0; i < mPageSize; i++) {
                // Dot centres sit 50 px apart starting at x=10 with radius 10, so with 3 pages the
                // centres are at 10, 60 and 110.
                canvas.drawCircle(i * 50 + 10, 10, 10, mPaintBg);
            }
            // With position 1 and offset 25 px the red dot is drawn at 85, halfway between the
            // black dots at 60 and 110.
            canvas.drawCircle(mPosition * 50 + 10 + mPositionOffset, 10, 10,
                    mPaint);
        }
    }

    /**
     * Does not invalidate, so a new count shows on the next scroll or layout pass.
     */
    public void setPageSize(int size) {
        mPageSize = size;
    }

    public void setPageScrolled(int position, float offset) {
        mPosition = position;
        // Turns the 0–1 scroll fraction into pixels using the same 50 px dot spacing that onDraw
        // uses.
        mPositionOffset = offset * 50;
        invalidate();
    }
}
