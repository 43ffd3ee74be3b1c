/*
 * Supplies one image view per picture of a single hotel for a horizontal strip, sized to fixed
 * pixel dimensions. The image at selectedIndex shows a selection mask, and that mask is kept in
 * selectedView. Image URLs are read from getAreaCodes() by position, with large path segments
 * rewritten before loading.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.search.SearchCondition2;

import net.brisavik.android.R;
import net.brisavik.android.ui.PicassoImageView;

public class HotelImagePagerAdapter extends BaseAdapter {

    public final Activity activity;
    public final SearchCondition2 hotel;
    public final int imageWidth;
    public final int imageHeight;
    /**
     * -1 matches no position, so no mask shows until setSelectedIndex is called and the views are
     * rebound.
     */
    public int selectedIndex = -1;
    public View selectedView;

    public HotelImagePagerAdapter(Activity act, SearchCondition2 hotel, int imageWidth, int imageHeight) {
        this.activity = act;
        this.hotel = hotel;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // getOffset is the image count; getAreaCodes() must contain at least this many entries.
        return this.hotel.getOffset();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new item is inflated on every call.
        LinearLayout rootView = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.hotel_image_pager_item, null);
        PicassoImageView imageView = rootView.findViewById(R.id.image);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rootView.findViewById(R.id.selection_mask).setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        View selectionMask = rootView.findViewById(R.id.selection_mask);
        // selectedView keeps the mask of the last bound selected item. It is null if that position
        // has not been bound yet.
        if (position == selectedIndex) {
            selectionMask.setVisibility(View.VISIBLE);
            selectedView = selectionMask;
        } else {
            selectionMask.setVisibility(View.GONE);
        }

        // Example: ".../pictL/a.jpg" becomes ".../pictM/a.jpg". "/pict2L/" is rewritten to
        // "/pictM/" in the same way.
        String url = this.hotel.getAreaCodes()[position].replace("/pictL/", "/pictM/").replace("/pict2L/", "/pictM/");
        imageView.setNoImage(R.drawable.hotel_no_image);
        imageView.setProgressBarColor(R.color.logo_yellow);
        imageView.setProgressBarSize(this.activity.getResources().getDimensionPixelSize(R.dimen.activity_photo_indicator_size));
        imageView.setImageUrl(url);

        return rootView;
    }
}
