/*
 * Keeps a TabHost and a ViewPager in step as one unit: it is the pager's adapter and the listener
 * of both widgets, registering itself in the constructor. Each addTab stores a page, gives the tab
 * an empty content view, adds it, then refreshes the pager and the count. A tab change moves the
 * pager and then tells the optional outside listener, while a page swipe selects the matching tab
 * and updates the "page/pages" text.
 */
package net.brisavik.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * Tabs over a pager, one page a room detail (its text); the tab and the page follow each other and
 * the count text shows "page/pages".
 */
public final class HotelTabController extends PagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Activity activity;
    private final TabHost tabHost;
    private final ViewPager pager;
    private final TextView countText;
    private final List<NameValueBean> pages = new ArrayList<>();
    /**
     * Optional; null means tab changes reach no one outside.
     */
    private TabHost.OnTabChangeListener tabChangeListener;

    public HotelTabController(Activity activity, TabHost tabHost, ViewPager pager, TextView countText) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.pager = pager;
        this.countText = countText;
        tabHost.setOnTabChangedListener(this);
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
    }

    /** Told of each tab chosen, after the pager follows. */
    public void setTabChangeListener(TabHost.OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public void addTab(TabHost.TabSpec spec, NameValueBean page) {
        // The tab's own content is an empty view; the pager page is what shows.
        spec.setContent(tag -> new View(activity));
        pages.add(page);
        tabHost.addTab(spec);
        // The pager must be told after each change to pages, or it rejects the new count.
        notifyDataSetChanged();
        // Adding the first tab shows "1/1", as the current item is 0.
        showCount(pager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView view = new TextView(activity);
        NameValueBean page = pages.get(position);
        // Each page shows the entry's name and value on two lines.
        view.setText(page.name + "\n" + page.value);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab and page indexes match because addTab adds both together; the round trip through
        // onPageSelected stops because neither widget reacts to a move to its current position.
        pager.setCurrentItem(tabHost.getCurrentTab());
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Setting the tab runs onTabChanged, so swipes also reach the outside listener.
        tabHost.setCurrentTab(position);
        showCount(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showCount(int position) {
        if (countText != null) {
            // Positions are zero-based: position 1 of 3 shows "2/3".
            countText.setText((position + 1) + "/" + pages.size());
        }
    }
}
