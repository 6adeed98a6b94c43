/*
 * Custom view that draws a month grid and turns taps into a selected date. mMonth, pinned to day
 * 1, decides which month is shown: onDraw, the tap handler and isSame all read it, and the month
 * buttons only shift it and call invalidate. The grid is 7 by 7 cells, with row 0 for weekday
 * names and rows 1 to 6 for dates, and day 1 sits in the column given by firstColumn. A tap on a
 * date stores a copy of mMonth set to that day, redraws, and passes its Date to the listener.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历: 第一行是星期(日到六), 下面六行是当月日期. 点击某一天回调 OnItemClickListener,
 * clickLeftMonth()/clickRightMonth() 切换到上一月/下一月. 打开时显示当前月份.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 7;
    private static final int COLUMNS = 7;

    /** First day of the month on display. */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Captured once at construction and never refreshed, so the today highlight stays on the day
     * the view was created.
     */
    private final Calendar mToday = Calendar.getInstance();
    /**
     * Null until the first tap; it keeps its date across month changes and is highlighted only
     * while its own month is shown.
     */
    private Calendar mSelected;
    private OnItemClickListener mOnItemClickListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Day 1 exists in every month, so later additions of whole months keep mMonth on the first
        // of the month.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mSelectedPaint.setColor(Color.parseColor("#FF8C3A"));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 显示上一个月 */
    public void clickLeftMonth() {
        mMonth.add(Calendar.MONTH, -1);
        invalidate();
    }

    /** 显示下一个月 */
    public void clickRightMonth() {
        mMonth.add(Calendar.MONTH, 1);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rows are three quarters as tall as the cells are wide, unless the layout fixes the height.
        setMeasuredDimension(width, resolveSize(width * 3 / 4, heightMeasureSpec));
    }

    /** Column of day 1: 0 for Sunday. */
    private int firstColumn() {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so the result is 0 to 6; a month
        // starting on a Wednesday gives 3.
        return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        // ascent is negative and descent is positive, so subtracting their mean from a cell's
        // centre y places the baseline that centres the text vertically.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;

        mTextPaint.setColor(Color.GRAY);
        for (int c = 0; c < COLUMNS; c++) {
            canvas.drawText(WEEK[c], cellW * (c + 0.5f), cellH / 2 - textOffset, mTextPaint);
        }

        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        for (int day = 1; day <= days; day++) {
            // Worked example: with day 1 in column 3, day 10 is cell 12, which is column 5 and
            // grid row 1, drawn at 2.5 cell heights because row 0 holds the weekday names.
            int cell = first + day - 1;
            float cx = cellW * (cell % COLUMNS + 0.5f);
            float cy = cellH * (cell / COLUMNS + 1.5f);
            // The shared paint's color is set in every branch, since the previous day's color
            // would otherwise carry over.
            if (isSame(mSelected, day)) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mSelectedPaint);
                mTextPaint.setColor(Color.WHITE);
            } else if (isSame(mToday, day)) {
                mTextPaint.setColor(Color.parseColor("#FF8C3A"));
            } else {
                mTextPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, mTextPaint);
        }
    }

    private boolean isSame(Calendar c, int day) {
        return c != null && c.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && c.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)
                && c.get(Calendar.DAY_OF_MONTH) == day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            // Reverses the drawing formula: for the month above, a tap in column 5 of date row 1
            // gives 1 * 7 + 5 - 3 + 1 = 10.
            int day = row * COLUMNS + column - firstColumn() + 1;
            // Only the days of the month on display can be picked; the week row and blank cells
            // do nothing.
            if (row >= 0 && column >= 0 && column < COLUMNS
                    && day >= 1 && day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                // The clone keeps mMonth's time of day, which comes from when the view was
                // created, so the Date sent to the listener carries that hour and minute.
                mSelected = (Calendar) mMonth.clone();
                mSelected.set(Calendar.DAY_OF_MONTH, day);
                invalidate();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(mSelected.getTime());
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 点击日期的回调 */
    public interface OnItemClickListener {
        void OnItemClick(Date date);
    }
}
