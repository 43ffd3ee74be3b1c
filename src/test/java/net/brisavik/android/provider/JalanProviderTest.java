/*
 * Two checks on the app database. TaxDao writes a flag with upsert and isTaxDisplayed reads it
 * back, and SmallAreaStore maps a seeded small area code to its large area. The second test fakes
 * an old schema by dropping a column and setting the version to 24, then reopens the helper so its
 * upgrade runs up to 101.
 */
package net.brisavik.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.SmallAreaStore;
import app.database.TaxDao;
import app.database2.JalanDatabaseHelper;

/** The main provider over the app database: a written row reads back, seeded rows are there. */
@RunWith(RobolectricTestRunner.class)
public class JalanProviderTest {

    @Test
    public void taxRowWrittenThenReadAndAreasSeeded() {
        Context context = RuntimeEnvironment.getApplication();
        TaxDao tax = new TaxDao(context);

        assertTrue(tax.upsert("HotelSearch", "1", "10"));
        assertTrue(tax.isTaxDisplayed("HotelSearch"));
        // A second upsert for the same key overwrites the flag, so the display check turns false.
        assertTrue(tax.upsert("HotelSearch", "0", null));
        assertFalse(tax.isTaxDisplayed("HotelSearch"));

        assertEquals("136200", new SmallAreaStore(context).findLargeAreaCode("136202"));
    }

    @Test
    public void databaseFromVersion24Upgrades() {
        Context context = RuntimeEnvironment.getApplication();
        JalanDatabaseHelper helper = new JalanDatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("ALTER TABLE hotel_browse_history DROP COLUMN tax_exclude_flg");
        db.setVersion(24);
        // The helper is closed so that the next one opens the file again and runs its upgrade from
        // version 24.
        helper.close();

        helper = new JalanDatabaseHelper(context);
        assertEquals(101, helper.getWritableDatabase().getVersion());
        helper.close();
    }
}
