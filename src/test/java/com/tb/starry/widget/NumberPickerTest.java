/*
 * Checks the NumberPicker widget in a bare activity. picker builds one for a range and records
 * every reported change as "old>new" in changes, and the tests compare that list as a string. The
 * first test shows that setValue and setMaxValue clamp the value without reporting it; the second
 * shows that next and prev clicks wrap at the ends and are reported.
 */
package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.widget.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The hour/minute and date pickers: values kept in range, user steps wrap and are reported. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    private final List<String> changes = new ArrayList<>();

    private NumberPicker picker(int min, int max) {
        NumberPicker np = new NumberPicker(Robolectric.buildActivity(Activity.class).setup().get());
        np.setMaxValue(max);
        np.setMinValue(min);
        // The editText argument is not used; only old and new values are kept.
        np.setOnValueChangedListener((p, oldVal, newVal, editText) -> changes.add(oldVal + ">" + newVal));
        return np;
    }

    private static String shown(NumberPicker np, int id) {
        return ((TextView) np.findViewById(id)).getText().toString();
    }

    @Test
    public void setValueClampsToTheRangeWithoutTellingTheListener() {
        NumberPicker np = picker(1, 12);
        // 13 is above the maximum 12 and is clamped to 12; 0 is below the minimum and becomes 1.
        np.setValue(13);
        assertEquals(12, np.getValue());
        np.setValue(0);
        assertEquals(1, np.getValue());
        np.setValue(7);
        assertEquals(7, np.getValue());
        // A shorter month brings day 31 down to the new last day.
        NumberPicker day = picker(1, 31);
        day.setValue(31);
        // Lowering the maximum below the current 31 pulls the value down to 29.
        day.setMaxValue(29);
        assertEquals(29, day.getValue());
        assertEquals("[]", changes.toString());
    }

    @Test
    public void userStepsWrapAroundAndReportOldAndNewThroughTheFormatter() {
        NumberPicker np = picker(0, 59);
        // The formatter pads to two digits, and the prev, input and next texts are all drawn
        // through it.
        np.setFormatter(value -> String.format("%02d", value));
        np.setValue(5);
        // Value 5 shows its neighbours 4 and 6 on either side.
        assertEquals("04 05 06", shown(np, R.id.np_prev) + " " + shown(np, R.id.np_input) + " " + shown(np, R.id.np_next));

        np.setValue(59);
        // At the maximum 59 the next slot wraps and shows the minimum, 0.
        assertEquals("00", shown(np, R.id.np_next));
        np.findViewById(R.id.np_next).performClick();
        assertEquals(0, np.getValue());
        assertEquals("00", shown(np, R.id.np_input));
        np.findViewById(R.id.np_prev).performClick();
        assertEquals(59, np.getValue());
        // Only the two clicks appear in changes; none of the setValue calls does.
        assertEquals("[59>0, 0>59]", changes.toString());
    }
}
