/*
 * Shows hotels from HotelHistoryStore.queryAll() as browse-history rows with a favorite toggle.
 * getView reuses a HotelViewHolder per recycled view and fills the name, area path, summary,
 * thumbnail, browse time, price lines and nearest station from the cursor. It also records the row
 * position in the holder. Tapping the toggle re-reads that row and flips its selected flag through
 * updateSelected, refusing to add a favorite when 10 are already selected. The empty newView and
 * bindView overrides go unused because getView builds each row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.database.HotelHistoryStore;
import app.net.ToastUtils;
import app.search.CommonUtils;

import net.brisavik.android.auth.R;
import net.brisavik.android.ui.PicassoImageView;

public final class HotelListAdapter extends CursorAdapter {

    public final HotelHistoryStore favorites;

    public final LayoutInflater inflater;

    public final Context context;

    public HotelListAdapter(Activity activity, HotelHistoryStore favorites) {
        // The cursor comes from favorites.queryAll(), and autoRequery true registers
        // CursorAdapter's content observer on it.
        super(activity, favorites.queryAll(), true);

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.favorites = favorites;
        this.context = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        HotelViewHolder holder;

        if (convertView == null) {
            holder = new HotelViewHolder();
            view = inflater.inflate(R.layout.item_hotel_browse_history, null);
            holder.priceWithTax = view.findViewById(R.id.hotel_price_tax);
            holder.priceWithoutTax = view.findViewById(R.id.hotel_price_no_tax);
            holder.browseDateView = view.findViewById(R.id.hotel_browse_date);
            holder.stationView = view.findViewById(R.id.hotel_nearest_station);
            holder.thumbnail = view.findViewById(android.R.id.icon);
            holder.toggleIcon = view.findViewById(R.id.toggle_list_action);
            holder.hotelName = view.findViewById(android.R.id.text1);
            holder.areaName = view.findViewById(android.R.id.text2);
            holder.summary = view.findViewById(R.id.summary);
            view.setTag(holder);
        } else {
            holder = (HotelViewHolder) convertView.getTag();
            view = convertView;
        }

        final Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            holder.position = position;
            // picture_url must not be null here, since replace is called on it; its "/pictM/"
            // segment is swapped for "/pictL/" before loading.
            holder.thumbnail.setImageUrl(cursor.getString(cursor.getColumnIndex("picture_url")).replace("/pictM/", "/pictL/"));
            // A selected value of 1 shows the favorite-on icon; any other value shows the off
            // icon.
            final boolean selected = cursor.getInt(cursor.getColumnIndex("selected")) == 1;

            holder.toggleIcon.setImageResource(selected ? R.drawable.btn_favorite_on : R.drawable.btn_favorite_off);
            holder.hotelName.setText(cursor.getString(cursor.getColumnIndex("hotel_name")));
            // The area path reads "prefecture > large area > small area"; a null column appears as
            // the text "null" through string concatenation.
            holder.areaName.setText(
                    cursor.getString(cursor.getColumnIndex("prefecture_name")) + " > " +
                            cursor.getString(cursor.getColumnIndex("large_area_name")) + " > " +
                            cursor.getString(cursor.getColumnIndex("small_area_name")));
            holder.summary.setText(cursor.getString(cursor.getColumnIndex("summary")));
            // The listener captures this cursor and the holder, and reads holder.position only
            // when tapped, so a recycled view acts on the row it was last bound to.
            holder.toggleIcon.setOnClickListener(v -> toggleSelection(cursor, holder, v));

            final String roomRate = cursor.getString(cursor.getColumnIndex("room_rate"));
            final String browseDate = cursor.getString(cursor.getColumnIndex("browse_datetime"));
            final String station = cursor.getString(cursor.getColumnIndex("nearest_station_1"));
            // An empty or null browse time hides the line.
            if (TextUtils.isEmpty(browseDate)) {
                holder.browseDateView.setVisibility(View.GONE);
            } else {
                holder.browseDateView.setText(CommonUtils.reformatDate(browseDate, context.getString(R.string.date_time_none_day_year), "yyyy年M月d日HH時 時点"));
                holder.browseDateView.setVisibility(View.VISIBLE);
            }
            // 税込みor税抜き
            String taxExcludeFlg = cursor.getString(cursor.getColumnIndex("tax_exclude_flg"));
            // Both price lines are hidden unless both room_rate and the tax flag are non-empty;
            // room_rate must then parse as an int, since Integer.parseInt throws
            // NumberFormatException otherwise.
            if (TextUtils.isEmpty(roomRate) || TextUtils.isEmpty(taxExcludeFlg)) {
                holder.priceWithTax.setVisibility(View.GONE);
                holder.priceWithoutTax.setVisibility(View.GONE);
            } else {
                int strId;
                // Only the flag "1" selects the without-tax format. Any other non-empty value
                // selects hotel_rate_price_format.
                if ("1".equals(taxExcludeFlg)) {
                    strId = R.string.hotel_rate_price_format_without_tax;
                } else {
                    strId = R.string.hotel_rate_price_format;
                }
                holder.priceWithTax.setText(context.getString(strId, Integer.parseInt(roomRate)));
                // The second line always uses the tax format resource with the same rate,
                // whichever format the first line used.
                holder.priceWithoutTax.setText(context.getString(R.string.hotel_rate_price_format_tax, Integer.parseInt(roomRate)));
                holder.priceWithTax.setVisibility(View.VISIBLE);
                holder.priceWithoutTax.setVisibility(View.VISIBLE);
            }
            // The station line appears only when nearest_station_1 is non-empty.
            if (TextUtils.isEmpty(station)) {
                holder.stationView.setVisibility(View.GONE);
            } else {
                holder.stationView.setText(context.getString(R.string.nearest_station_format, station));
                holder.stationView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Moves the cursor back to the tapped row, since later getView calls may have moved it. Adding
     * is refused with a toast when countSelected() returns 10, while removing a favorite is never
     * blocked. The icon is not changed here; it follows the selected column on the next bind.
     */
    private void toggleSelection(final Cursor cursor, final HotelViewHolder holder, final View v) {
        cursor.moveToPosition(holder.position);

        final boolean selected = cursor.getInt(cursor.getColumnIndex("selected")) == 1;

        // 選択中のデータ数が上限の場合は追加しない
        if (!selected && favorites.countSelected() == 10) {
            ToastUtils.show(v.getContext(), R.string.favorite_list_max_message);
        } else {
            favorites.updateSelected(cursor.getString(cursor.getColumnIndex("hotel_code")), !selected);
        }
    }

    public static final class HotelViewHolder {
        public TextView priceWithTax;
        public TextView priceWithoutTax;
        public TextView browseDateView;
        public TextView stationView;
        /**
         * Cursor row last bound to this view, read back by toggleSelection.
         */
        public int position;
        public PicassoImageView thumbnail;
        public ImageView toggleIcon;
        public TextView hotelName;
        public TextView areaName;
        public TextView summary;
    }
}
