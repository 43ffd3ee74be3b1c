/*
 * Tracks sightseeing spots and events awaiting sync through SightseeingSyncContract.CONTENT_URI.
 * Each row, keyed by sightseeing_spt_evt_id, carries a category type, a sync state, a selected
 * flag written as 1 or 0, and local dates formatted with the R.string.format_datetime pattern.
 * Queries treat any state other than SYNC_STATE_SYNCED as unsynced. The chunked id methods return
 * comma-joined strings of up to 100 ids, the same format deleteByIds and removeOrRevertAll split
 * back apart, and resetById or resetAll return rows to the synced, unselected state.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database2.SightseeingSyncContract;
import net.brisavik.android.R;

/**
 * 観光プランへのアクセスクラス
 */
public final class SightseeingEventDao {

    /**
     * Zero-length array passed to toArray so that it returns a right-sized ContentValues array.
     */
    public static final ContentValues[] EMPTY_VALUES = {};
    /**
     * Narrow projection for queries that need only ids or a row count.
     */
    public static final String[] ID_COLUMNS = {
            "sightseeing_spt_evt_id"};
    /**
     * Full projection used by most lookups, even when only one column is read.
     */
    public static final String[] EVENT_COLUMNS = {
            "_id",
            "sightseeing_category_type",
            "sightseeing_spt_evt_id",
            "sightseeing_register_server_date",
            "sightseeing_register_local_date",
            "sightseeing_update_local_date",
            "sightseeing_sync_state",
            "sightseeing_selected"};

    public final ContentResolver resolver;
    /**
     * Kept alongside the resolver because the date format pattern is read from string resources on
     * each timestamp.
     */
    public final Context context;

    public SightseeingEventDao(final Context context) {
        resolver = context.getContentResolver();
        this.context = context;
    }

    public void updateSyncState(String spotCode, String state) {
        ContentValues values = new ContentValues();
        // A new SimpleDateFormat is built on each call from the resource pattern and the default
        // locale, and the value is the current local time.
        values.put("sightseeing_update_local_date", new SimpleDateFormat(context.getString(R.string.format_datetime), Locale.getDefault()).format(new Date()));
        values.put("sightseeing_sync_state", state);

        // Updates every row with that id; the changed-row count is discarded, so a miss goes
        // unnoticed.
        resolver.update(SightseeingSyncContract.CONTENT_URI, values, "sightseeing_spt_evt_id = ?", new String[]{spotCode});
    }

    public int insertAll(List<ContentValues> contentValues) {
        // Returns the inserted-row count from the resolver.
        return resolver.bulkInsert(SightseeingSyncContract.CONTENT_URI, contentValues.toArray(EMPTY_VALUES));
    }

    public void deleteById(String spotCode) {
        resolver.delete(SightseeingSyncContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{spotCode});
    }

    public void deleteByIds(String codeList) {
        // Expects the comma-joined form produced by the chunked id methods, e.g. "a1,b2" issues
        // two deletes, one resolver call per id.
        String[] array = codeList.split(",");

        for (String spotCode : array) {
            resolver.delete(SightseeingSyncContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{spotCode});
        }
    }

