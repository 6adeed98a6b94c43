/*
 * Lays out three rows (previous value, editable current value and next value) and keeps them in
 * step with mValue inside [mMinValue, mMaxValue]. Taps on the outer rows, vertical drags and
 * in-range typed input go through changeValueByUser, which wraps the value around the range,
 * redraws through updateText and notifies the listener. setValue and the range setters clamp
 * instead and stay silent. Touches are first watched in onInterceptTouchEvent until a drag passes
 * the touch slop, then onTouchEvent steps the value.
 */
package com.tb.starry.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 数字选择器: 中间是当前值, 上下是前一个和后一个值. 点上下的值、上下拖动或直接输入都可改变当前值,
 * 超出范围时首尾相接(最大值之后是最小值).
 */
public class NumberPicker extends LinearLayout {

    /**
     * The range starts at 0 to 0, so until the setters run every value collapses to 0.
     */
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;

    private TextView mPrevText;
    private EditText mInputText;
    private TextView mNextText;

    private int mTouchSlop;
    private float mLastY;
    private boolean mIsDragging;

    public NumberPicker(Context context) {
        super(context);
        init(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the three rows children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        mPrevText = (TextView) findViewById(R.id.np_prev);
        mInputText = (EditText) findViewById(R.id.np_input);
        mNextText = (TextView) findViewById(R.id.np_next);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mPrevText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByUser(mValue - 1);
            }
        });
        mNextText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeValueByUser(mValue + 1);
            }
        });
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitInput();
                }
                return false;
            }
        });
        mInputText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    commitInput();
                }
            }
        });
        updateText();
    }

    /**
     * Only raises the value when it falls below the new minimum. A value above a smaller maximum
     * is left for setMaxValue, so set both bounds before relying on getValue.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mValue < mMinValue) {
            mValue = mMinValue;
        }
        updateText();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mValue > mMaxValue) {
            mValue = mMaxValue;
        }
        updateText();
    }

    /** 设置当前值, 超出范围时取最近的边界; 不回调监听 */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        updateText();
    }

    public int getValue() {
        return mValue;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateText();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    /** A user change wraps around the range and tells the listener when the value differs. */
    private void changeValueByUser(int value) {
        int count = mMaxValue - mMinValue + 1;
        // Example: range 0..59 gives count 60, so -1 becomes 0 + ((-1 % 60) + 60) % 60 = 59, and
        // 60 becomes 0. Adding count keeps Java's negative remainder from giving a value below the
        // minimum.
        int newValue = mMinValue + ((value - mMinValue) % count + count) % count;
        int oldValue = mValue;
        mValue = newValue;
        updateText();
        // Skipped when the wrapped value equals the old one, as on any step in a one-value range.
        // The listener also receives the input field.
        if (oldValue != newValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, newValue, mInputText);
        }
    }

    /** Typed text inside the range becomes the value; anything else puts the old value back. */
    private void commitInput() {
        try {
            int value = Integer.parseInt(mInputText.getText().toString().trim());
            // Out-of-range numbers are rejected rather than wrapped, unlike taps and drags.
            if (value >= mMinValue && value <= mMaxValue) {
                changeValueByUser(value);
                return;
            }
        } catch (NumberFormatException e) {
            // not a number: the old value is shown again
        }
        updateText();
    }

    private void updateText() {
        // The neighbours wrap too: at the minimum the row above shows the maximum, and at the
        // maximum the row below shows the minimum.
        mPrevText.setText(format(mValue == mMinValue ? mMaxValue : mValue - 1));
        mInputText.setText(format(mValue));
        mNextText.setText(format(mValue == mMaxValue ? mMinValue : mValue + 1));
    }

    private String format(int value) {
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position. Past the slop, the picker takes the gesture and
                // asks its parents not to intercept, so an enclosing scroll view cannot steal the
                // drag.
                if (Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mIsDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mIsDragging;
    }

    /** Dragging by one row's height steps the value by one: down shows smaller values. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The edit row's height is one step. The floor of 1 keeps the loops below finite
                // before layout, when the height is still 0.
                int step = Math.max(1, mInputText.getHeight());
                float dy = ev.getY() - mLastY;
                // Example: with 40-pixel rows, a 95-pixel move downward steps twice and advances
                // mLastY by 80, carrying 15 pixels into the next move event.
                while (dy >= step) {
                    changeValueByUser(mValue - 1);
                    dy -= step;
                    mLastY += step;
                }
                while (dy <= -step) {
                    changeValueByUser(mValue + 1);
                    dy += step;
                    mLastY -= step;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 显示值的格式, 例如补零成两位 */
    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }
}
