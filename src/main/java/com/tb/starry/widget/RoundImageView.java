/*
 * Clips all of the ImageView's drawing, background and image alike, to a rounded rectangle whose
 * corner radius is set in pixels. A radius of 0 leaves square corners.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片和背景都裁成圆角矩形
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Starts at 0, so corners stay square until setRectAdius is called.
     */
    private float mRectAdius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 圆角半径，单位 px
     */
    public void setRectAdius(float rectAdius) {
        mRectAdius = rectAdius;
        // Requests a redraw so the new radius takes effect right away.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the current size, so a resize needs no extra
        // call.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRectAdius, mRectAdius, Path.Direction.CW);
        // draw() is overridden rather than onDraw() so the background is clipped too. save/restore
        // keeps the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
