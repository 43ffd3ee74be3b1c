/*
 * Fills destination-history list rows from a cursor. A date header appears whenever a row's update
 * day differs from the row above. The icon and label come from whichever area, station, onsen or
 * prefecture code column is non-null. All binding happens in the overridden getView, which reads
 * the base class cursor directly. The adapter starts with no cursor, so rows appear only once one
 * is supplied through the base class. The three lookup objects serve only getDestinationLabel,
 * which turns a station code into a prefecture-prefixed label.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.stetho.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database.LargeAreaDao;
import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;

/**
 * 検索条件エリア用カーソルアダプター<br>
 */
public class DestinationCursorAdapter extends androidx.cursoradapter.widget.CursorAdapter {
    public final LayoutInflater inflater;
    public final SimpleDateFormat dateFormat;
    public final LargeAreaDao largeAreaNames;
    public final LargeAreaDataSource prefectureNames;
    public final PrefectureLookup cityNames;

    /**
     * Stored as the row's tag so recycled rows skip the view lookups. multiNameViews gives room
     * for at most five lines of a multi-area name. hasSegment records, per bind, whether the
     * segment status column is exactly "1".
     */
    public static final class ViewHolder {
        public TextView dateHeader;
        public ImageView iconView;
        public TextView singleNameView;
        public View multiNameLayout;
        public TextView[] multiNameViews = new TextView[5];
        public ViewGroup rootLayout;
        public boolean hasSegment;
    }

