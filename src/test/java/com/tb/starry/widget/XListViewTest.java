/*
 * Puts an XListView with three rows on screen, with a listener that logs each refresh and
 * load-more event. It then drags the list with PullToRefreshListViewTest.drag, where positive
 * distances pull down and negative ones pull up. Short drags fire nothing. A long pull down fires
 * onRefresh once, and a repeat fires nothing until stopRefresh is called. Pulling up fires
 * onLoadMore under the same rule, released by stopLoadMore.
 */
package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The subscription list: pull down to refresh, pull up at the end to load more, once each until stopped. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void refreshAndLoadMoreFireOnceUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView lv = new XListView(activity);
        lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        final List<String> events = new ArrayList<>();
        lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
        activity.setContentView(lv);
        // Runs the main looper's pending work so the list is attached and laid out before it is
        // dragged.
        shadowOf(Looper.getMainLooper()).idle();

        PullToRefreshListViewTest.drag(lv, 100);     // ten moves of 10 px open the header 5 px each: 50, short of 60
        PullToRefreshListViewTest.drag(lv, -80);     // ten moves of 8 px: footer 40 px, short of 50
        assertEquals("[]", events.toString());

        // Two long pulls but only one refresh event: the second arrives while the first refresh is
        // still running.
        PullToRefreshListViewTest.drag(lv, 300);
        PullToRefreshListViewTest.drag(lv, 300);
        assertEquals("[refresh]", events.toString());
        // stopRefresh re-arms pull-to-refresh, so the next long pull fires a second event.
        lv.stopRefresh();
        PullToRefreshListViewTest.drag(lv, 300);
        assertEquals("[refresh, refresh]", events.toString());

        // The same once-until-stopped rule for pulling up at the end of the list: the second pull
        // logs nothing until stopLoadMore.
        PullToRefreshListViewTest.drag(lv, -300);
        PullToRefreshListViewTest.drag(lv, -300);
        assertEquals("[refresh, refresh, more]", events.toString());
        lv.stopLoadMore();
        PullToRefreshListViewTest.drag(lv, -300);
        assertEquals("[refresh, refresh, more, more]", events.toString());
    }
}
