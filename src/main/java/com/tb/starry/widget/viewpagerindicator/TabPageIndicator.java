/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers this view as the
 * pager's page listener and builds one tab per adapter page. A tab click moves the pager, and the
 * pager's onPageSelected marks the matching tab and scrolls to it. Page events then reach the
 * listener given to setOnPageChangeListener. Tabs are built only in setViewPager, so a change to
 * the adapter's count or titles shows only after it is called again.
 */
package com.tb.starry.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 与 ViewPager 绑定的标签栏: 每页一个标签, 文字取自适配器的 getPageTitle. 点击标签翻到对应页,
 * 翻页时选中对应标签. 标签样式取主题里的 vpiTabPageIndicatorStyle.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The scroll view's only child; it holds the tabs in adapter order, so a child's index equals
     * its page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tabs share the width equally when they fit on screen.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 绑定 ViewPager, 按它的适配器建立标签 */
    public void setViewPager(ViewPager view) {
        // Unhooks from a previously bound pager so its page changes no longer move these tabs. The
        // new view and its adapter must be non-null, because both are dereferenced.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the page already shown, since adding a page listener does not replay
        // onPageSelected for it.
        selectTab(mViewPager.getCurrentItem());
    }

    /** 翻页事件在标签更新后转给这个监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            // The scroll target centers the tab. With a 400 px wide indicator and a 100 px tab at
            // left 500, it is 500 - (400 - 100) / 2 = 350, which places the tab from 150 to 250 on
            // screen.
            if (i == position) {
                // Brings the selected tab into view when the tabs are wider than the screen.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
