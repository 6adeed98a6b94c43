/*
 * Feeds a list view with Message records, inflating one row per entry and recycling row views
 * through a ViewHolder kept in each view's tag. setData swaps in the list and triggers a redraw.
 * getView then reads the time, content and type from each Message. It turns the date part of the
 * time into a relative-day label through getDayMemo, and the type into a subtitle through
 * getMemoByTy. Skin colours, the row background and the padding are set on every bind, not only on
 * inflate, so a recycled row never keeps styling from its previous position.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Message;
import com.tb.starry.skin.Skin;
import com.tb.starry.utils.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordMessageAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns zero before any setData call.
     */
    List<Message> list = new ArrayList<Message>();
    LayoutInflater inflater = null;
    Context context;

    public RecordMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument keeps the current list but still notifies observers. A non-null list is held
     * by reference, so later changes by the caller appear after the next notifyDataSetChanged.
     */
    public void setData(List<Message> messages) {
        if (messages != null)
            list = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a row's id changes when entries before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and given a holder; a recycled row hands back the holder
        // stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_record, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Message message = list.get(i);
        if (message != null) {
            // The time must be a yyyy-MM-dd date part, one space, then the clock part; split(" ")
            // yields the two pieces, and a string with no space throws at index 1.
            String tempTime = message.getTime();
            holder.tv_time.setText(getDayMemo(tempTime.split(" ")[0])+ "  " +tempTime.split(" ")[1]);
            holder.tv_title.setText(message.getContent());
            holder.tv_content.setText(getMemoByTy(message));
        }
        // Re-applied for every row because a recycled view keeps whatever was set on it before.
        holder.ll_item.setBackgroundDrawable(Skin.getPersonalModelBg(context));
        holder.tv_title.setTextColor(Skin.getBlackTextColor(context));
        holder.tv_content.setTextColor(Skin.getLightGrayTextColor(context));
        holder.tv_time.setTextColor(Skin.getLightGrayTextColor(context));
        
        // extra bottom padding on the last item of a long list
        if(i == list.size()-1 && list.size() >= 5){
            // With 5 or more entries, the final row gets 64 instead of 10 as bottom padding, both
            // passed through dip2px. For example, with 5 rows only position 4 takes this branch,
            // and a list of 4 never does.
            int left = DimenUtils.dip2px(context, 15);
            int top = DimenUtils.dip2px(context, 10);
            int right = DimenUtils.dip2px(context, 20);
            int bottom = DimenUtils.dip2px(context, 64);
            holder.ll_item.setPadding(left, top, right, bottom);
        }else {
            // Every other row resets the bottom padding to 10, which also undoes the larger value
            // on a recycled view that was once the last row.
            int left = DimenUtils.dip2px(context, 15);
            int top = DimenUtils.dip2px(context, 10);
            int right = DimenUtils.dip2px(context, 20);
            int bottom = DimenUtils.dip2px(context, 10);
            holder.ll_item.setPadding(left, top, right, bottom);
            
        }
        return view;
    }

    /**
     * Caches the four child views, looked up once per inflated row.
     */
    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;

        public ViewHolder(View view) {
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
        }
    }

    private String getMemoByTy(Message msg) {
        // The type string must parse as an integer or valueOf throws NumberFormatException. Type 9
        // gets a fixed renewal-notice label, and any other type shows the message's own memo.
        int type = Integer.valueOf(msg.getType());
        String memo = "";
        switch (type) {
            case 9:
                memo = "续费通知";
                break;

            default:
                memo = msg.getMemo();
                break;
        }
        return memo;
    }
    
    /**
     * Returns a fixed label when day matches today, yesterday or the day before, each formatted as
     * yyyy-MM-dd in the default time zone; otherwise it returns day unchanged.
     */
    private String getDayMemo(String day){
         String memo = day;
         Calendar calendar = Calendar.getInstance();
         Date curDate = new Date();
         String curDay = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
         if(curDay.equals(day))
             memo = "今天";
            // These checks run whether or not the today test matched. One date string can equal
            // only one of the three dates, so at most one label applies. The calendar steps back a
            // day at each add, so the second add lands two days before now.
            calendar.setTime(curDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date date = calendar.getTime();
            if(new SimpleDateFormat("yyyy-MM-dd").format(date).equals(day))
                memo = "昨天";
            
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = calendar.getTime();
            if(new SimpleDateFormat("yyyy-MM-dd").format(date).equals(day))
                memo = "前天";
            
        return  memo;
        
    }
}