    /**
     * Looks up one id and returns its category type from the first matching row, or null when no
     * row or no cursor comes back.
     */
    public String findCategoryType(String id) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_spt_evt_id = ?", new String[]{id},
                null
        );

        // getCount() > 0 is checked first, so moveToFirst lands on a real row.
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read; any later rows with the same id are ignored.
            cursor.moveToFirst();

            try {
                return cursor.getString(cursor.getColumnIndex("sightseeing_category_type"));
            } finally {
                cursor.close();
            }
        }

        // Reached only when the cursor is empty; the non-empty branch has already closed it in its
        // finally.
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Collects the ids of one category into comma-joined strings of at most 100 ids each; no match
     * gives null, not an empty list.
     */
    public List<String> findIdsByCategoryType(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_category_type = ?", new String[]{String.valueOf(type)},
                null
        );

        // An empty result is closed and reported as null before any chunking starts.
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // Expected number of chunks, rounded up: 250 rows give ceil(2.5) = 3, and 200 rows
                // give exactly 2.
                int length = (int) Math.ceil(cursor.getCount() / 100.0);
                List<String> codeList = new ArrayList<>();

                // 100件ごとにカンマ区切りの文字列にまとめる
                StringBuilder builder = new StringBuilder();
                // The outer loop resets the per-chunk counter each time a full chunk of 100 is
                // saved; the labeled continue leaves the inner loop without losing the cursor's
                // position.
                batch:
                while (true) {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        ++count;
                        // Each id is appended with a trailing comma, so a chunk in progress always
                        // ends with one.
                        builder.append(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id"))+",");
                        if (count == 100) {
                            // Drops the comma left after the 100th id before saving the chunk and
                            // clearing the builder.
                            builder.deleteCharAt(builder.lastIndexOf(","));
                            codeList.add(builder.toString());
                            builder.setLength(0);
                            continue batch;
                        }
                    }

                    // Adds the leftover partial chunk only if one is still owed: with 250 rows two
                    // full chunks exist and 2 < 3, so the last 50 are added; with 200 rows 2 is
                    // not less than 2, so the empty builder is never trimmed.
                    if (codeList.size() < length) {
                        builder.deleteCharAt(builder.lastIndexOf(","));
                        codeList.add(builder.toString());
                    }

                    // Reached once the cursor is exhausted, which ends the outer loop.
                    return codeList;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Same single-row lookup as findCategoryType, returning the last local update stamp written by
     * updateSyncState or resetById.
     */
    public String findUpdateLocalDate(String id) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_spt_evt_id = ?", new String[]{id},
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                return cursor.getString(cursor.getColumnIndex("sightseeing_update_local_date"));
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * This class sets this column only through rows given to insertAll.
     */
    public String findRegisterLocalDate(String id) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_spt_evt_id = ?", new String[]{id},
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                return cursor.getString(cursor.getColumnIndex("sightseeing_register_local_date"));
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Read through getString, so the caller gets the stored flag as text.
     */
    public String findSelectedFlag(String id) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_spt_evt_id = ?", new String[]{id},
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                return cursor.getString(cursor.getColumnIndex("sightseeing_selected"));
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Counts selected rows by cursor size, regardless of sync state.
     */
    public int countSelected() {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_selected = ?", new String[]{"1"},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Counts selected rows within one category; a null cursor counts as 0.
     */
    public int countSelectedByCategory(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_selected = ? AND sightseeing_category_type = ?", new String[]{"1", type},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Same chunking as findIdsByCategoryType, limited to selected rows of the category, e.g. 130
     * selected ids give two strings of 100 and 30.
     */
    public List<String> findSelectedIdsByCategory(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_category_type = ? AND sightseeing_selected = ?", new String[]{String.valueOf(type), "1"},
                null
        );

        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            try {
                int length = (int) Math.ceil(cursor.getCount() / 100.0);
                List<String> codeList = new ArrayList<>();

                // 100件ごとにカンマ区切りの文字列にまとめる
                StringBuilder builder = new StringBuilder();
                batch:
                while (true) {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        ++count;
                        builder.append(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id"))+",");
                        if (count == 100) {
                            builder.deleteCharAt(builder.lastIndexOf(","));
                            codeList.add(builder.toString());
                            builder.setLength(0);
                            continue batch;
                        }
                    }

                    if (codeList.size() < length) {
                        builder.deleteCharAt(builder.lastIndexOf(","));
                        codeList.add(builder.toString());
                    }

                    return codeList;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Joins every selected id into one comma-separated string with no 100-id chunking; when
     * nothing is selected the result is null.
     */
    public String findSelectedIds() {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_selected = ?", new String[]{"1"},
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            try {
                StringBuilder builder = new StringBuilder();
                while (cursor.moveToNext()) {
                    builder.append(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id"))+",");
                }
                // The builder is non-empty because getCount() > 0 was checked, so a trailing comma
                // is there to remove.
                builder.deleteCharAt(builder.lastIndexOf(","));

                return builder.toString();
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns the sync state of the first row with that spot code, or null if there is none;
     * removeOrRevert branches on this value.
     */
    public String findSyncState(String spotCode) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_spt_evt_id = ?", new String[]{spotCode},
                null
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            try {
                return cursor.getString(cursor.getColumnIndex("sightseeing_sync_state"));
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Counts every row not yet marked synced, across all categories, using only the id column.
     */
    public int countUnsynced() {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                ID_COLUMNS,
                "sightseeing_sync_state != ?", new String[]{SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Same filter and count as countUnsynced; only the projection differs, so both give the same
     * number for the same data.
     */
    public int countUnsyncedEntries() {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_sync_state != ?", new String[]{SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    public int countUnsyncedByCategory(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_category_type = ? AND sightseeing_sync_state != ?", new String[]{type, SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Unlike the chunked methods, returns a plain list with one element per unsynced id, and an
     * empty list rather than null when none match.
     */
    public List<String> findUnsyncedIds() {
        List<String> idList = new ArrayList<>();
        Cursor cursor = null;

        // The query sits inside the try, so the finally closes whatever cursor was opened, even
        // when reading fails.
        try {
            cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                    ID_COLUMNS,
                    "sightseeing_sync_state != ?", new String[]{SightseeingSyncContract.SYNC_STATE_SYNCED},
                    null
            );
            while (cursor.moveToNext()) {
                idList.add(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return idList;
    }

    /**
     * Chunked like findIdsByCategoryType, but over unsynced rows of one category; gives null when
     * there are none.
     */
    public List<String> findUnsyncedIdsByCategory(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_category_type = ? AND sightseeing_sync_state != ?", new String[]{String.valueOf(type), SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            try {
                int length = (int) Math.ceil(cursor.getCount() / 100.0);
                List<String> codeList = new ArrayList<>();

                // 100件ごとにカンマ区切りの文字列にまとめる
                StringBuilder builder = new StringBuilder();
                batch:
                while (true) {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        ++count;
                        builder.append(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id"))+",");
                        if (count == 100) {
                            builder.deleteCharAt(builder.lastIndexOf(","));
                            codeList.add(builder.toString());
                            builder.setLength(0);
                            continue batch;
                        }
                    }

                    if (codeList.size() < length) {
                        builder.deleteCharAt(builder.lastIndexOf(","));
                        codeList.add(builder.toString());
                    }

                    return codeList;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Unchunked variant that returns each unsynced id of the category as its own element, or null
     * when none match.
     */
    public ArrayList<String> findUnsyncedIdListByCategory(String type) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                EVENT_COLUMNS,
                "sightseeing_category_type = ? AND sightseeing_sync_state != ? ", new String[]{type, SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            try {
                ArrayList<String> codeList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    codeList.add(cursor.getString(cursor.getColumnIndex("sightseeing_spt_evt_id")));
                }
                return codeList;
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * True only when a row with this id exists and its state differs from synced.
     */
    public boolean hasUnsyncedId(String id) {
        Cursor cursor = resolver.query(SightseeingSyncContract.CONTENT_URI,
                ID_COLUMNS,
                "sightseeing_spt_evt_id = ? AND sightseeing_sync_state != ?", new String[]{id, SightseeingSyncContract.SYNC_STATE_SYNCED},
                null
        );

        if (cursor != null) {
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * A DELETED row is removed outright, an UPDATED row is restored to synced and unselected
     * through resetById, and rows in any other state are left alone; the state is queried again
     * for the second test.
     */
    public void removeOrRevert(String id) {
        if (SightseeingSyncContract.SYNC_STATE_DELETED.equals(findSyncState(id))) {
            resolver.delete(SightseeingSyncContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{id});
        } else if (SightseeingSyncContract.SYNC_STATE_UPDATED.equals(findSyncState(id))) {
            resetById(id);
        }
    }

    /**
     * Applies removeOrRevert's rule to each id in a comma-joined string, such as a chunk from
     * findSelectedIdsByCategory.
     */
    public void removeOrRevertAll(String idList) {
        String[] array = idList.split(",");

        for (String id : array) {
            if (SightseeingSyncContract.SYNC_STATE_DELETED.equals(findSyncState(id))) {
                resolver.delete(SightseeingSyncContract.CONTENT_URI, "sightseeing_spt_evt_id = ?", new String[]{id});
            } else if (SightseeingSyncContract.SYNC_STATE_UPDATED.equals(findSyncState(id))) {
                resetById(id);
            }
        }
    }

    /**
     * Marks every row synced and unselected in one update, without stamping a local update date as
     * resetById does.
     */
    public void resetAll() {
        ContentValues values = new ContentValues();
        values.put("sightseeing_sync_state", SightseeingSyncContract.SYNC_STATE_SYNCED);
        values.put("sightseeing_selected", 0);

        resolver.update(SightseeingSyncContract.CONTENT_URI, values, null, null);
    }

    public final void resetById(String id) {
        ContentValues values = new ContentValues();
        // Stamps the current local time so that findUpdateLocalDate reflects the reset.
        values.put("sightseeing_update_local_date", new SimpleDateFormat(context.getString(R.string.format_datetime), Locale.getDefault()).format(new Date()));
        values.put("sightseeing_sync_state", SightseeingSyncContract.SYNC_STATE_SYNCED);
        values.put("sightseeing_selected", 0);

        resolver.update(SightseeingSyncContract.CONTENT_URI, values, "sightseeing_spt_evt_id = ?", new String[]{id});
    }

    /**
     * Changes the flag only on unsynced rows; synced rows keep their current flag.
     */
    public void setAllSelected(boolean checked) {
        ContentValues values = new ContentValues();
        values.put("sightseeing_selected", (checked ? 1 : 0));

        resolver.update(SightseeingSyncContract.CONTENT_URI, values, "sightseeing_sync_state != ?", new String[]{SightseeingSyncContract.SYNC_STATE_SYNCED});
    }

    public void setSelected(String id, boolean checked) {
        ContentValues values = new ContentValues();
        // Written as 1 or 0, the values behind the "1" that the selected-row queries bind.
        values.put("sightseeing_selected", (checked ? 1 : 0));

        resolver.update(SightseeingSyncContract.CONTENT_URI, values, "sightseeing_spt_evt_id = ?", new String[]{id});
    }
}
