/*
 * Builds one ViewPager page per cursor row of sightseeing spots, showing a picture, the name, an
 * area path, a rating block and an optional distance from origin. instantiateItem inflates a new
 * page each time and adds it to the container; destroyItem removes it. The page view is also the
 * key object, since isViewFromObject compares by identity. The page count follows the cursor's row
 * count, and a tap reports the page position to the listener.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import geo.GeoPoint;
import geo.GeoUtils;
import app.search.RatingViewHelper;

import net.brisavik.android.ui.PicassoImageView;
import net.brisavik.android.R;

/**
 * 観光地のページャーアダプター
 */
public final class SightseeingPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public final SightseeingItemClickListener listener;
    public Cursor cursor;
    public GeoPoint origin;
    public boolean showDistance;
    public final LayoutInflater inflater;
    public Context context;

    public SightseeingPagerAdapter(
            Context context, Cursor cursor, GeoPoint origin, boolean showDistance, SightseeingItemClickListener listener) {
        // The inflater is taken from the context's layout inflater system service.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cursor = cursor;
        this.origin = origin;
        this.showDistance = showDistance;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The listener is called without a null check, so a page tap needs one to be set.
     */
    private void onItemClicked(int position, View view) {
        listener.onItemClick(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and added to the container at the end; the page is added even
        // when the cursor cannot reach the row, in which case it shows its layout defaults.
        View v = inflater.inflate(R.layout.item_sightseeing_pager, null);

        v.setOnClickListener(viewButton -> onItemClicked(position, viewButton));

        // The cursor is moved to the page's own row before any column is read.
        if (cursor.moveToPosition(position)) {

            String url = cursor.getString(cursor.getColumnIndex("picture_url"));
            final PicassoImageView icon = v.findViewById(android.R.id.icon1);
            icon.setImageUrl(url);

            String name = cursor.getString(cursor.getColumnIndex("sightseeing_name"));
            ((TextView) v.findViewById(android.R.id.text1)).setText(name);

            TextView addressText = (TextView) v.findViewById(android.R.id.text2);
            // Shown as "prefecture > large area".
            String address = cursor.getString(cursor.getColumnIndex("prefecture_name"))
                    + " > " + cursor.getString(cursor.getColumnIndex("large_area_name"));
            addressText.setText(address);

            final View ratingSection = v.findViewById(R.id.rating_section);
            // A null rating and a rating of exactly 0 both hide the section with INVISIBLE, so it
            // keeps its space in the layout.
            if (cursor.isNull(cursor.getColumnIndex("rating"))) {
                ratingSection.setVisibility(View.INVISIBLE);
            } else {
                float rating = cursor.isNull(cursor.getColumnIndex("rating"))
                        ? 0.0f
                        : cursor.getFloat(cursor.getColumnIndex("rating"));
                if (Float.compare(rating, 0.0f) == 0) {
                    ratingSection.setVisibility(View.INVISIBLE);
                } else {
                    final TextView ratingValue = (TextView) v.findViewById(R.id.rating_value);
                    ratingValue.setTextColor(ContextCompat.getColor(context, R.color.review_adapter_color));
                    // One decimal place, formatted with the default locale.
                    ratingValue.setText(String.format("%1.1f", rating));

                    // The bar gets the same value; the review label then shows rating_count in
                    // brackets, or 0 when that column is null.
                    final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);
                    ratingBar.setRating(rating);

                    ((TextView) v.findViewById(R.id.sightseeing_pager_adapter_view))
                            .setText("クチコミ(" +
                                    (
                                            cursor.isNull(cursor.getColumnIndex("rating_count"))
                                                    ? 0
                                                    :
                                                    cursor.getInt(cursor.getColumnIndex("rating_count"))
                                    )
                                    + "件)"
                            );
                    ratingSection.setVisibility(View.VISIBLE);
                    // Runs after the fixed review colour is set, so the helper's colour for this
                    // rating is the one that shows.
                    RatingViewHelper.setRatingColor(context, rating, ratingValue);
                }
            }

            final TextView distanceText = v.findViewById(R.id.destination_cursor_adapter_view_2);
            // x and y are read as ints and passed to GeoPoint as (y, x). A distance shows only
            // when origin is set, showDistance is on and both values are positive.
            int x = cursor.getInt(cursor.getColumnIndex("x"));
            int y = cursor.getInt(cursor.getColumnIndex("y"));
            if (origin != null && showDistance && x > 0 && y > 0) {
                double distance = GeoUtils.distance(origin, new GeoPoint(y, x));
                String distanceTextString;
                // Under 1000, the value is rounded down to a multiple of 10: 987.6 gives 98, then
                // 980 m. Otherwise it is rounded down to a multiple of 100 and divided by 1000.0:
                // 12345 gives 123, then 12300, then 12.3 km.
                if (distance < 1000.0) {
                    distanceTextString = "距離: " + (int) (distance / 10) * 10 + "m";
                } else {
                    distanceTextString = "距離: " + (int) (distance / 100) * 100 / 1000.0 + "km";
                }
                distanceText.setText(distanceTextString);
                distanceText.setVisibility(View.VISIBLE);
            } else {
                distanceText.setVisibility(View.GONE);
            }
        }
        // The page itself is returned as the key that destroyItem and isViewFromObject receive.
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface SightseeingItemClickListener {
        void onItemClick(int position);
    }

}
