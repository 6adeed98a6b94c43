package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The footprint screen's month view: a tap on a day's cell picks that date of the month shown. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private final List<String> picked = new ArrayList<>();

    /** Taps the cell at grid row (0 is the weekday row) and column (0 is Sunday); cells are 100 px. */
    private static void tap(CalendarView cv, int row, int column) {
        long t = SystemClock.uptimeMillis();
        float x = column * 100 + 50, y = row * 100 + 50;
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first Saturday and the Sunday after it, in the month monthsAhead from now. */
    private static String firstWeekend(int monthsAhead) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthsAhead);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String saturday = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        return "[" + saturday + ", " + f.format(c.getTime()) + "]";
    }

    @Test
    public void aTapOnADayReturnsThatDateOfTheMonthShownAndOtherCellsNothing() {
        CalendarView cv = new CalendarView(Robolectric.buildActivity(Activity.class).setup().get());
        final SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        cv.setOnItemClickListener((Date date) -> picked.add(f.format(date)));
        cv.layout(0, 0, 700, 700);

        tap(cv, 0, 3);      // weekday row
        tap(cv, 6, 6);      // last cell: past the end of every month
        assertEquals("[]", picked.toString());

        tap(cv, 1, 6);      // Saturday of the first week
        tap(cv, 2, 0);      // the Sunday after it
        assertEquals(firstWeekend(0), picked.toString());

        picked.clear();
        cv.clickRightMonth();
        cv.clickRightMonth();
        tap(cv, 1, 6);
        tap(cv, 2, 0);
        assertEquals(firstWeekend(2), picked.toString());

        picked.clear();
        cv.clickLeftMonth();
        cv.clickLeftMonth();
        cv.clickLeftMonth();
        tap(cv, 1, 6);
        tap(cv, 2, 0);
        assertEquals(firstWeekend(-1), picked.toString());
    }
}
