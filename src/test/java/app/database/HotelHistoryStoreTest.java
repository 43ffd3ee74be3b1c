/*
 * Checks that HotelHistoryStore lists the most recently viewed hotel first. It also checks that
 * updating a hotel already stored moves it to the front without adding a row. The Robolectric
 * clock moves forward between writes so that each write gets a later time, and first reads
 * hotel_code from the top row of queryAll.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.brisavik.android.model.HotelDetail;

@RunWith(RobolectricTestRunner.class)
public class HotelHistoryStoreTest {

    private static HotelDetail hotel(String code) {
        HotelDetail detail = new HotelDetail();
        detail.code = code;
        detail.hotelName = "hotel " + code;
        return detail;
    }

    private static String first(HotelHistoryStore store) {
        try (Cursor cursor = store.queryAll()) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("hotel_code"));
        }
    }

    @Test
    public void lastViewedHotelComesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        HotelHistoryStore store = new HotelHistoryStore(context);

        store.insert(hotel("A"), false);
        // Sets the clock a second past the real time so that B is stamped later than A; otherwise
        // both writes could get the same time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        store.insert(hotel("B"), false);
        assertEquals("B", first(store));

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        // Updating A at a later time moves it ahead of B, and the count staying at 2 shows the
        // update reuses A's row.
        store.updateDetail("A", hotel("A"), true);
        assertEquals("A", first(store));
        assertEquals(2, store.count());
    }
}
