/*
 * Feeds a ViewPager one ImageView per drawable resource id in pageImages; each view is built when
 * its page is needed and removed when the pager drops it.
 */
package lib.app.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The tutorial's pages: one full-size image each.
 */
public final class TutorialPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> pageImages;

    public TutorialPagerAdapter(Context context, List<Integer> pageImages) {
        this.context = context;
        this.pageImages = pageImages;
    }

    @Override
    public int getCount() {
        return pageImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the whole image into the page while keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(pageImages.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView in instantiateItem; without it, the pager would keep stale pages.
        container.removeView((View) object);
    }
}
