/*
 * Popup that shows a watch wearer's face, name and stats, with a grid of share targets. The
 * constructor inflates popup_window_childinfo, loads the face and name from WatchUtils at once,
 * binds the stat views and fills the grid through ShareAdapter. It then makes the window full
 * width, content height, focusable and backed by a translucent dark colour. Callers push stats
 * with setData, and a tap on a grid cell reports its position to the onSharedListener.
 */
package com.tb.starry.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.utils.AsyncImageTask;
import com.tb.starry.utils.BitmapUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;

public class ChildInfoPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    Context context;

    View layout;

    /**
     * icons and names are parallel arrays indexed by grid position; ShareAdapter counts by icons,
     * so names needs at least as many entries.
     */
    int[] icons = {
            R.drawable.path,
            R.drawable.path,
            R.drawable.path,
            R.drawable.path,
            R.drawable.path
    };

    String[] names = {
            "微信",
            "朋友圈",
            "微博",
            "QQ空间",
            "QQ"
    };

    CircleImageView civ_child_icon;

    TextView tv_child_name;
    TextView tv_child_say;
    TextView tv_child_step_num;
    TextView tv_child_protect_day;
    TextView tv_child_step_distance;
    TextView tv_child_power;

    GridView gv_share;

    public ChildInfoPopupWindow(Context context) {

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.popup_window_childinfo, null);

        civ_child_icon = (CircleImageView) layout.findViewById(R.id.civ_child_icon);
        tv_child_name = (TextView) layout.findViewById(R.id.tv_child_name);

        // Runs before the stat views are looked up, which works because it only touches the face
        // and name views already bound above.
        loadFaceurl(WatchUtils.getWatchFaceUrl(context));
        tv_child_name.setText(WatchUtils.getWatchName(context));

        tv_child_say = (TextView) layout.findViewById(R.id.tv_child_say);
        tv_child_step_num = (TextView) layout.findViewById(R.id.tv_child_step_num);
        tv_child_protect_day = (TextView) layout.findViewById(R.id.tv_child_protect_day);
        tv_child_step_distance = (TextView) layout.findViewById(R.id.tv_child_step_distance);
        tv_child_power = (TextView) layout.findViewById(R.id.tv_child_power);

        gv_share = (GridView) layout.findViewById(R.id.gv_share);
        gv_share.setAdapter(new ShareAdapter());
        gv_share.setOnItemClickListener(this);

        setContentView(layout);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ARGB value with alpha 0xb0 over black, a mostly opaque dark shade.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        // Consumes every touch on the content; on release it dismisses only when the y coordinate,
        // measured from the content's top, lies above that edge, since height is 0.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = 0;

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    //load the child face on this popup window
    private void loadFaceurl(String faceurl) {
        // A face URL made only of digits gets the bundled face drawable; anything else is fetched
        // by BitmapUtils and set on the icon when the async callback delivers the bitmap.
        if (TextUtils.isDigitsOnly(faceurl)) {
            civ_child_icon.setImageResource(R.drawable.face);
        } else {
            BitmapUtils.getBitmapByUrl(faceurl, new AsyncImageTask.Callback() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    civ_child_icon.setImageBitmap(bitmap);
                }
            });

        }
    }


    /**
     * Plain text setters that show each argument as given, so callers format the values
     * themselves.
     */
    public void setData(String childSay,String childStep,String childProtectday,String childStepDistance,String childPower){
        tv_child_say.setText(childSay);
        tv_child_step_num.setText(childStep);
        tv_child_protect_day.setText(childProtectday);
        tv_child_step_distance.setText(childStepDistance);
        tv_child_power.setText(childPower);
    }

    public interface onSharedListener {
        void onShare(int platform);
    }

    onSharedListener listener;

    public void setOnSharedListener(onSharedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The platform index is the grid position, from 0 to icons.length minus 1, in the same
        // order as names; with no listener set, the tap is ignored.
        if (listener != null){
            listener.onShare(position);
        }
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh cell on every call without reusing convertView; passing the parent
            // with attachToRoot false lets the cell keep its layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_share,parent,false);

            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

            iv_icon.setImageResource(icons[position]);
            tv_name.setText(names[position]);

            return view;
        }
    }

}
