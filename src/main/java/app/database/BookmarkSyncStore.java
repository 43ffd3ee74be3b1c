/*
 * Keeps a local bookmark sync table in step with a remote list of bookmarked hotels, going through
 * the ContentResolver to the BookmarkSyncContract URI. Each row has a hotel_code, a sync_state
 * (BOOKMARKED, UNSYNCED or SYNCED) and a sync_date. UNSYNCED rows with no sync_date are the ones
 * still waiting to be sent, and the count, list and date queries all filter on these two columns.
 * Writers insert rows already stamped as synced, mark stored rows synced by hotel code, or delete
 * synced rows that are not in a given code list.
 */
package app.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.database2.BookmarkSyncContract;
import app.database2.BookmarkSyncState;

public class BookmarkSyncStore {
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final ContentValues[] EMPTY_VALUES = new ContentValues[0];

    public final ContentResolver resolver;

    public BookmarkSyncStore(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Builds " IN (?,?,...) " with one bind marker per value. For size 3 the loop writes " IN
     * (?,?,?," and the trailing comma is then cut, giving " IN (?,?,?) ". Size must be at least
     * one, and every caller here returns early or takes another branch when its list is empty.
     */
    public static String placeholders(int size) {
        final StringBuilder builder = new StringBuilder();

        builder.append(" IN (");

        for (int i = 0; i < size; i++) {
            builder.append("?,");
        }

        builder.delete(builder.length() - 1, builder.length());
        builder.append(") ");

        return builder.toString();
    }

    /**
     * Writes the same formatted date into both bookmarked_datetime and sync_date, sets sync_state
     * to SYNCED, and inserts all rows in one batch. The ContentValues passed in are changed in
     * place. An empty list makes no provider call.
     */
    public void markSynced(ArrayList<ContentValues> contentValuesList, Date date) {
        // A new instance on each call, because SimpleDateFormat keeps internal state.
        final SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        final String syncDate = format.format(date);

        for (ContentValues contentValues : contentValuesList) {
            contentValues.put("bookmarked_datetime", syncDate);
            contentValues.put("sync_date", syncDate);
            contentValues.put("sync_state", Integer.valueOf(BookmarkSyncState.SYNCED));
        }

        if (!contentValuesList.isEmpty()) {
            resolver.bulkInsert(
                    BookmarkSyncContract.CONTENT_URI,
                    contentValuesList.toArray(EMPTY_VALUES)
            );
        }
    }

    /**
     * Sends a bulk insert with no rows, so this call supplies no values of its own.
     */
    public void insertBlank() {
        resolver.bulkInsert(
                BookmarkSyncContract.CONTENT_URI,
                EMPTY_VALUES
        );
    }

    /**
     * An empty list returns here, before placeholders could be given size 0.
     */
    public void deleteByHotelCodes(ArrayList<String> hotelCodes) {
        if (hotelCodes.isEmpty()) {
            return;
        }
        resolver.delete(
                BookmarkSyncContract.CONTENT_URI,
                "hotel_code" + placeholders(hotelCodes.size()),
                hotelCodes.toArray(EMPTY_STRINGS)
        );
    }

    /**
     * Deletes synced rows that have a sync_date and whose hotel_code is not in the list. For
     * example, codes [A, B] keep the synced rows for A and B and remove every other synced row. A
     * null or empty list removes all synced rows that have a sync_date. Rows in other states are
     * never touched.
     */
    public void deleteSynced(ArrayList<String> hotelCodes) {
        if (hotelCodes != null && !hotelCodes.isEmpty()) {
            resolver.delete(
                    BookmarkSyncContract.CONTENT_URI,
                    "sync_state = " + BookmarkSyncState.SYNCED +
                            " AND sync_date IS NOT NULL" +
                            " AND hotel_code" +
                            " NOT " + placeholders(hotelCodes.size()),
                    hotelCodes.toArray(EMPTY_STRINGS)
            );
        } else {
            resolver.delete(
                    BookmarkSyncContract.CONTENT_URI,
                    "sync_state = " + BookmarkSyncState.SYNCED +
                            " AND sync_date IS NOT NULL ",
                    null
            );
        }
    }

    /**
     * Counts the distinct hotels waiting to be sent. It takes the codes in the given rows, removes
     * any stored as BOOKMARKED, then adds any stored as UNSYNCED with no sync_date. For input
     * codes A, B, B, with B bookmarked and C and A unsynced, the set goes {A, B} → {A} → {A, C},
     * so 2 is returned.
     */
    public int countPendingHotels(ArrayList<ContentValues> contentValuesList) {
        final HashSet<String> hotelCodes = new HashSet<>(contentValuesList.size());

        for (ContentValues contentValues : contentValuesList) {
            final String hotelCode = contentValues.getAsString("hotel_code");

            hotelCodes.add(hotelCode);
        }

        // The removal must run before the additions. In the other order, a code that has both a
        // bookmarked row and an unsynced row would be dropped.
        try (Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[] {
                        "hotel_code"
                },
                "sync_state = " + BookmarkSyncState.BOOKMARKED,
                null,
                null)
        ) {
            while (cursor.moveToNext()) {
                hotelCodes.remove(cursor.getString(0));
            }
        }

        try (Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[]{
                        "hotel_code"
                },
                "sync_date IS NULL" +
                        " AND sync_state = " + BookmarkSyncState.UNSYNCED,
                null,
                null)
        ) {
            while (cursor.moveToNext()) {
                hotelCodes.add(cursor.getString(0));
            }
        }

        return hotelCodes.size();
    }

