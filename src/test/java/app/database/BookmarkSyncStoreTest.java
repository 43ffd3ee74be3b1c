/*
 * Exercises BookmarkSyncStore against rows inserted directly through the content resolver at
 * BookmarkSyncContract.CONTENT_URI. It counts pending hotels, lists the pending codes and then
 * marks a row synced. The hotel helper builds the ContentValues that each step uses.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database2.BookmarkSyncContract;
import app.database2.BookmarkSyncState;

@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncStoreTest {

    private static ContentValues hotel(String code) {
        ContentValues values = new ContentValues();
        values.put("hotel_code", code);
        values.put("hotel_name", "hotel " + code);
        values.put("bookmarked_datetime", "2026-12-01 10:00:00.000");
        return values;
    }

    @Test
    public void pendingCountsServerCodesLessRemovedPlusLocalAdds() {
        Context context = RuntimeEnvironment.getApplication();
        BookmarkSyncStore store = new BookmarkSyncStore(context);

        // B is stored with the BOOKMARKED sync state and C with none, and only C later comes back
        // as pending.
        ContentValues removed = hotel("B");
        removed.put("sync_state", BookmarkSyncState.BOOKMARKED);
        context.getContentResolver().insert(BookmarkSyncContract.CONTENT_URI, removed);
        context.getContentResolver().insert(BookmarkSyncContract.CONTENT_URI, hotel("C"));

        // Passing an empty list must leave both inserted rows in place for the counts below.
        store.deleteByHotelCodes(new ArrayList<>());
        // The server codes A and B, less B, plus the pending C give the expected 2.
        assertEquals(2, store.countPendingHotels(new ArrayList<>(Arrays.asList(hotel("A"), hotel("B")))));
        assertEquals(Arrays.asList("C"), store.getPendingHotelCodes(0));

        // Once C is marked synced, no row counts as unsynced, so B's BOOKMARKED state is not
        // counted either.
        store.markSynced(new ArrayList<>(Arrays.asList(hotel("C"))), new Date());
        assertEquals(0, store.countUnsynced());
    }
}
