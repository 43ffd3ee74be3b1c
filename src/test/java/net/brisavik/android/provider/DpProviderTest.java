/*
 * Reads the DP database through AirportDataSource. It looks up an airport's name and its district
 * code. It also checks that the main-airports query for 1 returns four rows, the first being HND
 * under the group name 主要空港.
 */
package net.brisavik.android.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AirportDataSource;

/** The DP provider over the DP database seeded from the bundled airport lists. */
@RunWith(RobolectricTestRunner.class)
public class DpProviderTest {

    @Test
    public void seededAirportsAnswerAndMainAirportsShareOneGroup() {
        Context context = RuntimeEnvironment.getApplication();
        AirportDataSource airports = new AirportDataSource(context);

        assertEquals("札幌(新千歳)", airports.getAirportName(1, "CTS"));
        assertEquals("05", airports.getDistrictCode(2, "ITM"));

        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor main = airports.queryMainAirports(1)) {
            assertEquals(4, main.getCount());
            // A new cursor sits before its first row, so it must be moved before reading.
            main.moveToFirst();
            assertEquals("HND", main.getString(main.getColumnIndexOrThrow("airport_code")));
            assertEquals("主要空港", main.getString(main.getColumnIndexOrThrow("airport_district_name")));
        }
    }
}
