/*
 * Keeps a local list of sightseeing entries keyed by sightseeing_spt_evt_id, with a sync state
 * column that is compared against SightseeingSyncContract.SYNC_STATE_VALUE. Rows are inserted in
 * bulk, and their sync state and dates are later changed by event id. getUnsyncedEventIds and
 * getSyncedEventIds split the rows by whether their state equals that value. Several methods take
 * a comma-joined id string, split it, and make one provider call per id. The Context is held
 * strongly so that the date format resource can be read when stamping update dates.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.database2.SightseeingContract;
import app.database2.SightseeingSyncContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.brisavik.android.R;

public final class SightseeingDao {
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];
    /**
     * Projection shared by the queries; of its columns, these methods read only the category type
     * and the event id.
     */
    public static final String[] COLUMNS = {"_id", "sightseeing_category_type", "sightseeing_spt_evt_id", "sightseeing_register_server_date", "sightseeing_register_local_date", "sightseeing_update_local_date", "sightseeing_sync_state", "sightseeing_selected"};
    public final Context context;
    public final ContentResolver resolver;

    public SightseeingDao(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
    }

    public int insertAll(List<ContentValues> items) {
        // Unlike the version-scoped DAOs, rows are inserted exactly as given, with no column
        // added.
        return this.resolver.bulkInsert(SightseeingContract.CONTENT_URI, items.toArray(EMPTY_VALUES));
    }

    public void insertEmptyRows() {
        // Passes the shared zero-length array, so the provider receives no rows.
        this.resolver.bulkInsert(SightseeingContract.CONTENT_URI, EMPTY_VALUES);
    }

    public void deleteByEventId(String spt_evt_id) {
        this.resolver.delete(SightseeingContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{spt_evt_id});
    }

    public void deleteByEventIds(String removeIds) {
        // split with limit 0 drops trailing empty strings, so "a,b," yields a and b; "a,,b" still
        // yields an empty middle id, whose delete matches only a row with an empty id.
        for (String id : removeIds.split(",", 0)) {
            this.resolver.delete(SightseeingContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{id});
        }
    }

    public String getCategoryType(String sptEvtId) {
        Cursor c = this.resolver.query(SightseeingContract.CONTENT_URI, COLUMNS, "sightseeing_spt_evt_id = ?", new String[]{sptEvtId}, null);
        // Returns only the first matching row's category; an unknown id or a null cursor gives
        // null.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            try {
                return c.getString(c.getColumnIndex("sightseeing_category_type"));
            } finally {
                c.close();
            }
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    public ArrayList<String> getUnsyncedEventIds() {
        Cursor c = this.resolver.query(SightseeingContract.CONTENT_URI, COLUMNS, "sightseeing_sync_state != ? ", new String[]{SightseeingSyncContract.SYNC_STATE_VALUE}, null);
        // An empty result returns null rather than an empty list, so callers must check for null.
        if (c != null && c.getCount() > 0) {
            try {
                ArrayList<String> ids = new ArrayList<>();
                while (c.moveToNext()) {
                    ids.add(c.getString(c.getColumnIndex("sightseeing_spt_evt_id")));
                }
                return ids;
            } finally {
                c.close();
            }
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    public ArrayList<String> getSyncedEventIds() {
        // Sorted by local registration date descending, with ties broken by event id descending;
        // the sort follows the stored values.
        Cursor c = this.resolver.query(SightseeingContract.CONTENT_URI, COLUMNS, "sightseeing_sync_state = ? ", new String[]{SightseeingSyncContract.SYNC_STATE_VALUE}, "sightseeing_register_local_date DESC, sightseeing_spt_evt_id DESC");
        if (c != null && c.getCount() > 0) {
            try {
                ArrayList<String> ids = new ArrayList<>();
                while (c.moveToNext()) {
                    ids.add(c.getString(c.getColumnIndex("sightseeing_spt_evt_id")));
                }
                return ids;
            } finally {
                c.close();
            }
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

    public boolean exists(String sptEvtId) {
        Cursor c = this.resolver.query(SightseeingContract.CONTENT_URI, COLUMNS, "sightseeing_spt_evt_id = ?", new String[]{sptEvtId}, null);
        if (c != null) {
            try {
                // Only the row count matters here; none of the projected columns is read.
                if (c.getCount() > 0) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    public void insertEmptySyncRows() {
        // Same as insertEmptyRows, but against the sync table URI.
        this.resolver.bulkInsert(SightseeingSyncContract.CONTENT_URI, EMPTY_VALUES);
    }

    public void updateSyncState(String ids, String state) {
        for (String id : ids.split(",", 0)) {
            ContentValues update = new ContentValues();
            // Each id gets a new SimpleDateFormat built from the date_format_day_ja resource and
            // the default locale, and the current time is formatted per id.
            update.put("sightseeing_update_local_date", new SimpleDateFormat(this.context.getString(R.string.date_format_day_ja), Locale.getDefault()).format(new Date()));
            update.put("sightseeing_sync_state", state);
            this.resolver.update(SightseeingContract.CONTENT_URI, update, "sightseeing_spt_evt_id = ?", new String[]{id});
        }
    }

    public void updateRegisterDate(String sptEvtId, String date, String state) {
        ContentValues update = new ContentValues();
        update.put("sightseeing_register_server_date", date);
        update.put("sightseeing_update_local_date", new SimpleDateFormat(this.context.getString(R.string.date_format_day_ja), Locale.getDefault()).format(new Date()));
        update.put("sightseeing_sync_state", state);
        // Sets the server date, a fresh local update date and the state together for one event id.
        this.resolver.update(SightseeingContract.CONTENT_URI, update, "sightseeing_spt_evt_id = ?", new String[]{sptEvtId});
    }
}
