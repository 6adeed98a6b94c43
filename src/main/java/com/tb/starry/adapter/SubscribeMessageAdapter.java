package com.tb.starry.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Message;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.message.MessageSubscirbeActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.MessageReadCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Binds subscription messages. Binding an unread row also bumps a shared counter and sends a
 * broadcast.
 */
public class SubscribeMessageAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    List<Message> list = new ArrayList<Message>();
    Context context;
    /**
     * Index of the row that gets the extra bottom padding. It is set by setData and is not derived
     * from list.size().
     */
    int lastIndex = 0;

    public SubscribeMessageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * size is stored even when messages is null and the old list is kept.
     */
    public void setData(ArrayList<Message> messages,int size) {
        if (messages != null)
            list = messages;
        lastIndex = size;
        notifyDataSetChanged();
    }
    /**
     * Empties the stored list in place. After setData that is the caller's own list.
     */
    public void clear(){
        list.clear();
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_subscribe, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Message message = list.get(i);
        holder.tv_title.setText(message.getContent());
        holder.tv_content.setText(message.getMemo());
        // The whole time string is compared. Only a bare "yyyy-MM-dd" value can become 今天, 昨天 or
        // 前天; anything else is shown as is.
        holder.tv_time.setText(getDayMemo(message.getTime()));
        int imgVisibility = MessageReadCache.getMessageReadCache().getIsReadMessage(message, context);
        // State 0 increments the static unread count and broadcasts. This runs every time this row
        // is bound.
        if(imgVisibility==0){
            MessageSubscirbeActivity.NoReadMessageCount++;
            Intent intent = new Intent();
            intent.setAction("com.android.tbjiaoyu.newMessage");
            context.sendBroadcast(intent);
        }
        // Only state 2 hides the marker; 0 and any other value show it.
        holder.iv_Read.setVisibility(imgVisibility==2?View.INVISIBLE:View.VISIBLE);
        // With no picture URL, iv_img is left untouched, so a recycled row keeps its earlier
        // image.
        if(!TextUtils.isEmpty(message.getPicUrl())){
            DisplayImageOptions options = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.ic_launcher)
              .showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
              .cacheInMemory(true)
              .cacheOnDisk(true)
              .build(); 
            ImageLoader.getInstance().displayImage(message.getPicUrl(), holder.iv_img,options);
        }
        holder.ll_item.setBackgroundDrawable(Skin.getPersonalModelBg(context));
        holder.tv_title.setTextColor(Skin.getBlackTextColor(context));
        holder.tv_content.setTextColor(Skin.getLightGrayTextColor(context));
        holder.tv_time.setTextColor(Skin.getLightGrayTextColor(context));
        
        // extra bottom padding on the last item of a long list
        if(i == lastIndex && lastIndex >= 5){
            int left = DimenUtils.dip2px(context, 15);
            int top = DimenUtils.dip2px(context, 15);
            int right = DimenUtils.dip2px(context, 20);
            int bottom = DimenUtils.dip2px(context, 69);
            holder.ll_item.setPadding(left, top, right, bottom);
        }else {
            // Resets the normal bottom padding so a recycled row that was once at lastIndex does
            // not keep the 69dp gap.
            int left = DimenUtils.dip2px(context, 15);
            int top = DimenUtils.dip2px(context, 15);
            int right = DimenUtils.dip2px(context, 20);
            int bottom = DimenUtils.dip2px(context, 15);
            holder.ll_item.setPadding(left, top, right, bottom);
            
        }
        return view;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        ImageView iv_img;
        ImageView iv_Read;

        public ViewHolder(View view) {
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_Read = (ImageView) view.findViewById(R.id.iv_isRead);
        }
    }
    /**
     * Same rules as in RecordMessageAdapter: a "yyyy-MM-dd" string is checked against today,
     * yesterday and the day before. Any other input is returned unchanged.
     */
    private String getDayMemo(String day){
        String memo = day;
        Calendar calendar = Calendar.getInstance();
        Date curDate = new Date();
        String curDay = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
        if(curDay.equals(day))
            memo = "今天";
           // Not inside the if above; these two checks always run.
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
