/*
 * Holds one database cursor over the columns in hotelColumns, obtained from
 * VersionDao.queryLocated. setCursor closes the previous cursor before storing the new one, and
 * reload replaces it either with a fresh query or with null, so this holder closes every cursor it
 * replaces.
 */
package app.listing;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.VersionDao;

public final class HotelCursor {

    public static final String[] hotelColumns = new String[]{
            "_id",
            "hotel_code",
            "hotel_name",
            "prefecture_name",
            "large_area_name",
            "small_area_name",
            "summary",
            "picture_url",
            "nearest_station_1",
            "rating",
            "rating_count",
            "room_rate",
            "room_rate_yen",
            "x",
            "y",
            "distance",
            "midnight"
    };

    private Cursor cursor;
    private boolean loaded;

    public HotelCursor(@NonNull VersionDao versionDao) {
        this.cursor = versionDao.queryLocated(hotelColumns);
        this.loaded = this.cursor != null;
    }

    public void setCursor(Cursor cursor) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        // The stored cursor is closed only when it is replaced; the last one set stays open until
        // another setCursor or reload call.
        this.cursor = cursor;
    }

    public void reload(@Nullable VersionDao versionDao) {
        if (versionDao != null) {
            setCursor(versionDao.queryLocated(hotelColumns));
        } else {
            setCursor(null);
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

}
