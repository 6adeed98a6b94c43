/*
 * Checks SingleItemAdapter through an anonymous subclass whose convert writes the position and the
 * item into text1. getView is called directly with a ListView that is passed as the parent but is
 * never given the adapter. It shows that a row passed back as convertView is refilled, and that
 * once deleteCell has collapsed a row, the listener gets that row's ViewHolder and getView no
 * longer reuses the row.
 */
package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared list adapter: each row is filled with its own item, recycled rows are reused. */
@RunWith(RobolectricTestRunner.class)
public class SingleItemAdapterTest {

    @Test
    public void convertGetsTheItemOfEachPositionAndRowsAreReusedUntilMarkedForInflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        SingleItemAdapter<String> adapter = new SingleItemAdapter<String>(activity,
                Arrays.asList("草稿一", "草稿二", "草稿三"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // Putting the position in front of the item shows both in the text, for example
                // "0草稿一" for position 0.
                holder.setText(android.R.id.text1, position + item);
            }
        };

        View row = adapter.getView(0, null, parent);
        assertEquals("0草稿一", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Passing the row back as convertView returns that same view, refilled for position 2.
        assertSame(row, adapter.getView(2, row, parent));
        assertEquals("2草稿三", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // A row collapsed by deleteCell is handed to the listener once hidden, and is not reused.
        activity.setContentView(row);
        // The row is made the activity's content and laid out before deleteCell acts on it.
        shadowOf(Looper.getMainLooper()).idle();
        final List<ViewHolder> deleted = new ArrayList<>();
        adapter.deleteCell(row, "草稿三", deleted::add);
        // Advances the main looper by one second so the collapse can finish and the listener can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The listener receives the ViewHolder that the adapter stored as the row's tag.
        assertEquals(Arrays.asList((ViewHolder) row.getTag()), deleted);
        assertEquals(View.GONE, row.getVisibility());
        // Even though the collapsed row is passed in as convertView, a new row is inflated and
        // filled for position 1.
        View fresh = adapter.getView(1, row, parent);
        assertNotSame(row, fresh);
        assertEquals("1草稿二", ((TextView) fresh.findViewById(android.R.id.text1)).getText().toString());
    }
}
