/*
 * Shows a grid of share targets, each an icon with a label, plus a cancel row. A tap closes the
 * popup and passes the tapped position to the listener. The parallel icons and names arrays drive
 * the grid adapter, so the reported position is an index into them, shifted by one when the post
 * entry is placed in front.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 分享目标：0微信、1朋友圈、2微博、3QQ、4QQ空间；带发帖时发帖排在0，其余各往后一位。分享由调用者完成。
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    Context context;

    View layout;

    /**
     * Parallel to names: entry i of each array describes grid cell i, so both must keep the same
     * length.
     */
    int[] icons = {
            R.drawable.share_wechat,
            R.drawable.share_moments,
            R.drawable.share_weibo,
            R.drawable.share_qq,
            R.drawable.share_qzone
    };

    String[] names = {
            "微信",
            "朋友圈",
            "微博",
            "QQ",
            "QQ空间"
    };

    OnSelectedListener listener;

    public SharePopupWindow(Context context) {
        this(context, false);
    }

    /**
     * withPost为true时在最前面加一项"发帖"。
     */
    @SuppressWarnings("deprecation")
    public SharePopupWindow(Context context, boolean withPost) {
        super(context);
        this.context = context;
        if (withPost) {
            // New six-entry arrays are built rather than shifting in place. With the post entry,
            // position 2 means 朋友圈 instead of 微博.
            icons = new int[]{R.drawable.share_post, icons[0], icons[1], icons[2], icons[3], icons[4]};
            names = new String[]{"发帖", names[0], names[1], names[2], names[3], names[4]};
        }

        layout = LayoutInflater.from(context).inflate(R.layout.popup_window_share, null);
        GridView gv_share = (GridView) layout.findViewById(R.id.gv_share);
        gv_share.setAdapter(new ShareAdapter());
        gv_share.setOnItemClickListener(this);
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
        // Same translucent black backdrop as the report popup, with alpha 0xb0.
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

    public void setSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The cell count comes from icons only, so names must be at least as long or getView
            // throws.
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed drawable resource id, not the label.
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is not reused. Passing parent
            // with false resolves the cell's layout attributes against the grid without adding the
            // view to it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
            ((TextView) view.findViewById(R.id.tv_name)).setText(names[position]);
            return view;
        }
    }
}