    /**
     * Returns the codes of rows whose sync_state is BOOKMARKED, in provider order.
     */
    public ArrayList<String> getSyncedHotelCodes() {
        final ArrayList<String> hotelCodes = new ArrayList<>();

        try (Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[]{
                        "hotel_code"
                },
                "sync_state = " + BookmarkSyncState.BOOKMARKED,
                null,
                null)
        ) {
            while (cursor.moveToNext()) {
                hotelCodes.add(cursor.getString(0));
            }
        }

        return hotelCodes;
    }

    /**
     * Returns codes still waiting to be sent, newest bookmarked_datetime first, capped at 50 minus
     * clearSize. For clearSize 10 the sort clause becomes "bookmarked_datetime DESC LIMIT 40"; the
     * LIMIT rides on the sort string.
     */
    public ArrayList<String> getPendingHotelCodes(int clearSize) {
        final ArrayList<String> hotelCodes = new ArrayList<>();

        try (final Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[]{
                        "hotel_code"
                },
                "sync_date IS NULL" +
                        " AND sync_state = " + BookmarkSyncState.UNSYNCED,
                null,
                "bookmarked_datetime DESC LIMIT " +
                        String.valueOf(50 - clearSize))
        ) {
            while (cursor.moveToNext()) {
                hotelCodes.add(cursor.getString(0));
            }
        }

        return hotelCodes;
    }

    /**
     * Returns null when the hotel has no row outside the BOOKMARKED state. It returns an empty
     * string when such a row exists but its sync_date is null or empty, and the stored date text
     * otherwise. This lets callers tell a missing row from an unsynced one.
     */
    public String getSyncDate(String hotelCode) {
        try (final Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[] {
                        "sync_date"
                },
                "hotel_code = ?" +
                        " AND sync_state != " + BookmarkSyncState.BOOKMARKED,
                new String[] { hotelCode },
                null)
        ) {
            if (cursor.getCount() == 0) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            if (TextUtils.isEmpty(cursor.getString(0))) {
                return "";
            }

            return cursor.getString(0);
        }
    }

    /**
     * Targets BLANK_CONTENT_URI, not the table URI, with an empty batch, so any effect comes from
     * how the provider handles that URI.
     */
    public void clearAll() {
        resolver.bulkInsert(
                BookmarkSyncState.BLANK_CONTENT_URI,
                EMPTY_VALUES
        );
    }

    public int countUnsynced() {
        try (final Cursor cursor = resolver.query(
                BookmarkSyncContract.CONTENT_URI,
                new String[] {
                        "_id"
                },
                "sync_date IS NULL" +
                        " AND sync_state = " + BookmarkSyncState.UNSYNCED,
                null,
                null)
        ) {
            return cursor.getCount();
        }
    }

    /**
     * Sets sync_date and sync_state SYNCED on every row whose code is in the list, and returns the
     * provider's updated count. A null or empty list returns 0 without a call. Both branches write
     * the same values; showDialog only picks the URI, BookmarkSyncContract.CONTENT_URI when true
     * and BookmarkSyncState.CONTENT_URI when false.
     */
    public int markHotelsSynced(final String syncDate, final ArrayList<String> hotelCodes, boolean showDialog) {
        final int updated;

        if (hotelCodes != null && !hotelCodes.isEmpty()) {
            if (showDialog) {
                final ContentValues values = new ContentValues();

                values.put("sync_date", syncDate);
                values.put("sync_state", BookmarkSyncState.SYNCED);

                updated = resolver.update(
                        BookmarkSyncContract.CONTENT_URI,
                        values,
                        "hotel_code" + placeholders(hotelCodes.size()),
                        hotelCodes.toArray(EMPTY_STRINGS)
                );
            } else {
                final ContentValues values = new ContentValues();

                values.put("sync_date", syncDate);
                values.put("sync_state", BookmarkSyncState.SYNCED);

                updated = resolver.update(
                        BookmarkSyncState.CONTENT_URI,
                        values,
                        "hotel_code" + placeholders(hotelCodes.size()),
                        hotelCodes.toArray(EMPTY_STRINGS)
                );
            }
        } else {
            updated = 0;
        }

        return updated;
    }
}
