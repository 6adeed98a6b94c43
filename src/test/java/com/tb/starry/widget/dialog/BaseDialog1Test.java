/*
 * Exercises BaseDialog1 through three dialogs: DialogUtils' record-permission hint, its
 * picture-permission hint, and a directly built delete question. buttons() sums up the cancel
 * button, the divider and the confirm button as their text, "line" for a visible divider, or "-"
 * for anything not visible. Each permission hint shows a single button, on opposite sides, and
 * closes when tapped. The two-button question shows both buttons and the divider, calls the
 * listener method matching the tapped button, and closes.
 */
package com.tb.starry.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The two-button prompt behind the permission hints and the draft delete question. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialog1Test {

    /**
     * Format is cancel|divider|confirm; for example "-|-|我知道了" means only the confirm button
     * shows.
     */
    private static String buttons(BaseDialog1 d) {
        return visible(d, R.id.tv_cancel) + "|" + visible(d, R.id.line_button) + "|" + visible(d, R.id.tv_confirm);
    }

    private static String visible(BaseDialog1 d, int id) {
        View v = d.findViewById(id);
        // Any visible view that is not a TextView is reported as "line", which is how the divider
        // shows up in the string.
        return v.getVisibility() != View.VISIBLE ? "-" : v instanceof TextView ? ((TextView) v).getText().toString() : "line";
    }

    @Test
    public void anEmptyButtonTextHidesThatButtonAndAClickRoutesThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showRecordPermission(activity);
        // DialogUtils is called only for its effect, so the shown dialog is reached through the
        // latest dialog Robolectric recorded.
        BaseDialog1 record = (BaseDialog1) ShadowDialog.getLatestDialog();
        assertEquals("-|-|我知道了", buttons(record));
        record.findViewById(R.id.tv_confirm).performClick();
        assertFalse(record.isShowing());

        DialogUtils.showPicturePermission(activity);
        BaseDialog1 picture = (BaseDialog1) ShadowDialog.getLatestDialog();
        // The picture hint puts its only text on the cancel side, so it is the cancel tap that
        // must close it.
        assertEquals("我知道了|-|-", buttons(picture));
        picture.findViewById(R.id.tv_cancel).performClick();
        assertFalse(picture.isShowing());

        final List<String> clicks = new ArrayList<>();
        // The same dialog setup runs twice, tapping confirm and then cancel, so "[confirm,
        // cancel]" shows that each tap calls only its own callback, and only once.
        for (int id : new int[]{R.id.tv_confirm, R.id.tv_cancel}) {
            BaseDialog1 ask = new BaseDialog1(activity);
            ask.show();
            ask.setTitleMessage("小星提示", "是否确认删除此草稿?");
            ask.setButtonText("取消", "确定");
            assertEquals("取消|line|确定", buttons(ask));
            ask.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    clicks.add("confirm");
                }

                @Override
                public void onCancelClick() {
                    clicks.add("cancel");
                }
            });
            ask.findViewById(id).performClick();
            // The dialog closes after the tap as well as reporting it.
            assertFalse(ask.isShowing());
        }
        assertEquals("[confirm, cancel]", clicks.toString());
    }
}
