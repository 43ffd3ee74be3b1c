/*
 * Manages hotel bookmarks through the content resolver with two URIs: a table URI for inserts,
 * updates and ordered listings, and a view URI for counts and lookups. Every query excludes rows
 * whose sync_state is SYNC_STATE_DONE. Setting that state through the reset methods therefore
 * drops a bookmark from all results, while insertHotel adds rows in the pending state. A selected
 * flag of 1 or 0 marks the bookmarks the user has chosen. The mutable sortOrder field orders only
 * listUnselectedCodes and queryAll, and it must be set before those calls to take effect.
 */
package app.database;

import static provider.HotelBookmarkContract.BOOKMARK_TABLE_URI;
import static provider.HotelBookmarkContract.BOOKMARK_VIEW_URI;
import static provider.HotelBookmarkContract.SYNC_STATE_DONE;
import static provider.HotelBookmarkContract.SYNC_STATE_PENDING;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.brisavik.android.model.HotelDetail;

public final class HotelBookmarkDao {
    public final ContentResolver contentResolver;
    /**
     * Null means the provider's default order; set through setSortOrder.
     */
    public String sortOrder;

    public HotelBookmarkDao(Context context) {
        this.contentResolver = context.getContentResolver();
        this.sortOrder = null;
    }

    public int countNotSynced() {
        // Only the hotel_code column is fetched, since just the row count is used.
        Cursor query = this.contentResolver.query(BOOKMARK_VIEW_URI, hotelCodeColumns, "sync_state != ?", new String[]{SYNC_STATE_DONE}, null);
        try {
            return query.getCount();
        } finally {
            query.close();
        }
    }

    /**
     * Collects the hotel codes of selected bookmarks that are not yet done; the single projected
     * column is read at index 0.
     */
    public ArrayList<String> selectedHotelCodes() {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor query = this.contentResolver.query(BOOKMARK_VIEW_URI, hotelCodeColumns, "selected = ? AND sync_state != ?", new String[]{"1", SYNC_STATE_DONE}, null);
        try {
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Returns at most limit codes of unselected bookmarks that are not done, in the current
     * sortOrder. For example, limit 3 over five rows returns the first three codes, and a limit of
     * zero or less yields an empty list.
     */
    public ArrayList<String> listUnselectedCodes(int limit) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor query = this.contentResolver.query(BOOKMARK_TABLE_URI, hotelCodeColumns, "selected != ? AND sync_state != ?", new String[]{"1", SYNC_STATE_DONE}, this.sortOrder);
        try {
            int count = 0;
            while (query.moveToNext() && count < limit) {
                arrayList.add(query.getString(0));
                count++;
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    public boolean exists(String hotelCode) {
        Cursor query = this.contentResolver.query(BOOKMARK_VIEW_URI, hotelCodeColumns, "hotel_code = ? AND sync_state != ?", new String[]{hotelCode, SYNC_STATE_DONE}, null);
        try {
            return query.getCount() > 0;
        } finally {
            query.close();
        }
    }

    public void insertHotel(HotelDetail hotelDetail) {
        if (hotelDetail != null) {
            // The bookmark time comes from the current clock, formatted to the millisecond in the
            // default locale.
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            ContentValues contentValues = new ContentValues();
            contentValues.put("hotel_code", hotelDetail.code);
            contentValues.put("hotel_name", hotelDetail.hotelName);
            contentValues.put("prefecture_name", hotelDetail.prefectureName);
            contentValues.put("large_area_name", hotelDetail.largeAreaName);
            contentValues.put("small_area_name", hotelDetail.smallAreaName);
            contentValues.put("summary", hotelDetail.message);
            contentValues.put("picture_url", hotelDetail.pictureURL);
            AbstractMap abstractMap = hotelDetail.accessInformations;
            // The nearest-station column is filled only when the access map exists and holds this
            // fixed key; otherwise the column is left out of the insert.
            if (abstractMap != null && abstractMap.containsKey("\u6700\u5bc4\u308a\u99c5")) {
                contentValues.put("nearest_station_1", hotelDetail.accessInformations.get("\u6700\u5bc4\u308a\u99c5"));
            }
            contentValues.put("rating", hotelDetail.rating);
            contentValues.put("rating_count", hotelDetail.ratingCount);
            contentValues.put("room_rate", hotelDetail.roomRate);
            contentValues.put("x", hotelDetail.longitude);
            contentValues.put("y", hotelDetail.latitude);
            contentValues.put("detail_url", hotelDetail.detailURL);
            contentValues.put("bookmarked_datetime", format);
            // New bookmarks start unselected and pending, so they appear in every query here until
            // a reset marks them done.
            contentValues.put("selected", 0);
            contentValues.put("sync_state", SYNC_STATE_PENDING);
            this.contentResolver.insert(BOOKMARK_TABLE_URI, contentValues);
        }
    }

    public Cursor queryAll() {
        return this.contentResolver.query(BOOKMARK_TABLE_URI, columns, "sync_state != ?", new String[]{SYNC_STATE_DONE}, this.sortOrder);
    }

    public Cursor querySelected() {
        return this.contentResolver.query(BOOKMARK_VIEW_URI, columns, "selected = ? AND sync_state != ?", new String[]{"1", SYNC_STATE_DONE}, null);
    }

    /**
     * Marks the bookmark done and unselected, which removes it from all later results of this
     * class without deleting the row.
     */
    public void resetHotel(String hotelCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_state", SYNC_STATE_DONE);
        contentValues.put("selected", 0);
        this.contentResolver.update(BOOKMARK_TABLE_URI, contentValues, "hotel_code = ?", new String[]{hotelCode});
    }

    public void resetAll() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_state", SYNC_STATE_DONE);
        contentValues.put("selected", 0);
        // A null selection updates every row of the table.
        this.contentResolver.update(BOOKMARK_TABLE_URI, contentValues, null, null);
    }

    public void resetSelected() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_state", SYNC_STATE_DONE);
        contentValues.put("selected", 0);
        // The condition is a literal with no arguments and matches only rows that are already
        // selected.
        this.contentResolver.update(BOOKMARK_TABLE_URI, contentValues, "selected = 1", null);
    }

    public int countSelected() {
        Cursor query = this.contentResolver.query(BOOKMARK_VIEW_URI, new String[]{"_id"}, "selected = ? AND sync_state != ?", new String[]{"1", SYNC_STATE_DONE}, null);
        try {
            return query.getCount();
        } finally {
            query.close();
        }
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSelected(String hotelCode, boolean selected) {
        ContentValues contentValues = new ContentValues();
        // Stored as 1 or 0 to match the "1" argument used by the selected queries.
        contentValues.put("selected", Integer.valueOf(selected ? 1 : 0));
        this.contentResolver.update(BOOKMARK_TABLE_URI, contentValues, "hotel_code = ?", new String[]{hotelCode});
    }

    public void setAllSelected(boolean selected) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("selected", Integer.valueOf(selected ? 1 : 0));
        // Applies to every row, including rows already marked done.
        this.contentResolver.update(BOOKMARK_TABLE_URI, contentValues, null, null);
    }

    /**
     * Projection shared by queryAll and querySelected; the column indexes in the returned cursors
     * follow this order.
     */
    public static final String[] columns = {"_id", "hotel_code", "hotel_name", "prefecture_name", "large_area_name", "small_area_name", "summary", "picture_url", "nearest_station_1", "rating", "rating_count", "room_rate", "x", "y", "detail_url", "bookmarked_datetime", "selected", "sync_date", "sync_state"};
    public static final String[] hotelCodeColumns = {"hotel_code"};


}
