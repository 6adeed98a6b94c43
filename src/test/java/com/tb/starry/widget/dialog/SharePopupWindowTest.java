/*
 * Checks the share sheet's grid. names() builds each grid item from the adapter and reads its
 * label, giving the labels in order. The one-argument constructor gives the five share targets.
 * The boolean constructor adds 发帖 in front, which shifts every target one position later. A pick
 * is reported as the raw grid position, and only after the popup has closed.
 */
package com.tb.starry.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tb.starry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The share sheet: the screens switch on the picked position, 0 WeChat ... 4 Qzone, or 发帖 first. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    private static String names(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh item view for each
            // position.
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void itemsKeepTheOrderTheCallersSwitchOnAndAPickIsReportedAfterClosing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView plain = new SharePopupWindow(activity).getContentView().findViewById(R.id.gv_share);
        assertEquals("[微信, 朋友圈, 微博, QQ, QQ空间]", names(plain));

        final SharePopupWindow popup = new SharePopupWindow(activity, true);
        GridView grid = popup.getContentView().findViewById(R.id.gv_share);
        assertEquals("[发帖, 微信, 朋友圈, 微博, QQ, QQ空间]", names(grid));
        final List<String> picks = new ArrayList<>();
        // A pick logged while the popup still shows gets " open" appended, so the expected "[3]"
        // proves the popup is dismissed before the listener runs.
        popup.setSelectedListener(position -> picks.add(position + (popup.isShowing() ? " open" : "")));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(popup.isShowing());
        // Position 3 in the six-item list is 微博; it is reported as 3, not shifted back, so callers
        // of this sheet must count 发帖 as 0.
        grid.performItemClick(null, 3, 3);
        assertFalse(popup.isShowing());
        assertEquals("[3]", picks.toString());
    }
}
