/*
 * Checks that getLatestKey returns the newest key still stored. It is null when the store is
 * empty, falls back to the previous key once the newest is deleted, and is null again after
 * deleteAll.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activity keys go through ActivityStackProvider into its own database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityKeyStoreTest {

    @Test
    public void latestKeyIsTheNewestLeftAfterDeletes() {
        ActivityKeyStore store = new ActivityKeyStore(RuntimeEnvironment.getApplication());
        assertNull(store.getLatestKey());

        store.add("top");
        store.add("hotel_list");
        store.add("hotel_detail");
        // Deleting the newest of the three keys leaves hotel_list as the latest, not top.
        store.deleteByKey("hotel_detail");
        assertEquals("hotel_list", store.getLatestKey());

        store.deleteAll();
        assertNull(store.getLatestKey());
    }
}
