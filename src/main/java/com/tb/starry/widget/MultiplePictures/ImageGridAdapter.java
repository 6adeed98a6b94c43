/*
 * Adapter that shows one album's images in a grid and toggles selection on tap. The selected flag
 * lives on each ImageItem, so it survives view recycling and is redrawn from there, while map
 * records the paths picked in this session in order. A tap that would pass the limit sends message
 * 0 to mHandler instead of selecting. Every accepted toggle reports the new size of map through
 * TextCallback.
 */
package com.tb.starry.widget.MultiplePictures;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相簿里图片的网格，点图片选中/取消。
 * 已有张数 selectNowCount 加上本次选中的张数达到 selectMaxCount 后，再选会给 mHandler 发 what 0
 */
public class ImageGridAdapter extends BaseAdapter {

    Activity act;
    List<ImageItem> dataList;
    Handler mHandler;
    TextCallback textcallback = null;

    /**
     * 本次选中的图片路径，按选中顺序
     */
    public ArrayList<String> map = new ArrayList<String>();
    /**
     * Public so the owner can set the limit and the number of images already chosen elsewhere; the
     * defaults are 9 and 0.
     */
    public int selectMaxCount = 9;
    public int selectNowCount = 0;

    public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
        this.act = act;
        this.dataList = list;
        this.mHandler = mHandler;
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_image_grid, null);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        // Prefers the small thumbnail and falls back to the full image when MediaStore has none.
        String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
        ImageLoader.getInstance().displayImage("file://" + path, holder.iv);
        holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);

        // A new listener is set on every bind so that it uses the item and holder of this
        // position, not those of a recycled row.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only new selections are limited; deselecting always works. With max 9 and now 6,
                // a third pick checks 6 + 2 < 9 and is allowed, and a fourth checks 6 + 3 = 9 and
                // is refused.
                if (!item.isSelected && selectNowCount + map.size() >= selectMaxCount) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    map.add(item.imagePath);
                } else {
                    // Removes the first matching path, so the other paths keep their selection
                    // order.
                    map.remove(item.imagePath);
                }
                holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                if (textcallback != null) {
                    // The reported count leaves out selectNowCount and covers only the picks made
                    // in this adapter.
                    textcallback.onListen(map.size());
                }
            }
        });
        return convertView;
    }

    class Holder {
        ImageView iv;
        ImageView selected;
    }

    public interface TextCallback {
        void onListen(int count);
    }
}
