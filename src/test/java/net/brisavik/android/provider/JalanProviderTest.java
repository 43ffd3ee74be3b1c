package net.brisavik.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.SmallAreaStore;
import app.database.TaxDao;

/** The main provider over the app database: a written row reads back, seeded rows are there. */
@RunWith(RobolectricTestRunner.class)
public class JalanProviderTest {

    @Test
    public void taxRowWrittenThenReadAndAreasSeeded() {
        Context context = RuntimeEnvironment.getApplication();
        TaxDao tax = new TaxDao(context);

        assertTrue(tax.upsert("HotelSearch", "1", "10"));
        assertTrue(tax.isTaxDisplayed("HotelSearch"));
        assertTrue(tax.upsert("HotelSearch", "0", null));
        assertFalse(tax.isTaxDisplayed("HotelSearch"));

        assertEquals("136200", new SmallAreaStore(context).findLargeAreaCode("136202"));
    }
}
