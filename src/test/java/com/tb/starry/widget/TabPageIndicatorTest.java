/*
 * Builds a ViewPager with a three-page adapter, attaches a TabPageIndicator to it and registers a
 * page-change listener through the indicator rather than the pager. It then reads the tab strip to
 * check that there is one tab per page, titled by the adapter in page order, with the first tab
 * selected. Finally it clicks the third tab and checks three things: the pager moves to page 2,
 * the listener receives that position once, and the selection moves from the first tab to the
 * clicked one.
 */
package com.tb.starry.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.widget.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message record tabs: one tab per page, titled by the adapter; a tab and its page go together. */
@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

    /**
     * Both getCount and getPageTitle read this array, so the number of tabs and their texts follow
     * its length and order.
     */
    private static final String[] TITLES = {"全部", "安全", "系统"};

    @Test
    public void oneTabPerPageAndATapTurnsThePagerToItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The adapter is the least a ViewPager accepts: each page object is the bare View added to
        // the container, which is why isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        TabPageIndicator tabs = new TabPageIndicator(activity);
        tabs.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        // The listener goes on the indicator, and the assertion that `selected` holds only [2]
        // requires the indicator to pass the pager's page selection on to it.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        // The indicator's first child is taken as the strip that holds one TextView per tab, in
        // adapter order.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Appending "*" to a selected tab's text records both title and selection state in one
            // string, so "[全部*, 安全, 系统]" means three tabs with only the first selected.
            titles.add(((TextView) strip.getChildAt(i)).getText() + (strip.getChildAt(i).isSelected() ? "*" : ""));
        }
        assertEquals("[全部*, 安全, 系统]", titles.toString());

        // Clicking the tab at index 2 must turn the pager to page 2 rather than just mark the tab.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("[2]", selected.toString());
        assertFalse(strip.getChildAt(0).isSelected());
        assertTrue(strip.getChildAt(2).isSelected());
    }
}
