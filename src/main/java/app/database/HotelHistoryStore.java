/*
 * Keeps a history of viewed hotels behind HotelHistoryContract.CONTENT_URI. insert copies fields
 * from a HotelDetail into a new row stamped with the current browse time. updateDetail refreshes
 * the rate, time and tax flag of rows with a given hotel code. A selected column lets callers mark
 * rows with updateSelected and then count, query or delete the marked set.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.database2.HotelHistoryContract;
import net.brisavik.android.model.HotelDetail;
import net.brisavik.android.R;

public final class HotelHistoryStore {

    /**
     * Projection for queryAll and querySelected; cursor column positions follow this order.
     */
    public static final String[] columns = {"_id", "hotel_code", "hotel_name", "prefecture_name",
            "large_area_name", "small_area_name", "summary", "picture_url", "nearest_station_1",
            "rating", "rating_count", "room_rate", "x", "y", "detail_url", "browse_datetime", "selected",
            "tax_exclude_flg"};

    public final ContentResolver contentResolver;
    public final Context context;

    public HotelHistoryStore(Context context) {
        contentResolver = context.getContentResolver();
        this.context = context;
    }

    public int count() {
        try (Cursor cursor = contentResolver.query(HotelHistoryContract.CONTENT_URI,
                new String[] {"_id"}, null, null, null)) {
            // Counts rows by fetching only _id; try-with-resources closes the cursor before the
            // number is returned.
            return cursor.getCount();
        }
    }

    public boolean existsByHotelCode(String hotelCode) {
        Cursor cursor = contentResolver.query(HotelHistoryContract.CONTENT_URI,
                new String[] {"_id"}, "hotel_code = ? ", new String[] {hotelCode},
                "browse_datetime DESC ");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds a row even when hotel_code is already stored; existsByHotelCode and updateDetail cover
     * an existing hotel.
     */
    public void insert(HotelDetail hotelDetail, boolean taxExcludeFlg) {
        if (hotelDetail == null) {
            return;
        }
        // The pattern comes from a string resource and is formatted in the default locale, so the
        // browse_datetime DESC sort in queryAll compares these strings as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                context.getString(R.string.format_browse_datetime), Locale.getDefault());
        String browseDatetime = dateFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put("hotel_code", hotelDetail.code);
        values.put("hotel_name", hotelDetail.hotelName);
        values.put("prefecture_name", hotelDetail.prefectureName);
        values.put("large_area_name", hotelDetail.largeAreaName);
        values.put("small_area_name", hotelDetail.smallAreaName);
        values.put("summary", hotelDetail.message);
        values.put("picture_url", hotelDetail.pictureURL);
        // The nearest-station column is filled only when the access map exists and has that key;
        // otherwise it stays null.
        if (hotelDetail.accessInformations != null && hotelDetail.accessInformations.containsKey("最寄り駅")) {
            values.put("nearest_station_1", hotelDetail.accessInformations.get("最寄り駅"));
        }
        values.put("rating", hotelDetail.rating);
        values.put("rating_count", hotelDetail.ratingCount);
        values.put("room_rate", hotelDetail.roomRate);
        // Longitude goes to x and latitude to y.
        values.put("x", hotelDetail.longitude);
        values.put("y", hotelDetail.latitude);
        values.put("detail_url", hotelDetail.detailURL);
        values.put("browse_datetime", browseDatetime);
        // New rows start unselected.
        values.put("selected", "0");
        values.put("tax_exclude_flg", taxExcludeFlg ? "1" : "0");

        contentResolver.insert(HotelHistoryContract.CONTENT_URI, values);
    }

    public Cursor queryAll() {
        return contentResolver.query(HotelHistoryContract.CONTENT_URI, columns, null, null,
                "browse_datetime DESC");
    }

    public Cursor querySelected() {
        return contentResolver.query(HotelHistoryContract.CONTENT_URI, columns,
                "selected = 1 ", null, null);
    }

    public void deleteByHotelCode(String hotelCode) {
        contentResolver.delete(HotelHistoryContract.CONTENT_URI, "hotel_code = ?",
                new String[] {hotelCode});
    }

    public void deleteSelected() {
        contentResolver.delete(HotelHistoryContract.CONTENT_URI, "selected = 1", null);
    }

    public int countSelected() {
        try (Cursor cursor = contentResolver.query(HotelHistoryContract.CONTENT_URI,
                new String[] {"_id"}, "selected = 1", null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Unlike insert, this method needs a non-null hotelDetail. Every row with this hotel_code gets
     * the new rate, a fresh browse time and the tax flag; other columns keep their inserted
     * values.
     */
    public void updateDetail(String hotelCode, HotelDetail hotelDetail, boolean taxExcludeFlg) {
        ContentValues values = new ContentValues();
        values.put("room_rate", hotelDetail.roomRate);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                context.getString(R.string.format_browse_datetime), Locale.getDefault());
        String browseDatetime = dateFormat.format(new Date());
        values.put("browse_datetime", browseDatetime);
        values.put("tax_exclude_flg", taxExcludeFlg ? "1" : "0");

        contentResolver.update(HotelHistoryContract.CONTENT_URI, values, "hotel_code = ?",
                new String[] {hotelCode});
    }

    public void updateSelected(String hotelCode, boolean selected) {
        ContentValues values = new ContentValues();
        // Stored as 1 or 0, the value tested by the selected = 1 filters in querySelected,
        // deleteSelected and countSelected.
        values.put("selected", selected ? 1 : 0);
        contentResolver.update(HotelHistoryContract.CONTENT_URI, values, "hotel_code = ?",
                new String[] {hotelCode});
    }
}
