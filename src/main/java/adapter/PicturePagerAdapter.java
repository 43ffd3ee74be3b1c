/*
 * Creates one full-size picture view per page as the pager asks for it and removes it when the
 * page is dropped. The view itself serves as the page key.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;
import net.brisavik.android.ui.PicassoImageView;

/**
 * Pages of a plan's pictures: one image per picture, loaded from the picture's value (its URL).
 */
public final class PicturePagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<NameValueBean> pictures;

    public PicturePagerAdapter(Context context, ArrayList<NameValueBean> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PicassoImageView image = new PicassoImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loads from the value of the picture at this position; the name is not used.
        image.setImageUrl(pictures.get(position).value);
        // The pager expects instantiateItem to add the page to the container itself, and
        // destroyItem undoes exactly this.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the very view it added.
        return view == object;
    }
}
