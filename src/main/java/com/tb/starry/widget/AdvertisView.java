/*
 * A carousel that inflates a ViewPager with an AdvertisDot beneath it. setAdvertis sizes the dots,
 * binds the list through AdvertisAdapter, and fills the dots from scroll callbacks. When the pager
 * settles on the first or last index it jumps to the opposite inner page without animation. Item
 * clicks reach the listener set through setOnItemClickListener.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tb.starry.R;
import com.tb.starry.adapter.AdvertisAdapter;
import com.tb.starry.bean.Advertis;

import java.util.List;

/**
 * 描述：轮播View
 */

public class AdvertisView extends RelativeLayout {

    private ViewPager advertisPager;
    private AdvertisDot advertisDot;
    private Context mContext;
    private AdvertisAdapter mAdapter;

    public AdvertisView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AdvertisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.adverits_view, this);
        advertisPager = (ViewPager) findViewById(R.id.advertisPager);
        advertisDot = (AdvertisDot) findViewById(R.id.advertisDot);
    }


    public void setAdvertis(final List<Advertis> list) {
        advertisDot.setPageSize(list.size());
        ViewGroup.LayoutParams layoutParams = advertisDot.getLayoutParams();
        layoutParams.height = 20;
        // Width is n*20 + (n-1)*30 px; for 4 items that gives 80+90=170, which is where the fourth
        // dot's right edge falls (160+10).
        layoutParams.width = list.size() * 20 + (list.size() - 1) * 30;
        advertisDot.setLayoutParams(layoutParams);
        mAdapter = new AdvertisAdapter(mContext, list);
        // The listener field is read when a click happens, so setOnItemClickListener may be called
        // after this method but must be called before the first click.
        mAdapter.setOnItemClickListener(advertis -> listener.onItemClick(advertis));
        advertisPager.setAdapter(mAdapter);
        // Starts on index 1 rather than 0, because index 0 and the last index act as wrap-around
        // slots.
        advertisPager.setCurrentItem(1, false);
        advertisPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                advertisDot.setPageScrolled(position, positionOffset);
                // An offset of 0 pixels means the pager has come to rest on a page.
                if (positionOffsetPixels == 0) {
                    if (position == list.size() - 1) {
                        // With 5 items, settling on index 4 jumps to 1 and settling on 0 jumps to
                        // 3, so the user can keep swiping in either direction.
                        advertisPager.setCurrentItem(1, false);
                    }else if (position == 0){
                        advertisPager.setCurrentItem(list.size()-2, false);
                    }else {
                        advertisPager.setCurrentItem(position);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Package-private and unset until setOnItemClickListener runs.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Advertis advertis);
    }
}
