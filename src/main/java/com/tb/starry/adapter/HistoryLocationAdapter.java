/*
 * Lists past location records, numbering rows from 1 and showing each record's memo and its
 * start-to-end time range in a shorter form. setData keeps a copy of the given list and ignores
 * null, while clear empties the list; both refresh the view. updateTime parses each time with the
 * pattern yy-MM-dd HH:mm:ss and prints it as MM-dd HH:mm, returning an empty string when parsing
 * fails so the row still renders. Row backgrounds come from Skin on every bind.
 */
package com.tb.starry.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Location;
import com.tb.starry.skin.Skin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryLocationAdapter extends BaseAdapter {

    List<Location> list = new ArrayList<Location>();

    Context context;

    public HistoryLocationAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<Location> list) {
        if (list != null) {
            // The clone is a new list sharing the same Location objects, so the caller's list can
            // change without affecting the rows.
            this.list = (List<Location>) list.clone();
            notifyDataSetChanged();
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_location, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Location location = list.get(position);
        // Numbering is 1-based: position 0 shows 1, position 4 shows 5.
        holder.num.setText("" + (position + 1));
        holder.name.setText(location.getMemo());
        // For a start of 24-07-06 08:00:00 and an end of 24-07-06 10:00:00 the row reads 07-06
        // 08:00 ~ 07-06 10:00; an unparsable side shows as empty around the separator.
        holder.time.setText(updateTime(location.getStarttime()) + " ~ " + updateTime(location.getEndtime()));
        // View.setBackground exists from API 16 on, which the TargetApi annotation on this method
        // marks.
        holder.item.setBackground(Skin.getPersonalModelBg(context));
        return convertView;
    }

    /**
     * 这里对时间格式处理，变成我们想要的时间格式：07-06 08:00~07-06 10:00
     */
    private String updateTimeQuantum(String timeQuantum) {

        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd hh:mm");

        // The input must contain a tilde: the text before the first one is the start and the text
        // after it is the end, and with no tilde index 1 is out of bounds.
        String startTime = timeQuantum.split("~")[0];
        String endTime = timeQuantum.split("~")[1];
        String s = "";
        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);

            // Both dates must parse for s to be set; if either fails the method returns an empty
            // string.
            s = sdf1.format(start) + "~" + sdf1.format(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 这里对时间格式处理，变成我们想要的时间格式：07-06 08:00
     */
    private String updateTime(String timeQuantum) {

        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");

        // s stays empty when parsing fails, so the caller always gets a non-null string.
        String s = "";
        try {
            // Only ParseException is caught; a null time string makes parse throw a
            // NullPointerException that leaves this method.
            Date time = sdf.parse(timeQuantum);
            s = sdf1.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    class ViewHolder {
        RelativeLayout item;
        TextView num;
        TextView name;
        TextView time;

        public ViewHolder(View convertView) {
            item = (RelativeLayout) convertView.findViewById(R.id.item);
            num = (TextView) convertView.findViewById(R.id.num);
            name = (TextView) convertView.findViewById(R.id.name);
            time = (TextView) convertView.findViewById(R.id.time);
        }
    }
}
