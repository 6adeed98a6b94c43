/*
 * Keeps a fixed window of 30 normalised volume levels. setMaxAmplitude adds each new value on the
 * right and the older ones slide left. The levels are drawn as vertical bars mirrored around the
 * view's middle. Writers on any thread and onDraw share the array under its own lock, and
 * mAnimating decides whether the bars show their levels or only the flat minimum.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 声音频谱: 一排竖条, 每次 setMaxAmplitude 传入的音量从右边进入, 旧的向左移. startAnimation()
 * 后按音量画条, stopAnimation() 后清空成一条平线. 可在任意线程调用.
 */
public class SpectrumView extends View {

    private static final int BAR_COUNT = 30;
    /** The largest amplitude MediaRecorder.getMaxAmplitude reports; louder input draws full bars. */
    private static final int MAX_AMPLITUDE = 32767;

    /**
     * Each level is a fraction from 0 to 1, and index 29 is the newest.
     */
    private final float[] mLevels = new float[BAR_COUNT];
    /**
     * Volatile, so a flag written from a background thread is seen by onDraw and by
     * setMaxAmplitude.
     */
    private volatile boolean mAnimating;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpectrumView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#FF8C3A"));
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF8C3A"));
    }

    /** 传入当前音量(0~32767), 作为最右一条 */
    public void setMaxAmplitude(int amplitude) {
        synchronized (mLevels) {
            System.arraycopy(mLevels, 1, mLevels, 0, BAR_COUNT - 1);
            // For example, 16384 becomes about 0.5. Negative values clamp to 0, and values above
            // the maximum clamp to 1.
            mLevels[BAR_COUNT - 1] = Math.max(0f, Math.min(1f, amplitude / (float) MAX_AMPLITUDE));
        }
        // While stopped, levels are still recorded but no redraw is requested.
        if (mAnimating) {
            // postInvalidate may be called off the UI thread.
            postInvalidate();
        }
    }

    /** 开始按音量画条并刷新 */
    public void startAnimation() {
        mAnimating = true;
        postInvalidate();
    }

    /** 停止并清空 */
    public void stopAnimation() {
        mAnimating = false;
        synchronized (mLevels) {
            java.util.Arrays.fill(mLevels, 0f);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into 60 slots, each holding one bar or one gap. For example, 600 px
        // gives 10 px bars, with bar 0 spanning 5 to 15 and bar 29 spanning 585 to 595.
        float barWidth = getWidth() / (float) (BAR_COUNT * 2);
        float centerY = getHeight() / 2f;
        // Every bar is at least two pixels tall, so the stopped view shows a flat line.
        float minHalf = 1f;
        synchronized (mLevels) {
            for (int i = 0; i < BAR_COUNT; i++) {
                // Half-height is the level times half the view height. For example, level 0.5 in a
                // 100 px tall view extends 25 px each side of the centre.
                float half = mAnimating ? Math.max(minHalf, mLevels[i] * centerY) : minHalf;
                float left = barWidth * (i * 2 + 0.5f);
                canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, mPaint);
            }
        }
    }
}
