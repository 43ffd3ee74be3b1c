/*
 * Keeps daily vacancy and rate rows in the PlanVacantRoomsContract table, scoped to one version
 * string. Inserts stamp each row with that version and a derived id, and the delete and every
 * query filter on the version. Dates are matched as String.valueOf(Date.getTime()), that is, epoch
 * milliseconds. Both cursor queries use the shared COLUMNS projection in ascending date order, and
 * the cursors belong to the caller.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;
import java.util.List;

import app.database2.PlanVacantRoomsContract;

public final class PlanVacantRoomsStore {
    public static final String[] COLUMNS = {
            "date",
            "daily_login_url",
            "rate",
            "rate_in_charge",
            "original_rate",
            "original_rate_in_charge",
            "stock",
            "excl_date",
            "point_discount",
            "plan_discount",
            "point_campaign_icon",
            "tax_rate"
    };

    public static final ContentValues[] EMPTY_VALUES = {};

    public final ContentResolver resolver;
    public final String version;

    public PlanVacantRoomsStore(Context context, String version) {
        this.resolver = context.getContentResolver();
        this.version = version;
    }

    public void deleteAll() {
        resolver.delete(
                PlanVacantRoomsContract.CONTENT_URI,
                "_version = ?",
                new String[] { version }
        );
    }

    /**
     * Sets plan_vacant_rooms_id to the row's date value, a colon and the version; a date value 123
     * with version v2 gives "123:v2". Also sets _version. The passed rows are changed in place,
     * and the inserted count is returned.
     */
    public int insertAll(List<ContentValues> contentValuesList) {
        for (ContentValues values : contentValuesList) {
            final String id = values.get("date") + ":" + version;
            values.put("plan_vacant_rooms_id", id);
            values.put("_version", version);
        }

        return resolver.bulkInsert(
                PlanVacantRoomsContract.CONTENT_URI,
                contentValuesList.toArray(EMPTY_VALUES)
        );
    }

    /**
     * True only when exactly one row of this version has that date; no row, or several rows, give
     * false.
     */
    public boolean existsOn(Date date) {
        try (Cursor cursor = resolver.query(
                PlanVacantRoomsContract.CONTENT_URI,
                new String[] { "_id" },
                "_version = ? AND date = ? ",
                new String[] {
                        version,
                        String.valueOf(date.getTime())
                },
                null)
        ) {
            return cursor.getCount() == 1;
        }
    }

    public Cursor queryAll() {
        return resolver.query(
                PlanVacantRoomsContract.CONTENT_URI,
                COLUMNS,
                "_version = ?",
                new String[] { version },
                "date ASC"
        );
    }

    /**
     * Returns rows of this version from the given date onward; "? <= date" includes the date
     * itself.
     */
    public Cursor queryFrom(Date date) {
        return resolver.query(
                PlanVacantRoomsContract.CONTENT_URI,
                COLUMNS,
                "_version = ? AND ? <= date",
                new String[] {
                        version,
                        String.valueOf(date.getTime())
                },
                "date ASC"
        );
    }
}
