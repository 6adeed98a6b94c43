/*
 * Checks PullToRefreshListView in a fresh activity. list fills it with n text rows and records
 * refresh and last-item callbacks in events. drag and scrollTo feed it synthetic touches and
 * scroll stops, and headerHeight reads the pull header's height from its layout params. The tests
 * cover how far a pull must go to start a refresh, when a refresh is allowed again, what DISABLED
 * mode does, and when the end-of-list callback fires.
 */
package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lists of the message, forum and grow screens: pull to refresh and load at the last item. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Shared by both listeners, so a test sees refresh and last events in the order they fired.
     */
    private final List<String> events = new ArrayList<>();

    private PullToRefreshListView list(int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView ptr = new PullToRefreshListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            rows.add("row " + i);
        }
        ptr.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        ptr.setOnRefreshListener(v -> events.add("refresh"));
        ptr.setOnLastItemVisibleListener(() -> events.add("last"));
        activity.setContentView(ptr);
        // Idling runs the pending layout, so rows exist before the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return ptr;
    }

    /** A finger going down by distance px from y 100, in ten moves, then lifted. */
    static void drag(View v, float distance) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps; for distance 100 the moves go to y 110, 120 … 200, and the up event
            // is at 200.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + distance * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
        // Lets posted work and animations from the gesture run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to show position, then lets the scrolling stop there. */
    private static void scrollTo(PullToRefreshListView ptr, int position) {
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection sets no scroll state, so an IDLE state is sent after layout, and this is
        // what checks for the last item.
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int headerHeight(PullToRefreshListView ptr) {
        return ptr.getLoadingLayoutProxy().getLayoutParams().height;
    }

    @Test
    public void aPullPastTheHeaderAtTheTopRefreshesOnceUntilComplete() {
        PullToRefreshListView ptr = list(3);
        // Only refresh events are recorded in this test.
        ptr.setOnLastItemVisibleListener(null);
        drag(ptr, 100);     // the header follows at half speed: 45 px, short of its 60
        assertEquals(0, headerHeight(ptr));
        // A 300 px pull passes the 60 px header, so a refresh starts and the header stays open at
        // 60.
        drag(ptr, 300);
        drag(ptr, 300);     // while refreshing a pull does nothing
        assertEquals("[refresh]", events.toString());
        assertEquals(60, headerHeight(ptr));

        // onRefreshComplete closes the header to 0 and lets the next pull refresh again.
        ptr.onRefreshComplete();
        assertEquals(0, headerHeight(ptr));
        drag(ptr, 300);
        assertEquals("[refresh, refresh]", events.toString());

        ptr.onRefreshComplete();
        // In DISABLED mode a pull neither refreshes nor opens the header.
        ptr.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(ptr, 300);
        assertEquals("[refresh, refresh]", events.toString());
        assertEquals(0, headerHeight(ptr));
    }

    @Test
    public void theLastItemCallbackFiresWhenScrollingStopsAtTheEnd() {
        // 60 rows, so the end is off screen at the start.
        PullToRefreshListView ptr = list(60);
        ListView lv = ptr.getRefreshableView();
        // Stopping at row 20 is not the end, so nothing fires.
        scrollTo(ptr, 20);
        assertEquals("[]", events.toString());

        scrollTo(ptr, lv.getCount() - 1);
        assertEquals("[last]", events.toString());

        // The list is scrolled away from the top, so a downward drag does not open the header.
        drag(ptr, 300);     // not at the top: no refresh
        assertEquals(0, headerHeight(ptr));
    }
}
