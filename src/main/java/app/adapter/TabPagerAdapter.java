/*
 * Links a TabHost and a ViewPager so tab i and page i go together, and switching either one moves
 * the other. Each page is an image view loaded from its NameValueBean value. addTab gives a tab
 * its content from DummyTabContentFactory, stores the bean and notifies the pager. A tab change
 * sets the pager page and puts the bean's name in the optional title view. A swipe sets the
 * current tab with the tab widget's focus blocked, and taps on a page go to an optional
 * OnTabClickListener.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.LinkedList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import calvizo.core.view.WebImageView;

public final class TabPagerAdapter extends PagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    public final Activity activity;
    public final TabHost tabHost;
    public final ViewPager viewPager;
    public final TextView titleView;
    /**
     * Page data in tab order; index i serves both page i and tab i, so entries should be added
     * only through addTab.
     */
    public final LinkedList<NameValueBean> items = new LinkedList<>();
    /**
     * Null, as the four-argument constructor sets it, keeps the image view's own scale type and
     * skips the padding.
     */
    public final ImageView.ScaleType scaleType;
    public final int padding;
    public OnTabClickListener itemClickListener;

    public TabPagerAdapter(Activity activity, TabHost tabHost, ViewPager viewPager, TextView titleView) {
        super();
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.titleView = titleView;
        // The constructor installs this object as the adapter and both listeners; setting another
        // listener on either view later replaces it and stops the syncing.
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        this.scaleType = null;
        this.padding = 0;
    }

    public TabPagerAdapter(Activity activity, TabHost tabHost, ViewPager viewPager, TextView titleView, ImageView.ScaleType scaleType, int padding) {
        super();
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.titleView = titleView;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        this.scaleType = scaleType;
        this.padding = padding;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * setCurrentTab calls onTabChanged only when the tab actually changes, and that then asks the
     * pager for the page it is already on, so the two never bounce back and forth.
     */
    @Override
    public void onPageSelected(int position) {
        TabWidget tabWidget = this.tabHost.getTabWidget();
        int oldFocusability = tabWidget.getDescendantFocusability();
        // Keep the tab widget from taking focus while the tab is switched
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.tabHost.setCurrentTab(position);
        // Restores the previous setting so the tabs can take focus again after the switch.
        tabWidget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, so matching is plain
        // equality.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // instantiateItem returns a WebImageView on every path, so this cast holds; the click
        // listener is cleared before the view leaves the container.
        WebImageView view = (WebImageView)object;
        view.setOnClickListener(null);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WebImageView view = new WebImageView(this.activity);
        // Padding is applied only with a custom scale type, and only on the left and right.
        if (this.scaleType != null) {
            view.getImageView().setScaleType(this.scaleType);
            view.setPadding(this.padding, 0, this.padding, 0);
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setUri(this.items.get(position).value);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after the page was built is
                // still used, and a null one makes taps do nothing.
                OnTabClickListener listener = TabPagerAdapter.this.itemClickListener;
                if (listener != null) {
                    listener.onTabClick();
                }

            }
        };
        view.setOnClickListener(itemClickListener);
        container.addView(view);
        return view;
    }

    public void setItemClickListener(TabPagerAdapter.OnTabClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The bean is added before tabHost.addTab because adding the first tab makes TabHost select it
     * and call onTabChanged, which reads items at the current index. The pager is notified both
     * before and after the tab is added.
     */
    public void addTab(TabHost.TabSpec tab, NameValueBean item) {
        DummyTabContentFactory dummyTabContent = new DummyTabContentFactory(this.activity.getApplicationContext());
        tab.setContent(dummyTabContent);
        this.items.add(item);
        this.notifyDataSetChanged();
        this.tabHost.addTab(tab);
        this.notifyDataSetChanged();
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab index doubles as the page index: tab 2 selects page 2 and shows the name from
        // items.get(2).
        int position = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(position);
        TextView view = this.titleView;
        if (view != null) {
            view.setText(this.items.get(position).name);
        }

    }

    public interface OnTabClickListener {
        void onTabClick();
    }
}
