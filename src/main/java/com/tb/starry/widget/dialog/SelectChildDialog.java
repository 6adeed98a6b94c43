/*
 * Lists the user's eligible watches by name and reports the tapped watch to a listener, whose
 * return value decides whether the dialog closes. The list is built in onCreate from the shared
 * PersonalActivity.watchArrayList, so it reflects that list as it stood when the dialog was first
 * shown.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.bean.Watch;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.WatchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要推送音频的手表，列出PersonalActivity.watchArrayList中版本为"2"的手表（调用者只向这种手表推送），体验手表除外。
 */
public class SelectChildDialog extends Dialog implements AdapterView.OnItemClickListener {

    Context context;

    /**
     * Filled in the same order as the names given to the adapter, so a list position indexes
     * straight into this list.
     */
    List<Watch> watches = new ArrayList<Watch>();

    OnDialogClickListener listener;

    public SelectChildDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_child);

        List<String> names = new ArrayList<String>();
        String touristId = WatchUtils.getTouristWatchID(context);
        // A null shared list yields an empty list, leaving only the cancel row usable.
        if (PersonalActivity.watchArrayList != null) {
            for (Watch watch : PersonalActivity.watchArrayList) {
                // Both tests must pass: the watch is not the tourist watch, and its version string
                // is exactly "2". A null version just fails the check, because the literal is the
                // receiver of equals.
                if (!touristId.equals(watch.getWatchid()) && "2".equals(watch.getWatchVersion())) {
                    watches.add(watch);
                    names.add(watch.getName());
                }
            }
        }

        ListView lv_children = (ListView) findViewById(R.id.lv_children);
        lv_children.setAdapter(new ArrayAdapter<String>(context, R.layout.item_select_child, names));
        lv_children.setOnItemClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives an 864-pixel dialog, and the cast drops any
        // fraction.
        lp.width = (int) (d.widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * 监听返回true时关闭对话框；返回false时对话框留着，由调用者在推送结果回来后关闭。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener a tap does nothing and the dialog stays open.
        if (listener != null && listener.onSelectChildren(watches.get(position))) {
            dismiss();
        }
    }

    public interface OnDialogClickListener {
        boolean onSelectChildren(Watch watch);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
