/*
 * Shows one row per hotel from the stack. Each row holds a caption and a horizontal image strip
 * backed by a fresh HotelImagePagerAdapter. Taps on an image go to ImageClickListener with the
 * image index and the hotel. Image strips from newly inflated rows are kept in viewPool until
 * releaseViews releases them.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Stack;

import app.search.SearchCondition2;

import net.brisavik.android.R;
import net.brisavik.android.ui.ImageHorizontialListView;
import net.brisavik.android.ui.MotionableListView;

public class HotelImageListAdapter extends BaseAdapter {

    public static final class ImageItemHolder {
        public ViewGroup rootView;
    }

    /**
     * 画像が押下された時のリスナ
     */
    public interface ImageClickListener {
        /**
         * 押下された時の処理
         *
         * @param position 宿の中でのポジション ([0..n]の範囲)
         * @param hotel    宿情報
         * @param parent   アダプタを保有するリスト
         */
        void onImageClick(int position, SearchCondition2 hotel, ImageHorizontialListView parent);
    }

    public final Activity activity;
    public final Stack<SearchCondition2> hotels;
    public final int imageWidth;
    public final int imageHeight;
    /**
     * Each strip is pushed only when its row is first inflated, so recycled rows do not add
     * duplicates.
     */
    public Stack<ImageHorizontialListView> viewPool;
    public final boolean showTags;
    public MotionableListView listView = null;

    public ImageClickListener imageClickListener;

    public HotelImageListAdapter(Activity act, Stack<SearchCondition2> hotels, int imageWidth, int imageHeight, boolean showTags) {
        this.activity = act;
        this.hotels = hotels;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewPool = new Stack<>();
        this.showTags = showTags;
    }

    private void onImageItemClick(SearchCondition2 hotel, ImageHorizontialListView listView, AdapterView<?> adapterView, View view, int position, long id) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(position, hotel, listView);
        }
    }

    /**
     * Releases every pooled strip and then sets the pool to null. After this, inflating a new row
     * in getView would fail, so this call belongs at teardown.
     */
    public void releaseViews() {
        while (this.viewPool.size() > 0) {
            this.viewPool.pop().release();
        }
        viewPool = null;
    }

    public void setListView(MotionableListView listView) {
        this.listView = listView;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public int getCount() {
        return hotels.size();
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
        // elementAt reads the stack from the bottom, so position 0 is the first hotel pushed.
        final SearchCondition2 hotel = hotels.elementAt(position);

        ImageItemHolder holder;
        // A new row stores its holder in the root view's tag, and recycled rows read the holder
        // back from that tag.
        if (convertView == null) {
            holder = new ImageItemHolder();
            holder.rootView = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.hotel_image_list_item, null);
            holder.rootView.setTag(holder);
        } else {
            holder = (ImageItemHolder) convertView.getTag();
        }

        ((TextView) holder.rootView.findViewById(R.id.text)).setText(this.activity.getString(R.string.app_photo_count, hotel.getDisplayName(), hotel.getOffset()));
        // When enabled, the caption also carries the display name under the hotel_name tag key.
        if (showTags) {
            ((TextView) holder.rootView.findViewById(R.id.text)).setTag(R.id.hotel_name, hotel.getDisplayName());
        }

        ImageHorizontialListView imageListView = holder.rootView.findViewById(R.id.hotel_image_list);
        imageListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        final HotelImagePagerAdapter imageAdapter = new HotelImagePagerAdapter(this.activity, hotel, imageWidth, imageHeight);
        // The listener is set again on every bind, so a recycled row reports its current hotel.
        // position1 is the image index within the strip.
        imageListView.setOnItemClickListener((parent1, view, position1, id) -> onImageItemClick(hotel, imageListView, parent1, view, position1, id));
        // The strip is linked to the outer list only if setListView ran before this bind.
        if (listView != null) {
            imageListView.setNotifyMotionUPListener(listView);
        }
        imageListView.setAdapter(imageAdapter);
        if (convertView == null) {
            viewPool.push(imageListView);
        }

        return holder.rootView;
    }

}