    public DestinationCursorAdapter(Context context) {
        super(context, null, true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Formats to the day only, so the header test compares calendar days in the device's
        // default locale and time zone. Two timestamps from the same day give the same string, and
        // the header stays hidden.
        dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        largeAreaNames = new LargeAreaDao(context);
        prefectureNames = new LargeAreaDataSource(context);
        cityNames = new PrefectureLookup(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        String prevDate = null;

        if (view == null) {
            view = this.inflater.inflate(R.layout.item_destination_cursor, null);
            holder = new ViewHolder();
            holder.rootLayout = view.findViewById(R.id.root_layout);
            holder.dateHeader = view.findViewById(R.id.text_view2);
            holder.iconView = view.findViewById(android.R.id.icon);
            holder.singleNameView = view.findViewById(android.R.id.text1);
            holder.multiNameLayout = view.findViewById(R.id.multi_name_layout);
            holder.multiNameViews[0] = holder.multiNameLayout.findViewById(R.id.destination_cursor_adapter_view);
            holder.multiNameViews[1] = holder.multiNameLayout.findViewById(R.id.text2);
            holder.multiNameViews[2] = holder.multiNameLayout.findViewById(R.id.destination_cursor_adapter_view_2);
            holder.multiNameViews[3] = holder.multiNameLayout.findViewById(R.id.destination_cursor_adapter_view_3);
            holder.multiNameViews[4] = holder.multiNameLayout.findViewById(R.id.destination_cursor_adapter_view_4);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row may still have its icon INVISIBLE or its header shown from an earlier
        // row, so these defaults are restored before every bind.
        holder.rootLayout.setVisibility(View.VISIBLE);
        holder.dateHeader.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);

        final Cursor cursor= getCursor();

        // If the cursor cannot reach the position, the view is returned with only the visibility
        // reset above applied.
        if (cursor.moveToPosition(position)) {
            // 日付表示のチェック
            if (position > 0) {
                // Reads the previous row's date, then moves back, because every later read uses
                // the cursor's current position. At position 0, prevDate stays null, so the first
                // row always gets a header.
                cursor.moveToPosition(position - 1);
                prevDate = this.dateFormat.format(new Date(cursor.getLong(
                        cursor.getColumnIndexOrThrow(
                                "update_date"))));
                cursor.moveToPosition(position);
            }
            String currDate = this.dateFormat.format(new Date(cursor.getLong(
                    cursor.getColumnIndexOrThrow(
                            "update_date"))));

            // TextUtils.equals accepts the null prevDate, and treats it as different from any
            // formatted date.
            if (!TextUtils.equals(prevDate, currDate)) {
                holder.dateHeader.setText(currDate);
                holder.dateHeader.setVisibility(View.VISIBLE);
            }

            // 各項目を設定
            if (!cursor.isNull(cursor.getColumnIndexOrThrow("large_area_list"))) {
                // A non-null large_area_list marks a multi-area entry. destination_name is split
                // on newlines, with one piece per text view, and unused views are hidden. For
                // example "A\nB" shows two lines and hides three, while pieces past the fifth are
                // not shown.
                holder.iconView.setImageResource(R.drawable.destination_cursor_adapter_image);
                String[] names = cursor.getString(
                        cursor.getColumnIndexOrThrow("destination_name")).split("\n");

                for (int i = 0; i < holder.multiNameViews.length; i++) {
                    if (i < names.length) {
                        holder.multiNameViews[i].setVisibility(View.VISIBLE);
                        holder.multiNameViews[i].setText(names[i]);
                    } else {
                        holder.multiNameViews[i].setVisibility(View.GONE);
                    }
                }
                holder.multiNameLayout.setVisibility(View.VISIBLE);
                holder.singleNameView.setVisibility(View.GONE);
            } else {
                // Single-name rows test the code columns in a fixed order: large area, station,
                // onsen, prefecture. The first non-null one picks the icon, and only stations get
                // a derived label.
                holder.multiNameLayout.setVisibility(View.GONE);
                holder.singleNameView.setVisibility(View.VISIBLE);
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("large_area_code"))) { // 地方
                    holder.iconView.setImageResource(R.drawable.destination_cursor_adapter_image);
                    holder.singleNameView.setText(cursor.getString(
                            cursor.getColumnIndexOrThrow("string_destination")));
                } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("train_station_code"))) { // 鉄道駅
                    holder.iconView.setImageResource(R.drawable.destination_cursor_adapter_image_2);
                    holder.singleNameView.setText(getDestinationLabel(cursor));
                } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("onsen_area_code"))) { // 温泉
                    holder.iconView.setImageResource(R.drawable.destination_cursor_adapter_image_3);
                    holder.singleNameView.setText(cursor.getString(
                            cursor.getColumnIndexOrThrow("string_destination")));
                } else if (!cursor.isNull(cursor.getColumnIndexOrThrow("prefecture_code"))) { // 都道府県
                    holder.iconView.setImageResource(R.drawable.destination_cursor_adapter_image_4);
                    holder.singleNameView.setText(cursor.getString(
                            cursor.getColumnIndexOrThrow("string_destination")));
                } else { // その他
                    // INVISIBLE rather than GONE, so the icon slot still takes its space and the
                    // text lines up with the other rows.
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.singleNameView.setText(cursor.getString(
                            cursor.getColumnIndexOrThrow("string_destination")));
                }
            }
            // A null or any other status string gives false.
            holder.hasSegment = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("multiple_search_segment_status")));

        }
        return view;
    }

    /**
     * Splits string_destination on " > ". If train_prefecture_code is known to the large-area
     * table, the code is chained to a large-area code, then a prefecture code, then a prefecture
     * name, which is prefixed to the last segment. Otherwise three or more segments keep only the
     * first and last, so "A > B > C" becomes "A > C". One or two segments return the stored string
     * unchanged.
     */
    public final String getDestinationLabel(Cursor cursor) {
        String yymmdd = cursor.getString(cursor.getColumnIndexOrThrow("train_prefecture_code"));
        String stationCodes[] = cursor.getString(
                cursor.getColumnIndexOrThrow("string_destination")).split(" > ");

        int lastIndex = stationCodes.length;
        if (largeAreaNames.hasCity(yymmdd)) {
            String areaCode = largeAreaNames.getLargeAreaCode(yymmdd);
            String prefCode = prefectureNames.getPrefectureCode(areaCode);
            String prefName = cityNames.getNameByCode(prefCode);
            return prefName + " > " + stationCodes[lastIndex - 1];
        } else if (lastIndex > 2) {
            return stationCodes[0] + " > " + stationCodes[lastIndex - 1];
        }
        return cursor.getString(cursor.getColumnIndexOrThrow("string_destination"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView in this class inflates and binds rows itself and does not call newView or
        // bindView.
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }
}
