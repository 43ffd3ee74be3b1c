/*
 * Builds one page per photo: a web image view that loads the photo's url and shows a second image
 * view while loading, with a no-image drawable set on both. The page view is returned as the page
 * key and removed again in destroyItem.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.brisavik.android.ui.LazyLoadWebImageView;
import net.brisavik.android.R;

/**
 * Pages of the hotel photo gallery detail: one web image per photo, the photo's "url" entry, in
 * the order of the flat photo list (so a pager position is a photo index).
 */
public final class PhotoPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<HashMap<String, String>> photos;

    public PhotoPagerAdapter(Context context, ArrayList<HashMap<String, String>> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LazyLoadWebImageView progressImage = new LazyLoadWebImageView(context);
        // The progress view is only a placeholder, so it gets no loading view of its own.
        progressImage.setLoadingView(null);
        progressImage.setNoImage(R.drawable.photo_gallery_adapter_image);
        progressImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final LazyLoadWebImageView webImage = new LazyLoadWebImageView(context);
        // The web image uses this view while its url loads.
        webImage.setLoadingView(progressImage);
        webImage.setNoImage(R.drawable.photo_gallery_adapter_image);
        webImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webImage.setImageUrl(photos.get(position).get("url"));
        // Tags the page with its index, so a page view found in the pager can be mapped back to
        // its photo.
        webImage.setTag(position);
        container.addView(webImage);
        // The returned view is what isViewFromObject compares against.
        return webImage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
