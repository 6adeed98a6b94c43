/*
 * Shows a popup list of fixed report reasons above a cancel row. Tapping a reason closes the popup
 * and hands that reason's index to the registered listener. Cancel only closes it.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tb.starry.R;

/**
 * 举报原因列表，选中项的下标交给监听，由调用者提交。
 */
public class ReportPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Order matters because the index given to onSelected is a position in this array, so 0 is the
     * first reason and 4 is the last.
     */
    String[] reasons = {
            "色情低俗",
            "广告骚扰",
            "人身攻击",
            "谣言欺诈",
            "其他"
    };

    OnSelectedListener listener;

    /**
     * The suppression covers FILL_PARENT, the older name of MATCH_PARENT.
     */
    @SuppressWarnings("deprecation")
    public ReportPopupWindow(Context context) {
        super(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_window_report, null);
        ListView lv_report = (ListView) layout.findViewById(R.id.lv_report);
        lv_report.setAdapter(new ArrayAdapter<String>(context, R.layout.item_report, reasons));
        lv_report.setOnItemClickListener(this);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(layout);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ARGB colour with alpha 0xb0 over black, a translucent dark backdrop behind the list.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * 先关闭再回调，没有监听时只关闭。
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onSelected(position);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    /**
     * Only one listener is kept and a later call replaces it. With null, picking a reason only
     * closes the popup.
     */
    public void setSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }
}
