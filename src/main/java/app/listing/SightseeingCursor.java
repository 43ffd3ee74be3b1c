/*
 * Holds one database cursor over the columns in sightseeingColumns, queried through
 * VersionStore.queryRows at construction and on reload. setCursor closes any previous cursor
 * before storing the new one, so this holder closes each cursor it replaces.
 */
package app.listing;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.VersionStore;

public final class SightseeingCursor {
    public static final String[] sightseeingColumns = new String[]{
            "_id",
            "sightseeing_code",
            "sightseeing_genre",
            "sightseeing_spot_genre_code",
            "sightseeing_name",
            "prefecture_name",
            "prefecture_code",
            "large_area_name",
            "large_area_code",
            "city_name",
            "city_code",
            "picture_url",
            "period",
            "summary",
            "rating",
            "rating_count",
            "x",
            "y"
    };
    private final Context context;
    private boolean loaded;
    private Cursor cursor;

    public SightseeingCursor(@NonNull Context context, @NonNull VersionStore helper) {
        this.context = context;
        this.cursor = helper.queryRows(sightseeingColumns);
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

    /**
     * Passing null closes the current cursor, and getCursor then returns null until a later reload
     * with a store.
     */
    public void reload(@Nullable VersionStore helper) {
        if (helper != null) {
            setCursor(helper.queryRows(sightseeingColumns));
        } else {
            setCursor(null);
        }
    }

    public Cursor getCursor() {
        return cursor;
    }
}
